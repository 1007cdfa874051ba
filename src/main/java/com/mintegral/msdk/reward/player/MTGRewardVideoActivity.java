/*
 * Sets up and runs a full-screen video ad that pays a reward, and falls back to native views when
 * its preloaded web template can't be used. checkEnv reads the intent extras and resolves the unit
 * setting, the cached download task with its campaign, and the reward info. It wraps the
 * registered reward handler and picks the orientation and theme, returning false if any required
 * piece is missing. loadVideoData attaches the preloaded web view and wires the JS modules, while
 * loadModuleDatas and defaultLoad configure the video and container views with listeners. The four
 * inner listener classes turn numeric events into shared flags and handler calls; onBackPressed
 * and releaseResources then act on those flags.
 */
package com.mintegral.msdk.reward.player;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.mintegral.msdk.MIntegralConstans;
import com.mintegral.msdk.base.entity.CampaignEx;
import com.mintegral.msdk.base.entity.p;
import com.mintegral.msdk.base.utils.g;
import com.mintegral.msdk.base.utils.k;
import com.mintegral.msdk.base.utils.o;
import com.mintegral.msdk.base.utils.r;
import com.mintegral.msdk.mtgjscommon.windvane.WindVaneWebView;
import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.video.js.activity.VideoWebViewActivity;
import com.mintegral.msdk.video.js.b.h;
import com.mintegral.msdk.video.module.MintegralContainerView;
import com.mintegral.msdk.video.module.MintegralVideoView;
import com.mintegral.msdk.video.module.a.a.f;
import com.mintegral.msdk.video.module.a.a.m;
import com.mintegral.msdk.video.module.a.a.n;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class MTGRewardVideoActivity extends VideoWebViewActivity {

	/**
	 * checkEnv reads the extras through string literals with these same values, so changing a
	 * constant here alone does not change which extra is read.
	 */
	public static final String INTENT_UNITID = "unitId";
	public static final String INTENT_USERID = "userId";
	public static final String INTENT_REWARD = "reward";
	public static final String INTENT_MUTE = "mute";
	public static final String INTENT_ISBID = "isBid";
	public static final String INTENT_ISIV = "isIV";

	/**
	 * Taken from downloadTask in checkEnv; it stays null when no task is found, and checkEnv then
	 * returns false.
	 */
	private CampaignEx campaign;
	private com.mintegral.msdk.videocommon.download.a downloadTask;
	private com.mintegral.msdk.videocommon.e.c unitSetting;
	/**
	 * Found in initViews. The redirection callbacks show it and hideProgressRunnable hides it.
	 */
	View progressBar;

	private com.mintegral.msdk.videocommon.b.d rewardInfo;
	/**
	 * Used when the mute extra is absent; loadModuleDatas replaces it with the H5 mute state
	 * whenever that is nonzero.
	 */
	private int muteState = 2;
	private boolean isRewarded = false;
	/**
	 * Saved in onSaveInstanceState and restored in onCreate, so a recreated activity does not
	 * release a second time.
	 */
	private boolean hasReleased = false;
	private boolean isPaused = false;
	private boolean isTransparentShowing = false;
	/**
	 * Set when a redirection finishes or fails; onResume finishes a transparent activity once this
	 * is true.
	 */
	private boolean isRedirectionFinished = false;
	/**
	 * isPlayingVideo, isEndcardShowing and isPlayableShowing choose the branch in onBackPressed.
	 */
	private boolean isPlayingVideo = false;
	private boolean isEndcardShowing = false;
	private boolean isPlayableShowing = false;
	private String rewardUnitId;
	private String rewardUserId;
	/**
	 * Starts as the handler stored for this unit in b_3, then is replaced in checkEnv by a
	 * com.mintegral.msdk.reward.c.b that receives the earlier handler.
	 */
	private com.mintegral.msdk.reward.a.d rewardHandler;
	/**
	 * Registered with the JS common module in loadVideoData, and again, wrapped in b_2, when the
	 * container reports event 108.
	 */
	private final class RedirectionListener extends com.mintegral.msdk.video.js.b.b.a {

		private RedirectionListener() {}

		@Override
		public void a() {
			super.a();
			// Forwards to receiveSuccess, which cancels jsbridgeConnectTimeout and schedules the
			// progress bar to hide.
			MTGRewardVideoActivity.this.receiveSuccess();
		}

		@Override
		public void onStartRedirection(Campaign campaign, String s) {
			super.onStartRedirection(campaign, s);
			// The progress bar is touched only after a successful load, and through runOnUiThread
			// so the change runs on the main thread whatever thread calls back.
			if (MTGRewardVideoActivity.this.isLoadSuccess()) {
				MTGRewardVideoActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (MTGRewardVideoActivity.this.progressBar != null) {
							MTGRewardVideoActivity.this.progressBar.setVisibility(View.VISIBLE);
						}
					}
				});
			}
		}

		@Override
		public void onFinishRedirection(Campaign campaign, String s) {
			super.onFinishRedirection(campaign, s);
			isRedirectionFinished = true;
			if (MTGRewardVideoActivity.this.isLoadSuccess()) {
				MTGRewardVideoActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (MTGRewardVideoActivity.this.progressBar != null) {
							MTGRewardVideoActivity.this.progressBar.setVisibility(View.GONE);
						}
					}
				});
			}

			// The instanceof test also rejects null, so only a CampaignEx can close the activity
			// here.
			if (campaign != null && campaign instanceof CampaignEx) {
				CampaignEx campaignEx = (CampaignEx) campaign;
				try {
					// Progress comes back as JSON text. A missing key yields "", which never
					// equals "1.0", and malformed JSON is caught and returns early.
					String currentProgress = MTGRewardVideoActivity.this.getJSVideoModule().getCurrentProgress();
					JSONObject progressJSON = new JSONObject(currentProgress);
					String progress = progressJSON.optString("progress","");
					// close once the video has fully played and the end card redirection is done
					if(campaignEx.getLinkType() == 3
							&& campaignEx.getEndcard_click_result() == 2 && progress.equals("1.0")){
						MTGRewardVideoActivity.this.finish();
					}
					Log.i("this is jindu--->",progress);
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}

			}

		}

		@Override
		public void onRedirectionFailed(Campaign campaign, String s) {
			super.onRedirectionFailed(campaign, s);
			if (MTGRewardVideoActivity.this.isLoadSuccess()) {
				MTGRewardVideoActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (MTGRewardVideoActivity.this.progressBar != null) {
							MTGRewardVideoActivity.this.progressBar.setVisibility(View.GONE);
						}
					}
				});
			}

			isRedirectionFinished = true;
		}

		@Override
		public void b() {
			super.b();
			MTGRewardVideoActivity.this.rewardHandler.b(MTGRewardVideoActivity.this.rewardUnitId);
		}

		@Override
		public void a(int state, String msg) {
			super.a(state, msg);
			// A failure with a state and message drops to defaultLoad, which shows the native
			// views or finishes.
			MTGRewardVideoActivity.this.defaultLoad(state, msg);
		}

		@Override
		public void c() {
			super.c();
			// Removes the pending receiveRunnable so it does not fire later.
			if (MTGRewardVideoActivity.this.mHandler != null) {
				MTGRewardVideoActivity.this.mHandler.removeCallbacks(MTGRewardVideoActivity.this.receiveRunnable);
			}

		}
	}

	/**
	 * Container listener for the path where a playable ad is shown without a video.
	 */
	private final class VideoEventListener extends f {

		private VideoEventListener() {}

		@Override
		public void a(int event, Object objects) {
			super.a(event, objects);
			switch (event) {
				case 100:
					isPlayableShowing = true;
					// Event 100 sets isPlayableShowing and hides the progress bar after 250 ms. It
					// also makes the same handler call that PlayerEventListener makes on event 10.
					MTGRewardVideoActivity.this.mHandler.postDelayed(hideProgressRunnable, 250L);
					MTGRewardVideoActivity.this.rewardHandler.a();
					break;
				case 103:
					// isRewarded is later passed to the handler in releaseResources and decides
					// whether reward info is sent.
					isRewarded = true;
					MTGRewardVideoActivity.this.getJSCommon().d();
					break;
				case 120:
					MTGRewardVideoActivity.this.rewardHandler.d(MTGRewardVideoActivity.this.rewardUnitId);
					break;
				case 101:
				case 102:
					MTGRewardVideoActivity.this.getJSCommon().d();
					break;
			}
		}
	}

	/**
	 * Container listener for the normal video path; events it does not handle still go to the
	 * superclass first.
	 */
	private final class ContainerEventListener extends com.mintegral.msdk.video.module.a.a.a {
		public ContainerEventListener(Activity context, CampaignEx campaign) {
			super(context, campaign);
		}

		@Override
		public void a(int event, Object object) {
			super.a(event, object);
			// Set for every event, including codes with no case below, so once no earlier branch
			// applies, back presses go to the end card.
			isEndcardShowing = true;
			switch (event) {
				case 105:
					MTGRewardVideoActivity.this.getJSCommon().b(1, object != null ? object.toString() : "");
					break;
				case 106:
				case 113:
					MTGRewardVideoActivity.this.rewardHandler.b(MTGRewardVideoActivity.this.rewardUnitId);
					break;

				case 108:
					// A fresh redirection listener is installed before b(1, ...), so that the
					// redirection callbacks reach this activity.
					MTGRewardVideoActivity.this.getJSCommon().a(new com.mintegral.msdk.video.js.b.b.b_2(MTGRewardVideoActivity.this.getJSCommon(), new RedirectionListener()));
					MTGRewardVideoActivity.this.getJSCommon().b(1, object != null ? object.toString() : "");
					break;
				case 117:
					MTGRewardVideoActivity.this.rewardHandler.d(MTGRewardVideoActivity.this.rewardUnitId);
					break;
			}
		}
	}

	/**
	 * Video view listener used by both the web-template path and the native fallback.
	 */
	private final class PlayerEventListener extends f {

		private PlayerEventListener() {}

		@Override
		public void a(int event, Object objects) {
			super.a(event, objects);
			switch (event) {
				case 10:
					isPlayingVideo = true;
					MTGRewardVideoActivity.this.rewardHandler.a();
					com.mintegral.msdk.reward.d.a.b(MTGRewardVideoActivity.this, MTGRewardVideoActivity.this.campaign, MTGRewardVideoActivity.this.rewardUnitId);
					break;
				case 12:
					// Event 12 reports "play error" to the handler and to
					// com.mintegral.msdk.reward.d.a, then falls through into case 11 to clear
					// isPlayingVideo.
					MTGRewardVideoActivity.this.rewardHandler.a("play error");
					com.mintegral.msdk.reward.d.a.a(MTGRewardVideoActivity.this, MTGRewardVideoActivity.this.campaign, MTGRewardVideoActivity.this.rewardUnitId, "play error");
				case 11:
					isPlayingVideo = false;
					break;
				case 16:
					MTGRewardVideoActivity.this.getJSCommon().d();
					break;
				case 17:
					// Unlike event 103 of VideoEventListener, event 17 only sets the flag and
					// makes no JS call.
					isRewarded = true;
					break;
				case 2:
					isPlayingVideo = false;
					break;
				case 121:
					MTGRewardVideoActivity.this.rewardHandler.c(MTGRewardVideoActivity.this.rewardUnitId);
					isPlayingVideo = false;
					break;
			}
		}
	}

	/**
	 * Posted with a 250 ms delay from receiveSuccess and from event 100; releaseResources removes
	 * it so it cannot run after release.
	 */
	private Runnable hideProgressRunnable = new Runnable() {
		@Override
		public void run() {
			if (MTGRewardVideoActivity.this.progressBar != null) {
				MTGRewardVideoActivity.this.progressBar.setVisibility(View.GONE);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The read is wrapped in try, so a bundle problem leaves hasReleased at false.
		if (savedInstanceState != null) {
			try {
				this.hasReleased = savedInstanceState.getBoolean("hasRelease");
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}

		int openAnim = o.a(this.getApplicationContext(), "mintegral_reward_activity_open", "anim");
		int stayAnim = o.a(this.getApplicationContext(), "mintegral_reward_activity_stay", "anim");
		// The transition is overridden only when both looked-up ids exceed 1.
		if (openAnim > 1 && stayAnim > 1) {
			this.overridePendingTransition(openAnim, stayAnim);
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("hasRelease", this.hasReleased);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onPause() {
		super.onPause();
		this.isPaused = true;

		try {
			// Sends operation 2 to the video module. onResume sends 1 only after a pause and only
			// when no alert view is showing.
			this.getJSVideoModule().videoOperate(2);
		} catch (Throwable throwable) {
			g.c("AbstractJSActivity", throwable.getMessage(), throwable);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		try {
			if (this.isPaused && !this.isShowingAlertView()) {
				this.getJSVideoModule().videoOperate(1);
			}

			k.a(this.getWindow().getDecorView());
			// In transparent mode, coming back after a finished redirection closes the activity.
			if (this.isTransparentShowing && this.isRedirectionFinished) {
				this.finish();
			}
		} catch (Throwable throwable) {
			g.c("AbstractJSActivity", throwable.getMessage(), throwable);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both onDestroy and finish release under the hasReleased guard, so whichever runs first
		// does the work.
		if (!this.hasReleased) {
			this.releaseResources();
		}

	}

	@Override
	public void finish() {
		super.finish();
		if (!this.hasReleased) {
			this.releaseResources();
		}

	}

	@Override
	public boolean checkEnv(Intent intent) {
		// The unit id is also copied into the base class field unitId.
		this.rewardUnitId = intent.getStringExtra("unitId");
		this.unitId = this.rewardUnitId;
		this.rewardUserId = intent.getStringExtra("userId");
		this.muteState = intent.getIntExtra("mute", 2);
		this.mIsIV = intent.getBooleanExtra("isIV", false);
		this.isBidCampaign = intent.getBooleanExtra("isBid", false);
		String reeward = intent.getStringExtra("reward");
		// A missing or empty unit id rejects the intent before any lookup.
		if (TextUtils.isEmpty(this.rewardUnitId)) {
			return false;
		} else {
			com.mintegral.msdk.videocommon.e.b.a();
			this.unitSetting = com.mintegral.msdk.videocommon.e.b.a(com.mintegral.msdk.base.controller.a.d().j(), this.rewardUnitId);
			// Falls back to the default setting so later calls such as unitSetting.g() have an
			// object.
			if (this.unitSetting == null) {
				this.unitSetting = com.mintegral.msdk.videocommon.e.b.d();
			}

			// The key is 287 when mIsIV and 94 otherwise; findWindVaneWebView and releaseResources
			// use the same pair. The task is then marked with a(true) and b(false).
			this.downloadTask = com.mintegral.msdk.videocommon.download.c.getInstance().a(this.mIsIV ? 287 : 94, this.rewardUnitId, this.isBidCampaign);
			if (this.downloadTask != null) {
				this.campaign = this.downloadTask.k();
				this.downloadTask.a(true);
				this.downloadTask.b(false);
			}

			this.rewardInfo = com.mintegral.msdk.videocommon.b.d.a(reeward);
			this.rewardHandler = com.mintegral.msdk.reward.b.a.b_3.get(this.rewardUnitId);
			// The download task, the campaign and the parsed reward must all be present; otherwise
			// checkEnv returns false with no handler wrapping or orientation change.
			if (this.downloadTask != null && this.campaign != null && this.rewardInfo != null) {
				this.rewardHandler = new com.mintegral.msdk.reward.c.b(this, this.mIsIV, this.unitSetting, this.campaign, this.rewardHandler, this.rewardUnitId);
				this.registerErrorListener(new com.mintegral.msdk.reward.c.d(this.rewardHandler));
				com.mintegral.msdk.videocommon.e.c setting = this.unitSetting;
				CampaignEx currentCampaign = this.campaign;
				boolean orientationApplied = false;
				// the campaign's template orientation wins over the unit setting
				if (this.getH5Orientation() != 1) {
					CampaignEx.c modeInfo;
					if (currentCampaign != null) {
						modeInfo = currentCampaign.getRewardTemplateMode();
						if (modeInfo != null) {
							// Example: with an H5 orientation other than 1, a template mode b() of
							// 2 requests landscape. A value such as 0 changes nothing and returns
							// false, so unitSetting.a() decides instead.
							orientationApplied = this.applyOrientation(modeInfo.b());
						}
					}

					if (!orientationApplied && setting != null) {
						this.applyOrientation(this.unitSetting.a());
					}
				}

				// This must run before the layout is chosen, since getLayoutID reads
				// isTransparentShowing.
				this.setShowingTransparent();
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Copies the base class transparency flag. Only a non-transparent activity sets the reward
	 * theme, and only when its id exceeds 1.
	 */
	public void setShowingTransparent() {
		this.isTransparentShowing = this.getIsShowingTransparent();
		if (!this.isTransparentShowing) {
			int id = o.a(this.getApplicationContext(), "mintegral_reward_theme", "style");
			if (id > 1) {
				this.setTheme(id);
			}
		}

	}

	@Override
	protected void loadVideoData() {
		// The JS factory is built from the current web view, the two module views and the
		// campaign, so the fields it receives must already be set.
		this.registerJsFactory(new com.mintegral.msdk.video.js.a.c(this, this.windVaneWebView, this.mintegralVideoView, this.mintegralContainerView, this.getCampaignEx()));
		final WindVaneWebView webView = this.windVaneWebView;
		com.mintegral.msdk.videocommon.download.c.getInstance().a(true);
		this.getJSCommon().a(this.muteState);
		this.getJSCommon().a(this.rewardUnitId);
		this.getJSCommon().a(this.unitSetting);
		this.getJSCommon().a(new RedirectionListener());
		if (webView != null) {
			ViewGroup parent = (ViewGroup) this.findViewById(o.a(this.getApplicationContext(),
					"mintegral_video_templete_webview_parent", "id"));
			webView.setApiManagerContext(this);
			// a preloaded web view that is already attached elsewhere cannot be reused
			if (webView.getParent() != null) {
				this.defaultLoad(0, "preload template webview is null or load error");
			} else {
				// Only a web view whose attached object is an h reports its template id as ready
				// and triggers super.loadVideoData and j.a(). Otherwise the view is still added to
				// the parent without those steps.
				if (webView.getObject() instanceof h) {
					int templateId = ((h) webView.getObject()).l();
					this.getJSContainerModule().readyStatus(templateId);
					super.loadVideoData();
					((com.mintegral.msdk.video.js.b.b) MTGRewardVideoActivity.this.getJSCommon()).j.a();
				}

				// Fills the template parent completely; parent comes from an id lookup in the
				// current layout.
				parent.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}
		} else {
			this.defaultLoad(0, "preload template webview is null or load error");
		}

	}

	@Override
	public void loadModuleDatas() {
		// H5 values override the unit setting only when nonzero. For example, an H5 close type of
		// 0 keeps unitSetting.g(), and any other value replaces it.
		int h5MuteState = this.getH5MuteState();
		if (h5MuteState != 0) {
			this.muteState = h5MuteState;
		}

		int closeType = this.unitSetting.g();
		int h5CloseType = this.getH5CloseType();
		if (h5CloseType != 0) {
			closeType = h5CloseType;
		}

		mintegralVideoView.setSoundState(this.muteState);
		mintegralVideoView.setCampaign(this.campaign);
		mintegralVideoView.setPlayURL(this.resolveVideoUrl());
		mintegralVideoView.setVideoSkipTime(this.unitSetting.e());
		mintegralVideoView.setCloseAlert(this.unitSetting.l());
		mintegralVideoView.setBufferTimeout(getBufferTimeout());
		// The n listener forwards video events to PlayerEventListener and receives closeType, the
		// skip time from unitSetting.e() and unitSetting.M().
		n videoNotifyListener = new n(this.jsFactory, this.campaign, this.rewardInfo, this.downloadTask, this.rewardUnitId, closeType, this.unitSetting.e(), new PlayerEventListener(), this.unitSetting.M());
		mintegralVideoView.setNotifyListener(videoNotifyListener);
		mintegralVideoView.setShowingTransparent(this.isTransparentShowing);
		mintegralContainerView.setCampaign(this.campaign);
		mintegralContainerView.setUnitID(this.rewardUnitId);
		mintegralContainerView.setCloseDelayTime(this.unitSetting.n());
		mintegralContainerView.setPlayCloseBtnTm(this.unitSetting.k());
		mintegralContainerView.setVideoInteractiveType(this.unitSetting.i());
		mintegralContainerView.setEndscreenType(this.unitSetting.p());
		mintegralContainerView.setVideoSkipTime(this.unitSetting.e());
		mintegralContainerView.setShowingTransparent(this.isTransparentShowing);
		// playable ad shown without a video
		if (this.campaign.getPlayable_ads_without_video() == 2) {
			mintegralContainerView.setNotifyListener(new com.mintegral.msdk.video.module.a.a.h(this.campaign, this.downloadTask, this.rewardInfo, this.rewardUnitId, new VideoEventListener()));
			mintegralContainerView.preLoadData();
			mintegralContainerView.showPlayableView();
		} else {
			// The normal path preloads both views, whereas the playable path above preloads only
			// the container and shows the playable view.
			mintegralContainerView.setNotifyListener(new com.mintegral.msdk.video.module.a.a.c(this.jsFactory, this.campaign, this.rewardInfo, this.downloadTask, this.rewardUnitId, new ContainerEventListener(this, this.campaign)));
			mintegralContainerView.preLoadData();
			mintegralVideoView.preLoadData();
		}

		// Applied after the listener and preload, for transparent display only.
		if (this.isTransparentShowing) {
			mintegralContainerView.setMintegralClickMiniCardViewTransparent();
		}

	}

	@Override
	public void receiveSuccess() {
		super.receiveSuccess();
		g.a("AbstractJSActivity", "receiveSuccess ,start hybrid");
		// Cancels the bridge timeout so it does not also start defaultLoad.
		this.mHandler.removeCallbacks(this.jsbridgeConnectTimeout);
		this.mHandler.postDelayed(this.hideProgressRunnable, 250L);
	}

	@Override
	public void defaultLoad(int error, String desc) {
		super.defaultLoad(error, desc);
		g.a("AbstractJSActivity", "hybrid load error ,start defaultLoad,desc:" + desc);
		// After a successful load, a playable-only campaign reconfigures just the container and
		// skips the error report. A failed load reports the error and finishes.
		if (this.isLoadSuccess()) {
			if (this.campaign.getPlayable_ads_without_video() == 2) {
				mintegralContainerView.setCampaign(this.campaign);
				mintegralContainerView.setUnitID(this.rewardUnitId);
				mintegralContainerView.setCloseDelayTime(this.unitSetting.n());
				mintegralContainerView.setPlayCloseBtnTm(this.unitSetting.k());
				mintegralContainerView.setNotifyListener(new com.mintegral.msdk.video.module.a.a.h(this.campaign, this.downloadTask, this.rewardInfo, this.rewardUnitId, new VideoEventListener()));
				mintegralContainerView.preLoadData();
				mintegralContainerView.showPlayableView();
			} else {
				this.reportLoadError(error, desc);
				this.progressBar.setVisibility(View.GONE);
				// loadModuleDatas installs the n and c listeners, and the lines below then replace
				// them with m and b, which take both views. Calling it after the listeners are
				// replaced would undo the replacement.
				this.loadModuleDatas();
				int closeType = this.unitSetting.g();
				int h5CloseType = this.getH5CloseType();
				if (h5CloseType != 0) {
					closeType = h5CloseType;
				}

				mintegralVideoView.setNotifyListener(new m(mintegralVideoView, mintegralContainerView, this.campaign, this.rewardInfo, this.downloadTask, this.rewardUnitId, closeType, this.unitSetting.e(), new PlayerEventListener(), this.unitSetting.M()));
				mintegralVideoView.defaultShow();
				mintegralContainerView.setNotifyListener(new com.mintegral.msdk.video.module.a.a.b(this.mintegralVideoView, this.mintegralContainerView, this.campaign, this.rewardInfo, this.downloadTask, this.rewardUnitId, new ContainerEventListener(this, this.campaign)));
				mintegralContainerView.defaultShow();
			}
		} else {
			this.reportLoadError(error, desc);
			this.finish();
		}

	}

	@Override
	public int getLayoutID() {
		String VIDEO_TEMPLETE = "mintegral_reward_activity_video_templete";
		// The layout name depends on isTransparentShowing, so setShowingTransparent has to run
		// first.
		if (this.isTransparentShowing) {
			VIDEO_TEMPLETE = "mintegral_reward_activity_video_templete_transparent";
		}

		return this.findLayout(VIDEO_TEMPLETE);
	}

	@Override
	public WindVaneWebView findWindVaneWebView() {
		try {
			com.mintegral.msdk.videocommon.a_2.a entry = null;
			if (mIsIV) {
				entry = com.mintegral.msdk.videocommon.a_2.a(287, campaign);
			} else {
				entry = com.mintegral.msdk.videocommon.a_2.a(94, campaign);
			}
			if (entry != null && entry.b()) {
				if (mIsIV) {
					com.mintegral.msdk.videocommon.a_2.b(287, campaign);
				} else {
					com.mintegral.msdk.videocommon.a_2.b(94, campaign);
				}

				WindVaneWebView resultWebview = entry.a();
				if (this.isTransparentShowing) {
					resultWebview.setWebViewTransparent();
				}

				return resultWebview;
			}
		} catch (Exception exception) {
			if (MIntegralConstans.DEBUG) {
				exception.printStackTrace();
			}
		}

		return null;
	}

	@Override
	public MintegralVideoView findMintegralVideoView() {
		return (MintegralVideoView) this.findViewById(this.findID("mintegral_video_templete_videoview"));
	}

	@Override
	public MintegralContainerView findMintegralContainerView() {
		return (MintegralContainerView) this.findViewById(this.findID("mintegral_video_templete_container"));
	}

	@Override
	public boolean initViews() {
		this.progressBar = this.findViewById(this.findID("mintegral_video_templete_progressbar"));
		return this.progressBar != null;
	}

	@Override
	public CampaignEx getCampaignEx() {
		return this.campaign;
	}

	@Override
	public boolean canBackPress() {
		// With no container view, back is always allowed.
		return this.mintegralContainerView == null || this.mintegralContainerView.canBackPress();
	}

	@Override
	public void onBackPressed() {
		if (this.isTransparentShowing && this.mintegralVideoView != null) {
			this.mintegralVideoView.notifyVideoClose();
		} else if (this.isPlayingVideo && this.mintegralVideoView != null) {
			if (this.mintegralVideoView.isMiniCardShowing()) {
				if (this.mintegralContainerView != null) {
					this.mintegralContainerView.onMiniEndcardBackPress();
				}
			} else {
				this.mintegralVideoView.onBackPress();
			}
		} else if (this.isPlayableShowing && this.mintegralContainerView != null) {
			this.mintegralContainerView.onPlayableBackPress();
		} else if (this.isEndcardShowing && this.mintegralContainerView != null) {
			this.mintegralContainerView.onEndcardBackPress();
		}

	}

	private void releaseResources() {
		try {
			// Set first so that a later finish or onDestroy skips this method, even if a step
			// below throws.
			this.hasReleased = true;
			if (this.rewardHandler != null) {
				// The handler gets the final isRewarded value and the reward info before the cache
				// entry and the container are released.
				this.rewardHandler.a(this.isRewarded, this.rewardInfo);
			}

			this.mHandler.removeCallbacks(this.hideProgressRunnable);
			com.mintegral.msdk.reward.b.a.a(this.mIsIV, this.isBidCampaign);
			// Reward info is sent here only when mIsIV is false, the user was rewarded, and either
			// there is no handler or its b() returns false.
			if (!this.mIsIV && this.isRewarded && (this.rewardHandler == null || !this.rewardHandler.b())) {
				g.a("AbstractJSActivity", "sendToServerRewardInfo");
				com.mintegral.msdk.video.module.b.a.a(this.campaign, this.rewardInfo, this.rewardUnitId, this.rewardUserId);
			}

			if (this.mIsIV) {
				com.mintegral.msdk.videocommon.a_2.b(287, this.campaign);
			} else {
				com.mintegral.msdk.videocommon.a_2.b(94, this.campaign);
			}

			if (this.mintegralContainerView != null) {
				this.mintegralContainerView.release();
			}
		} catch (Throwable throwable) {
			g.c("AbstractJSActivity", throwable.getMessage(), throwable);
		}

	}

	/**
	 * Builds a p message from the error and the campaign details and passes the result of p.f to
	 * com.mintegral.msdk.video.module.b.a. Example: error 0 with the preload message gives
	 * "code=0,desc=preload template webview is null or load error".
	 */
	private void reportLoadError(int code, String message) {
		try {
			p loadMsg = new p();
			loadMsg.n("2000037");
			loadMsg.j("code=" + code + ",desc=" + message);
			// A missing campaign or template mode leaves an empty string. The request id is set
			// only when it is non-empty.
			loadMsg.i(this.campaign != null && this.campaign.getRewardTemplateMode() != null ? this.campaign.getRewardTemplateMode().d() : "");
			loadMsg.l(this.rewardUnitId);
			loadMsg.m(this.campaign != null ? this.campaign.getId() : "");
			if (this.campaign != null && !TextUtils.isEmpty(this.campaign.getRequestIdNotice())) {
				loadMsg.k(this.campaign.getRequestIdNotice());
			}

			// The network value is computed once and passed both to a() and to
			// com.mintegral.msdk.base.utils.c.a.
			int network = com.mintegral.msdk.base.utils.c.p(this.getApplicationContext());
			loadMsg.a(network);
			loadMsg.q(com.mintegral.msdk.base.utils.c.a(this.getApplicationContext(), network));
			com.mintegral.msdk.video.module.b.a.a(p.f(loadMsg), this.rewardUnitId);
		} catch (Throwable throwable) {
			g.c("AbstractJSActivity", throwable.getMessage(), throwable);
		}

	}

	// prefers the downloaded local file over the remote video url
	private String resolveVideoUrl() {
		// The encoded remote url is the default result. A local path is used only when h() returns
		// 5, the path passes r.a, and the file exists; an exception also falls back to this url.
		String url = this.campaign.getVideoUrlEncode();

		try {
			if (this.downloadTask.h() == 5) {
				String localPath = this.downloadTask.c();
				if (!r.a(localPath) && (new File(localPath)).exists()) {
					return localPath;
				}
			}
		} catch (Throwable throwable) {
			g.c("AbstractJSActivity", throwable.getMessage(), throwable);
		}

		return url;
	}

	// 1 = portrait, 2 = landscape; returns whether an orientation was set
	private boolean applyOrientation(int code) {
		boolean applied = false;

		try {
			// Any other code leaves the orientation unchanged and returns false, which lets
			// checkEnv fall back to the unit setting.
			switch (code) {
				case 1:
					this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					applied = true;
					break;
				case 2:
					this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					applied = true;
			}
		} catch (Throwable throwable) {
			g.c("AbstractJSActivity", throwable.getMessage(), throwable);
		}

		return applied;
	}

	private static int getBufferTimeout() {
		// Stays 5 when no setting info is found or an error occurs. Otherwise it is
		// settingInfo.i() cast to int, which drops any fraction.
		int bufferTimeout = 5;

		try {
			com.mintegral.msdk.videocommon.e.b.a();
			com.mintegral.msdk.videocommon.e.a settingInfo = com.mintegral.msdk.videocommon.e.b.b();
			if (settingInfo == null) {
				com.mintegral.msdk.videocommon.e.b.a();
				com.mintegral.msdk.videocommon.e.b.c();
			}

			if (settingInfo != null) {
				bufferTimeout = (int) settingInfo.i();
			}

			g.b("AbstractJSActivity", "MintegralBaseView buffetTimeout:" + bufferTimeout);
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}

		return bufferTimeout;
	}

	@Override
	public VideoWebViewActivity.a getH5Templete() {
		return null;
	}
}
