/*
 * Decides whether an app-update dialog may be shown and keeps a downloaded update package in step
 * with a remote config. updateServerConfig fetches the config with Volley, starts DownloadService
 * for the APK, caches a dialog image, and serializes the returned UpdateBean to internal storage;
 * the constructor reloads that bean so later checks can use it. showUpdateInfo and showUpdateInfo2
 * allow a show only for a newer version code with an APK whose MD5 matches, within a limit on
 * distinct show days and a per-day show count. Those counters live in SharedPreferences named per
 * installed version code, and the show paths cast ctx to Activity.
 */
package com.tallara.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.EncryptUtil;
import com.weltaria.common.utils.TypeUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Calendar;

/**
 * 处理升级配置文件
 */
public class UpdateConfig {
    /**
     * Keys into the per-version preferences: number of distinct days the dialog has been shown,
     * millisecond timestamp of the last show, and path of the cached dialog image.
     */
    public static final String SP_KEY_SHOW_DAY_COUNT = "sp_key_show_day_count";
    public static final String SP_KEY_SHOW_LAST_TIME = "sp_key_show_last_time";
    public static final String SP_KEY_DIALOG_PATH = "sp_key_dialog_path";
    public static String TAG = "DBTUpdate";
    public static String TAG_TEST = "DBTUpdateTest";
    /**
     * Latest update config; null until a saved file is read or a server response with update == 1
     * passes the MD5 and URL checks.
     */
    private UpdateBean bean;
    private Context ctx;

    public UpdateConfig(Context ctx) {
        this.ctx = ctx;
        // The saved file name includes the current version code, so after the app itself is
        // upgraded no earlier bean is found and this stays null.
        bean = loadLocalUpdateBean(ctx);
        if (bean != null) {
            UserApp.LogD(TAG_TEST, "本地升级策略数据:" + bean.toString());
        } else {
            UserApp.LogD(TAG_TEST, "没有本地升级策略数据");
        }
    }

    /**
     * 校验是否能显示弹框
     */
    private boolean canShowUpdateInfo() {
        // True only when bean and ctx exist, the activity is not finishing, the installed version
        // code is below the bean's, and checkUpdateFileExits passes. Example: installed 10, bean
        // 12 with a matching hash gives true; bean 10 gives false without the MD5 log.
        UserApp.LogD(TAG, "校验弹框弹出");
        // 弹框弹出校验条件：
        // 1、空对象判断
        // 2、版本号是否更高
        // 3、MD5是否匹配是否存在本地升级文件
        if (bean == null || ctx == null || ((Activity) ctx).isFinishing()) {
        } else {

            // The version code goes through TypeUtil with 100 as the fallback if conversion fails.
            int localVer = TypeUtil.ObjectToIntDef(UserApp.getVersionCode(ctx), 100);
            int netVer = bean.getVercode();
            if (localVer < netVer && checkUpdateFileExits(bean)) {
                UserApp.LogD(TAG_TEST, "版本号和MD5比较成功允许升级");
                return true;
            } else if (localVer < netVer) {
                UserApp.LogD(TAG, "MD5校验失败");
            }
        }
        UserApp.LogD(TAG_TEST, "校验失败不允许升级");
        return false;
    }

