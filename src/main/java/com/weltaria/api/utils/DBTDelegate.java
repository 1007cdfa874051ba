package com.weltaria.api.utils;

import android.view.View;

import com.weltaria.adsapi.interfaces.DBTListener;

/**
 * What an API ad view (com.weltaria.api.view) tells its owner: the adsapi views' listener, with
 * the load's success under this name and, for video, the end of play.
 */
public abstract class DBTDelegate extends DBTListener {

	public abstract void onRecieveSuccess(View view);

	@Override
	public void onRecievedSuccess(View view) {
		onRecieveSuccess(view);
	}

	/** A video has played to its end. */
	public void onCompleted(View view) {
	}
}
