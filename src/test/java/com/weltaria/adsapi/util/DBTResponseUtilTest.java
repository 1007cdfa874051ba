package com.weltaria.adsapi.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.weltaria.adsapi.data.DBTAPIBean;
import com.weltaria.adsapi.data.DBTAPIResult;
import com.weltaria.adsapi.data.DBTCommon;
import com.weltaria.adsapi.db.DBManageUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DBTResponseUtilTest {

    static final String ANSWER = "{'status':'success','msg':'ok','type':'itst','count':2,'adid':9,"
            + "'adsReleaseTiem':1000,'adsTimeRange':60000,'adsinfo':["
            + "{'adtype':'html','w':'480','h':'x','countdown':'-1','h5data':'<p>ad</p>','isCc':true,"
            + "'action':{'att':'2','atu':'http://ads.invalid/app.apk','dl':'game://open',"
            + "'download_track':[{'tkt':'download_begin','trackTime':'300','tku':['http://ads.invalid/b']}]},"
            + "'tracking':[{'tkt':'Track_Show','trackTime':'200','tku':['http://ads.invalid/s1','http://ads.invalid/s2']}]},"
            + "{'adtype':'img','url':'http://ads.invalid/second.png'}]}";

    @Test
    public void firstAdIsParsedAndTheRestIsCachedUnderTheAnswersTypeAndAdapter() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        DBTAPIBean bean = DBTResponseUtil.getResponseData(ANSWER, ctx);
        assertEquals("success", bean.getStatus());
        assertEquals("itst", bean.getPositionType());

        DBTAPIResult ad = bean.getData();
        assertEquals("html", ad.getAdType());
        assertEquals(480, ad.getWidth());
        assertEquals(-1, ad.getHeight());
        assertTrue(ad.getHiddenCountDown());
        assertEquals("<!DOCTYPE html><p>ad</p>", ad.getHtmlUrl());
        assertTrue(ad.getIsClickClose());
        assertEquals("2", ad.getActionType());
        assertEquals("http://ads.invalid/app.apk", DBTCommon.getClickActionURL(ad));
        assertEquals("game://open", ad.getAdDeepLink());
        assertEquals(200, ad.getShowTime());
        assertEquals(Arrays.asList("http://ads.invalid/s1", "http://ads.invalid/s2"), DBTCommon.getTrackURL(ad, "Track_Show"));
        assertEquals(300, ad.getBeginTime());
        assertEquals(Arrays.asList("http://ads.invalid/b"), DBTCommon.getDLTrackURL(ad, "download_begin"));

        SQLiteDatabase db = DBManageUtils.getInstance().newDB(ctx, 9, 1);
        Cursor cached = DBManageUtils.getInstance().getVData(ctx, "itst", db);
        assertEquals(1, cached.getCount());
        cached.moveToFirst();
        assertEquals(1000, cached.getLong(0));
        assertEquals(60000, cached.getLong(1));
        assertEquals("http://ads.invalid/second.png",
                DBTResponseUtil.sourceData(new JSONObject(cached.getString(6))).getUrl());
        cached.close();
        db.close();
    }

    @Test
    public void answerOfOneAdCachesNothingAndAFailureKeepsItsMessage() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        DBTAPIBean one = DBTResponseUtil.getResponseData(
                "{'status':'success','type':'ban','count':1,'adid':9,'adsinfo':[{'adtype':'txt','title':'t'},{'adtype':'img'}]}", ctx);
        assertEquals("txt", one.getData().getAdType());
        SQLiteDatabase db = DBManageUtils.getInstance().newDB(ctx, 9, 1);
        Cursor cached = DBManageUtils.getInstance().getVData(ctx, "ban", db);
        assertEquals(0, cached.getCount());
        cached.close();
        db.close();

        DBTAPIBean failure = DBTResponseUtil.getResponseData("{'status':'failure','msg':'no ad'}", ctx);
        assertEquals("failure", failure.getStatus());
        assertEquals("no ad", failure.getErrMsg());
        assertEquals("error", failure.getPositionType());
    }
}
