/*
 * Requests native ads from AdMob through the Google Mobile Ads AdLoader and hands each loaded
 * app-install or content ad to the host as a DAUNativeAdsInfo. startRequestAd takes the first
 * configured id, checks the Activity and the storage permission, builds a loader with two loaded
 * listeners and one AdListener, and sends the request that getRequest builds. The loaded listeners
 * build a view tree for the ad and pass it to notifyRequestAdSuccess. Failures are reported and
 * then finish is called, and a timeout also calls finish. The shared mFinish flag is cleared when
 * each request starts and set by onFinishClearCache; while it is set, load results and failures
 * are dropped.
 */
package com.jh.adapters;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUNativeConfig;
import com.jh.listenser.DAUNativeCoreListener;
import com.jh.utils.DAULogger;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.weltaria.ad.FeedAdsType;
import com.weltaria.common.helpers.GDPRHelperTemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdmobNativeAdapter extends DAUNativeAdapter {

    /**
     * Also used as the prefix of TAG, so every log line from this adapter starts with this number.
     */
    public final static int ADPLAT_ID = 655;
    // LOG TAG
    private static String	TAG	= ADPLAT_ID + "------Admob Native ";
    //   该值作为其他函数是否继续执行的依据
    private boolean mFinish = false;

    /**
     * Passes everything to DAUNativeAdapter, which holds ctx, adPlatConfig and the notify methods
     * used below.
     */
    public AdmobNativeAdapter(Context ctx, DAUNativeConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUNativeCoreListener coreListener) {
        super(ctx, adzConfig, adPlatConfig, coreListener);
    }

    /**
     * Marks the adapter done. The loaders built earlier keep their own references to the
     * listeners, so the mFinish checks in the callbacks drop what they still deliver; the listeners
     * stay for the next startRequestAd.
     */
    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        this.mFinish  = true;
    }

    // 	开始请求广告, return true if 开始请求广告 成功，反之 false
