/*
 * Abstract RelativeLayout base for ad views, adding only a context constructor and detach
 * pass-through.
 */
package com.weltaria.adsapi.interfaces;

import android.content.Context;
import android.widget.RelativeLayout;

public abstract class DBTBaseView extends RelativeLayout{
	public DBTBaseView(Context ctx) {
		super(ctx);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
}
