// Stand-in for the Google Mobile Ads SDK's Admob mediation adapter: the adapters name its class as
// the key of a request's network extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
