/*
 * Watches for packages being added, removed or replaced and passes each event to the listeners
 * kept by XObserver. The constructor builds one BroadcastReceiver through _init. startListen
 * registers it with a filter for the three package actions, and stopListen unregisters that same
 * instance. The bInited flag links the two: the first successful startListen sets it and
 * stopListen clears it, so listening can start again after a stop.
 */
package com.belrovio.xlib.tool.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.belrovio.xlib.tool.intf.IAppInstallObserver;
import com.belrovio.xlib.tool.intf.IAppInstallObserverListener;
import com.belrovio.xlib.xlib.impl.XObserver;

import java.util.Iterator;

/**
 * IAppInstallObserver 接口的具体实现类
 * <br>监听程序安装，卸载，替换。
 * @see IAppInstallObserver 和相关类库 的定义
 */
public class AppInstallObserver extends XObserver implements IAppInstallObserver
{
	private Context         context  = null;              // 内部保存的上下文句柄
	private boolean         bInited  = false;
	/**
	 * Built once in _init and reused, because unregisterReceiver needs the very instance that was
	 * registered.
	 */
	private BroadcastReceiver br     = null;
	
	public AppInstallObserver(Context context)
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
	        	String strAction = intent.getAction();
	        	// The inherited list's lock is held while it is walked. Because equals is called
	        	// on the constant, a null or unrelated action matches nothing and no listener is
	        	// called.
	        	synchronized(listListener)
	        	{
	        		for (Iterator itr = listListener.iterator(); itr.hasNext();) 
	        		{
	        			IAppInstallObserverListener listener = (IAppInstallObserverListener)itr.next();
	        			
	        			if(Intent.ACTION_PACKAGE_ADDED.equals(strAction))
	        			{
	        				listener.onAppAdded();
	        			}
	        			else if(Intent.ACTION_PACKAGE_REMOVED.equals(strAction))
	        			{
	        				listener.onAppRemoved();
	        			}
	        			else if(Intent.ACTION_PACKAGE_REPLACED.equals(strAction))
	        			{
	        				listener.onAppReplaced();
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
	 * 实现 IAppInstallObserver
	 */
	@Override
	public boolean startListen() 
	{
		boolean bIsSuccess = false;
		
		// A second call while registered returns false and registers nothing, so br is never
		// registered twice.
		if(bInited)
		{
			bIsSuccess = false;
		}
		else
		{
			bInited    = true;
			bIsSuccess = true;

			IntentFilter intentFilter = new IntentFilter();
			
			intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);  
			intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);  
			intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED); 
			// Package broadcasts carry package:<name> as data, so without the scheme none match.
			intentFilter.addDataScheme("package");
			
			this.context.registerReceiver(br, intentFilter);
		}
		
		return bIsSuccess;
	}
	
	/*
	 * 实现 IAppInstallObserver
	 */
	@Override
	public void stopListen()
	{
		// Clearing the flag lets a later startListen register the receiver again.
		bInited = false;
		this.context.unregisterReceiver(br);
	}
}
