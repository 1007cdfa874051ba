package com.jh.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jh.config.DAUAdPlatDistribConfig;
import com.weltaria.common.UserApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The daily limits of a platform: requests, fills, shows and clicks counted per zone kind and day. */
@RunWith(RobolectricTestRunner.class)
public class NumUtilTest {

    @Test
    public void aPlatformStopsAtItsDailyLimitUntilTheNextDay() throws Exception {
        NumUtil nums = NumUtil.getInstance();
        nums.initUtil(UserApp.curApp());
        DAUAdPlatDistribConfig plat = new DAUAdPlatDistribConfig();
        plat.platId = 7;
        plat.timesLimit = "0,0,2,0";

        nums.setNumCount("1_7_2");
        assertTrue(nums.canReqMaxNum(plat, 1));
        nums.setNumCount("1_7_2");
        assertFalse("two shows reach the limit", nums.canReqMaxNum(plat, 1));
        assertTrue("another zone kind counts apart", nums.canReqMaxNum(plat, 0));

        // the counts kept, then a start on a later day; NumUtil's own timer may be the one that
        // takes up the day change, so its clearing is waited for
        nums.PutData();
        UserApp.curApp().setSharePrefParamValue("key_day", "2000-01-01");
        nums.initUtil(UserApp.curApp());
        nums.PutData();
        for (int i = 0; i < 100 && !nums.canReqMaxNum(plat, 1); i++) {
            Thread.sleep(10);
        }
        assertTrue("a new day starts the counts again", nums.canReqMaxNum(plat, 1));
    }
}