//	Start to request the advertisement,return true if start request success, other wise false
    @Override
    public boolean startRequestAd(int adsNumber) {
        log("广告开始");
        // adIdVals is a comma-separated list, and only its first entry is used as the ad unit id;
        // for "a,b" the pid is "a".
        String [] ids = this.adPlatConfig.adIdVals.split(",");
        log("ids : " + ids);
        // Cleared before any early return, so callbacks from this request are delivered even after
        // an earlier onFinishClearCache.
        mFinish = false ;
        if (ids.length > 0) {
            String pid = ids[0];
            log("pid : " + pid);
            if (!TextUtils.isEmpty(pid)) {
                // ctx must be an Activity here, because the cast throws otherwise; a finishing
                // Activity gets no request.
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return false;
                }

                // 0 is PackageManager.PERMISSION_GRANTED, so if getPackageInfo throws, the check
                // below passes and the request still goes out.
                int permission = 0;
                try {
                    PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
                    // The check depends on the target SDK: targets of 23 or higher use
                    // ContextCompat, and older targets use PermissionChecker.
                    if (info.applicationInfo.targetSdkVersion >= 23) {
                        permission = ContextCompat.checkSelfPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    } else {
                        permission = PermissionChecker.checkSelfPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Without write-storage permission no request is made, and the false return is the
                // only signal to the caller.
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    log("WRITE_EXTERNAL_STORAGE is not allow");
                    return false;
                }

                AdLoader.Builder builder = new AdLoader.Builder(this.ctx, pid);
                // Install and content ads go to separate listeners, while load and click events go
                // to adListener. Because setReturnUrlsForImageAssets is false, the SDK downloads
                // the images, so getIcon().getDrawable() in setNativeInstallAdInfo has a drawable
                // to use.
                builder.forAppInstallAd(installAdLoadedListener)
                        .forContentAd(contentAdLoadedListener)
                        .withAdListener(adListener)
                        .withNativeAdOptions(new NativeAdOptions.Builder()
                                .setReturnUrlsForImageAssets(false)
                                .setImageOrientation(NativeAdOptions.ORIENTATION_LANDSCAPE)
                                .setRequestMultipleImages(true)
                                .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT)
                                .build());

                AdLoader adLoader = builder.build();

                // Loading is asynchronous, so true only means the request was sent; results arrive
                // in the listeners above. adsNumber is not read, so one ad per callback is
                // expected.
                adLoader.loadAd(getRequest());
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Only onAdOpened and onAdFailedToLoad do more than log; loads are handled by the two typed
     * listeners instead.
     */
    AdListener adListener = new AdListener() {
        // Called when the ad is loaded and ready to display.
        public void onAdLoaded() {
            log("requestNativeAds onAdLoaded");
        }

        // Called when the ad is opened.
        @Override
        public void onAdOpened() {
            log("requestNativeAds onAdOpened");
            // A click is reported when the ad opens, whatever the state of mFinish; the
            // onClickNativeAd callbacks below only log.
            notifyClickAd();
        }

        // Called when the user is about to return to the app after tapping on an ad.
        @Override
        public void onAdClosed() {
            log("requestNativeAds onAdClosed");
        }

        @Override
        public void onAdLeftApplication() {
            log("requestNativeAds onAdLeftApplication");
        }

        // Called when an ad request failed.
        @Override
        public void onAdFailedToLoad(int errorCode) {
            log("requestNativeAds onAdFailedToLoad" + errorCode);

            // After finish or clear-cache, a late failure is not reported, so finish is not called
            // a second time.
            if (mFinish) {
                log("requestNativeAds onAdFailedToLoad mFinish true");
                return;
            }

            notifyAdFailed("requestNativeAds onAdFailedToLoad"+errorCode);
        }
    };

    // OnAppInstallAdLoadedListener implementation.
    NativeAppInstallAd.OnAppInstallAdLoadedListener installAdLoadedListener = new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
        @SuppressLint("WrongConstant")
        @Override
        public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
            log("requestNativeAds onAppInstallAdLoaded ");
            // Checked again because the callback can arrive after the Activity began finishing.
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            if (mFinish) {
                log("requestNativeAds onAppInstallAdLoaded mFinish true");
                return;
            }

            // An install ad needs images, headline, icon, call to action and body. If any of them
            // is missing, the ad is dropped with only a log, and no success or failure is
            // notified.
            if (appInstallAd == null ||
                    appInstallAd.getImages() == null ||
                    appInstallAd.getHeadline() == null ||
                    appInstallAd.getIcon() == null ||
                    appInstallAd.getCallToAction() == null ||
                    appInstallAd.getBody() == null) {
                log("requestNativeAds appInstallAd is null ");
            } else {
                NativeAppInstallAdView nativeInstallAdview = new NativeAppInstallAdView(ctx);
                log("onAppInstallAdLoaded nativeInstallAdview getVisibility : " + nativeInstallAdview.getVisibility());

                if (nativeInstallAdview.getVisibility() != View.GONE) {
                    DAUNativeAdsInfo dauAdsInfo = setNativeInstallAdInfo(ctx, appInstallAd, nativeInstallAdview);
                    // Each loaded ad is delivered on its own as a one-element list.
                    List<DAUNativeAdsInfo> infos = new ArrayList<DAUNativeAdsInfo>();
                    infos.add(dauAdsInfo);
                    log("requestNativeAds onAppInstallAdLoaded  request success");
                    notifyRequestAdSuccess(infos);
                }

            }
        }
    };

    // OnContentAdLoadedListener implementation.
    NativeContentAd.OnContentAdLoadedListener contentAdLoadedListener = new NativeContentAd.OnContentAdLoadedListener() {
        // This method is called when the content ad is loaded and ready for display.
        @Override
        public void onContentAdLoaded(NativeContentAd contentAd) {
            log("requestNativeAds onContentAdLoaded ");
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            if (mFinish) {
                log("requestNativeAds onContentAdLoaded mFinish true");
                return;
            }

            // A content ad needs only images, headline and body; it has no icon or call-to-action
            // check, and setNativeContentAdInfo does not read either.
            if (contentAd == null ||
                    contentAd.getImages() == null ||
                    contentAd.getHeadline() == null ||
                    contentAd.getBody() == null) {
                log("requestNativeAds contentAd is null ");
            } else {
                NativeContentAdView nativeAdview = new NativeContentAdView(ctx);
                log("onContentAdLoaded nativeAdview getVisibility:"+nativeAdview.getVisibility());

                if (nativeAdview.getVisibility() != View.GONE) {
                    DAUNativeAdsInfo dauAdsInfo = setNativeContentAdInfo(ctx, contentAd, nativeAdview);
                    List<DAUNativeAdsInfo> infos = new ArrayList<DAUNativeAdsInfo>();
                    infos.add(dauAdsInfo);
                    log("requestNativeAds onContentAdLoaded  request success");
                    notifyRequestAdSuccess(infos);
                }
            }
        }
    };

    /**
     * Fills the app install ad view with its asset views and wraps it in a DAUNativeAdsInfo.
     */
    private DAUNativeAdsInfo setNativeInstallAdInfo(Context ctx, NativeAppInstallAd appInstallAd, NativeAppInstallAdView adAppInsView) {
        // The ad view is itself a FrameLayout, so the label, the button image, the media, the icon
        // and the texts are stacked in it as its direct children, with no layout params set here;
        // the caller gets each one from the content map.
        FrameLayout adLayoutView = adAppInsView;
        addAdText(ctx, adLayoutView);

        // Needs a drawable named admob_native_install in the app's resources. If it is missing,
        // getResourcesID returns 0 and getDrawable throws Resources.NotFoundException.
        ImageView actView = getImageView(ctx, "admob_native_install");
        adLayoutView.addView(actView);

        MediaView mediaView = new MediaView(ctx);
        // The MediaView is wrapped in its own FrameLayout, and the wrapper, not the MediaView,
        // goes into the map as media_view.
        FrameLayout mediaLayout = getMediaLayoutView(ctx, mediaView);
        adLayoutView.addView(mediaLayout);

        // The icon was checked for null at the load step, and its drawable is already downloaded
        // because image URLs are not returned.
        ImageView icon = getImageView(ctx, appInstallAd.getIcon().getDrawable());
        adLayoutView.addView(icon);

        TextView title = getTextView(ctx, appInstallAd.getHeadline().toString());
        adLayoutView.addView(title);

        TextView text = getTextView(ctx, appInstallAd.getBody().toString());
        adLayoutView.addView(text);

        // These calls register each child view as an ad asset for the SDK; setNativeAd comes after
        // them so the ad is bound with all assets in place.
        adAppInsView.setCallToActionView(actView);
        adAppInsView.setMediaView(mediaView);
        adAppInsView.setIconView(icon);
        adAppInsView.setHeadlineView(title);
        adAppInsView.setBodyView(text);

        // Assign native ad object to the native view.
        adAppInsView.setNativeAd(appInstallAd);

        // These keys are how the host finds each view; the content-ad map uses the same keys but
        // has no icon_view.
        HashMap<String, Object> content = new HashMap<>();
        content.put("parent_view", adLayoutView);
        content.put("active_view", actView);
        content.put("media_view", mediaLayout);
        content.put("icon_view", icon);
        content.put("title_view", title);
        content.put("text_view", text);

        content.put("company", "Admob");
        content.put("type", FeedAdsType.DATA_VIEW_ADMOB);

        // A show is reported as an impression through notifyShowAd. Removing the view calls finish
        // here, while the content-ad variant's onRemoveNativeAd only logs.
        DAUNativeAdsInfo dauAdsInfo = new DAUNativeAdsInfo(new DAUNativeAdsInfo.DAUNativeAdsInfoListener() {
            @Override
            public void onShowNativeAd(View view) {
                log("requestNativeAds setNativeInstallAdInfo  onShowNativeAd");
                notifyShowAd();
            }

            @Override
            public void onClickNativeAd(View view) {
                log("requestNativeAds setNativeInstallAdInfo  onClickNativeAd");
            }

            @Override
            public void onRemoveNativeAd(View view) {
                log("requestNativeAds setNativeInstallAdInfo  onRemoveNativeAd");

                finish();
            }
        });

        dauAdsInfo.setContent(content);
        return dauAdsInfo;
    }

    /**
     * Fills the content ad view with its asset views and wraps it in a DAUNativeAdsInfo.
     */
    private DAUNativeAdsInfo setNativeContentAdInfo(Context ctx, NativeContentAd contentAd, NativeContentAdView adView) {
        FrameLayout adLayoutView = adView;
        addAdText(ctx, adLayoutView);

        // Same layout as the install ad but with the admob_native_go drawable as the
        // call-to-action image, so that resource must exist too.
        ImageView actView = getImageView(ctx, "admob_native_go");
        adLayoutView.addView(actView);

        MediaView mediaView = new MediaView(ctx);
        FrameLayout mediaLayout = getMediaLayoutView(ctx, mediaView);
        adLayoutView.addView(mediaLayout);


        TextView title = getTextView(ctx, contentAd.getHeadline().toString());
        adLayoutView.addView(title);

        TextView text = getTextView(ctx, contentAd.getBody().toString());
        adLayoutView.addView(text);

        adView.setCallToActionView(actView);
        adView.setMediaView(mediaView);
        adView.setHeadlineView(title);
        adView.setBodyView(text);
        adView.setNativeAd(contentAd);


        HashMap<String, Object> content = new HashMap<>();
        content.put("parent_view", adLayoutView);
        content.put("active_view", actView);
        content.put("media_view", mediaLayout);
        content.put("title_view", title);
        content.put("text_view", text);

        content.put("company", "Admob");
        content.put("type", FeedAdsType.DATA_VIEW_ADMOB);

        DAUNativeAdsInfo dauAdsInfo = new DAUNativeAdsInfo(new DAUNativeAdsInfo.DAUNativeAdsInfoListener() {
            @Override
            public void onShowNativeAd(View view) {
                log("requestNativeAds setNativeContentAdInfo  onShowNativeAd");
                notifyShowAd();
            }

            @Override
            public void onClickNativeAd(View view) {
                log("requestNativeAds setNativeContentAdInfo  onClickNativeAd");
            }

            @Override
            public void onRemoveNativeAd(View view) {
                log("requestNativeAds setNativeContentAdInfo  onRemoveNativeAd");
            }
        });

        dauAdsInfo.setContent(content);

        return dauAdsInfo;
    }

    /**
     * Adds a small "Ad" label at the top right of the ad: the gravity is RIGHT with no vertical
     * part, so the FrameLayout places it at the top. The margins are 2 px and the text size is 9
     * sp.
     */
    private void addAdText(Context ctx, ViewGroup adView) {
        TextView adText = new TextView(ctx);
        adText.setText("Ad");
        // An alpha of 180 out of 255 makes the dark background partly see-through.
        adText.setBackgroundColor(Color.argb(180, 30, 30, 30));
        adText.setTextColor(Color.rgb(180, 180, 180));
        adText.setTextSize(9);

        FrameLayout.LayoutParams adTextParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        adTextParams.gravity = Gravity.RIGHT;
        adTextParams.setMargins(0, 2, 2, 0);
        adView.addView(adText, adTextParams);

    }

    /**
     * Looks up the drawable by name in the app package; this overload is used for the
     * call-to-action images.
     */
    private ImageView getImageView(Context ctx, String drawablename) {
        ImageView buttonView = new ImageView(ctx);

        int drawableID = getResourcesID(ctx, "drawable", drawablename);
        Drawable drawable = ctx.getResources().getDrawable(drawableID);
        buttonView.setImageDrawable(drawable);
        return buttonView;
    }

    private FrameLayout getMediaLayoutView(Context ctx, MediaView mediaView) {
        FrameLayout mediaLayout = new FrameLayout(ctx);

        // The MediaView fills its wrapper, so the media size is set by how the caller sizes
        // media_view.
        FrameLayout.LayoutParams mediaLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mediaLayout.addView(mediaView, mediaLayoutParams);

        return mediaLayout;
    }

    /**
     * Used for drawables that come from the ad, such as the install ad's icon.
     */
    private ImageView getImageView(Context ctx, Drawable drawable) {
        ImageView imageView = new ImageView(ctx);

        imageView.setImageDrawable(drawable);
        return imageView;
    }

    private TextView getTextView(Context ctx, String text) {
        TextView textView = new TextView(ctx);
        textView.setText(text);
        return textView;
    }

    private int getResourcesID(Context ctx, String resourcesType, String resourcesName) {
        ApplicationInfo applicantionInfo = ctx.getApplicationInfo();
        // getIdentifier returns 0 when no resource has that name and type.
        int ResourcesID = ctx.getResources().getIdentifier(resourcesName, resourcesType, applicantionInfo.packageName);

        return ResourcesID;
    }

    // 	 请求超时的回调
//	Request timeout callbacks,
    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        // On timeout the adapter finishes, and no failure is sent from here.
        finish();
    }

    /**
     * 构造广告请求对象，特定额外参数
     */
    private AdRequest getRequest() {
        Bundle extras = new Bundle();
        // When needInitSDK returns false, the extras carry npa=1, which AdMob reads as a request
        // for non-personalized ads; otherwise the bundle is sent empty.
        if (!GDPRHelperTemplate.getInstance().needInitSDK(ctx)) {
            extras.putString("npa", "1");
        }

        AdRequest request = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();

        return request;
    }

    private void notifyAdFailed(String msg) {
        // The failure is reported first, then the adapter finishes.
        notifyRequestAdFail(msg);
        finish();
    }

    private void log(String msg) {
        // Every message is prefixed with TAG, which starts with ADPLAT_ID.
        DAULogger.LogDByDebug(TAG + msg);
    }
}
