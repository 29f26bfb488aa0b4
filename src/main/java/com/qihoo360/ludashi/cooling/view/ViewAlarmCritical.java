/*
 * A frame hosting view_alarm_critical, with a countdown panel holding the cancel button and a
 * second panel holding the know button, of which setLayoutState shows one. initViews hands this
 * view to two click listeners and a CriticalTimerHandler; startCountdown posts that handler's
 * first message. The package-visible fields running, alarmShown, countdownSeconds, countdownText,
 * handler and listener are left for those classes, and reset clears the flags so a new countdown
 * can start.
 */
package com.qihoo360.ludashi.cooling.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.af326.jc351dtr.R;

public class ViewAlarmCritical extends FrameLayout { ///////////// ViewAlarmCritical
	private Context context = null;

	private View rootView = null;
	private LinearLayout countdownLayout = null;       // 倒计时
	private LinearLayout shutdownLayout = null;        // 自行关闭
	private TextView titleView = null;
	TextView countdownText = null;
	private Button cancelButton = null;                   // 取消关闭按钮
	private Button knowButton = null;                     // 知道了

	/**
	 * Guards startCountdown against a second start; in this class only reset clears it.
	 */
	boolean running = false;
	boolean alarmShown = false;
	int countdownSeconds = 0;

	Handler handler = null;
	AlarmCriticalListener listener = null;
	
	
	public ViewAlarmCritical(Context context) {
		super(context);
		
		this.context = context;
		initViews();
	}

	public ViewAlarmCritical(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
		initViews();
	}
	
	private void initViews() { // initViews
		rootView = LayoutInflater.from(context).inflate(R.layout.view_alarm_critical, null);
		// Every other method assumes this branch ran and the fields are set.
		if (null != rootView) {
			addView(rootView);
			
			countdownLayout = (LinearLayout)findViewById(R.id.ll_countdown);
			shutdownLayout = (LinearLayout)findViewById(R.id.ll_shutdown_by_self);
			titleView = (TextView)findViewById(R.id.tv_title);
			countdownText = (TextView)findViewById(R.id.tv_countdown);
			cancelButton = (Button)findViewById(R.id.btn_cancel_shutdown);
			knowButton = (Button)findViewById(R.id.btn_i_know);
			
			// handlers
			cancelButton.setOnClickListener(new CriticalConfirmClickListener(this));
			knowButton.setOnClickListener(new CriticalCancelClickListener(this));

			handler = new CriticalTimerHandler(this);
		}
	} // initViews
	
	/**
	 * A no-op while running; otherwise marks running and shown, zeroes countdownSeconds, shows 30
	 * and posts message 0 to the handler after 1000 ms.
	 */
	public final void startCountdown() { // startCountdown
		do {
			if (running) {
				break;
			}
		
			running = true;
			alarmShown = true;
			countdownSeconds = 0;
			countdownText.setText(String.format("%d", 30));

			handler.sendEmptyMessageDelayed(0, 1 * 1000);
		} while (false);
	} // startCountdown
	
	/**
	 * 4096 shows the countdown panel with the cancel button, 4097 the other panel with the know
	 * button; any other value changes nothing.
	 */
	public final void setLayoutState(int state) { // setLayoutState
		if (4096 == state) { // 倒计时
			countdownLayout.setVisibility(View.VISIBLE);
			shutdownLayout.setVisibility(View.GONE);
			
			cancelButton.setVisibility(View.VISIBLE);
			knowButton.setVisibility(View.GONE);
		} else if (4097 == state) { // 自行关闭
			countdownLayout.setVisibility(View.GONE);
			shutdownLayout.setVisibility(View.VISIBLE);
			
			cancelButton.setVisibility(View.GONE);
			knowButton.setVisibility(View.VISIBLE);
		}
	} // setLayoutState

	public final void setListener(AlarmCriticalListener listener) { // setListener
		this.listener = listener;
	} // setListener
	
	/**
	 * Clears only the flags and the counter; a message already posted to the handler stays queued.
	 */
	public final void reset() { // reset
		running = false;
		alarmShown = false;
		countdownSeconds = 0;
	} // reset
	
	public final void setAlarmTitle(int temperature) { // setAlarmTitle
		titleView.setText(String.format(getResources().getString(R.string.alarm_title), temperature));
	} // setAlarmTitle
	
} // ViewAlarmCritical
