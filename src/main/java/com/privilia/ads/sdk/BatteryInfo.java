/*
 * Keeps the latest battery state from ACTION_BATTERY_CHANGED broadcasts in static fields that the
 * getters read. init registers the receiver on the SDK context. Until a broadcast arrives, the
 * getters return the field initial values, which match the defaults passed to getIntExtra.
 * Battery-changed is a sticky broadcast, so registering usually delivers the current state at
 * once.
 */
package com.privilia.ads.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

final class BatteryInfo {

    /**
     * These are raw values; charge percent is level * 100 / scale, e.g. 45 of 100 gives 45; -1
     * marks unknown.
     */
    private static int level = -1;
    private static int scale = -1;
    private static boolean present;
    private static String technology = "";
    /**
     * The default 1 for status and health equals BatteryManager's UNKNOWN constants for both.
     */
    private static int status = 1;
    private static int plugged;
    private static int health = 1;
    private static int voltage = -1;
    /**
     * Temperature is in tenths of a degree Celsius, e.g. 312 means 31.2; -273 marks unknown.
     */
    private static int temperature = -273;
    private static boolean batteryLow;

    static void init() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        SDK.getContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                present = intent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false);
                // getStringExtra gives null when the extra is absent, which replaces the
                // empty-string initial value.
                technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
                status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 1);
                plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
                health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 1);
                voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);
                temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -273);
                batteryLow = intent.getBooleanExtra(BatteryManager.EXTRA_BATTERY_LOW, false);
            }
        }, intentFilter);
    }

    static int getLevel() {
        return level;
    }

    static int getScale() {
        return scale;
    }

    static boolean isPresent() {
        return present;
    }

    static String getTechnology() {
        return technology;
    }

    static int getStatus() {
        return status;
    }

    static int getPlugged() {
        return plugged;
    }

    static int getHealth() {
        return health;
    }

    static int getVoltage() {
        return voltage;
    }

    static int getTemperature() {
        return temperature;
    }

    static boolean isBatteryLow() {
        return batteryLow;
    }

}
