/*
 * Requests native feed ads from the ad SDK using an "appid,pid" pair from the platform config,
 * turns each returned ad into a DAUNativeAdsInfo holding a map of its content, and reports success
 * or failure to the base adapter. startRequestAd creates the SDK client, then on the UI thread
 * builds an AdSlot with getAdSlot and passes mFeedAdListener to the load call. Callbacks that
 * arrive once isTimeOut is set are dropped. When the host shows an ad view, that ad's info
 * listener reports the show and registers the view's direct children with the SDK, so clicks come
 * back through notifyClickAd.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUNativeConfig;
import com.jh.listenser.DAUNativeCoreListener;
import com.jh.utils.DAULogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TTAdNativeAdapter extends DAUNativeAdapter {

	// 广告id
	public static final int ADPLAT_ID = 635;
	public static final int ADPLAT_ID2 = 668;
    public static final int ADPLAT_ID3 = 669;
	/**
	 * Starts with ADPLAT_ID, but log rebuilds it from adPlatConfig.platId on every call.
	 */
	private static String TAG = ADPLAT_ID + "------TTAd Native ";

	public TTAdNativeAdapter(Context ctx, DAUNativeConfig adzConfig,
							 DAUAdPlatDistribConfig adPlatConfig, DAUNativeCoreListener listener) {
		super(ctx, adzConfig, adPlatConfig, listener);
	}

	@Override
	public boolean startRequestAd(int reqType) {
		log("广告开始");
		String ids = adPlatConfig.adIdVals;

		// adIdVals must hold at least two comma-separated parts, and parts after the second are
		// ignored. "123,456" gives appid "123" and pid "456". "123," splits to a single part,
		// because split drops trailing empties, so it returns false.
		String[] appKey = ids.split(",");
		if (appKey.length >= 2) {
			String appid = appKey[0];
			final String pid = appKey[1];
			log("appid : " + appid);
			log("pid : " + pid);
			// A leading comma such as ",456" leaves appid empty and is rejected here.
			if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
				return false;
			}
			final TTAdNative adNative = TTAdManagerHolder.getInstance()
					.createAdNative(ctx, appid);

			((Activity) ctx).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					log("adNative : " + adNative);
					// reqType is passed through as the number of ads to request.
					AdSlot adSlot = getAdSlot(pid, reqType);
					adNative.loadFeedAd(adSlot, mFeedAdListener);
				}
			});

			// true only means the load was queued. The outcome arrives through mFeedAdListener.
			return true;
		}
		return false;
	}

	TTAdNative.FeedAdListener mFeedAdListener = new TTAdNative.FeedAdListener() {
		@Override
		public void onError(int paramInt, String paramString) {
			// isTimeOut comes from the base adapter. Once the request has timed out, a late error
			// is not reported again.
			if (!isTimeOut) {
				String msg = "paramInt : " + paramInt + " paramString : "
						+ paramString;
				log(" 请求失败 msg : " + msg);
				notifyRequestAdFail(msg);
			}
		}

		@Override
		public void onFeedAdLoad(List<TTFeedAd> ttFeedAds) {
			if (!isTimeOut) {
				// An empty or null list counts as a failed request, not as a success with no ads.
				if (ttFeedAds == null || ttFeedAds.size() == 0) {
					log(" ad is null request failed");
					notifyRequestAdFail(" request failed");
					return;
				}
				log(" 请求成功  refs.size() : " + ttFeedAds.size());
				// One info per returned ad. An empty image list or a null icon leaves that URL
				// empty in the map.
				List<DAUNativeAdsInfo> infoList = addAdInfo(ttFeedAds);
				notifyRequestAdSuccess(infoList);
			}
		}
	};

	private List<DAUNativeAdsInfo> addAdInfo(List<TTFeedAd> refs) {
		List<DAUNativeAdsInfo> infoList = new ArrayList<DAUNativeAdsInfo>();
		// Each info gets its own listener capturing its own ad, so a show event registers the
		// matching ad.
		for (final TTFeedAd ref : refs) {
			DAUNativeAdsInfo info = new DAUNativeAdsInfo(new DAUNativeAdsInfo.DAUNativeAdsInfoListener() {

				@Override
				public void onShowNativeAd(View view) {
					log("DAUNativeAdsInfoListener onShowNativeAd : ");
					notifyShowAd();
					TTAdEvents(ref, view);
				}

				@Override
				public void onRemoveNativeAd(View view) {

				}

				@Override
				public void onClickNativeAd(View view) {
					log("DAUNativeAdsInfoListener onClickNativeAd : ");
				}
			});

			// click_url and rating are always empty. model_type carries the ad's interaction type
			// value, and click_type is always "10".
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ration_name", "今日头条");
			map.put("title", ref.getTitle());
			map.put("sub_title", ref.getDescription());// 广告描述
			map.put("click_url", "");
			map.put("click_type", "10");
			map.put("rating", "");
			map.put("img_url", imageUrl(ref));//图片
			map.put("icon_url", iconUrl(ref));//icon
			map.put("model_type", ref.getInteractionType());
			map.put("company", "TTAd");
			info.setContent(map);
			infoList.add(info);
		}
		return infoList;
	}

	/*************************************** 头条广告代码 **************************************************************************************/
	private void TTAdEvents(final TTFeedAd ref, final View view) {
		// Registration is skipped when the Activity is finishing.
		if (ctx != null && (!((Activity) ctx).isFinishing())) {
			((Activity) ctx).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// The shown view must be a ViewGroup. Only its direct children become
					// clickable, not nested views.
					ViewGroup viewGroup = (ViewGroup) view;
					log(" viewGroup getChildCount ： " + viewGroup.getChildCount());
					log(" viewGroup image ： " + imageUrl(ref));
					log(" viewGroup icon ： " + iconUrl(ref));
					List<View> views = new ArrayList<View>();
					for (int i = 0; i < viewGroup.getChildCount(); i++) {
						views.add(viewGroup.getChildAt(i));
					}
					ref.registerViewForInteraction(viewGroup, views, null, new TTNativeAd.AdInteractionListener() {
						@Override
						public void onAdClicked(View arg0, TTNativeAd arg1) {
							log(" onAdClicked arg0 ： " + arg0);
							// Only onAdClicked reports a click to the base adapter. Creative
							// clicks and shows are only logged.
							notifyClickAd();
						}

						@Override
						public void onAdCreativeClick(View arg0, TTNativeAd arg1) {
							log(" onAdCreativeClick arg0 ： " + arg0);
						}

						@Override
						public void onAdShow(TTNativeAd arg0) {
							log(" onAdShow arg0 ： " + arg0);
						}
					});
				}
			});
		}
	}

	private AdSlot getAdSlot(String posID, int reqType) {
		// Default requested image size is 228x150. For the NATIVE_BIG zone it is 690x388. adzCode
		// must be non-null for the equals call.
		int espectedImgWidth = 228;
		int espectedImgHeight = 150;
		log(" adzConfig.adzCode ： " + adzConfig.adzCode);
		if (adzConfig.adzCode.equals("NATIVE_BIG")) {
			espectedImgWidth = 690;
			espectedImgHeight = 388;
		}
		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId(posID)
				.setSupportDeepLink(true)
				.setImageAcceptedSize(espectedImgWidth, espectedImgHeight)
				.setAdCount(reqType)// 一个广告位，一次请求多广告数量
				.build();
		return adSlot;
	}
	/****************************************** 头条广告代码 **********************************************************************************/

	@Override
	public void onFinishClearCache() {
		// Drops this adapter's reference to the feed listener.
		if (mFeedAdListener != null) {
			mFeedAdListener = null;
		}
	}

	@Override
	public void requestTimeOut() {
		log(" requestTimeOut");
		// A time-out ends the adapter through the base class finish().
		finish();
	}

	/** The ad's first image, or "" when it has none, as a video ad may not. */
	private static String imageUrl(TTFeedAd ref) {
		return ref.getImageList() != null && !ref.getImageList().isEmpty() ? ref.getImageList().get(0).getImageUrl() : "";
	}

	/** The ad's icon, or "" when it has none. */
	private static String iconUrl(TTFeedAd ref) {
		return ref.getIcon() != null ? ref.getIcon().getImageUrl() : "";
	}

	private void log(String msg) {
		// The tag is rebuilt from platId so log lines show which platform id this instance serves.
		TAG = adPlatConfig.platId + "------TTAd Native ";
		DAULogger.LogDByDebug(TAG + msg);
	}
}