    /**
     * 校验展示时间是否满足展示天数要求
     */
    private boolean checkShowDayCount() {
        // Assumes bean is non-null; both callers run canShowUpdateInfo first, which returns false
        // on a null bean.
        int sp_key_show_day_count = getSPInt(SP_KEY_SHOW_DAY_COUNT, 0);                //获取已经弹框天数
        int bean_showDays = bean.getShow_days();                                        //获取 配置文件中弹框天数
        UserApp.LogD(TAG, "检查弹出天数已弹天数：" + sp_key_show_day_count);
        UserApp.LogD(TAG, "检查弹出天数配置能弹框几天：" + bean_showDays);

        // 获取上次弹出时间
        String lastShowTime = getSPString(SP_KEY_SHOW_LAST_TIME, "");
        UserApp.LogD(TAG, "上次弹出时间：" + lastShowTime);

        if (TextUtils.isEmpty(lastShowTime)) {
        } else {
            // Stays 0 if the stored timestamp cannot be parsed, so the quota check below is
            // skipped and only the final comparison applies.
            int intervalDay = 0;
            try {
                intervalDay = getDayBetween(Long.valueOf(lastShowTime));
                UserApp.LogD(TAG, "上次弹与今天的间隔天数：" + intervalDay);
            } catch (Exception e) {
                UserApp.LogD(TAG, "计算出错：" + e.getMessage());
            }
            // Blocks once the day quota is used up and at least one full 24-hour period has
            // passed. Example: show_days 3, count 3, last show 5 hours ago gives interval 0, so 3
            // <= 3 still allows more shows that day; 30 hours later it returns false.
            if (intervalDay >= 1 && sp_key_show_day_count == bean_showDays) {
                UserApp.LogD(TAG, "检查弹出天数已弹天数跨天了");
                UserApp.LogD(TAG_TEST, "弹出天数比较是否允许：false");
                return false;
            }
        }
        UserApp.LogD(TAG_TEST, "弹出天数比较是否允许：" + (sp_key_show_day_count <= bean_showDays));
        return sp_key_show_day_count <= bean_showDays;
    }

