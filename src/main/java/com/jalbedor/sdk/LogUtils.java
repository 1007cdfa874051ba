package com.jalbedor.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONException;
import org.json.JSONObject;

public class LogUtils {

    public static final String ADTAG = "AD_LOG_TAG";

    public static final boolean VDBG = true;
    public static final boolean DDBG = true;
    public static final boolean IDBG = true;
    public static final boolean WDBG = true;
    public static final boolean EDBG = true;

    public static final String LOG_INIT = "Init";

    public static final String LOG_CLICK = "Click";
    public static final String LOG_CLICK_LOADING = "ClickLoding";
    public static final String LOG_CLICK_LOADFINISH = "ClickLoadFinish";
    public static final String LOG_DOWNLOAD_START = "DownloadStart";
    public static final String LOG_DOWNLOAD_FINISHED = "DownloadFinished";
    public static final String LOG_INSTALL_START = "InstallStart";
    public static final String LOG_INSTALL_FINISHED = "InstallFinished";
    public static final String LOG_WEB_LOAD_URL = "Web_Load_URL";
    public static final String LOG_POP_UP_WEB_LOAD_URL = "Pop_Up_Web_Load_URL";
    public static final String LOG_CLOSE_BANNER = "close_banner";

    public static String buildLogDetail(String lid, String ADP, String clickType, String url) {
        String logDetail = null;
        JSONObject data = new JSONObject();
        try {
            if (!TextUtils.isEmpty(lid)) {
                data.put("lid", lid);
            }
            if (!TextUtils.isEmpty(ADP)) {
                data.put("ADP", ADP);
            }
            if (!TextUtils.isEmpty(clickType)) {
                data.put("clickType", clickType);
            }
            if (!TextUtils.isEmpty(url)) {
                data.put("url", url);
            }
            logDetail = data.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return logDetail;
    }

    /**
     * 发送
     *
     * @param context
     * @param LogType
     */
    public static void sendLog(final Context context, final String LogType, final String LogDetail) {
        if (context == null || TextUtils.isEmpty(LogType))
            return;


        final JSONObject json = new JSONObject();
        try {
            json.put("LogType", LogType);

            if (!TextUtils.isEmpty(LogDetail)) {
                json.put("LogDetail", LogDetail);
            }

            if (!TextUtils.isEmpty(Util.expandDataOne))
                json.put("expandDataOne", Util.expandDataOne);

            if (!TextUtils.isEmpty(Util.expandDataTwo))
                json.put("expandDataTwo", Util.expandDataTwo);

            json.put("packagename", Util.getPackageName(context));
            json.put("vCode", Util.getClientVersionCode(context));
            json.put("vName", Util.getClientVersionDescription(context));
            json.put("MAC", Util.getMACAddress(context));
            json.put("IMEI", Util.getIMEI(context));
            json.put("IMSI", Util.getIMSI(context));
            json.put("brand", Util.getDeviceBrand());
            json.put("model", Util.getDeviceModel());
            json.put("manufacturer", Util.getDeviceManufacturer());
            json.put("androidVersion", Util.getVersionString());
            json.put("language", Util.getClientLanguage());
            json.put("resolution", Util.getClientResolution(context));
            json.put("density", Util.getClientDensity(context));
            json.put("netWork", Util.getConnectionType(context));
            if (Util.APP_KEY != null) {
                json.put("appKey", Util.APP_KEY);
            }
            json.put("sdkVersion", 203);
            new Thread(new Runnable() {

                public void run() {
                    try {
                        byte[] data = Util.encryptInternal("KEY_XXXX", json.toString().getBytes("utf-8"));
                        String logs = Util.toHexString(data);
                        sendLogHTTPRequest(context, logs);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } catch (JSONException e2) {
            e2.printStackTrace();
        }

    }


    // 发送http请求 返回oid
    public static String sendHttpRequestForOid(Context context, String url) {
        String ret = "";
        try {
            URL realurl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) realurl.openConnection();
            conn.setRequestMethod("GET");        //默认的请求方式就是GET
            conn.setConnectTimeout(5 * 1000);        //设置请求超时

            conn.setReadTimeout(5 * 1000);    //设置读取的超时时间,因为建立连接成功后,可能因为对方服务器的原因导致读取数据失败

            conn.connect();
            if (conn.getResponseCode() == 200) {
                InputStream in = conn.getInputStream();

                StringBuffer sb = new StringBuffer();
                String readLine;

                BufferedReader responseReader = new BufferedReader(new InputStreamReader(in));
                while ((readLine = responseReader.readLine()) != null) {
                    sb.append(readLine);
                }
                responseReader.close();
                ret = sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }


    // 发送http请求 without response
    public static void sendReportHttpRequest(Context context, String url) {
        try {
            DefaultHttpClient httpclient = new DefaultHttpClient();
            // 设置等待数据超时10秒
            HttpConnectionParams.setSoTimeout(httpclient.getParams(), 10000);
            // 设置请求超时10秒
            HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 10000);
            HttpGet httppost = new HttpGet(url);
            HttpResponse response = httpclient.execute(httppost);
            response.getStatusLine().getStatusCode();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendActionLogByThread(final Context context, final String action, final String detailKey, final String detailValue) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    List<NameValuePair> paramsSt = new ArrayList<NameValuePair>();
                    paramsSt.add(new BasicNameValuePair("action", action));
                    paramsSt.add(new BasicNameValuePair(detailKey, detailValue));
                    sendLogWithoutDeviceInfo(context.getApplicationContext(), paramsSt);
                } catch (Exception e) {
                }
            }

        }).start();
    }

    public static void sendLogWithoutDeviceInfo(Context context, List<NameValuePair> paramsSt) {
        try {
            DefaultHttpClient httpclient = new DefaultHttpClient();
            // 设置等待数据超时10秒
            HttpConnectionParams.setSoTimeout(httpclient.getParams(), 10000);
            // 设置请求超时10秒
            HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 10000);
            String userAgent = Util.getDefaultUserAgentString(context);
            if (Util.APP_KEY != null) {
                userAgent += "||" + Util.APP_KEY;
            }
            HttpProtocolParams.setUserAgent(httpclient.getParams(), userAgent);

            URLListContent ruc = URLUtils.getURLList(context, System.currentTimeMillis());

            if ((ruc != null) && (!TextUtils.isEmpty(ruc.logurl))) {
                HttpPost httppost = new HttpPost(ruc.logurl);
                httppost.setEntity(new UrlEncodedFormEntity(paramsSt));

                HttpResponse response = httpclient.execute(httppost);
                response.getStatusLine().getStatusCode();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送requestjson请求
     *
     * @param context
     * @param requestUrl
     * @param requestJson
     * @return
     */
    public static String sendRequestJson(Context context, String requestUrl, String requestJson) {
        String result = "";
        try {
            DefaultHttpClient httpclient = new DefaultHttpClient();
            // 设置等待数据超时10秒
            HttpConnectionParams.setSoTimeout(httpclient.getParams(), 10000);
            // 设置请求超时10秒
            HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 10000);
            String userAgent = Util.getDefaultUserAgentString(context);
            if (Util.APP_KEY != null) {
                userAgent += "||" + Util.APP_KEY;
            }
            HttpProtocolParams.setUserAgent(httpclient.getParams(), userAgent);

            HttpPost httppost = new HttpPost(requestUrl);
            List<NameValuePair> paramsSt = new ArrayList<NameValuePair>();
            paramsSt.add(new BasicNameValuePair("requestJson", requestJson));
            httppost.setEntity(new UrlEncodedFormEntity(paramsSt));

            HttpResponse response = httpclient.execute(httppost);

            // 若状态码为200 ok
            int reponseCode = response.getStatusLine().getStatusCode();
            if (reponseCode == 200) {
                BufferedInputStream in = new BufferedInputStream(response.getEntity().getContent());
                byte[] tempBuffer = new byte[1024];
                int count = 0;
                ByteArrayOutputStream byteos = new ByteArrayOutputStream();
                while ((count = in.read(tempBuffer)) > 0) {
                    byteos.write(tempBuffer, 0, count);
                }
                byte[] resultByte = byteos.toByteArray();
                result = new String(resultByte, "utf-8");
                byteos.close();
            }
        } catch (Exception e) {
            System.out.println("网络错误" + e.getMessage());
            e.printStackTrace();
        }
        return result;
    }


    // 发送Request请求json
    public static String sendRequestJsonForAd(Context context, String url, String requestJson) {
        System.out.println("url 请求数据的url" + url);
        StringBuffer sb = null;
        String line;
        InputStream is = null;
        try {
            URL realurl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) realurl.openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(5 * 1000);        //设置请求超时

            conn.setReadTimeout(5 * 1000);    //设置读取的超时时间,因为建立连接成功后,可能因为对方服务器的原因导致读取数据失败

            String content = "requestJson=" + URLEncoder.encode(requestJson, "UTF-8");

            conn.setUseCaches(false);        //设置不使用缓存,特别是针对get请求
            conn.setRequestProperty("Conent-Type", "application/x-www-form-urlencoded");    //post请求必须设置的,将content-type 设置成 如同form表单的提交方式一样
            conn.setRequestProperty("Content-Length", content.length() + "");    //提交content内容的长度,因为表单的提交的内容也是以字节码的方式提交的
            conn.setDoOutput(true);    //表明通过conn拿到一个输出流,默认是false的,有些流可以不需要输出

            OutputStream os = conn.getOutputStream();
            os.write(content.getBytes());

            if (conn.getResponseCode() == 200) {
                is = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                sb = new StringBuffer();
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                reader.close();
            }
        } catch (Exception e) {
            System.out.println("我写的可能也会错在问题" + e.getMessage());
            e.printStackTrace();
        }
        return sb == null ? "" : sb.toString();
    }


    /**
     * 电信的接口上报
     *
     * @param appId
     * @param sdkId
     * @param appSecret
     * @param interfaceId
     */
    @SuppressLint("SimpleDateFormat")
    static void sendReportXml(String appId, String sdkId, String appSecret, String interfaceId) {
        StringBuffer sbXml = new StringBuffer();
        String signSoure = appId + "$" + sdkId + "$" + appSecret;
        String sign = getMD5String(signSoure);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        Date curDate = new Date(System.currentTimeMillis());
        String time = sdf.format(curDate);

        sbXml.append("<sdk_data_upld_req>");
        sbXml.append("<app_id>").append(appId).append("</app_id>");
        sbXml.append("<sdk_id>").append(sdkId).append("</sdk_id>");
        sbXml.append("<sign>").append(sign).append("</sign >");
        sbXml.append("<api_list>");
        sbXml.append("<api_detail>");
        sbXml.append("<api_id>").append(interfaceId).append("</api_id>");
        sbXml.append("<call_time>").append(time).append("</call_time>");
        sbXml.append("<call_result >").append("0").append("</call_result >");
        sbXml.append("</api_detail>");
        sbXml.append("</api_list>");
        sbXml.append("</sdk_data_upld_req>");
        String xmlStr = sbXml.toString();

        String urlStr = "http://203.0.113.5/emp-ws/Enabler/sdk_data_upld";
        try {
            byte[] data = xmlStr.getBytes("UTF-8");
            URL url = new URL(urlStr);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5 * 1000);
            conn.setRequestMethod("POST");
            conn.setReadTimeout(5 * 1000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type",
                    "text/xml;charset=UTF-8");
            conn.setRequestProperty("Content-Length", String.valueOf(data.length));
            OutputStream outStream = conn.getOutputStream();
            outStream.write(data);
            outStream.flush();
            outStream.close();

            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream inStream = conn.getInputStream();
            }
        } catch (Exception e) {
            System.out.println("电信的接口上报：" + e.getMessage());
            e.printStackTrace();
        }


    }


