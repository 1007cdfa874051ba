/*
 * Keeps the latest device motion readings in static fields shared by the whole process. init
 * registers two sensor listeners: one copies raw accelerometer values, and the other integrates
 * gyroscope angular rates over time into cumulative rotation angles in degrees. The getters only
 * read whatever the listeners last wrote, so they return 0 until init has run and the first usable
 * events have arrived. Both listeners drop events marked unreliable.
 */
package com.privilia.ads.sdk;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

final class SensorInfo {
    private static float accelerometer_x, accelerometer_y, accelerometer_z;
    private static float gyroscope_x, gyroscope_y, gyroscope_z;
    private static long timestamp;
    /**
     * Nanoseconds-to-seconds factor, since SensorEvent.timestamp is in nanoseconds.
     */
    private static final float NS2S = 1.0f / 1000000000.0f;

    /**
     * Running rotation in radians per axis; it is never reset, so it keeps growing while the
     * listener stays registered.
     */
    private static float[] angle = new float[3];

    static void init() {
        SensorManager sensorManager =
                (SensorManager)SDK.getContext().getSystemService(Context.SENSOR_SERVICE);
        sensorManager.registerListener(new SensorEventListener() {

            public void onSensorChanged(SensorEvent event) {
                if (event.accuracy == SensorManager.SENSOR_STATUS_UNRELIABLE) return;
                accelerometer_x = event.values[0];
                accelerometer_y = event.values[1];
                accelerometer_z = event.values[2];
            }

            public void onAccuracyChanged(Sensor sensor, int accuracy) {}
        }, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(new SensorEventListener() {

            public void onSensorChanged(SensorEvent event) {
                if (event.accuracy == SensorManager.SENSOR_STATUS_UNRELIABLE) return;
                // The first gyroscope event only records a time base, because there is no earlier
                // timestamp to measure an interval from.
                if (timestamp == 0) {
                    timestamp = event.timestamp;
                    return;
                }
                // Integrates rate times elapsed time: a rate of 0.5 rad/s with events 200 ms apart
                // gives dt 0.2 and adds 0.1 rad, about 5.7 degrees.
                float dt = (event.timestamp - timestamp) * NS2S;
                angle[0] += event.values[0] * dt;
                angle[1] += event.values[1] * dt;
                angle[2] += event.values[2] * dt;
                gyroscope_x = (float)Math.toDegrees(angle[0]);
                gyroscope_y = (float)Math.toDegrees(angle[1]);
                gyroscope_z = (float)Math.toDegrees(angle[2]);
                timestamp = event.timestamp;
            }

            public void onAccuracyChanged(Sensor sensor, int accuracy) {}

        }, sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE), SensorManager.SENSOR_DELAY_NORMAL);
    }

    static float getAccelerometerX() {
        return accelerometer_x;
    }

    static float getAccelerometerY() {
        return accelerometer_y;
    }

    static float getAccelerometerZ() {
        return accelerometer_z;
    }

    static float getGyroscopeX() {
        return gyroscope_x;
    }

    static float getGyroscopeY() {
        return gyroscope_y;
    }

    static float getGyroscopeZ() {
        return gyroscope_z;
    }
}
