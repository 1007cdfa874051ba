package com.weltaria.api.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.weltaria.adsapi.data.DBTAPIBean;
import com.weltaria.adsapi.data.DBTAPIResult;
import com.weltaria.adsapi.data.DBTCommon;
import com.weltaria.adsapi.data.DBTConstant;
import com.weltaria.adsapi.util.DBTRequestUtil;
import com.weltaria.adsapi.util.DBTResponseUtil;
import com.weltaria.api.utils.DBTDelegate;
import com.weltaria.common.UserApp;

/**
 * The maker's API rewarded video: asks the ad server for a video ad, plays it over the activity,
 * and reports its end (the reward) before it closes. A tap on the playing video takes the ad's
 * click action.
 */
public class VideoView extends FrameLayout {

	private final Context mContext;
	private final int apiId;
	private final String appId;
	private final String pid;
	private final DBTDelegate delegate;
	private DBTAPIResult data;
	private android.widget.VideoView player;

	public VideoView(Context context, int apiId, String appId, String pid, DBTDelegate delegate) {
		super(context);
		this.mContext = context;
		this.apiId = apiId;
		this.appId = appId;
		this.pid = pid;
		this.delegate = delegate;
	}

	public void load() {
		data = null;
		String url = new DBTRequestUtil().getURL(mContext, apiId, DBTConstant.AdsDataType.VIDEO, appId, pid);
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				DBTAPIResult ad = null;
				try {
					DBTAPIBean bean = DBTResponseUtil.getResponseData(result, mContext);
					if (DBTConstant.ResultSuccess.equals(bean.getStatus())
							&& DBTConstant.AdsDataType.VIDEO.equals(bean.getPositionType())) {
						ad = bean.getData();
					}
				} catch (Exception e) {
					ad = null;
				}
				if (ad == null || !DBTConstant.AdsDataType.VIDEO.equals(ad.getAdType()) || TextUtils.isEmpty(ad.getUrl())) {
					delegate.onRecieveFailed(VideoView.this, "API视频数据错误");
				} else {
					data = ad;
					delegate.onRecieveSuccess(VideoView.this);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				delegate.onRecieveFailed(VideoView.this, error.getMessage());
			}
		});
		request.setTag("videoapi");
		VolleySingleton.getInstance(UserApp.curApp()).addToRequestQueue(request);
	}

	/** Plays the loaded video over the activity; a video is shown once. */
	public void show() {
		if (data == null || getParent() != null) {
			return;
		}
		final DBTAPIResult ad = data;
		data = null;
		player = new android.widget.VideoView(mContext);
		player.setVideoURI(Uri.parse(ad.getUrl()));
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				delegate.onCompleted(VideoView.this);
				DelegateForward.removeFromParent(VideoView.this);
				removeAllViews();
				player = null;
				delegate.onClosedAd(VideoView.this);
			}
		});
		player.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DBTCommon.clickAction(mContext, ad);
				delegate.onClicked(VideoView.this);
			}
		});
		addView(player, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		((Activity) mContext).addContentView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		player.start();
		delegate.onDisplayed(this);
	}

	public void onResume() {
		if (player != null) {
			player.start();
		}
	}

	public void onPause() {
		if (player != null) {
			player.pause();
		}
	}

	/** Nothing of an API ad waits for another activity's result. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
