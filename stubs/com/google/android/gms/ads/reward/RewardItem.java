// Stand-in for the Google Mobile Ads SDK (Admob): the reward that a rewarded video hands over.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
