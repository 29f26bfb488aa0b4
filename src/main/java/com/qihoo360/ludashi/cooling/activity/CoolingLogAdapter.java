/*
 * Feeds the protection log list on ProtectDetailActivity. getCount asks the activity's cooling
 * manager for the log size, and getView queries each row by index and formats its fields through
 * the activity's static helpers. Rows are recycled with a LogViewHolder kept as the view tag, so
 * the four text views are looked up only once per inflated row.
 */
package com.qihoo360.ludashi.cooling.activity;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.af326.jc351dtr.R;

import com.qihoo360.ludashi.cooling.logic.api.CoolingLogItemInfo;

final class CoolingLogAdapter extends BaseAdapter {
	final ProtectDetailActivity activity;
	LayoutInflater inflater;

	public CoolingLogAdapter(ProtectDetailActivity p_activity) {
		super();
		activity = p_activity;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public final int getCount() {
		int logCount = activity.coolingManager.getCoolingLogItemCount();
		Log.d("ProtectDetailActivity", "From cool mgr, logCount = " + logCount);
		// A negative count from the manager is clamped to 0, so the list then shows no rows.
		return logCount > 0 ? logCount : 0;
	}

	@Override
	public final Object getItem(int arg0) {
		// Rows are read straight from the cooling manager in getView, so no item object is
		// returned here.
		return null;
	}

	@Override
	public final long getItemId(int index) {
		// The row position doubles as its id.
		return index;
	}

	@Override
	public final View getView(int index, View theView, ViewGroup arg2) {
		LogViewHolder holder = null;
		// A new row is inflated with no parent and gets a fresh holder; a recycled row reuses the
		// holder from its tag.
		if (theView == null) {
			theView = inflater.inflate(R.layout.item_log, null);
			holder = new LogViewHolder(activity);
			holder.tempNow = (TextView) theView.findViewById(R.id.tv_temp_now);
			holder.tempDown = (TextView) theView.findViewById(R.id.tv_temp_down);
			holder.time = (TextView) theView.findViewById(R.id.tv_time);
			holder.killProcess = (TextView) theView.findViewById(R.id.tv_kill_process);
			theView.setTag(holder);
		} else
			holder = (LogViewHolder) theView.getTag();
		CoolingLogItemInfo logItemInfo = activity.coolingManager.queryCoolingLogItemByIndex(index);
		// When the manager returns null the row keeps whatever text it already had, which for a
		// recycled row is an earlier entry's.
		if (logItemInfo != null) {
			holder.tempNow.setText(ProtectDetailActivity.formatTempNow(activity,
					logItemInfo.getTemperature()));
			holder.tempDown.setText(ProtectDetailActivity.formatTempDown(activity,
					logItemInfo.getTemperatureOptimize()));
			holder.killProcess.setText(ProtectDetailActivity.formatKillProcess(activity,
					logItemInfo.getCoolingItemCount()));
			// INVISIBLE rather than GONE keeps the row's height the same whether or not any items
			// were cooled.
			holder.killProcess.setVisibility(logItemInfo.getCoolingItemCount() > 0 ? View.VISIBLE : View.INVISIBLE);
			holder.time.setText(ProtectDetailActivity.formatTime(activity, logItemInfo.getTime()));
		} else {
			Log.d("ProtectDetailActivity", "Log item " + index + " is null");
		}
		return theView;
	}
}