    static void sendHttpForVerify(Context context, String appId, String appSecret, InitCallBack callBack) {
        final String imsi = appId;
        final String appSecretT = appSecret;
        final InitCallBack initCallBack = callBack;

        final SdkHandler handler = new SdkHandler();
        new Thread() {
            @Override
            public void run() {
                String signSoure = imsi + "$" + appSecretT;
                String sign = getMD5String(signSoure);
                StringBuffer sbXml = new StringBuffer();
                sbXml.append("<sdk_app_ req>");
                sbXml.append("<app_id>").append(imsi).append("</app_id>");
                sbXml.append("<sign>").append(sign).append("</sign>");
                sbXml.append("</sdk_app_ req>");
                String xmlStr = sbXml.toString();

                String urlStr = "http://203.0.113.5/emp-ws/Enabler/app_verify";

                try {
                    byte[] data = xmlStr.getBytes("UTF-8");
                    URL url = new URL(urlStr);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(5 * 1000);
                    conn.setRequestMethod("POST");
                    conn.setReadTimeout(5 * 1000);
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type",
                            "text/xml;charset=UTF-8");
                    conn.setRequestProperty("Content-Length", String.valueOf(data.length));
                    OutputStream outStream = conn.getOutputStream();
                    outStream.write(data);
                    outStream.flush();
                    outStream.close();

                    int responseCode = conn.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        InputStream inputStream = conn.getInputStream();
                        sendMsg(handler, 1, initCallBack);
                    }
                } catch (Exception e) {
                    System.out.println("电信" + e.getMessage());
                    sendMsg(handler, 0, initCallBack);
                    e.printStackTrace();
                }
            }

        }.start();
    }

    static void sendMsg(SdkHandler handler, int stateNum, InitCallBack callBack) {
        Message msg = handler.obtainMessage();
        msg.what = stateNum;
        msg.obj = callBack;
        handler.sendMessage(msg);
    }

    /**
     * 发送http请求
     *
     * @param context
     * @param logString
     */
    public static void sendLogHTTPRequest(Context context, String logString) {
        URLListContent ruc = URLUtils.getURLList(context, System.currentTimeMillis());
        if ((ruc != null) && (!TextUtils.isEmpty(ruc.logurl))) {
            LogUtils.sendRequestJson(context, ruc.logurl, logString);
        }
    }

    public static void v(String clazz, String msg) {
        android.util.Log.v(clazz, msg);
    }

    public static void d(String clazz, String msg) {
        android.util.Log.d(clazz, msg);
    }

    public static void i(String clazz, String msg) {
        android.util.Log.i(clazz, msg);
    }

    public static void w(String clazz, String msg) {
        android.util.Log.w(clazz, msg);
    }

    public static void e(String clazz, String msg) {
        android.util.Log.e(clazz, msg);
    }

    public static String getMD5String(String sourceStr) {
        String ret = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(sourceStr.getBytes());
            byte[] temp = md5.digest();
            ret = byteTOHexString(temp);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    private static String byteTOHexString(byte[] tmp) {
        StringBuffer ret = new StringBuffer();
        try {
            for (int j = 0; j < tmp.length; j++) {
                String temp = Integer.toHexString(tmp[j] & 0xFF);
                if (temp.length() == 1) {
                    temp = '0' + temp;
                }
                ret.append(temp.toUpperCase());
            }
        } catch (Exception ex) {
        }

        return ret.toString();
    }
}
