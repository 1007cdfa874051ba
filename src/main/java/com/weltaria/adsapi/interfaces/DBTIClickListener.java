/*
 * Callbacks an ad view fires for clicks, closes and web-load failures.
 */
package com.weltaria.adsapi.interfaces;

import android.view.View;

public interface DBTIClickListener {
	abstract void onClickAPIView(View view);

	abstract void onClosedOrPassed(View view);

	abstract void onWebViewFall(View view);

}
