/*
 * Requests an AdMob native ad for a splash slot and, when an app-install or content ad arrives,
 * builds a full-screen white layout in code, lays it over the activity, binds the ad's assets into
 * it and starts a five-second skip countdown. startRequestAd takes the first configured id, checks
 * the storage-write permission and starts one AdLoader that carries three listeners. The general
 * AdListener reports load success, failure and close to the base class's notify methods. The two
 * format listeners add the ad view and call cerateShowView, which first builds the layout through
 * initSplashView and then finds its children by the integer ids held in fields. mActivity, timer
 * and downNumber are shared across these callbacks, and mActivity must be set before loadAd runs.
 */
package com.jh.adapters;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.listenser.DAUSplashCoreListener;
import com.jh.utils.DAULogger;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

public class AdmobSplashAdapter extends DAUSplashAdapter
{
    //广告提供商标识
    public final static int ADPLAT_ID = 656;
    /**
     * Every log line is prefixed with the platform id, so output from this adapter can be told
     * apart from other adapters.
     */
    private static String TAG = ADPLAT_ID + "------Admob Splash ";
    /**
     * Built fresh on each startRequestAd; it holds the three listener fields below for the life of
     * the request.
     */
    private AdLoader adLoader;

    /**
     * First entry of the comma-separated adIdVals, used as the ad unit id for the loader.
     */
    private String mPid;

    /**
     * Same object as ctx cast to Activity; both format listeners use it to add the ad view over
     * the current content.
     */
    private Activity mActivity;

    //用于展示倒计时的定时器
    private Timer timer;

    /**
     * All state is passed to the base adapter; nothing is loaded until startRequestAd is called.
     */
    public AdmobSplashAdapter(ViewGroup mRootView, Context context, DAUSplashConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUSplashCoreListener core)
    {
        super(mRootView, context, adzConfig, adPlatConfig, core);
    }

