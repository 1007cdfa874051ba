/*
 * Sends a list of tracking URLs as GET requests through the shared Volley queue, one at a time.
 * Each reply callback updates a success or error counter and then calls doTrackAction again, which
 * picks the next URL. The caller hears onSuccess only when every URL succeeded, and onError once,
 * on the first failure. Setting mustTrackAll to true makes a failure stop the chain.
 */
package com.weltaria.adsapi.util;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;

import java.util.List;

/**
 * 网络工具类
 */
public class TrackUtils {

	private VolleySingleton volleySingleton;
	private String tag;
	private List<String> urlList;
	private Context mContext;
	private String key;
	private TrackListener trackListener;
	private int time;
	/** 成功累加1 **/
	private int requestSuccessCount;
	/** 失败累加1 **/
	private int requestErrorCount;
	private boolean mustTrackAll = false;

	public TrackUtils(final VolleySingleton volleySingleton, final String tag,
			final List<String> urlList, final Context mContext,
			final String key, TrackListener trackListener, final int time) {
		super();
		this.volleySingleton = volleySingleton;
		this.tag = tag;
		this.urlList = urlList;
		this.mContext = mContext;
		this.key = key;
		this.trackListener = trackListener;
		this.time = time;
		this.requestSuccessCount = 0;
		this.requestErrorCount = 0;
	}

	/**
	 * 上报回掉地址
	 */
	public void doTrack() {
		doTrackAction();
	}

	private void doTrackAction() {
		// Successes plus errors is the number of finished requests, so it is also the position of
		// the next URL. For example, 2 successes and 1 error send index 3. Once the index reaches
		// the list size, nothing is queued and the chain ends.
		int index = requestSuccessCount + requestErrorCount;
		if (index < urlList.size()) {
			String url = urlList.get(index);
			StringRequest request = new StringRequest(Request.Method.GET, url,
					listener, errorListener);

			// 设置Tag标签
			String ta = tag + "_" + index;
			request.setTag(ta);
			volleySingleton.addToRequestQueue(request);
			// The log label comes from the end of the tag. A tag ending in tshow, at index 0,
			// gives a request tag ending in "tshow_0".
			if (ta.endsWith("tshow_" + index)) {
				DBTLogUtils.i_C("展示上报" + " (" + (index + 1) + "):" + url);
			} else if (ta.endsWith("tclick_" + index)) {
				DBTLogUtils.i_C("点击上报" + " (" + (index + 1) + "):" + url);
			} else if (ta.endsWith("tclose_" + index)) {
				DBTLogUtils.i_C("关闭上报" + " (" + (index + 1) + "):" + url);
			} else if (ta.endsWith("Begin_" + index)) {
				DBTLogUtils.i_C("开始下载上报" + " (" + (index + 1) + "):" + url);
			} else if (ta.endsWith("Access_" + index)) {
				DBTLogUtils.i_C("下载完成上报" + " (" + (index + 1) + "):" + url);
			} else if (ta.endsWith("Install_" + index)) {
				DBTLogUtils.i_C("安装完成上报" + " (" + (index + 1) + "):" + url);
			} else if (ta.endsWith("Open_" + index)) {
				DBTLogUtils.i_C("打开应用上报" + " (" + (index + 1) + "):" + url);
			}
		}
	}

	Response.Listener<String> listener = new Response.Listener<String>() {

		@Override
		public void onResponse(String response) {
			// This holds only if every earlier URL succeeded. With 3 URLs and one earlier error,
			// the count on the last reply is at most 1. It is then incremented instead, and index
			// 3 sends nothing.
			if (requestSuccessCount == urlList.size() - 1) {
				// 如果是最后一次成功则上报成功
				trackListener.onSuccess(response);
			} else {
				requestSuccessCount++;
				doTrackAction();
			}
		}
	};

	Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			requestErrorCount++;
			// Later failures are not reported to the listener; they only advance the chain.
			if (requestErrorCount == 1) {
				trackListener.onError(error);
			}
			// With mustTrackAll true, a failure ends the chain here and the remaining URLs are
			// never requested.
			if (!isMustTrackAll()) {
				doTrackAction();
			}
		}
	};

	public interface TrackListener {
		/**
		 * 网络加载成功
		 * 
		 * @param response
		 */
		void onSuccess(final String response);

		/**
		 * 网络加载失败
		 * 
		 * @param error
		 */
		void onError(final VolleyError error);
	}

	public boolean isMustTrackAll() {
		return mustTrackAll;
	}

	public void setMustTrackAll(boolean mustTrackAll) {
		this.mustTrackAll = mustTrackAll;
	}
}
