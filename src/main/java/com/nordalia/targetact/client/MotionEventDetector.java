/*
 * Turns raw accelerometer readings into a two-state moving or settled signal for one listener.
 * onSensorChanged converts each reading to g, counts strong readings inside a time window tracked
 * by joltCount and firstJoltMs, and flips the moving flag at most once per shake. lastJoltMs
 * drives the switch back to settled. report hands each change to whichever listener is set at that
 * moment, so the listener can be swapped or cleared between readings.
 */
package com.nordalia.targetact.client;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Tells a shake of the device from the accelerometer. A jolt is a reading whose total
 * acceleration exceeds JOLT_G times gravity. JOLTS_PER_SHAKE jolts within JOLT_WINDOW_MS make a
 * shake, reported once as onEvent(true). onEvent(false) follows when no jolt has come for
 * SETTLE_MS.
 */
public class MotionEventDetector implements SensorEventListener {

    public interface OnMotionEventListener {
        void onEvent(boolean isMoving);
    }

    /**
     * Threshold in multiples of gravity: 2.5 g is about 24.5 m/s² of total acceleration.
     */
    private static final float JOLT_G = 2.5f;
    private static final int JOLTS_PER_SHAKE = 3;
    private static final long JOLT_WINDOW_MS = 1500;
    private static final long SETTLE_MS = 1000;

    private OnMotionEventListener listener;
    private boolean moving = false;
    private int joltCount = 0;
    private long firstJoltMs;
    private long lastJoltMs;

    /**
     * A null listener stops the reports.
     */
    public void setOnMotionEventListener(OnMotionEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // An event with a null sensor is not filtered out and is scored as if it came from the
        // accelerometer.
        if (event.sensor != null && event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }
        float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
        float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
        float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;
        // Magnitude of the whole vector in g: a device lying still reads about (0, 0, 9.81) m/s²,
        // which gives 1.0 g and is not a jolt.
        double gForce = Math.sqrt(gX * gX + gY * gY + gZ * gZ);
        // Sensor timestamps are in nanoseconds.
        long nowMs = event.timestamp / 1000000L;

        if (gForce > JOLT_G) {
            // A jolt that comes more than JOLT_WINDOW_MS after the first counted jolt starts a new
            // count. Jolts at 0, 1000 and 1600 ms leave the count at 1, not 3, because 1600 - 0
            // exceeds 1500.
            if (joltCount == 0 || nowMs - firstJoltMs > JOLT_WINDOW_MS) {
                joltCount = 0;
                firstJoltMs = nowMs;
            }
            joltCount++;
            lastJoltMs = nowMs;
            // The moving flag keeps the true report to one per shake, while later jolts only move
            // lastJoltMs forward.
            if (!moving && joltCount >= JOLTS_PER_SHAKE) {
                moving = true;
                report(true);
            }
        } else if (moving && nowMs - lastJoltMs > SETTLE_MS) {
            moving = false;
            joltCount = 0;
            report(false);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private void report(boolean isMoving) {
        // Copied to a local so that a concurrent setOnMotionEventListener(null) cannot clear it
        // between the check and the call.
        OnMotionEventListener l = listener;
        if (l != null) {
            l.onEvent(isMoving);
        }
    }
}
