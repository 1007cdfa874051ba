/*
 * Parses the ad server's JSON reply into a DBTAPIBean. getResponseData turns a raw string into a
 * JSONObject and hands it to getResponseJsonData, which reads the top-level status, message, type,
 * count and timing fields with fallbacks, then walks the adsinfo array. When count is above one,
 * the first ad becomes the returned DBTAPIResult and each later ad is written as raw JSON into a
 * SQLite database obtained from DBManageUtils; otherwise only the first ad is parsed. sourceData
 * maps one ad object's optional fields, action block and tracking arrays onto a DBTAPIResult.
 */
package com.weltaria.adsapi.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.weltaria.adsapi.data.DBTAPIBean;
import com.weltaria.adsapi.data.DBTAPIResult;
import com.weltaria.adsapi.db.DBManageUtils;
import com.weltaria.common.utils.TypeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DBTResponseUtil {

    /**
     * Null or empty input returns null without parsing. Malformed JSON makes the JSONObject
     * constructor throw JSONException, which reaches the caller.
     */
    public static DBTAPIBean getResponseData(String data, Context mContext) throws Exception {
        DBTAPIBean listData = null;
        if (data != null && data.length() > 0) {
            JSONObject jobj = new JSONObject(data);
            listData = getResponseJsonData(jobj, mContext);
        }
        return listData;
    }

    public static DBTAPIBean getResponseJsonData(JSONObject data, Context mContext) throws Exception {
        DBTAPIBean apiData = null;
        // A null object yields a null bean. Any non-null object, even one with no fields, yields a
        // bean built from the defaults below.
        if (data == null) {

        } else {
            int closeTime;
            int adapterID;
            // Defaults used when a key is absent: status and type are "error", msg is a fixed
            // Chinese message, and count, closeTime and adapterID are zero.
            String status = "error";
            String msg = "没有获取到正确的服务器返回的信息";
            String type = "error";
            int count = 0;
            closeTime = 0;
            adapterID = 0;
            long adsReleaseTiem = 0;
            // adsTimeRange defaults to the current time in milliseconds rather than zero, so a
            // reply without it stores the moment of parsing.
            long adsTimeRange = System.currentTimeMillis();
            if (data.has("status")) {
                status = data.getString("status");
            }
            if (data.has("msg")) {
                msg = data.getString("msg");
            }
            if (data.has("count")) {
                count = data.getInt("count");
            }
            if (data.has("type")) {
                type = data.getString("type");
            }
            // closeTime is read from the DBTChange key and adapterID from adid. adapterID is later
            // passed to DBManageUtils.newDB for every stored ad.
            if (data.has("DBTChange")) {
                closeTime = data.getInt("DBTChange");
            }
            if (data.has("adid")) {
                adapterID = data.getInt("adid");
            }
            // The key is spelled adsReleaseTiem here, and has() matches keys exactly, so the reply
            // must use this spelling.
            if (data.has("adsReleaseTiem")) {
                adsReleaseTiem = data.getLong("adsReleaseTiem");
            }
            if (data.has("adsTimeRange")) {
                adsTimeRange = data.getLong("adsTimeRange");
            }
            // Starts as an empty result, so the bean never carries a null listData even when
            // adsinfo is missing or empty.
            DBTAPIResult listData = new DBTAPIResult();
            if (data.has("adsinfo")) {
                JSONArray imgJsonArry = data.getJSONArray("adsinfo");
                for (int i = 0; i < imgJsonArry.length(); i++) {
                    // Trace: count 3 with three ads sets listData from index 0 and inserts indexes
                    // 1 and 2. Count 2 with a single ad fails the inner length check, so the empty
                    // result is kept.
                    if (count > 1) {
                        if (imgJsonArry.length() > 1) {
                            JSONObject ads = imgJsonArry.getJSONObject(i);
                            if (i == 0) {
                                listData = sourceData(ads);
                            } else {
                                // 其余广告存入本地数据库
                                DBManageUtils dbManageUtils = DBManageUtils.getInstance();
                                // A handle is opened and closed for each stored ad, always with
                                // the adapter id and 1 as arguments. The insert's table name is
                                // the reply's top-level type.
                                SQLiteDatabase db = dbManageUtils.newDB(mContext, adapterID, 1);
                                ContentValues value = dbManageUtils.setVsaveData(mContext,
                                        adsReleaseTiem, adsTimeRange,
                                        closeTime, status, msg, type, ads.toString());
                                // Each row holds the whole ad as ads.toString() together with the
                                // shared top-level fields, rather than a parsed DBTAPIResult.
                                db.insert(type, "", value);
                                db.close();
                            }
                        }

                    } else {
                        // This branch always reads index 0, so for an array of n ads the first ad
                        // is parsed n times and the others are not used.
                        JSONObject ads = imgJsonArry.getJSONObject(0);
                        listData = sourceData(ads);
                    }

                }
            }
            apiData = new DBTAPIBean(status, msg, type, closeTime, listData);
        }

        return apiData;
    }

    /**
     * Every key is optional, and an absent key leaves the DBTAPIResult default untouched. A key
     * that is present but of the wrong type makes the org.json getter throw JSONException out of
     * this method.
     */
    public static DBTAPIResult sourceData(JSONObject ads) throws JSONException {
        DBTAPIResult listData = new DBTAPIResult();
        if (ads.has("adtype")) {
            String adType = ads.getString("adtype");
            listData.setAdType(adType);
        }
        if (ads.has("url")) {
            String dbtUrl = ads.getString("url");
            listData.setUrl(dbtUrl);
        }
        if (ads.has("cbw")) {
            int cbw = ads.getInt("cbw");
            listData.setCloseBtnWdith(cbw);
        }
        if (ads.has("cbh")) {
            int cbh = ads.getInt("cbh");
            listData.setCloseBtnHeight(cbh);
        }
        // w and h are read as strings and converted by TypeUtil.ObjectToIntDef with -1 passed as
        // the default.
        if (ads.has("w")) {
            String w = ads.getString("w");
            listData.setWidth(TypeUtil.ObjectToIntDef(w, -1));
        }
        if (ads.has("h")) {
            String h = ads.getString("h");
            listData.setHeight(TypeUtil.ObjectToIntDef(h, -1));
        }
        if (ads.has("LogoUrl")) {
            String LogoUrl = ads.getString("LogoUrl");
            listData.setLogoUrl(LogoUrl);
        }
        if (ads.has("title")) {
            String title = ads.getString("title");
            listData.setTitle(title);
        }
        if (ads.has("subhead")) {
            String subhead = ads.getString("subhead");
            listData.setSubhead(subhead);
        }
        if (ads.has("text")) {
            String text = ads.getString("text");
            listData.setText(text);
        }
        if (ads.has("bgcolor")) {
            String bgcolor = ads.getString("bgcolor");
            listData.setBgcolor(bgcolor);

        }
        if (ads.has("rotate")) {
            // 横竖屏字段暂未使用
        }
        if (ads.has("Iconurl")) {
            String Iconurl = ads.getString("Iconurl");
            listData.setIconUrl(Iconurl);

        }
        if (ads.has("h5data")) {
            String h5data = ads.getString("h5data");
            // The check is case-sensitive and looks anywhere in the text. For example, "<p>x</p>"
            // becomes "<!DOCTYPE html><p>x</p>", and markup already containing DOCTYPE is kept as
            // it is.
            if (!h5data.contains("DOCTYPE")) {
                h5data = "<!DOCTYPE html>" + h5data;//HTML5
            }
            listData.setHtmlUrl(h5data);
        }
        // 广告倒计时，-1代表隐藏
        if (ads.has("countdown")) {
            String countdown = ads.getString("countdown");
            // Only the exact string "-1" hides the countdown. Any other value shows it and is
            // converted with 5000 passed as the default.
            if (countdown.equals("-1")) {
                listData.setHiddenCountDown(true);
            } else {
                listData.setHiddenCountDown(false);
                listData.setCountDown(TypeUtil.ObjectToIntDef(countdown, 5000));
            }
        }
        if (ads.has("isCc")) {
            boolean isCc = ads.getBoolean("isCc");
            listData.setIsClickClose(isCc);
        }
        if (ads.has("isCst")) {
            boolean isCst = ads.getBoolean("isCst");
            listData.setIsShowCloseButton(isCst);
        }
        if (ads.has("isSW")) {
            boolean isSW = ads.getBoolean("isSW");
            listData.setIsShowWebView(isSW);
        }

        if (ads.has("dbug")) {
            boolean dbug = ads.getBoolean("dbug");
            listData.setIsDeBug(dbug);
        }
        if (ads.has("adsCloseType")) {
            int adsCloseType = ads.getInt("adsCloseType");
            listData.setCloseType(adsCloseType);
        }
        if (ads.has("clickReqNext")) {
            String clickReqNext = ads.getString("clickReqNext");
            if (clickReqNext != null) {
                // Only the exact lowercase strings true and false change the flag; any other value
                // leaves it at its default.
                if ("true".equals(clickReqNext) || "false".equals(clickReqNext)) {
                    listData.setClickRquestNext(Boolean.parseBoolean(clickReqNext));
                }
            }
        }
        if (ads.has("action")) {
            JSONObject action = ads.getJSONObject("action");
            // The map holds at most the atu entry and is set on the result only when atu exists.
            Map<String, Object> map = new HashMap<String, Object>();
            if (action.has("att")) {
                String att = action.getString("att");
                listData.setActionType(att);
            }
            if (action.has("atu")) {
                String atu = action.getString("atu");
                map.put("atu", atu);
                listData.setUrlAction(map);
            }
            if (action.has("dl")) {
                String dl = action.getString("dl");
                listData.setAdDeepLink(dl);
            }
            if (action.has("download_track")) {
                JSONArray download_track = action.getJSONArray("download_track");
                Map<String, Object> tracking_map = new HashMap<String, Object>();
                // Each track entry with a tkt key stores a list under that name, and the list is
                // empty when tku is absent. A repeated tkt name replaces the earlier list, so the
                // last entry wins.
                for (int j = 0; j < download_track.length(); j++) {
                    JSONObject track = download_track.getJSONObject(j);
                    ArrayList<String> List = new ArrayList<String>();
                    if (track.has("tkt")) {
                        if (track.has("tku")) {
                            JSONArray tku = track.getJSONArray("tku");
                            // The four download_ phases each set their own delay from trackTime,
                            // passing 1000 as the default. trackTime is read only when tku is also
                            // present.
                            if ("download_begin".equals(track.getString("tkt"))) {
                                if (track.has("trackTime")) {
                                    String trackTimeStr = track.getString("trackTime");
                                    int trackTime = TypeUtil.ObjectToIntDef(trackTimeStr, 1 * 1000);
                                    listData.setBeginTime(trackTime);
                                }
                            }
                            if ("download_access".equals(track.getString("tkt"))) {
                                if (track.has("trackTime")) {
                                    String trackTimeStr = track.getString("trackTime");
                                    int trackTime = TypeUtil.ObjectToIntDef(trackTimeStr, 1 * 1000);
                                    listData.setAccesstime(trackTime);
                                }
                            }
                            if ("download_install".equals(track.getString("tkt"))) {
                                if (track.has("trackTime")) {
                                    String trackTimeStr = track.getString("trackTime");
                                    int trackTime = TypeUtil.ObjectToIntDef(trackTimeStr, 1 * 1000);
                                    listData.setInstallTime(trackTime);
                                }
                            }
                            if ("download_open".equals(track.getString("tkt"))) {
                                if (track.has("trackTime")) {
                                    String trackTimeStr = track.getString("trackTime");
                                    int trackTime = TypeUtil.ObjectToIntDef(trackTimeStr, 1 * 1000);
                                    listData.setOpenTime(trackTime);
                                }
                            }
                            // Every element of tku is read with getString, in array order.
                            if (tku != null && tku.length() > 0) {
                                for (int k = 0; k < tku.length(); k++) {
                                    String t_url = tku.getString(k);
                                    List.add(t_url);
                                }
                            }

                        }
                        tracking_map.put(track.getString("tkt"), List);
                    }
                }
                // Set whenever download_track exists, so an empty array gives an empty map.
                listData.setDLtracking(tracking_map);
            }
        }
        // Same shape as download_track, but the names Track_Show, Track_Click, Track_Colse and
        // Track_reserve set the show, click, close and reserve times. These names must match
        // exactly, including the spelling Track_Colse.
        if (ads.has("tracking")) {
            JSONArray tracking = ads.getJSONArray("tracking");
            Map<String, Object> tracking_map = new HashMap<String, Object>();
            for (int j = 0; j < tracking.length(); j++) {
                JSONObject track = tracking.getJSONObject(j);
                ArrayList<String> List = new ArrayList<String>();
                if (track.has("tkt")) {
                    if (track.has("tku")) {
                        JSONArray tku = track.getJSONArray("tku");
                        if ("Track_Show".equals(track.getString("tkt"))) {
                            if (track.has("trackTime")) {
                                String trackTimeStr = track.getString("trackTime");
                                int trackTime = TypeUtil.ObjectToIntDef(trackTimeStr, 1 * 1000);
                                listData.setShowTime(trackTime);
                            }
                        }
                        if ("Track_Click".equals(track.getString("tkt"))) {
                            if (track.has("trackTime")) {
                                String trackTimeStr = track.getString("trackTime");
                                int trackTime = TypeUtil.ObjectToIntDef(trackTimeStr, 1 * 1000);
                                listData.setClicktime(trackTime);
                            }
                        }
                        if ("Track_Colse".equals(track.getString("tkt"))) {
                            if (track.has("trackTime")) {
                                String trackTimeStr = track.getString("trackTime");
                                int trackTime = TypeUtil.ObjectToIntDef(trackTimeStr, 1 * 1000);
                                listData.setCloseTime(trackTime);
                            }
                        }
                        if ("Track_reserve".equals(track.getString("tkt"))) {
                            if (track.has("trackTime")) {
                                String trackTimeStr = track.getString("trackTime");
                                int trackTime = TypeUtil.ObjectToIntDef(trackTimeStr, 1 * 1000);
                                listData.setTrackTime(trackTime);
                            }
                        }

                        if (tku != null && tku.length() > 0) {
                            for (int k = 0; k < tku.length(); k++) {
                                String t_url = tku.getString(k);
                                List.add(t_url);
                            }
                        }

                    }
                    tracking_map.put(track.getString("tkt"), List);
                }
            }
            // Set even when the tracking array is empty, giving an empty map.
            listData.setTracking(tracking_map);
        }
        return listData;
    }
}
