/*
 * Passes the screen-on, screen-off and user-present broadcasts to every registered
 * IScreenObserverListener. The receiver is built once in the constructor but registered only by
 * startListen, which refuses a second registration while listening. stopListen unregisters the
 * receiver and clears the flag, so listening can start again.
 */
package com.belrovio.xlib.tool.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.belrovio.xlib.tool.intf.IScreenObserver;
import com.belrovio.xlib.tool.intf.IScreenObserverListener;
import com.belrovio.xlib.xlib.impl.XObserver;

import java.util.Iterator;

/**
 * IScreenObserver 接口的具体实现类
 * <br>监听屏幕点亮，锁定状态。
 * @see IScreenObserver 和相关类库 的定义
 */
public class ScreenObserver extends XObserver implements IScreenObserver
{
	private Context         context  = null;              // 内部保存的上下文句柄
	/**
	 * True between a successful startListen and the next stopListen; it stops the same receiver
	 * from being registered twice.
	 */
	private boolean         bInited  = false;
	private BroadcastReceiver br     = null;
	
	public ScreenObserver(Context context)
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
		br = new BroadcastReceiver() 
	    {
	        @Override
	        public void onReceive(Context context, Intent intent) 
	        {	           
	            // Each listener walk holds listListener, so adding or removing listeners cannot
	            // interleave with a notification.
	            if(intent.getAction().equals(Intent.ACTION_SCREEN_ON)) 
	            {
	            	synchronized(listListener)
					{
	            		IScreenObserverListener listener = null;
	            		
 	            		for (Iterator itr = listListener.iterator(); itr.hasNext();) 
						{
 	            			listener = (IScreenObserverListener)itr.next();
							
 	            			listener.onScreenOn();
						}
					}
	            }
	            else if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) 
	            {
	            	synchronized(listListener)
					{
	            		IScreenObserverListener listener = null;
	            		
 	            		for (Iterator itr = listListener.iterator(); itr.hasNext();) 
						{
 	            			listener = (IScreenObserverListener)itr.next();
							
 	            			listener.onScreenOff();
						}
					}
	            } 
	            else if(intent.getAction().equals(Intent.ACTION_USER_PRESENT)) 
	            {
	            	// USER_PRESENT is sent once the user is present after the device wakes, for
	            	// example after the keyguard is dismissed.
	            	synchronized(listListener)
					{
	            		IScreenObserverListener listener = null;
	            		
 	            		for (Iterator itr = listListener.iterator(); itr.hasNext();) 
						{
 	            			listener = (IScreenObserverListener)itr.next();
							
 	            			listener.onUserPresent();
						}
					}
	            }
	        }
	    };
	}
	
	/************************************************************************
     * 接口实现
     ************************************************************************/
	/*
	 * 实现 IScreenObserver
	 */
	@Override
	public boolean startListen() 
	{
		boolean bIsSuccess = false;
		
		// A second call while listening returns false and registers nothing.
		if(bInited)
		{
			bIsSuccess = false;
		}
		else
		{
			bInited    = true;
			bIsSuccess = true;

			IntentFilter intentFilter = new IntentFilter();
			
			intentFilter.addAction(Intent.ACTION_SCREEN_ON);  
			intentFilter.addAction(Intent.ACTION_SCREEN_OFF);  
			intentFilter.addAction(Intent.ACTION_USER_PRESENT); 
			
			// Screen-on and screen-off are delivered only to receivers registered at runtime like
			// this one, not to manifest receivers.
			this.context.registerReceiver(br, intentFilter);
		}
		
		return bIsSuccess;
	}
	
	/*
	 * 实现 IScreenObserver
	 */
	@Override
	public void stopListen()
	{
		// Call this only after a successful startListen: unregisterReceiver throws
		// IllegalArgumentException for a receiver that is not registered.
		bInited = false;
		this.context.unregisterReceiver(br);
	}
}
