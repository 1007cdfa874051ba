/*
 * Full-screen, non-cancelable update prompt shown as a Dialog. It picks a background image from a
 * locally cached file or from a network URL. It counts how often it has been shown in persisted
 * preferences and reveals the close button after a configured delay. A tap on the background logs
 * an event, resets the count and starts installing the APK at the bean's file path. The show count
 * is kept across launches in UpdateConfig, while the close-button handler is static and is cleared
 * on dismiss.
 */
package com.tallara.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.R;
import com.weltaria.common.UserApp;

import java.io.File;
import java.util.Locale;

public class UpdateAct extends Dialog implements View.OnClickListener {

    public static String TAG = "DBTUpdate";
    private static final String dbt_EVENT = "update_info";
    private static final String KEY_UPDATA_DIALOG_COUNT = "update_dialog_count";
    private Context ctx;
    /**
     * Holds the persisted show count after onCreate increments it; it stays 0 in test mode, where
     * nothing is counted or logged.
     */
    private int count = 0;//弹窗弹出次数计数,默认第0次

    private boolean isTestMode = false;
    private UpdateBean bean;
    private static final int HANDLE_MSG_SHOW_CLOSE_BUTTOM = 10;
    /**
     * Static, so it is shared by all instances; dismiss removes its pending messages and clears
     * it.
     */
    private static Handler handler;

    private ImageLoader imageLoader;


    public UpdateAct(Context context, UpdateBean updateBean, boolean isTestMode) {
        super(context, R.style.Dialog_Fullscreen);
        ctx = context;
        bean = updateBean;
        this.isTestMode = isTestMode;//是否测试模式
    }

    /**
     * Cancel is disabled so the back key cannot close it; only the close button or a background
     * tap dismisses it.
     */
    public static void showUpdateDialog(Context context, UpdateBean updateBean, boolean isTestMode) {
        UpdateAct myUpdateDialog = new UpdateAct(context, updateBean, isTestMode);
        myUpdateDialog.setCancelable(false);
        myUpdateDialog.show();
    }

    // 加载网络图片用
    public ImageLoader iamgeLoade(Context context) {
        // Created lazily once per dialog, each with its own in-memory MyImageCache over the shared
        // Volley request queue.
        if (imageLoader == null) {
            imageLoader = new ImageLoader(VolleySingleton.getInstance(context).getRequestQueue(), new MyImageCache());
        }
        return imageLoader;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dbt_update_dialog);
        // 1: 允许内容延伸到短边刘海区域
        BaseActivityHelper.setDisplayCutoutMode((Activity) ctx, 1);

        // 右上角关闭按钮
        final NetworkImageView dbt_update_id_close = findViewById(R.id.dbt_update_close_ib);
        dbt_update_id_close.setOnClickListener(this);
        // Hidden until the delayed message set up below makes it visible.
        dbt_update_id_close.setVisibility(View.INVISIBLE);
        dbt_update_id_close.setDefaultImageResId(R.drawable.ic_ad_close);
        dbt_update_id_close.setErrorImageResId(R.drawable.ic_ad_close);
        dbt_update_id_close.setImageUrl(bean.getDialog_close_url(), iamgeLoade(ctx));

        NetworkImageView bgImageView = findViewById(R.id.dbt_update_bg_iv);
        bgImageView.setOnClickListener(this);
        bgImageView.setDefaultImageResId(R.drawable.dbt_update_bg);
        bgImageView.setErrorImageResId(R.drawable.dbt_update_bg);

        ImageView bgImageView2 = findViewById(R.id.dbt_update_bg_iv2);
        bgImageView2.setOnClickListener(this);

        //是否使用缓存的图片资源
        String sp_key_dialog_path = UpdateConfig.getSPString("sp_key_dialog_path", "");
        // A cached image path from preferences is used only if it is non-empty and the file
        // exists; otherwise the background loads from the dialog URL.
        if (!TextUtils.isEmpty(sp_key_dialog_path) && new File(sp_key_dialog_path).exists()) {
            try {
                UserApp.LogD(TAG, "弹框缓存图片地址：" + sp_key_dialog_path);
                bgImageView2.setVisibility(View.VISIBLE);
                bgImageView2.setImageBitmap(BitmapFactory.decodeFile(sp_key_dialog_path));
                bgImageView.setVisibility(View.GONE);
            } catch (Exception e) {
                UserApp.LogD(TAG, "使用弹框缓存图片报错：" + e.getMessage());
                bgImageView.setImageUrl(bean.getDialog_url(), iamgeLoade(ctx));
            }
        } else {
            UserApp.LogD(TAG, "使用网络图片");
            bgImageView.setImageUrl(bean.getDialog_url(), iamgeLoade(ctx));
        }


        //设置弹窗弹出次数和弹出事件
        if (!isTestMode) {//非测试模式
            //获取记录次数
            count = UpdateConfig.getSPInt(KEY_UPDATA_DIALOG_COUNT, 0);
            //累加 并重新保存次数
            count = count + 1;
            UpdateConfig.setSPInt(KEY_UPDATA_DIALOG_COUNT, count);
            BaseActivityHelper.onEvent(ctx, dbt_EVENT, "ShowDailog");
        }

        //设置关闭按钮延迟时间
        if (bean.getDelay_show_close_button() >= 0) {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == HANDLE_MSG_SHOW_CLOSE_BUTTOM) {
                        dbt_update_id_close.setVisibility(View.VISIBLE);
                    }
                    super.handleMessage(msg);
                }
            };
            handler.sendEmptyMessageDelayed(HANDLE_MSG_SHOW_CLOSE_BUTTOM, bean.getDelay_show_close_button() * 1000);
        }


    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        if (R.id.dbt_update_close_ib == resId) {
            dismiss();
        } else if (R.id.dbt_update_bg_iv == resId || R.id.dbt_update_bg_iv2 == resId) {
            if (!isTestMode) {
                //超过5次使用同一个事件id
                String TAG = count <= 5 ? String.format(Locale.ENGLISH, "confirm_%d", count) : "confirm_morethen5";
                BaseActivityHelper.onEvent(ctx, dbt_EVENT, TAG);
                // Resetting to 0 makes the next prompt count from 1 again.
                UpdateConfig.setSPInt(KEY_UPDATA_DIALOG_COUNT, 0);
            }

            BaseActivityHelper.installApk(ctx, new File(bean.getFile_path()));
            dismiss();
        }
    }


    @Override
    public void dismiss() {
        super.dismiss();
        if (handler != null) {
            // Removes a pending show-close message so it cannot touch the view of this dismissed
            // dialog.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }


    public static class MyImageCache implements ImageLoader.ImageCache {
        private LruCache<String, Bitmap> myCache;

        public MyImageCache() {
            // The limit is one eighth of the heap in KB; with a 256 MB heap that is 262144 / 8 =
            // 32768 KB.
            int maxSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
            myCache = new LruCache<String, Bitmap>(maxSize) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    // Sized in KB to match the limit, so a 1080x1920 ARGB_8888 bitmap of 8294400
                    // bytes counts as 8100.
                    return value.getByteCount() / 1024;
                }
            };
        }

        @Override
        public Bitmap getBitmap(String url) {
            return myCache.get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            myCache.put(url, bitmap);
        }
    }
}
