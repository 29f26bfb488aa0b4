/*
 * Forwards readings and accuracy changes from one chosen sensor to every registered
 * ISensorObserverListener. setSensorType must come first: it picks the default sensor of the given
 * type and the delivery rate. startListen then registers the single SensorEventListener for that
 * sensor, and stopListen unregisters it.
 */
package com.belrovio.xlib.tool.impl;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.belrovio.xlib.tool.intf.ISensorObserver;
import com.belrovio.xlib.tool.intf.ISensorObserverListener;
import com.belrovio.xlib.xlib.impl.XObserver;

import java.util.Iterator;

/**
 * ISensorObserver 接口的具体实现类
 * <br>监听传感器类变化。
 * @see ISensorObserver 和相关类库 的定义
 */
public class SensorObserver extends XObserver implements ISensorObserver
{
	private Context         			context  		   = null;              // 内部保存的上下文句柄
	private SensorManager 				sensorManager      = null;
	private Sensor 						sensor             = null;
	private SensorEventListener			sensorEventListener= null;
	/**
	 * Defaults to SENSOR_DELAY_NORMAL until setSensorType replaces it.
	 */
	private int                         nRate              = SensorManager.SENSOR_DELAY_NORMAL;
	
	public SensorObserver(Context context)
	{
		this.context  = context;
		
		this._init();
	}
	
	/************************************************************************
     * 私有函数实现
     ************************************************************************/
	/*
	 * 初始化内部变量和数据。
	 */
	private void _init()
	{
		sensorManager       = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
		sensorEventListener = new SensorEventListener()
		{
			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) 
			{
				synchronized(listListener)
				{
					ISensorObserverListener listener = null;

					for(Iterator itr = listListener.iterator(); itr.hasNext();)
					{
						listener = (ISensorObserverListener)itr.next();

						listener.onAccuracyChanged(sensor, accuracy);
					}
				}
			}

			@Override
			public void onSensorChanged(SensorEvent event) 
			{
				// Events can arrive many times a second, and every listener runs while the lock is
				// held, so listeners should return quickly.
				synchronized(listListener)
				{
					ISensorObserverListener listener = null;

					for(Iterator itr = listListener.iterator(); itr.hasNext();)
					{
						listener = (ISensorObserverListener)itr.next();

						listener.onSensorChanged(event);
					}
				}
			}
		};
	}
	
	/************************************************************************
     * 接口实现
     ************************************************************************/
	/*
	 * 实现 ISensorObserver
	 */
	@Override
	public boolean setSensorType(int nSensorType, int nRate) 
	{
		// getDefaultSensor returns null when the device has no sensor of that type, and the false
		// return reports this. The choice is only stored here and takes effect at the next
		// startListen.
		sensor = sensorManager.getDefaultSensor(nSensorType);      
		this.nRate = nRate;
		
		return null != sensor ? true : false;
	}

	/*
	 * 实现 ISensorObserver
	 */
	@Override
	public boolean startListen() 
	{
		// Returns false if the sensor is missing or could not be enabled.
		return sensorManager.registerListener(sensorEventListener, sensor, nRate);
	}

	/*
	 * 实现 ISensorObserver
	 */
	@Override
	public void stopListen() 
	{
		// Unregisters from every sensor this listener was registered for, so switching sensors
		// means calling stop, setSensorType, then start.
		sensorManager.unregisterListener(sensorEventListener);  
	}
}
