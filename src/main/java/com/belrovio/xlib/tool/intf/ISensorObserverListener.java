/*
 * Callbacks that mirror the framework's sensor listener: accuracy changes and new sensor events.
 */
package com.belrovio.xlib.tool.intf;

import android.hardware.Sensor;
import android.hardware.SensorEvent;

public interface ISensorObserverListener {

	public void onAccuracyChanged(Sensor sensor, int accuracy);

	public void onSensorChanged(SensorEvent event);
}
