/*
 * Shows the result of a cooling pass using the hub's cached CoolingManager, the one instance every
 * caller shares. The temperature view takes the current level's style and temperature. The result
 * line gives the count of cooled items and the temperature drop.
 */
package com.qihoo360.ludashi.cooling.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import cc.af326.jc351dtr.R;

import com.belrovio.xui.ctrl.XUINavigationBar;
import com.qihoo360.ludashi.cooling.ServiceHub;
import com.qihoo360.ludashi.cooling.logic.api.CoolingManager;
import com.qihoo360.ludashi.cooling.view.ViewTemperature;

/**
 * Shows the cooling pass just finished. Its result is always RESULT_OK, which MainActivity reads
 * under request code 4097.
 */
public class CoolCompleteActivity extends BaseActivity {
	CoolingManager coolingManager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cool_complete);
		// The result is set before any other step, so leaving the screen by any path, the back
		// button included, reports RESULT_OK.
		setResult(RESULT_OK);
		coolingManager = (CoolingManager) ServiceHub.getInstance().queryInterface(CoolingManager.class);

		XUINavigationBar navBar = (XUINavigationBar) findViewById(R.id.xuinb);
		navBar.setTitle(getResources().getString(R.string.cool_complete_title));
		navBar.setTitleColor(Color.WHITE);
		navBar.setTitleSize(20);
		navBar.setNeedBtn(true, true);
		navBar.setLeftBtnBackgroundResource(R.drawable.btn_back);
		navBar.setRightBtnBackgroundResource(R.drawable.btn_more);
		navBar.setBackgroundColor(getResources().getColor(R.color.navigation_bar));
		navBar.setListener(new CoolCompleteNavListener(this));

		ViewTemperature temperatureView = (ViewTemperature) findViewById(R.id.vt);
		temperatureView.setLayoutVisibility(4097);
		temperatureView.applyLevelStyle(coolingManager.getTemperatureLevel());
		// The temperature is shown as its plain String.valueOf text, with no formatting.
		temperatureView.setNumber(String.valueOf(coolingManager.getTemperature()));
		TextView result = (TextView) findViewById(R.id.tv_result);
		// cool_complete_result takes the item count first and the cooling amount second, in that
		// argument order.
		result.setText(String.format(getString(R.string.cool_complete_result), coolingManager.getCoolingItemCount(),
				coolingManager.getTemperatureCooling()));
	}
}
