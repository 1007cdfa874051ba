package com.jh.configmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.sdk.DAUAdzManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/** The rules the ad config rests on: platform order, zone kinds, and which stored config serves. */
@RunWith(RobolectricTestRunner.class)
public class DAULocalConfigTest {

    @Test
    public void platformsAreOrderedByPriorityAndZonesByKind() {
        Map<String, DAUAdzBaseConfig> configs = DAULocalConfig.getInstance().jsonBeanToConfig("{appId:'7', adzs:["
                + "{zkey:'B', zoneType:0, idsInfo:[{platformId:3, priority:2}, {platformId:1, priority:0},"
                + " {platformId:2, priority:1}, {platformId:4, priority:10}, {platformId:5, priority:1}]},"
                + "{zkey:'V', zoneType:4, closeBtn:1}]}");
        List<Integer> order = new ArrayList<Integer>();
        for (DAUAdPlatDistribConfig plat : configs.get("B").adPlatDistribConfigs) {
            order.add(plat.platId);
        }
        assertEquals(Arrays.asList(2, 5, 3), order);
        assertEquals(1, ((DAUVideoConfig) configs.get("V")).closeBtn);
        assertEquals("7", DAUAdzManager.getInstance().appId);

        assertNull(DAULocalConfig.getInstance().jsonBeanToConfig("{adzs:[]}"));
        assertNull(DAULocalConfig.getInstance().jsonBeanToConfig("not json"));
    }

    @Test
    public void aStoredNetworkConfigServesOnlyForTheSameApp() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        InputStream in = ctx.getAssets().open(DAUConfigFileManger.ADZ_CONFIG_FILE);
        String asset = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();

        assertTrue(DAUConfigFileManger.getInstance().modifyNetConfig(ctx, asset.replace("\"cfgVer\": \"1\"", "\"cfgVer\": \"2\"")));
        DAULocalConfig.getInstance().loadConfig(ctx);
        assertEquals("2", DAUAdzManager.getInstance().cfgVer);

        assertTrue(DAUConfigFileManger.getInstance().modifyNetConfig(ctx, asset.replace("\"appId\": \"10001\"", "\"appId\": \"10002\"")));
        DAULocalConfig.getInstance().loadConfig(ctx);
        assertEquals("10001", DAUAdzManager.getInstance().appId);
        assertEquals("1", DAUAdzManager.getInstance().cfgVer);
    }
}