    /**
     * 弹框升级
     */
    public void showUpdateInfo() {
        // Showing needs the version and file checks, the day-limit check and today's count below
        // show_count. Example: show_count 2 and one show today allows this one and stores 2.
        UserApp.LogD(TAG_TEST, "开始尝试调起升级弹框");
        // 都满足条件 能够弹出弹框
        if (canShowUpdateInfo() && checkShowDayCount()) {

            // 判断今天弹框几次
            int todayShowCount = getTodayShowCount();
            UserApp.LogD(TAG, String.format("今天弹框%d次，最多弹%d次。", todayShowCount, bean.getShow_count()));
            UserApp.LogD(TAG_TEST, String.format("今天弹框已经弹了%d次，服务器要求最多弹%d次。", todayShowCount, bean.getShow_count()));
            if (todayShowCount < bean.getShow_count()) {
                UserApp.LogD(TAG, "开始弹出升级框");
                // 执行升级弹框
                ((Activity) ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UpdateAct.showUpdateDialog(ctx, bean, false);
                    }
                });

                // Read before the timestamp is overwritten below, so the day count is compared
                // with the previous show, not this one.
                String lastShowTime = getSPString(SP_KEY_SHOW_LAST_TIME, "");
                UserApp.LogD(TAG, "上次弹出时间：" + lastShowTime);
                // 存储累积弹出天数和上次弹出时间值
                if (TextUtils.isEmpty(lastShowTime)) {
                    // sp取数据为空 设置一天为1
                    setSPInt(SP_KEY_SHOW_DAY_COUNT, 1);
                } else {
                    try {
                        int intervalDay = getDayBetween(Long.valueOf(lastShowTime));
                        UserApp.LogD(TAG, "上次弹与今天的间隔天数：" + intervalDay);
                        // Uses whole 24-hour periods from getDayBetween, not calendar dates, so
                        // two shows on different dates less than 24 hours apart count as one day.
                        if (intervalDay >= 1) {
                            // 间隔天数大于等于1  累加弹窗天数
                            int dialogCount = getSPInt(SP_KEY_SHOW_DAY_COUNT, 0);
                            dialogCount = dialogCount + 1;
                            setSPInt(SP_KEY_SHOW_DAY_COUNT, dialogCount);
                            UserApp.LogD(TAG, "间隔天数大于一天，累加一次后弹框天数:" + dialogCount);
                        }
                    } catch (Exception e) {
                        UserApp.LogD(TAG, "计算出错：" + e.getMessage());
                    }
                }

                // Recording the current time also restarts the 24-hour window that
                // getTodayShowCount and checkShowDayCount measure from.
                setSPInt(SHOW_UPDATE_DIALOG_COUNT, (todayShowCount + 1));
                setSPString(SP_KEY_SHOW_LAST_TIME, String.valueOf(System.currentTimeMillis()));
            }
        } else {
            UserApp.LogD(TAG, "不需要升级或者没有升级文件。");
        }
    }

    /**
     * 更新服务器配置
     */
    public void updateServerConfig(String baseUrl) {
        // Returns early unless the network type string passes the "wifi".endsWith test, so the
        // config is only requested on wifi.
        if (!"wifi".endsWith(BaseActivityHelper.getNetworkTypeStatic())) {
            UserApp.LogD(TAG_TEST, "升级功能只在wifi下处理");
            return;
        }
        VolleySingleton instance = VolleySingleton.getInstance(ctx.getApplicationContext());
        // The vercode sent depends on the current bean, so a valid downloaded package is reported
        // instead of the installed version.
        String url = getUpdateUrl(ctx, baseUrl);

        UserApp.LogD(TAG, "开始请求升级配置文件:" + url);

        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                UserApp.LogD(TAG, "配置文件返回值:" + response);
                UpdateBean values = null;
                try {
                    values = new Gson().fromJson(response, UpdateBean.class);
                    // Only code 0 with update 1 starts a download; any other response leaves bean
                    // and the saved file unchanged.
                    if (values != null && values.getCode() == 0 && values.getUpdate() == 1) {
                        UserApp.LogD(TAG_TEST, "服务器返回是否需要下载升级包：需要");
                        // 需要升级
                        if (TextUtils.isEmpty(values.getFile_md5())) {
                            UserApp.LogD(TAG, "更新缺少md5");
                            return;
                        }
                        if (TextUtils.isEmpty(values.getApk_url())) {
                            UserApp.LogD(TAG, "更新缺少文件的URL");
                            return;
                        }
                        // 设置要下载到本地的路径
                        String localFileToPath = getExternalCacheDirPath(ctx) + File.separator + UserApp.getAppPkgName(ctx) + "_" + values.getVercode() + ".apk";
                        UserApp.LogD(TAG, String.format("开始下载%s,下载后存放%s", values.getApk_url(), localFileToPath));
                        UserApp.LogD(TAG_TEST, "更新包开始下载");
                        Bundle b = new Bundle();
                        b.putString("url", values.getApk_url());
                        b.putString("localPath", localFileToPath);
                        Intent i = new Intent().setClass(ctx, DownloadService.class).putExtras(b);
                        // The download runs in the service, so the file may not exist yet;
                        // checkUpdateFileExits returns false until it does and its hash matches.
                        ctx.startService(i);
                        // 下载背景图到本地
                        String localDialogPath = getExternalCacheDirPath(ctx) + File.separator + UserApp.getAppPkgName(ctx) + "_" + values.getVercode() + "_dialog.png";
                        loadImage(values.getDialog_url(), localDialogPath);
                        // The target path is stored in the bean before it is serialized so later
                        // hash checks know where to look.
                        values.setFile_path(localFileToPath);    //缓存本地文件路径
                        saveLocalUpdateBean(ctx, values);
                        bean = values;
                    } else if (values != null && values.getCode() == 0 && values.getUpdate() == 0) {
                        UserApp.LogD(TAG_TEST, "服务器返回是否需要下载升级包：不需要");
                    }
                } catch (Exception e) {
                    UserApp.LogD(TAG, "配置文件解析失败");
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                UserApp.LogD(TAG, "服务器连接失败更新配置文件失败:" + error.getMessage());
            }
        };

        // The request is asynchronous, so bean changes only when the listener runs, after this
        // method has returned.
        StringRequest jsonRequest = new StringRequest(url, listener, errorListener);
        instance.addToRequestQueue(jsonRequest);
    }

    private void loadImage(String dialog_url, final String localPath) {
        // On success the bitmap is written as PNG on the app thread pool, recycled, and its path
        // saved under SP_KEY_DIALOG_PATH only after the write finishes; a failed request or write
        // leaves the earlier preference untouched.
        UserApp.LogD(TAG, "开始下载弹框图片缓存到本地localPath：" + localPath);
        Response.Listener<Bitmap> listener = new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(final Bitmap response) {
                if (response == null) {
                    UserApp.LogD(TAG, "下载弹框图片缓存到本地response == null");
                    return;
                } else {
                    // 保存bitmap到sdcard
                    UserApp.curApp().getThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                FileOutputStream out = new FileOutputStream(localPath);
                                response.compress(Bitmap.CompressFormat.PNG, 100, out);
                                out.flush();
                                out.close();
                                if (!response.isRecycled()) {
                                    response.recycle();
                                }
                                setSPString(SP_KEY_DIALOG_PATH, localPath);
                                UserApp.LogD(TAG, "下载弹框图片缓存到本地完成保存路径到SP");
                            } catch (Exception e) {
                                UserApp.LogD(TAG, "下载弹框图片写入失败：" + e.getMessage());
                            }
                        }
                    });
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                UserApp.LogD(TAG, "下载弹框图片网络连接请求失败");
            }
        };

        // Max width and height of 0 let Volley decode the image at full size; RGB_565 keeps no
        // alpha channel.
        ImageRequest imgRequest = new ImageRequest(dialog_url, listener, 0, 0, ImageView.ScaleType.FIT_CENTER, Bitmap.Config.RGB_565, errorListener);
        VolleySingleton instance = VolleySingleton.getInstance(ctx.getApplicationContext());
        instance.addToRequestQueue(imgRequest);
    }

    /**
     * 获取服务器更新配置文件地址
     *
     * @param baseUrl 基础配置URL
     */
    private String getUpdateUrl(Context context, String baseUrl) {
        // 本地升级包有效时上报升级包版本号，否则上报当前程序版本号
        int currVerCode = 0;
        // Example: installed 10 with a verified downloaded package of 12 sends vercode=12, so the
        // server compares against the package already on disk.
        if (bean != null && checkUpdateFileExits(bean)) {
            currVerCode = bean.getVercode();

        } else {
            currVerCode = UserApp.getVersionCode(context);
        }

        // Builds baseUrl?pkg=...&chnl=...&vercode=...&pver=2.0 by appending the values as they
        // are.
        StringBuffer strBuft = new StringBuffer(baseUrl + "?");
        strBuft.append("pkg=" + UserApp.getAppPkgName(context) + "&");
        strBuft.append("chnl=" + UserApp.getAppChannelStatic() + "&");
        strBuft.append("vercode=" + currVerCode + "&");
        strBuft.append("pver=" + "2.0");
        return strBuft.toString();
    }

    /**
     * 校验本地下载APK文件是否存在正确
     */
    public static boolean checkUpdateFileExits(UpdateBean bean) {
        // True only when the stored path is non-null, the file exists, the server MD5 is
        // non-empty, hashing succeeds with a non-empty result, and both strings are equal;
        // String.equals makes the comparison case-sensitive.
        String apkPath = bean.getFile_path();// 存储文件名
        // 如果本地文件存在继续执行MD5对比
        if (null == apkPath || !new File(apkPath).exists()) {
            UserApp.LogD(TAG, "本地下载包路径为空，也许正在下载");
        } else {
            String md5Server = bean.getFile_md5();
            if (TextUtils.isEmpty(md5Server)) {
                UserApp.LogD(TAG, "本地配置文件md5为空");
                return false;
            }
            String md5Loc;
            try {
                md5Loc = EncryptUtil.getFileMD5String(apkPath);
            } catch (Exception e) {
                // A hashing failure, such as the file vanishing or being unreadable, counts as a
                // mismatch.
                return false;
            }
            if (TextUtils.isEmpty(md5Loc)) {
                return false;
            }
            UserApp.LogD(TAG, "服务器MD5:" + md5Server + "，本地MD5:" + md5Loc);

            if (md5Server.equals(md5Loc)) {
                return true;
            }
        }
        return false;
    }

    private String getUpdateConfigFilePath(Context context) {
        StringBuilder strBuild = new StringBuilder();
        // Path is the internal files directory plus a fixed prefix, the installed version code and
        // .config, so each installed version keeps its own saved bean.
        strBuild.append(context.getFilesDir().getAbsolutePath());
        strBuild.append(File.separator);
        strBuild.append("dobest_update_bean");
        strBuild.append(UserApp.getVersionCode(context));
        strBuild.append(".config");
        return strBuild.toString();
    }

    /**
     * 读取本地更新的配置信息
     */
    private UpdateBean loadLocalUpdateBean(Context context) {
        // Reads the bean with Java object deserialization; a missing or unreadable file or an
        // unknown class yields null.
        String filePath = getUpdateConfigFilePath(context);
        ObjectInputStream oin = null;
        try {
            FileInputStream fis = new FileInputStream(filePath);
            oin = new ObjectInputStream(fis);
            UpdateBean item = (UpdateBean) oin.readObject();
            oin.close();
            return item;
        } catch (IOException e) {
            UserApp.LogD(TAG, filePath + "文件不存在");
        } catch (ClassNotFoundException e) {
            UserApp.LogD(TAG, "本地更新的配置文件不存在");
        }
        return null;
    }

    /**
     * 保存本地更新的配置信息
     */
    private void saveLocalUpdateBean(Context context, UpdateBean bean) {
        String filePath = getUpdateConfigFilePath(context);
        ObjectOutputStream out = null;
        try {
            // Overwrites any earlier file; an IOException is only printed, while the caller still
            // replaces the in-memory bean.
            out = new ObjectOutputStream(new FileOutputStream(filePath));
            out.writeObject(bean);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private String getExternalCacheDirPath(Context context) {
        String cachePath = "";
        // Uses external cache when storage is mounted or not removable; an exception there, such
        // as a null external cache dir, falls back to internal cache, and if neither condition
        // holds an empty string is returned.
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())
                || !Environment
                .isExternalStorageRemovable()) {
            try {
                cachePath = context.getExternalCacheDir().getPath();
            } catch (Exception e) {
                cachePath = context.getCacheDir().getPath();
            }
        }
        return cachePath;
    }

    private int getTodayShowCount() {
        // A missing or unparseable timestamp is treated as now, giving a difference of 0 and
        // returning the stored count (default 0).
        String sptimeString = getSPString(SP_KEY_SHOW_LAST_TIME, "");
        long savetime = System.currentTimeMillis();
        if (TextUtils.isEmpty(sptimeString)) {
            savetime = System.currentTimeMillis();
        } else {

            try {
                savetime = Long.valueOf(sptimeString);
            } catch (Exception e) {
                savetime = System.currentTimeMillis();
            }
        }
        long diff = getDayBetween(savetime);
        int todayShowCount = 0;
        // Besides reading, this resets the stored daily count to 0 once 24 hours have passed since
        // the last show, so the day restarts from the last show rather than midnight.
        if (diff >= 1) {
            setSPInt(SHOW_UPDATE_DIALOG_COUNT, 0);
        } else {
            todayShowCount = getSPInt(SHOW_UPDATE_DIALOG_COUNT, 0);
        }
        return todayShowCount;
    }

    private int getDayBetween(long setTime) {
        // The absolute difference is taken, so a timestamp in the future counts the same as one in
        // the past.
        long offset = Math.abs((System.currentTimeMillis() - setTime));
        // Whole 24-hour periods, truncated: 30 hours gives 1, 23 hours gives 0. 86,400,000 ms per
        // day fits in an int.
        int diff = (int) (offset / (1000 * 60 * 60 * 24));
        return diff;
    }

    //====================SharePreference====================
    public static int getSPInt(String key, int defValue) {
        // Every helper uses UserApp.curApp() rather than ctx; apply() updates the in-memory values
        // at once and writes to disk in the background.
        return getSharePrefParamValue(UserApp.curApp()).getInt(key, defValue);
    }

    public static void setSPInt(String key, int value) {
        getSharePrefParamValue(UserApp.curApp()).edit().putInt(key, value).apply();
    }

    public static long getSPLong(String key, long defValue) {
        return getSharePrefParamValue(UserApp.curApp()).getLong(key, defValue);
    }

    public static void setSPLong(String key, long value) {
        getSharePrefParamValue(UserApp.curApp()).edit().putLong(key, value).apply();
    }

    public static String getSPString(String key, String defValue) {
        return getSharePrefParamValue(UserApp.curApp()).getString(key, defValue);
    }

    public static void setSPString(String key, String value) {
        getSharePrefParamValue(UserApp.curApp()).edit().putString(key, value).apply();
    }

    private static SharedPreferences getSharePrefParamValue(Context context) {
        // The file name carries the installed version code, so all counters and the image path
        // start empty after the app version changes.
        return context.getSharedPreferences("UPDATE" + UserApp.getVersionCode(context), Context.MODE_PRIVATE);
    }
    //====================SharePreference====================
    public static final String SHOW_UPDATE_DIALOG_COUNT = "SHOW_UPDATE_DIALOG_COUNT";                // 今日已经弹出更新框次数

    /**
     * 弹框升级
     */
    public int showUpdateInfo2() {
        // Runs the same checks as showUpdateInfo but only records the show; returns 2 when allowed
        // and 0 otherwise, leaving the dialog to the caller.
        boolean canShowUpdateInfo = canShowUpdateInfo();
        if (!canShowUpdateInfo) {
            UserApp.LogD(TAG, "不需要升级或者没有升级文件。");
            return 0;
        }
        // 都满足条件 能够弹出弹框
        boolean checkShowDayCount = checkShowDayCount();
        if (!checkShowDayCount) {
            return 0;
        }
        // 判断今天弹框几次
        int todayShowCount = getTodayShowCount();
        UserApp.LogD(TAG, String.format("今天弹框%d次，最多弹%d次。", todayShowCount, bean.getShow_count()));
        if (todayShowCount >= bean.getShow_count()) {
            return 0;
        }
        UserApp.LogD(TAG, "能提示升级");
        // Today's count is raised before the day bookkeeping, so it is recorded even if the
        // timestamp below fails to parse.
        setSPInt(SHOW_UPDATE_DIALOG_COUNT, (todayShowCount + 1));

        // 弹框延续天数
        int showDayCount = getSPInt(SP_KEY_SHOW_DAY_COUNT, 0);
        // 获取上次弹出时间
        String sptimeString = getSPString(SP_KEY_SHOW_LAST_TIME, "");
        // Starts from the stored count rather than setting 1, so a first show with a stored count
        // of 0 gives 1.
        if (TextUtils.isEmpty(sptimeString)) {
            //累加一天
            setSPInt(SP_KEY_SHOW_DAY_COUNT, showDayCount + 1);
        } else {
            try {
                long savetime = Long.valueOf(sptimeString);
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(savetime);
                int year = cal.get(Calendar.YEAR);
                int day = cal.get(Calendar.DAY_OF_YEAR);

                Calendar cal2 = Calendar.getInstance();
                cal2.setTimeInMillis(System.currentTimeMillis());
                int year2 = cal2.get(Calendar.YEAR);
                int day2 = cal2.get(Calendar.DAY_OF_YEAR);

                // Compares calendar dates in the default time zone, not 24-hour periods. Example:
                // last show 23:50, now 00:10 the next day counts a new day, where getDayBetween
                // would give 0.
                if (year != year2 || day != day2) {
                    //累加一天
                    setSPInt(SP_KEY_SHOW_DAY_COUNT, showDayCount + 1);
                }
            } catch (Exception e) {
                UserApp.LogD(TAG, "LAST_SHOW_UPDATE_DIALOG_TIME 转换失败");
            }
        }
        // Stamped after the date comparison so the comparison sees the previous show time.
        setSPString(SP_KEY_SHOW_LAST_TIME, String.valueOf(System.currentTimeMillis()));
        return 2;
    }
}
