package com.weltaria.adsapi.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.weltaria.adsapi.data.DBTConstant;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The ad logos kept on the SD card, one file per logo address, so that later ads with the same
 * logo show it without loading it again.
 */
public class DBTFileUtils {

	/** The logo saved for this address; null when none was saved. */
	public static Bitmap getImagefile(Context ctx, String url) throws Exception {
		File file = logoFile(url);
		return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
	}

	public static void saveLogo2SDcard(Context ctx, String url, Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		try {
			File file = logoFile(url);
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (Exception e) {
			DBTLogUtils.e("Logo保存失败:" + e);
		}
	}

	private static File logoFile(String url) {
		File dir = new File(Environment.getExternalStorageDirectory(), DBTConstant.DBTICacheDir);
		return new File(dir, Integer.toHexString(url.hashCode()) + ".png");
	}
}
