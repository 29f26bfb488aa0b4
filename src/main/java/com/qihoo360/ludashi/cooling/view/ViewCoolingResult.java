/*
 * A frame showing view_cooling_result, whose title setTitle fills from the cooling_result string
 * with a temperature. startTimer stops and restarts an IXTimer taken from XFactory for 5000 ms,
 * with a CoolingResultTimerListener bound to this view; listener is package-visible for that
 * class.
 */
package com.qihoo360.ludashi.cooling.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cc.af326.jc351dtr.R;

import com.belrovio.xlib.XFactory;
import com.belrovio.xlib.xlib.intf.IXTimer;

public class ViewCoolingResult extends FrameLayout { ////////////// ViewCoolingResult
	private Context context = null;

	private View rootView = null;
	private TextView titleView = null;
	
	private IXTimer timer = null;
	CompletionListener listener = null;
	
	
	public ViewCoolingResult(Context context) { // ViewCoolingResult
		super(context);
		this.context = context;
		initViews();
	} // ViewCoolingResult

	public ViewCoolingResult(Context context, AttributeSet attrs) { // ViewCoolingResult
		super(context, attrs);
		this.context = context;
		initViews();
	} // ViewCoolingResult

	private void initViews() { // initViews
		rootView = LayoutInflater.from(context).inflate(R.layout.view_cooling_result, null);
		if (null != rootView) {
			addView(rootView);
			titleView = (TextView)findViewById(R.id.tv_title);

			// Fetched once per view; startTimer relies on it being set here.
			timer = (IXTimer)XFactory.getInstance().queryInterface(IXTimer.class);
		}
	} // initViews
	
	public final void startTimer() {
		timer.stop();
		timer.start(5000, new CoolingResultTimerListener(this));
	}
	
	public final void setTitle(int temperature) { // setTitle
		// The format string takes the temperature as an int.
		titleView.setText(String.format(getResources().getString(R.string.cooling_result), temperature));
	} // setTitle

	public final void setListener(CompletionListener listener) { // setListener
		this.listener = listener;
	} // setListener

} // ViewCoolingResult