    //广告请求是否可以开始
    @Override
    public boolean startRequestAd() {

        log("广告开始");
        // Only the first comma-separated value is used. For example "abc,def" gives mPid "abc",
        // while an empty string splits into one empty element, so the length check passes and the
        // isEmpty test below rejects it.
        String[] adsArr = adPlatConfig.adIdVals.split(",");
        if(adsArr.length >= 1) {
            mPid = adsArr[0];
            log("pid : " + mPid);
        }else{
            return false;
        }

        if(TextUtils.isEmpty(mPid) )
            return false;
        //权限判断
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            //Activity 为空没必要再继续流程
            return false;
        } else {
            // per starts at 0, which is PackageManager.PERMISSION_GRANTED, so if the package
            // lookup throws, the request goes on as if permission were granted.
            int per  =0;
                try {
                    PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
                    // Apps targeting M or later use the runtime check from ContextCompat; older
                    // targets go through PermissionChecker, which also takes app-op state into
                    // account.
                    if (info.applicationInfo.targetSdkVersion >= Build.VERSION_CODES.M)
                        per = ContextCompat.checkSelfPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    else
                        per = PermissionChecker.checkSelfPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Without write-storage permission, no loader is built and false is returned.
                if(per != PackageManager.PERMISSION_GRANTED){//没有权限
                    log("WRITE_EXTERNAL_STORAGE is not allow");
                    return false;

                }
            //初始化
            log("开始初始化");
            // Must be assigned before loadAd, because the format listeners call
            // mActivity.addContentView when an ad arrives.
            mActivity = (Activity) ctx;

            // Both the app-install and content formats are registered, and the format the server
            // returns decides which listener builds the view. Options ask for one portrait image
            // delivered as a drawable, AdChoices at top left and muted video.
            adLoader = new AdLoader.Builder(ctx, mPid)
                    // 安装数据监听
                    .forAppInstallAd(installAdLoadedListener)
                    // 内容数据监听
                    .forContentAd(contentAdLoadedListener)
                    // 相应广告
                    .withAdListener(adListener)
                    .withNativeAdOptions(new NativeAdOptions.Builder()
                            // 不加载url
                            .setReturnUrlsForImageAssets(false)
                            .setImageOrientation(NativeAdOptions.ORIENTATION_PORTRAIT)
                            // 一次只加载一张图片
                            .setRequestMultipleImages(false)
                            // 放置广告选项的位置
                            .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT)
                            .setVideoOptions(new VideoOptions.Builder()
                                    .setStartMuted(true)
                                    .build()).build())
                    .build();
            // Loading is asynchronous, so returning true only means the request was sent; success
            // or failure arrives later through adListener.
            adLoader.loadAd(new AdRequest.Builder().build());

            log("return true");
            return true;
        }
    }

    //广告 中止， 用于清空资源
    @Override
    public void onFinishClearCache() {
        // Drops the adapter's references to the loader and listeners so they can be collected
        // after the splash ends. The countdown timer is not touched here.
        log("onFinishClearCache");
        if (adLoader != null)
        {
            adLoader = null;
        }
        if (adListener != null)
        {
            adListener = null;
        }
        if (installAdLoadedListener != null)
        {
            installAdLoadedListener = null;
        }
        if (contentAdLoadedListener != null)
        {
            contentAdLoadedListener = null;
        }
    }

    /**
     * On timeout the base class's finish() is called and no failure is reported from here.
     */
    @Override
    public void requestTimeOut()
    {
        log("requestTimeOut");
        finish();
    }

    /**
     * Success is reported from onAdLoaded, separately from the format listeners that build the
     * view.
     */
    private AdListener adListener = new AdListener()
    {
        @Override
        public void onAdLoaded()
        {
            log("onAdLoaded");
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdOpened()
        {
            log("onAdOpened");
        }

        @Override
        public void onAdClosed()
        {
            log("onAdClosed");
            notifyCloseAd();
        }

        @Override
        public void onAdLeftApplication()
        {
            log("onAdLeftApplication");
            // Leaving the app for a click is handled as a close, so notifyCloseAd also runs in
            // that case.
            onAdClosed();
        }

        @Override
        public void onAdFailedToLoad(int errorCode)
        {
            log("onAdFailedToLoad" + errorCode);
            // The numeric SDK error code is appended to the failure message so the cause reaches
            // the caller.
            notifyRequestAdFail("onAdFailedToLoad" + errorCode);
        }
    };
    /**
     * Puts an app-install ad on screen only when it has images, a headline, an icon, a call to
     * action and a body. If any of these is missing, it only logs and returns without notifying
     * failure.
     */
    private NativeAppInstallAd.OnAppInstallAdLoadedListener installAdLoadedListener = new NativeAppInstallAd.OnAppInstallAdLoadedListener()
    {

        @Override
        public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd)
        {
            log("Install ads准备完成" + appInstallAd);
            // The ad can arrive after the activity has started finishing, and then nothing is
            // added.
            if (ctx == null || ((Activity) ctx).isFinishing())
                return;
            if(appInstallAd == null
                    || appInstallAd.getImages() == null
                    || appInstallAd.getHeadline() == null
                    || appInstallAd.getIcon() == null
                    || appInstallAd.getCallToAction() == null
                    || appInstallAd.getBody() == null)
            {
                log("requestSplashAds appInstallAd is null ");
                return;
            }
            NativeAppInstallAdView adAppInsView = new NativeAppInstallAdView(ctx);
            RelativeLayout.LayoutParams adViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            
            // The ad view is added on top of the activity's existing content, filling the whole
            // window.
            mActivity.addContentView(adAppInsView, adViewParams);
            cerateShowView(adAppInsView, appInstallAd);
            // setNativeAd comes after all asset views are registered in cerateShowView, so the SDK
            // can tie clicks and impressions to them.
            adAppInsView.setNativeAd(appInstallAd);

        }
    };
    /**
     * Puts a content ad on screen. A null ad is reported as a request failure, and the image and
     * logo checks below only log asset details.
     */
    private NativeContentAd.OnContentAdLoadedListener contentAdLoadedListener = new NativeContentAd.OnContentAdLoadedListener()
    {
        @Override
        public void onContentAdLoaded(NativeContentAd contentAd)
        {
            if (ctx == null || ((Activity) ctx).isFinishing())
                return;
            if(contentAd == null)
            {
                    notifyRequestAdFail("content未准备完成");
            }
            else
            {
                log("Content 准备完成:" + contentAd);
                if ( contentAd.getImages() != null)
                {
                    if (contentAd.getImages().size() >= 1)
                    {
                        NativeAd.Image image = contentAd.getImages().get(0);
                        Uri uri = image.getUri();
                        Drawable drawable = image.getDrawable();
                        double scale = image.getScale();
                        log("内容广告准备完成getImages----" + uri + "/" + drawable + "/" +scale   );
                    }
                }
                if ( contentAd.getLogo() != null)
                {
                    NativeAd.Image image = contentAd.getLogo();
                    log("内容广告准备完成getLogo" + image.getUri() + "/" + image.getDrawable() + "/" +image.getScale());
                }
                NativeContentAdView adView = new NativeContentAdView(ctx);
                RelativeLayout.LayoutParams adViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                
                // Like the install path, the view fills the window over the existing content
                // before its assets are bound.
                mActivity.addContentView(adView, adViewParams);
                cerateShowView(adView, contentAd);
                adView.setNativeAd(contentAd);
            }

        }
    };

    /**
     * initSplashView must run first, since the lookups below find the children it creates by the
     * id fields. The store and price are both registered to the same titleContentView TextView.
     */
    private void cerateShowView(NativeAppInstallAdView adAppInsView, NativeAppInstallAd appInstallAd) {
        initSplashView(adAppInsView);
        adAppInsView.setIconView(adAppInsView.findViewById(titleLogoView));
        adAppInsView.setHeadlineView(adAppInsView.findViewById(titleInfoView));
        adAppInsView.setStoreView(adAppInsView.findViewById(titleContentView));
        adAppInsView.setPriceView(adAppInsView.findViewById(titleContentView));
        adAppInsView.setBodyView(adAppInsView.findViewById(imageInfo));
        //点击跳转按钮
        adAppInsView.setCallToActionView(adAppInsView.findViewById(buttonView));

        ((TextView) adAppInsView.getHeadlineView()).setText(appInstallAd.getHeadline());
        ((TextView) adAppInsView.getBodyView()).setText(appInstallAd.getBody());
        ((Button) adAppInsView.getCallToActionView()).setText(appInstallAd.getCallToAction());

        //设置 logo
        NativeAd.Image logoImage = appInstallAd.getIcon();
        if (logoImage != null)
        {
            ((ImageView) adAppInsView.getIconView()).setImageDrawable(logoImage.getDrawable());
        }

        adAppInsView.setMediaView((com.google.android.gms.ads.formats.MediaView)adAppInsView.findViewById(media));


        // Price and store share one line joined by a space, for example "Free" and "Store" give
        // "Free Store".
        if(appInstallAd.getPrice() != null || appInstallAd.getStore() != null)
            ((TextView) adAppInsView.getStoreView()).setText(appInstallAd.getPrice() + " " + appInstallAd.getStore());

        // A custom extras key, when present, fills the imageContent text line.
        Bundle extras = appInstallAd.getExtras();
        if (extras.containsKey("DegreeOfAwesomeness"))
        {
            TextView imageView = (TextView) adAppInsView.findViewById(imageContent);
            imageView.setText(extras.getString("DegreeOfAwesomeness"));
        }
    }
    
    /**
     * Content-ad version of the binding. It uses the logo slot for the small image and the
     * advertiser name in place of store and price, with the same id lookups into the layout from
     * initSplashView.
     */
    private void cerateShowView(NativeContentAdView adView, NativeContentAd contentAd)  {
        initSplashView(adView);
        adView.setHeadlineView(adView.findViewById(titleInfoView));
        adView.setLogoView(adView.findViewById(titleLogoView));
        adView.setAdvertiserView(adView.findViewById(titleContentView));
        adView.setBodyView(adView.findViewById(imageInfo));
        //点击跳转按钮
        adView.setCallToActionView(adView.findViewById(buttonView));

        ((TextView) adView.getHeadlineView()).setText(contentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(contentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(contentAd.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(contentAd.getAdvertiser());

        adView.setMediaView((com.google.android.gms.ads.formats.MediaView)adView.findViewById(media));
        

        //设置 logo
        NativeAd.Image logoImage = contentAd.getLogo();
        if (logoImage != null)
        {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
        }

        Bundle extras = contentAd.getExtras();
        if (extras.containsKey("DegreeOfAwesomeness"))
        {
            TextView imageView = (TextView) adView.findViewById(imageContent);
            imageView.setText(extras.getString("DegreeOfAwesomeness"));
        }

    }

    /**
     * Seconds shown on the skip button. It starts at 5, is decremented by the timer, and is never
     * reset, so a second skip button built by this instance would start from the value left
     * behind.
     */
    private int downNumber = 5;


    /**
     * Fixed view ids assigned with setId while the layout is built and later found with
     * findViewById during binding. They must stay distinct from each other and from 10008, which
     * the skip layout uses.
     */
    private int titleLogoView = 10000;
    private int titleInfoView = 10001;
    private int titleContentView = 10002;
    private int imageInfo = 10003;
    private int imageContent = 10005;
    private int buttonView = 10006;
    private int media = 10007;

    /**
     * Builds the white full-screen layout inside the ad view: a vertically centred column of ad
     * content, plus a skip button pinned to the top-right corner.
     */
    private void initSplashView(ViewGroup gp){
        RelativeLayout parentLayout = new RelativeLayout(ctx);
        //设置白背景
        gp.setBackgroundColor(Color.WHITE);
        gp.addView(parentLayout,new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        //信息背景框
        LinearLayout infoBackLayout = new LinearLayout(ctx);
        infoBackLayout.setOrientation(LinearLayout.VERTICAL);
       
        // Left and right padding are each 5% of the real screen width, so a 1080 px wide screen
        // gets 54 px on each side.
        int pwidth = getDeviceSceenWidth(ctx);
        infoBackLayout.setPadding( (int) (pwidth *0.05),dpTopx(ctx,10), (int) (pwidth *0.05) ,dpTopx(ctx,5));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        parentLayout.addView(infoBackLayout,layoutParams);
        //添加信息
        initInfoView(infoBackLayout);

        //跳过按钮
        int drawableID = getIdByName(ctx);
        // getIdByName returns -1 when reflection fails, and the id is then resolved by resource
        // name instead.
        if (drawableID == -1) {
            drawableID = ctx.getResources().getIdentifier("ic_ad_skip", "drawable", ctx.getPackageName());
        }
        Drawable drawable = ctx.getResources().getDrawable(drawableID);
        RelativeLayout skip_layout = addSkipButton(drawable);
        // The skip area takes the drawable's intrinsic size. Its 20 px top and 40 px right margins
        // are raw pixels, not dp.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
        params.setMargins(0,20,40,0);
        parentLayout.addView(skip_layout,params);

    }

    /**
     * 添加 信息
     * @param infoBackLayout
     */
    private void initInfoView(LinearLayout infoBackLayout) {
        //标题栏：icon、标题、内容
        ViewGroup loadDownLoadView = titleView();
        // Children are stacked in this order: title row, two-line description, content text,
        // media, and button bar.
        LinearLayout.LayoutParams titleParams = new  LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置于其他控件外边距
        titleParams.setMargins(0, 0, 0, dpTopx(ctx,5));
        infoBackLayout.addView(loadDownLoadView, titleParams);

        //描述
        TextView loadTitleView = loadTitleView();
        LinearLayout.LayoutParams imageInfo = new  LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置于其他控件外边距
        titleParams.setMargins(0, 0, 0, dpTopx(ctx, 5));
        infoBackLayout.addView(loadTitleView, imageInfo);

        //内容描述
        TextView addImageText = addText(6,1);
        addImageText.setId(imageContent);
        LinearLayout.LayoutParams tp2 = new  LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addImageText.setGravity(Gravity.CENTER_VERTICAL);
        infoBackLayout.addView(addImageText, tp2);

        //图片内容
        MediaView mediaView = new MediaView(ctx);
        mediaView.setId(media);
        mediaView.setPadding(1,1,1,1);

        //高度取屏幕高度的 0.6
        int height = getDeviceSceenHeight(ctx);
        // The media area is 60% of the real screen height, for example 1152 px on a 1920 px tall
        // screen.
        LinearLayout.LayoutParams mediaParams = new  LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (height * 0.6 ));
        //设置于其他控件外边距
        mediaParams.gravity= Gravity.CENTER_VERTICAL;
        mediaParams.setMargins(0, dpTopx(ctx,5), 0, dpTopx(ctx,10));
        infoBackLayout.addView(mediaView, mediaParams);

        //按钮
        RelativeLayout loadInfoView = loadInfoView();
        //透明背景
        loadInfoView.setBackgroundColor(Color.TRANSPARENT);
        RelativeLayout.LayoutParams infoParams = new  RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        infoBackLayout.addView(loadInfoView, infoParams);
    }


    /**
     * 跳过按钮（带倒计时）
     * @param drawable
     * @return
     */
    private RelativeLayout addSkipButton(Drawable drawable) {
        // A new Timer is created with each skip button, and the field keeps the latest one so the
        // click handler can cancel it.
        timer = new Timer();
                RelativeLayout skip_layout = new RelativeLayout(ctx);
        skip_layout.setBackgroundDrawable(drawable);
        skip_layout.setPadding(0,0,0,0);
        int skipbutton = 10008;
        skip_layout.setId(skipbutton);

        int width = drawable.getIntrinsicWidth();
                RelativeLayout.LayoutParams params_countDown = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params_countDown.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
        params_countDown.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
        //倒计时文字的左边距
        params_countDown.setMargins((int) (width *0.15f),0,0,0);
                final TextView tv_countDown = new TextView(ctx);
        tv_countDown.getPaint().setFakeBoldText(true);
        tv_countDown.setTextColor(Color.WHITE);
        tv_countDown.setText(String.valueOf(downNumber));
        skip_layout.addView(tv_countDown, params_countDown);
        //定时器 每秒倒计时一次
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                ((Activity)ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(downNumber <= 0){
                            if (timer != null ){
                                timer.cancel();
                            }
                            //关闭广告
                            notifyCloseAd();
                        }else{
                            downNumber--;
                            tv_countDown.setText(String.valueOf(downNumber));
                        }
                    }
                });

            }
        },1000,1000);

        //设置跳过UI表现
        RelativeLayout.LayoutParams params_skip = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params_skip.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
        params_skip.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
        // The skip label is kept 22% of the drawable width from the right edge, which balances the
        // countdown digit on the left.
        params_skip.setMargins(0,0,(int) (width *0.22f),0);
                TextView tv_skip = new TextView(ctx);
        tv_skip.setText("跳过");
        tv_skip.setTextColor(Color.WHITE);
        tv_skip.getPaint().setFakeBoldText(true);
        skip_layout.addView(tv_skip, params_skip);

        //点击跳过移除广告
        tv_skip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (timer != null ){
                            timer.cancel();
                        }
                        ((Activity)ctx).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                notifyCloseAd();
                            }
                        });

                    }
                });
        return skip_layout;
    }

    /**
     * icon title content   view
     * @return
     */
    private ViewGroup titleView(){
        // Horizontal row holding a 60 dp square icon and a text column. The icon's 1 px padding
        // over a grey background draws a thin frame around the image.
        LinearLayout linearLayout = new LinearLayout(ctx);
        ImageView imageView = new ImageView(ctx);
        //设置等比放大 这个不能变形
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(dpTopx(ctx,60), dpTopx(ctx,60));
        // 子控件居中
        imageParams.gravity = Gravity.CENTER_VERTICAL;
        imageView.setPadding(1,1,1,1);
        imageView.setBackgroundColor(Color.parseColor("#CACDD6"));
        imageView.setId(titleLogoView);
        linearLayout.addView(imageView,imageParams);
        LinearLayout textLinear = new LinearLayout(ctx);
        textLinear.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        linearLayout.addView(textLinear,textParams);

        //title
        TextView addText = addText(11,1);
        addText.setId(titleInfoView);
        LinearLayout.LayoutParams tp = new  LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //设置文字左边框 
        tp.leftMargin  = 20;
        addText.setGravity(Gravity.CENTER_VERTICAL);
        textLinear.addView(addText, tp);

        //content
        TextView addText2 = addText(8,1);
        addText2.setId(titleContentView);
        LinearLayout.LayoutParams tp2 = new  LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //设置文字左边框 
        tp2.leftMargin  = 20;
        addText2.setGravity(Gravity.CENTER_VERTICAL);
        textLinear.addView(addText2, tp2);
        return linearLayout;
    }



    /**
     * textSize goes through dpTopx before setTextSize. For example 11 at density 2.0 becomes 22
     * passed to setTextSize. Text is bold, fixed to the given number of lines and cut with an
     * ellipsis at the end.
     */
    private TextView addText(int textSize,int lines){
        TextView titleView = new TextView(ctx);
        titleView.setTextColor(Color.BLACK);
        //设置粗体
        TextPaint textPaint = titleView.getPaint();
        textPaint.setFakeBoldText(true);
        titleView.setLines(lines);
        // 设置文字大小
        titleView.setTextSize(dpTopx(ctx,textSize));
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        return titleView;
    }




    /**
     * 信息导航
     * @return
     */
    private  RelativeLayout loadInfoView() {
        // Bar that centres the call-to-action button. The second background colour set below
        // replaces the first.
        RelativeLayout infoLayout = new RelativeLayout(ctx);
        infoLayout.setBackgroundColor(Color.parseColor("#55eeeeee"));
        //自定义背景颜色
        infoLayout.setBackgroundColor(Color.parseColor("#EBEBEB"));

        //水平居中
        Button button = addButton();
        RelativeLayout.LayoutParams buttonParams = new  RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        //设置按钮内边距
        button.setPadding(dpTopx(ctx,30),dpTopx(ctx,8),dpTopx(ctx,30),dpTopx(ctx,8));
        button.setId(buttonView);

        infoLayout.addView(button,buttonParams);
        return infoLayout;

    }

    /**
     * Bold grey-text button on a rounded outline with a 25 dp corner radius and a 2 dp grey
     * stroke. The id set here is set again by loadInfoView.
     */
    private Button addButton() {
        Button button = new Button(ctx);
        //设置字体大小
        button.setTextSize(dpTopx(ctx,11));
        button.setId(buttonView);
        //设置文字居中
        button.setGravity(Gravity.CENTER);
        TextPaint textPaint = button.getPaint();
        textPaint.setFakeBoldText(true);
        //文字颜色
        button.setTextColor(Color.parseColor("#7A7B7B"));

        //灰线描边
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(dpTopx(ctx,25));
        drawable.setStroke(dpTopx(ctx,2), Color.parseColor("#7A7B7B"));
        button.setBackgroundDrawable(drawable);
        return button;
    }

    /**
     * 描述
     * @return
     */
    private TextView loadTitleView() {
        // A two-line text view with the imageInfo id, which the binding methods use as the body
        // view.
        TextView titleView = addText(7,2);
        titleView.setId(imageInfo);
        return titleView;
    }


    /**
     * Display.getRealMetrics is called by reflection, giving the full display width including
     * system bars. If reflection throws, it returns whatever width a freshly made DisplayMetrics
     * holds.
     */
    private int getDeviceSceenWidth(Context ctx)
    {
        final WindowManager windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        assert windowManager != null;
        final Display display = windowManager.getDefaultDisplay();
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        int width = displayMetrics.widthPixels;
        try {
            Class<?> c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, displayMetrics);
            width = displayMetrics.widthPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return width;
    }

    /**
     * Same reflective getRealMetrics lookup as the width method, returning the height, with the
     * same fallback when reflection throws.
     */
    private int getDeviceSceenHeight(Context ctx)
    {
        final WindowManager windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        assert windowManager != null;
        final Display display = windowManager.getDefaultDisplay();
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        int height = displayMetrics.heightPixels;
        try {
            Class<?> c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, displayMetrics);
            height = displayMetrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return height;
    }
    /**
     * dp换成px
     *
     * @param data
     * @return
     */
    private int dpTopx(Context ctx, int data) {
        // Rounds to the nearest pixel by adding 0.5 before truncating. For example 10 dp at
        // density 2.625 gives 26.25 + 0.5 = 26.75, which becomes 26.
        float density = ctx.getResources().getDisplayMetrics().density;
        return (int) ((data * density) + 0.5f);
    }

    /**
     * Finds the host app's drawable ic_ad_skip by reflection on its R class and returns -1 on any
     * exception or when no drawable inner class exists.
     */
    private int getIdByName(Context context) {
        int id = -1;
        try {
            String packageName = context.getPackageName();
            Class<?> rClass = Class.forName(packageName + ".R");
            Class<?>[] rClassArr = rClass.getClasses();

            Class desireClass = null;
            for (Class innerClass : rClassArr) {
                // Inner class names have the form "pkg.R$drawable", so splitting on "$" leaves the
                // simple name at index 1.
                if (innerClass.getName().split("\\$")[1].equals("drawable")) {
                    desireClass = innerClass;
                    break;
                }
            }

            if (desireClass != null)
            {
                // Resource ids are static int fields, so the class object given to getInt is
                // ignored when reading the value.
                id = desireClass.getField("ic_ad_skip").getInt(desireClass);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    
    /**
     * Builds a request with an empty extras bundle attached for AdMobAdapter. startRequestAd
     * builds its own plain request instead.
     */
    private AdRequest getRequest() {
        Bundle extras = new Bundle();

        AdRequest request = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        return request;
    }

    /**
     * Messages go through DAULogger's debug-only logging, prefixed with TAG.
     */
    private void log(String msg)
    {
        DAULogger.LogDByDebug(TAG + msg);
    }

}
