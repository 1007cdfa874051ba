/*
 * Records ad statistics into two SharedPreferences files, each named from the package name plus a
 * DBTConstant suffix. setData increments a per-key counter and reports an event, setDataS stores a
 * value under a timestamped key, and copyFile copies either file's XML to external storage on a
 * background thread. All three are synchronized on the lazily created singleton, and the two
 * writers do nothing unless their DEBUG argument is true.
 */
package com.weltaria.adsapi.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.weltaria.adsapi.data.DBTConstant;
import com.weltaria.common.BaseActivityHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

/**
 * 统计数据存储工具
 */
public class StatisticsData {
	public static StatisticsData instance;

	/**
	 * 获取单例
	 * 
	 * @return 单例对象
	 */
	public synchronized static StatisticsData getInstance() {
		// getInstance is synchronized, so concurrent first calls create only one instance.
		if (instance == null) {
			instance = new StatisticsData();
		}
		return instance;
	}

	/**
	 * 对指定key的int计数加一，并上报统计事件
	 * 
	 * @param keyStr
	 *            统计key
	 */
	public synchronized void setData(Context mContext, String keyStr, Boolean DEBUG) {
		Date d = new Date(System.currentTimeMillis());
		String h = String.valueOf(d.getHours());
		// DEBUG is a boxed Boolean, so auto-unboxing throws NullPointerException when the argument
		// is null.
		if (DEBUG) {
			SharedPreferences sd = mContext.getSharedPreferences(DBTParamesUtil.getAppPackageName(mContext)
            		+ DBTConstant.FILE_INT_NAME, Context.MODE_APPEND);
			// Read, increment and commit all run inside the synchronized method, so two calls on
			// the singleton add 2; for example, a key at 4 becomes 6.
			int x = sd.getInt(keyStr, 0);
			x++;
			SharedPreferences.Editor edit = sd.edit();
			edit.putInt(keyStr, x);
			edit.commit();
			DBTLogUtils.i_C("统计int类型的数据:" + keyStr + "/" + x);
			
			//统计事件上报
            BaseActivityHelper.onEvent("adstatic", keyStr);
		}
	}

	/**
	 * 以带时间戳的key保存String数据
	 * 
	 * @param keyStr
	 *            统计key
	 * @param val
	 *            统计值
	 */
	public synchronized void setDataS(Context mContext, String keyStr, String val, Boolean DEBUG) {
		// DEBUG is unboxed here as well, so a null argument throws NullPointerException.
		if (DEBUG) {
			SharedPreferences sd = mContext.getSharedPreferences(DBTParamesUtil.getAppPackageName(mContext)
            		+ DBTConstant.FILE_STRING_NAME, Context.MODE_APPEND);
			SharedPreferences.Editor edit = sd.edit();
			// The current millisecond is appended to the key, so each call adds a new entry
			// instead of replacing the last one; for example, key "show" is stored as "show_time:"
			// followed by the time.
			edit.putString(keyStr + "_time:" + System.currentTimeMillis(), val);
			edit.commit();
			DBTLogUtils.i_C("统计String类型的数据:" + keyStr + "/" + val);
		}
	}

	/**
	 * 将手机中的Shared_prf文件copy到sdcard中去
	 * 
	 * @param mContext
	 */
	@SuppressLint("NewApi")
	public synchronized void copyFile(final Context mContext , int type) {
		if (mContext != null) {
			String FILENAME_NAME = DBTConstant.FILE_STRING_NAME;
			// A type of 1 selects the int counter file; any other value copies the String file.
			switch (type) {
			case 1:
				FILENAME_NAME = DBTConstant.FILE_INT_NAME;
				break;
			default:
				break;
			}
			final String oldPath = "/data/data/" + DBTParamesUtil.getAppPackageName(mContext)
					+ "/shared_prefs/" + DBTParamesUtil.getAppPackageName(mContext) + FILENAME_NAME + ".xml";
			final String newPath = "/mnt/sdcard/" + DBTParamesUtil.getAppPackageName(mContext)
					+ FILENAME_NAME + ".xml";

			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						int bytesum = 0;
						int byteread = 0;
						File newfile = new File(newPath);
						File oldfile = new File(oldPath);
						// Nothing is written when the source XML does not exist. An existing
						// destination is overwritten from the start.
						if (oldfile.exists()) { // 文件存在时
							if (!newfile.exists()) {
								try {
									newfile.createNewFile();
									newfile.setWritable(true);
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							InputStream inStream = new FileInputStream(oldPath); // 读入原文件
							FileOutputStream fs = new FileOutputStream(newPath);
							byte[] buffer = new byte[1024];
							// Copies in 1024-byte chunks until read returns -1.
							while ((byteread = inStream.read(buffer)) != -1) {
								bytesum += byteread; // 字节数 文件大小
								fs.write(buffer, 0, byteread);
							}
							inStream.close();
							fs.close();
						}
					} catch (Exception e) {
						// Failures are only logged through i_C, which prints nothing when isDebug
						// is false.
						DBTLogUtils.i_C("文件获取错误" + e.toString());
					}
				}
			}).start();
		}

	}
}
