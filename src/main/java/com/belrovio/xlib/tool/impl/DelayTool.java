/*
 * Throttles operations by comparing the time since the last recorded operation with a spacing
 * given in milliseconds. Callers set the spacing and then ask isExceedSpacing before acting. That
 * call can record the new time itself, or leave it to updateTimeBefore.
 */
package com.belrovio.xlib.tool.impl;

import com.belrovio.xlib.tool.intf.IDelayTool;

/**
 * 提供延迟控制实现
 * <br>根据提供的间隔时间，判断现在是否可以执行操作，避免出现暴力的频繁操作，导致功能失效。
 * @see IDelayTool
 */
public class DelayTool implements IDelayTool 
{
	/**
	 * Starts at 0, so the first check passes whenever the clock is past the spacing.
	 */
	private long lTimeBefore  = 0;                   // 记录上次操作点的时间
	private long lTimeSpacing = 0;                   // 记录操作点之间的间隔，单位：毫秒
	
	public DelayTool()
	{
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
		
	}
	
	/************************************************************************
     * 接口实现
     ************************************************************************/
	/*
	 * 实现 IDelayTool
	 */
	@Override
	public boolean isExceedSpacing(boolean bIsUpdateOpTimeBefore) 
	{
		boolean bReturn     = false;
		long    lTimeNow    = System.currentTimeMillis();
		long    lTimeElapsed = lTimeNow - lTimeBefore;
		
		// The comparison is strict: with spacing 1000 and a last time of 5000, a check at 6000
		// returns false and one at 6001 returns true.
		if(lTimeElapsed > lTimeSpacing)
		{
			bReturn = true;
			
			// When this is false, the caller must call updateTimeBefore itself once it acts.
			if(bIsUpdateOpTimeBefore)
			{
				lTimeBefore = lTimeNow;
			}
		}
		
		return bReturn;
	}

	/*
	 * 实现 IDelayTool
	 */
	@Override
	public void updateTimeBefore() 
	{
		lTimeBefore = System.currentTimeMillis();
	}

	@Override
	public void setTimeSpacing(long lSpacing) 
	{
		lTimeSpacing = lSpacing;
	}
}
