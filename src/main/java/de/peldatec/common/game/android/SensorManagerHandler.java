/*
 * Ties orientation sensor updates to the activity lifecycle: on create it fetches the system
 * sensor service, on resume it registers the activity for orientation events at normal delay, and
 * on pause it unregisters it. If the service lookup fails, the manager stays null and both resume
 * and pause do nothing.
 */
package de.peldatec.common.game.android;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * Registers the game activity as listener for orientation sensor events while the activity is resumed
 */
class SensorManagerHandler implements LifecycleObserver {

  final GameActivity activity;
  private SensorManager sensorManager;

  protected SensorManagerHandler(final GameActivity gameActivity) {
    this.activity = gameActivity;
    this.sensorManager = null;
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
  public void onPause() {
    if (sensorManager != null) {
      try {
        // Any failure while unregistering is swallowed so that pausing goes on.
        sensorManager.unregisterListener(activity);
      } catch (Exception e) {
      }
    }
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
  public void onResume() {
    if (sensorManager != null) {
      // Devices without an orientation sensor get no registration, so the activity receives no
      // sensor events.
      final Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);

      // if we found a sensor then register as listener
      if (sensor != null) {
        sensorManager.registerListener(activity, sensor, SensorManager.SENSOR_DELAY_NORMAL, null);
      }
    }
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
  public void onCreate() {
    // initialize sensor
    try {
      this.sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
    } catch (Exception e) {
    }
  }
}
