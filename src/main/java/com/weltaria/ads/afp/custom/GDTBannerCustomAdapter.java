/*
 * Builds a text-and-icon banner from a single native ad and hands it to the banner mediation
 * framework. startRequestAd parses the app and placement IDs, records the screen density, adds an
 * empty white RelativeLayout as the ad view and asks NativeAD for one ad. onADLoaded takes the
 * first item and may download its icon through the Volley queue; initView then lays out the icon,
 * title, description and logo inside that layout. rootView, density, activity and data are shared
 * and must be set by startRequestAd and onADLoaded before initView runs. Banner clicks are
 * forwarded to the ad data, and tapping the logo empties and drops rootView.
 */
package com.weltaria.ads.afp.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnenor.config.MMUConfigInterface;
import com.telnenor.config.custom.MMUBannerCustomAdapter;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.weltaria.common.UserApp;
import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.taobao.newxp.network.SDKEntity;

import java.util.List;

import org.json.JSONObject;

/**
 * 广点通banner文字广告, 已实现 1/2高度的banner, 支持 点击, 支持展示, 支持加载
 */
public class GDTBannerCustomAdapter extends MMUBannerCustomAdapter
		implements NativeAD.NativeAdListener {
    private final static String TAG = "GDT Native Banner";
    public static final int ID = 321;

    private RelativeLayout rootView = null;
    /**
     * Screen density in pixels per dp, read in startRequestAd; the heights below use
     * value*density/2 rounded, so 100 gives 50dp, e.g. 100 px at density 2.
     */
    private float density = 0;
    private Activity activity;

    /**
     * The ad item chosen in onADLoaded; initView and the click listener read it, so it must be set
     * before either runs.
     */
    private NativeADDataRef data = null;

    public GDTBannerCustomAdapter(MMUConfigInterface configInterface,
                                  SDKEntity.Ration ration) {
        super(configInterface, ration);
    }

    @Override
    public void startRequestAd() {
        UserApp.LogD(TAG, "------广告开始");
        activity = getMMUActivity();

        //初始化Volley框架
        singleton = VolleySingleton.getInstance(UserApp.curApp());

        if (getMMUActivity() == null) {
            notifyMMUAdRequestAdFail();
        } else {
            try {

                JSONObject jsonObject = new JSONObject(getAPPID());
                String api_ID = jsonObject.getString("APPID");
                String api_Rit = jsonObject.getString("PLACEMENTID");

                //屏幕密度信息存储, 本地像素转换使用.
                DisplayMetrics dm = new DisplayMetrics();
                WindowManager windowManager = (WindowManager) activity.getSystemService(Context
                        .WINDOW_SERVICE);
                windowManager.getDefaultDisplay().getMetrics(dm);
                density = dm.density;

                rootView = new RelativeLayout(activity);
                rootView.setBackgroundColor(Color.WHITE);
                // The empty container goes to the framework at once; initView sets its size and
                // content later.
                addAdView(rootView);

                nativeAD = new NativeAD(activity, api_ID, api_Rit, this);
                nativeAD.setBrowserType(BrowserType.Default);
                nativeAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.NOConfirm);
                // Asks for one ad; the result arrives in onADLoaded, or in onNoAD or onADError,
                // which report failure.
                nativeAD.loadAD(1);
            } catch (Exception e) {
                UserApp.LogD(TAG, "error = " + e);
                notifyMMUAdRequestAdFail();
            }
        }
    }

    @Override
    public void onFinishClearCache() {
        UserApp.LogD(TAG, "移除布局");
    }


    private VolleySingleton singleton;
    private NativeAD nativeAD;

    /**
     * 广告请求成功, 会继续请求网络图片资源.
     */
    @Override
    public void onADLoaded(List<NativeADDataRef> adDataRef) {
        // A response that comes after the inherited timeout flag is set is ignored, so nothing is
        // shown or reported for it.
        if (isTimeOut) {
            return;
        }
        if (adDataRef == null || adDataRef.size() == 0) {
            notifyMMUAdRequestAdFail();
            return;
        }

        data = adDataRef.get(0);

        String title = data.getTitle();
        String desc = data.getDesc();
        String url = data.getIconUrl();

        //文轻图重, 无法渲染, 就此放弃.
        if ((title != null && !title.isEmpty()) || (desc != null && !desc.isEmpty())) {
            if (url != null && !url.isEmpty()) {
                UserApp.LogD(TAG, "开始请求网络图片");
                // Max width and height of 0 keep the bitmap at its downloaded size, and RGB_565
                // uses two bytes per pixel. Volley delivers the result to one of the two listeners
                // below.
                ImageRequest loadADPic = new ImageRequest(url, loadPicLinstener,
                        0, 0, ImageView.ScaleType.FIT_XY,
                        Bitmap.Config.RGB_565, loadPicErrorLinstener);
                singleton.addToRequestQueue(loadADPic);
            } else {
                initView(null);
            }
        } else {
            UserApp.LogD(TAG, "文本为空，没法渲染");
            notifyMMUAdRequestAdFail();
        }
    }


    /**
     * 网络请求回调
     */
    private Response.Listener<Bitmap> loadPicLinstener = new Response.Listener<Bitmap>() {
        @Override
        public void onResponse(Bitmap bitmap) {
            initView(bitmap);
        }
    };

    /**
     * 网络请求失败回调
     */
    private Response.ErrorListener loadPicErrorLinstener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            UserApp.LogD(TAG, "网络图片请求失败");
            // An icon download error fails the whole request instead of falling back to a
            // text-only banner.
            notifyMMUAdRequestAdFail();
        }
    };


    //初始化视图
    private void initView(Bitmap bitmap) {

        // Checked again because the icon download can finish after the timeout.
        if (isTimeOut) {
            return;
        }

        UserApp.LogD(TAG, "网络图片请求成功");
        //txt_ad gdt_root 视图初始化
        RelativeLayout.LayoutParams rootParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (100 * density / 2 + 0.5f));
        rootParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        rootParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        rootView.setLayoutParams(rootParam);

        RelativeLayout bannerView = new RelativeLayout(activity);
        bannerView.setBackgroundColor(Color.WHITE);
        bannerView.setOnClickListener(adClickListener);
        rootView.addView(bannerView, rootParam);


        // nav_img 视图初始化, 在bannerView容器中.
        final ImageView imageView = new ImageView(activity);
        // The fixed id lets the text views be placed RIGHT_OF the icon. The id is set even when no
        // bitmap is shown, and the text then sits at the left edge.
        imageView.setId(1);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        bannerView.addView(imageView);

        if (bitmap != null) {
            // Scales the icon to fit the 50dp banner height; see getPictureParams.
            RelativeLayout.LayoutParams imageVeiwParams = getPictureParams(activity, bitmap, false);
            // The margin is in raw pixels and is not scaled by density.
            imageVeiwParams.setMargins(12, 0, 0, 0);
            imageView.setImageBitmap(bitmap);
            imageView.setLayoutParams(imageVeiwParams);
        }


        String title = data.getTitle();
        String desc = data.getDesc();

        if (title != null && !title.isEmpty()) {
            //title_ad 渲染
            final TextView titleTextView = new TextView(activity);
            titleTextView.setText(title);
            titleTextView.setTextSize(15);
            titleTextView.setSingleLine();
            titleTextView.setEllipsize(TextUtils.TruncateAt.END);
            titleTextView.setTextColor(Color.BLACK);
            //加粗处理
            TextPaint paint = titleTextView.getPaint();
            paint.setFakeBoldText(true);
            //置于左上角
            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    (int) (50 * density / 2 + 0.5f));
            titleParams.addRule(RelativeLayout.RIGHT_OF, imageView.getId());
            titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            titleTextView.setLayoutParams(titleParams);
            titleParams.setMargins(12, 0, 0, 0);
            titleTextView.setGravity(Gravity.CENTER_VERTICAL);

            bannerView.addView(titleTextView);
        }


        if (desc != null && !desc.isEmpty()) {
            //desc 渲染
            final TextView descTextView = new TextView(activity);
            descTextView.setText(desc);
            descTextView.setTextSize(10);
            descTextView.setTextColor(Color.BLACK);
            descTextView.setSingleLine();
            descTextView.setEllipsize(TextUtils.TruncateAt.END);
            RelativeLayout.LayoutParams descParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    (int) (50 * density / 2 + 0.5f));
            descParams.addRule(RelativeLayout.RIGHT_OF, imageView.getId());
            descParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            descParams.setMargins(12, 0, 0, 0);
            descTextView.setLayoutParams(descParams);
            descTextView.setGravity(Gravity.CENTER_VERTICAL);

            bannerView.addView(descTextView);
        }

        // test_close_img  关闭按钮 渲染
        int logoID = getIdByName(activity, "drawable", "logo_gdt");

        if (-1 == logoID) {
            UserApp.LogD(TAG, "未获取到关闭按钮");
        } else {
            Bitmap closeBit = BitmapFactory.decodeResource(activity.getResources(), logoID);
            RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(ViewGroup
                    .LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            closeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

            ImageView closeView = new ImageView(activity);
            closeView.setBackgroundDrawable(new BitmapDrawable(closeBit));
            closeView.setOnClickListener(closeClickListener);
            bannerView.addView(closeView, closeParams);

            // Success and the exposure report happen only in this branch, so without the logo
            // drawable the banner is laid out but neither is reported.
            notifyMMUAdRequestAdSuccess();

            data.onExposured(bannerView); //渲染上去了之后再调用展示函数
        }
    }

    //广告区域点击监听
    View.OnClickListener adClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (data != null) {
                data.onClicked(v);
            }
        }
    };

    //关闭按钮监听
    View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Empties and drops the container; the null check means a second tap does nothing.
            if (rootView != null) {
                rootView.removeAllViews();
                rootView = null;
            }
        }
    };

    @Override
    public void onADStatusChanged(NativeADDataRef adData) {

    }

    @Override
    public void onNoAD(int errCode) {
        UserApp.LogD(TAG, "加载失败:" + errCode);
        notifyMMUAdRequestAdFail();
    }

    @Override
    public void onADError(NativeADDataRef adData, int errorCode) {
        notifyMMUAdRequestAdFail();
    }


    //internal 资源查找
    public int getIdByName(Context context, String className, String name) {
        Class r = null;
        int id = -1;
        try {
            String packageName = context.getPackageName();
            r = Class.forName(packageName + ".R");

            Class[] classes = r.getClasses();
            Class desireClass = null;

            for (int i = 0; i < classes.length; ++i) {
                // Nested class names look like pkg.R$drawable, so index 1 of the split is the
                // simple name.
                if (classes[i].getName().split("\\$")[1].equals(className)) {
                    desireClass = classes[i];
                    break;
                }
            }

            if (desireClass != null) {
                id = desireClass.getField(name).getInt(desireClass);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return id;
    }

    /**
     * Scales the bitmap to the screen width first, and if that would exceed the 50dp banner
     * height, to that height instead. Example at density 2, width 1080, a 100x201 icon: 201*10.8
     * exceeds 100 px, so scale = 100.5/201 = 0.5, and the params are 50 x 100 px, with 100.5
     * truncated by the compound int assignment.
     */
    private RelativeLayout.LayoutParams getPictureParams(Context ctx, Bitmap bitmap, boolean isFull) {
        RelativeLayout.LayoutParams pictureParams = null;

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) ctx).getWindowManager().getDefaultDisplay().getMetrics(dm);

        float screenWidth = dm.widthPixels;
        int image_width = bitmap.getWidth();
        int image_height = bitmap.getHeight();

        float scale = screenWidth / image_width;

        if (image_height * scale > (int) (100 * dm.density / 2 + 0.5f))
            scale = (100 * dm.density / 2 + 0.5f) / image_height;

        image_width *= scale;
        image_height *= scale;

        pictureParams = new RelativeLayout.LayoutParams(image_width, image_height);
        pictureParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

        return pictureParams;
    }

}
