package com.jalbedor.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.File;

public class NotificationUtils {
    public static final String NOTIFICATION_TIME_KEY = "notification_time";
    public static final String LASTUPLOADINSTALLLIST_KEY = "lastuploadinstall";
    public static final String ASYNC_AFTER_TIME_KEY = "async_after_time";

    static final String CHECKPKGLIST_KEY = "checkpkglist_key";
    static final String SDOWNLOADSTARTTIME = "download_starttime";

    public static long SDLASTDT = 0;

    public static void saveNotificationRequestTimeStamp(long stamp, Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(NOTIFICATION_TIME_KEY, stamp);
        editor.commit();
    }

    public static long getNotificationRequestTimeStamp(Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getLong(NOTIFICATION_TIME_KEY, -1);
    }

    public static void saveLastUploadInstallList(long stamp, Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(LASTUPLOADINSTALLLIST_KEY, stamp);
        editor.commit();
    }

    public static long getLastUploadInstallList(Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getLong(LASTUPLOADINSTALLLIST_KEY, -1);
    }

    /**
     * 保存防止频繁请求时间标记
     *
     * @param stamp
     * @param context
     */
    public static void saveSyncAterTimeStamp(long stamp, Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(ASYNC_AFTER_TIME_KEY, stamp);
        editor.commit();
    }

    public static long getSyncAterTimeStamp(Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getLong(ASYNC_AFTER_TIME_KEY, 60000L);
    }

    //得到下载开始时间
    public static long getDownStartTime(Context context) {
        long time = -1;
        try {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
            time = settings.getLong(SDOWNLOADSTARTTIME, -1);
        } catch (Exception e) {
        }
        return time;
    }

    //保存下载开始时间
    public static void saveDownloadStartTime(long time, Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(SDOWNLOADSTARTTIME, time);
        editor.commit();
    }

    //获取下载最近一条任务类型
    public static String getLastTaskType(Context context) {
        String downtype = "0";
        try {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
            downtype = settings.getString("lasttasktype", "0");
        } catch (Exception e) {
        }
        return downtype;
    }

    //置最近一条任务类型
    public static void saveLastTaskType(String typetask, Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("lasttasktype", typetask);
        editor.commit();
    }


    public static void saveCheckPkgList(String oneCheckPkgName, Context context) {
        try {
            String oldCheckPkgListStr = NotificationUtils.getCheckPkgListString(context);

            if (oldCheckPkgListStr.contains(oneCheckPkgName)) {
                return;
            }

            String[] oldCheckPkgArr = NotificationUtils.getCheckPkgList(oldCheckPkgListStr);

            StringBuffer newCheckList = new StringBuffer();
            int startPos = 0;
            if (oldCheckPkgArr.length >= 10) {
                startPos = 1;
            }

            for (int j = startPos; j <= oldCheckPkgArr.length - 1; j++) {
                newCheckList.append(oldCheckPkgArr[j]);
                newCheckList.append(";");
            }
            newCheckList.append(oneCheckPkgName);

            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(CHECKPKGLIST_KEY, newCheckList.toString());
            editor.commit();
        } catch (Exception e) {

        }

    }

    public static void removeInstalledPkgName(String pkgNameInstalled, Context context) {
        try {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
            String checkPkgList = settings.getString(CHECKPKGLIST_KEY, "");
            checkPkgList = checkPkgList.replace(pkgNameInstalled + ";", "").replace(pkgNameInstalled, "");
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(CHECKPKGLIST_KEY, checkPkgList);
            editor.commit();
        } catch (Exception e) {

        }
    }

    public static String getCheckPkgListString(Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        String ret = settings.getString(CHECKPKGLIST_KEY, "");
        return ret;
    }

    public static String[] getCheckPkgList(String checkPkgList) {
        String[] ret = null;
        try {
            if (checkPkgList.trim().length() == 0) {
                ret = new String[0];
            } else {
                ret = checkPkgList.split(";");
            }
        } catch (Exception e) {
            ret = new String[0];
        }
        return ret;
    }

    /**
     * 检测是否可以进行请求下载通知
     * 防止频繁发送请求
     * @param context
     * @param timeNow
     * @return
     */
    public static boolean checkShouldRequestNotification(Context context, long timeNow) {
        long lastTime = NotificationUtils.getNotificationRequestTimeStamp(context);
        long leastTime = NotificationUtils.getSyncAterTimeStamp(context);
        boolean ret = false;
        if ((timeNow - lastTime) >= leastTime) {
            ret = true;
        }
        return ret;
    }

    /**
     * 检查该包名的包是否已经在SD卡上面
     * 在：true
     * 否：false
     * @param filename
     * @param context
     * @return
     */
    public static boolean isHavePkgInSD(String filename, Context context) {
        File tempFiles = new File(Util.getDownloadFolder(context, true) + filename);
        boolean ret = tempFiles.exists();
        return ret;
    }

    public static void removePkgInSD(String destFilename, Context context) {
        try {
            File tempFiles = new File(Util.getDownloadFolder(context, true) + destFilename);
            if (tempFiles.exists()) {
                tempFiles.delete();
            }
        } catch (Exception e) {

        }
    }
}
