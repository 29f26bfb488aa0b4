/*
 * Counts the high alarm's seconds while it is shown, posting itself one message per second. Unlike
 * the critical alarm, it updates no text. If the alarm is hidden, no new message is posted and the
 * count stops.
 */
package com.qihoo360.ludashi.cooling.view;

import android.os.Handler;
import android.os.Message;

/**
 * 定时器事件
 */
final class HighTimerHandler extends Handler {
	/**
	 * 所等待的View
	 */
	final ViewAlarmHigh owner;
	
	/**
	 * 构造函数
	 */
	HighTimerHandler(ViewAlarmHigh owner) {
		this.owner = owner;
	}
	
	/**
	 * 消息处理
	 */
	@Override
	public final void  handleMessage(Message msg) {
		// if 页面正在显示
		if (this.owner.alarmShown) {

			// 倒计时加一
			this.owner.countdownSeconds++;
			// Once the count passes 30, the listener gets onTimeout and then reset runs.
			if (this.owner.countdownSeconds > 30) // endif 执行完毕，通知外部
			{
				if (this.owner.listener != null)
					this.owner.listener.onTimeout();

				this.owner.reset();
			}
			else // endif 继续倒数
			{
				this.owner.handler.sendEmptyMessageDelayed(0, 1000);
			}

		}// endif 显示中
	}
}
