/*
 * Downloads one file over HTTP GET on a background thread and writes it to the path given at
 * construction, reporting the outcome through a DonwLoadListener. The URL is the first argument
 * passed to execute. doInBackground streams it in 4 KB chunks and publishes percent progress. It
 * then calls the listener on success, or on any IOException, including one raised while closing a
 * stream. Listener callbacks run on the worker thread, not the UI thread.
 */
package com.tallara.update;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * fileName：DownloadAPK
 **/
class DownloadAPK extends AsyncTask<String, Integer, String> {
    private static final String TAG = "DBTUpdate";
    private static final String TAG_TEST = "DBTUpdateTest";
    private String localUrl;//apk保存路径
    private File file;// apk文件
    private DonwLoadListener donwLoadListener;//下载监听接口


    public DownloadAPK(String apkPath, DonwLoadListener donwLoadListener) {
        this.localUrl = apkPath;
        this.donwLoadListener = donwLoadListener;
    }


    @Override
    protected String doInBackground(String... params2) {
        Log.d(TAG, "下载地址:" + params2[0]);
        //创建连接
        URL url = null;
        HttpURLConnection connection;
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            url = new URL(params2[0]);
            connection = (HttpURLConnection) url.openConnection();
            //开始连接
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(5000);
            //获取文件长度
            int fileLength = connection.getContentLength();
            //获取到文件
            inputStream = new BufferedInputStream(connection.getInputStream());
            long total = 0;
            byte[] bytes = new byte[4096];
            int count;
            // Missing parent directories and the file itself are created first; an existing file
            // is overwritten from its start by FileOutputStream.
            file = new File(localUrl);
            if (!file.exists()) {
                if (!file.getParentFile().exists()) {//父级目录不存在,创建
                    file.getParentFile().mkdirs();
                }
                //文件不存在,新建文件
                file.createNewFile();
            }

            fileOutputStream = new FileOutputStream(file);
            //写入到本地
            while ((count = inputStream.read(bytes)) != -1) {
                // total is a long, so total * 100 does not overflow int on large files; for
                // example, 2048 of 8192 bytes gives 204800 / 8192 = 25 percent.
                total += count;
                //下载百分比
                publishProgress((int) ((total * 100) / fileLength));
                fileOutputStream.write(bytes, 0, count);
                //刷新管道
                fileOutputStream.flush();
            }

            fileOutputStream.flush();
            Log.d(TAG, "保存地址:" + localUrl);
            // Success is reported only after the input has been read to end of stream.
            donwLoadListener.downLoadSuccess("下载成功");
            Log.d(TAG_TEST, "更新包下载成功");

        } catch (IOException e) {
            e.printStackTrace();
            donwLoadListener.downLoadFail(e.getMessage());
        } finally {
            // Each stream is closed in its own try, so a failing close of the output still lets
            // the input close; either failure reaches downLoadFail.
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                donwLoadListener.downLoadFail(e.getMessage());
            }
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                donwLoadListener.downLoadFail(e.getMessage());
            }

        }
        // The result is always null, so callers learn the outcome only through the listener.
        return null;
    }

    /**
     * Progress values published during the download end here and are not shown anywhere.
     */
    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
    }
}
