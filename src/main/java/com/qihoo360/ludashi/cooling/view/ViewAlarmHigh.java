/*
 * A linear layout hosting view_alarm_high: a temperature title plus close-now and cancel buttons
 * whose listeners, like the HighTimerHandler, receive this view. startCountdown posts the
 * handler's first message after 1 s, and reset clears the running, alarmShown and countdownSeconds
 * state it sets; these fields and listener are package-visible for those classes.
 */
package com.qihoo360.ludashi.cooling.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.af326.jc351dtr.R;

public class ViewAlarmHigh extends LinearLayout { ///////////// ViewAlarmHigh
	private Context context = null;

	private View rootView = null;
	private TextView titleView = null;
	private Button nowCloseButton = null;                 // 立即关闭
	private Button cancelCloseButton = null;              // 取消

	boolean running = false;
	boolean alarmShown = false;
	int countdownSeconds = 0;
	
	Handler handler = null;
	AlarmHighListener listener = null;

	
	public ViewAlarmHigh(Context context) {
		super(context);
		
		this.context = context;
		initViews();
	}

	public ViewAlarmHigh(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
		initViews();
	}
	
	private void initViews() { // initViews
		rootView = LayoutInflater.from(context).inflate(R.layout.view_alarm_high, null);
		if (null != rootView) {
			// Inflated without a parent, so the layout's own root params are dropped; these make
			// it full width and content height.
			addView(rootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			
			titleView = (TextView)findViewById(R.id.tv_title);
			
			nowCloseButton = (Button)findViewById(R.id.btn_now_close);
			cancelCloseButton = (Button)findViewById(R.id.btn_cancel_close);
			nowCloseButton.setOnClickListener(new HighConfirmClickListener(this));
			cancelCloseButton.setOnClickListener(new HighCancelClickListener(this));
			
			handler = new HighTimerHandler(this);
		}
	} // initViews
	
	/**
	 * Same start guard as ViewAlarmCritical, but no countdown text is set here.
	 */
	public final void startCountdown() { // startCountdown
		do {
			if (running) {
				break;
			}
		
			running = true;
			alarmShown = true;
			countdownSeconds = 0;

			handler.sendEmptyMessageDelayed(0, 1 * 1000);
		} while (false);
	} // startCountdown
	
	public final void setTitle(int temperature) { // setTitle
		// alarm_title is formatted with the temperature as its one argument.
		titleView.setText(String.format(getResources().getString(R.string.alarm_title), temperature));
	} // setTitle

	public final void setListener(AlarmHighListener listener) { // setListener
		this.listener = listener;
	} // setListener
	
	public final void reset() { // reset
		running = false;
		alarmShown = false;
		countdownSeconds = 0;
	} // reset

} // ViewAlarmHigh
