/*
 * Decides which ad-zone JSON text to return: the copy in the app's files directory, or the bundled
 * asset copied over it. The stored file is trusted only while its MD5 matches the one saved in
 * shared preferences. modifyNetConfig writes new content to a temp file, moves the current file to
 * a backup, renames the temp file into place and saves its MD5. getConfigContant then checks the
 * chosen text against the bundled asset's appId and returns the raw asset if the two differ.
 */
package com.jh.configmanager;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jh.utils.DAULogger;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.EncryptUtil;

import gson.config.bean.local.AdzConfig;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class DAUConfigFileManger {
	public static final String ADZ_CONFIG_FILE = "AdzConfig.json";
	private static final String ADZ_CONFIG_FILE_MD5KEY = "ADZ_CONFIG_FILE_MD5";
	public static final String ADZ_CONFIG_FILE_TEMP = "AdzConfigtemp.json";
	public static final String ADZ_CONFIG_FILE_BK = "AdzConfigbk.json";
	
	private static DAUConfigFileManger instance = null;

	public static DAUConfigFileManger getInstance() {
		if (instance == null) {
			synchronized (DAUConfigFileManger.class) {
				if (instance == null) {
					instance = new DAUConfigFileManger();
				}
			}
		}
		return instance;
	}

	private DAUConfigFileManger() {

	}
	
	/**
	 * Joins the asset's lines with no separators, and returns an empty string if the asset cannot
	 * be opened or read.
	 */
	private String readAssest(Context context, String filePath) {
		StringBuilder Result = new StringBuilder();
		try {
			BufferedReader bufReader = new BufferedReader(new InputStreamReader(context.getAssets().open(filePath)));

			String line = "";
			while ((line = bufReader.readLine()) != null)
				Result.append(line);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return Result.toString();
	}
	
	/**
	 * Returns null for empty text, text Gson cannot parse, or JSON without an appId.
	 */
	private String getAppid(String json) {
		if (json == null || json.length() == 0) {
			return null;
		}
		AdzConfig adzConfig = null;
		try {
			adzConfig = new Gson().fromJson(json, AdzConfig.class);
		} catch (Exception e) {
			DAULogger.LogDForConfig("Exception e : " + json);
		}
		if (adzConfig == null || TextUtils.isEmpty(adzConfig.getAppId())) {
			return null;
		}
		DAULogger.LogDForConfig("getAppid appid : " + adzConfig.getAppId());
		return adzConfig.getAppId();
	}
	
	/**
	 * Uses the stored file only when it exists and its MD5 matches; otherwise it falls back to the
	 * bundled asset, which readAssestConfig copies into place first.
	 */
	public String getConfigContant(Context context) {
		String result = null;
		if (this.existNetConfig(context)) {
			if (configFileMd5IsEqual(context)) {
				File netfile = new File(context.getFilesDir(), ADZ_CONFIG_FILE);
				result = readConfigContant(netfile);
			} else {
				result = readAssestConfig(context, ADZ_CONFIG_FILE);
			}
		} else {
			result = readAssestConfig(context, ADZ_CONFIG_FILE);
		}
		
		String assest = readAssest(context, ADZ_CONFIG_FILE);
		String appid = getAppid(assest);
		String resultappid = getAppid(result);
		// Two null appIds count as equal, so if neither text parses, the chosen result is returned
		// as is. If the stored file has appId "A" and the asset has "B", the asset text is
		// returned.
		if (!TextUtils.equals(appid, resultappid)) {
			return assest;
		}
		
		return result;
	}

	public boolean existNetConfig(Context context) {
		File netfile = new File(context.getFilesDir(), ADZ_CONFIG_FILE);
		if (netfile.exists()) {
			return true;
		}
		return false;
	}

	/**
	 * The temp file is fully written before any rename, so the live file is replaced only by
	 * complete content; true means only that the write succeeded.
	 */
	public boolean modifyNetConfig(Context context, String config) {
		File file = new File(context.getFilesDir(), ADZ_CONFIG_FILE);
		File temp = new File(context.getFilesDir(), ADZ_CONFIG_FILE_TEMP);
		if (writeConfigContant(context, temp, config)) {
			File bk = new File(context.getFilesDir(), ADZ_CONFIG_FILE_BK);
			file.renameTo(bk);
			temp.renameTo(file);
			
			// The MD5 is taken from the final path after the rename, and that saved value is what
			// later lets configFileMd5IsEqual accept this file.
			saveConfigMd5(context, file.getAbsolutePath());
			return true;
		} else {
			DAULogger.LogE("写入失败");
			return false;
		}
	}
	
	/**
	 * Null content returns true without creating the file. The writer opens in append mode and
	 * adds a trailing line break.
	 */
	public boolean writeConfigContant(Context context, File configFile, String content) {
		if (content == null) {
			return true;
		}
		try {
			BufferedWriter writer = new BufferedWriter(new FileWriter(configFile, true));
			writer.write(content);
			writer.newLine();
			writer.flush();
			writer.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Trims each line and joins the lines with no separator; any exception, such as a missing
	 * file, gives null.
	 */
	private String readConfigContant(File configFile) {
		try {
			BufferedReader bufReader = new BufferedReader(new InputStreamReader(new FileInputStream(configFile), "UTF-8"));

			StringBuffer config = new StringBuffer();
			String line = "";
			while ((line = bufReader.readLine()) != null) {
				config.append(line.trim().replaceAll("\r|\n", ""));
			}
			bufReader.close();
			return config.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private String readAssestConfig(Context context, String filePath) {
		File outFile = new File(context.getFilesDir(), filePath);
		DAULogger.LogDForConfig("readAssestConfig outFile.exists():" + outFile.exists());
		// The asset is copied when no file exists or when the existing file's MD5 does not match
		// the saved one.
		if (!outFile.exists() || !configFileMd5IsEqual(context)) {
			// The copy overwrites the target. Its result is ignored here, so the read below
			// returns whatever file exists afterwards, or null.
			copyAssets(context, filePath, outFile);
		}
		return readConfigContant(outFile);
	}
	
	private boolean copyAssets(Context context, String filePath, File outFile) {
		AssetManager assetManager = context.getAssets();

		try {
			InputStream inputStream = assetManager.open(filePath);
			OutputStream myOutput = new FileOutputStream(outFile);

			byte[] buffer = new byte[1024];
			int length = inputStream.read(buffer);

			while (length != -1) {
				myOutput.write(buffer, 0, length);

				length = inputStream.read(buffer);
			}
			inputStream.close();

			myOutput.flush();
			myOutput.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			DAULogger.LogDForConfig(String.format("%s:Copy失败", filePath));
		}
		return false;
	}

	public boolean saveConfigMd5(Context context, String configFileName) {
		try {
			String md5 = EncryptUtil.getFileMD5String(configFileName);
			UserApp.setSharePrefParamValue(context, ADZ_CONFIG_FILE_MD5KEY, md5);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * False when either MD5 is unavailable. In the code shown, only modifyNetConfig saves the
	 * stored key, through saveConfigMd5.
	 */
	public boolean configFileMd5IsEqual(Context context) {
		String configFile = context.getFilesDir().getAbsolutePath() + File.separator + ADZ_CONFIG_FILE;
		String fileMd5 = null;
		try {
			fileMd5 = EncryptUtil.getFileMD5String(configFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String shareMd5 = UserApp.getSharePrefParamValue(context, ADZ_CONFIG_FILE_MD5KEY, null);
		return fileMd5 != null && shareMd5 != null && fileMd5.equals(shareMd5);
	}
}
