/*
 * Runs the critical alarm's countdown one message per second. Each message adds one to the count,
 * shows the seconds left and posts the next message. A message that arrives while the alarm is not
 * shown posts nothing, so the chain ends.
 */
package com.qihoo360.ludashi.cooling.view;

import android.os.Handler;
import android.os.Message;

/**
 * 定时器事件
 */
final class CriticalTimerHandler extends Handler {
	/**
	 * 所等待的View
	 */
	final ViewAlarmCritical owner;
	
	/**
	 * 构造函数
	 */
	CriticalTimerHandler(ViewAlarmCritical owner) {
		this.owner = owner;
	}
	
	/**
	 * 消息处理
	 */
	@Override
	public final void  handleMessage(Message msg) {
		// if 页面正在显示
		if (this.owner.alarmShown) {

			// 执行倒计时
			this.owner.countdownSeconds++;
			// Fires once the count passes 30, for example on a count of 31. The listener is told
			// first, then reset runs.
			if (this.owner.countdownSeconds > 30) // endif 执行完毕，通知外部
			{
				if (this.owner.listener != null)
					this.owner.listener.onTimeout();

				this.owner.reset();
			}
			else {
				// Shows 30 minus the count, so a count of 1 shows 29 and a count of 30 shows 0.
				this.owner.countdownText.setText(String.format("%d", 30 - this.owner.countdownSeconds));
				this.owner.handler.sendEmptyMessageDelayed(0, 1000);
			}

		}// endif 显示中
	}
}
