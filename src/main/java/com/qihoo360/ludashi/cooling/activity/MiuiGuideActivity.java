/*
 * Shows a guide screen whose title depends on the "trigger" extra. Its go button opens the
 * settings app's permission editor for this app's uid and closes the guide only if the launch does
 * not throw. Its cancel button calls goBack.
 */
package com.qihoo360.ludashi.cooling.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cc.af326.jc351dtr.R;

import com.qihoo360.ludashi.cooling.util.DeviceInfo;

public class MiuiGuideActivity extends BaseActivity implements View.OnClickListener {
	private String triggerType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_miui_guide);

		triggerType = getIntent().getStringExtra("trigger");
		TextView title = (TextView)findViewById(R.id.tv_title);
		// A missing extra or any other value gets the protect title.
		if(triggerType != null && triggerType.equals("trigger_notification")) {
			title.setText(R.string.title_notify_on);
		} else {
			title.setText(R.string.title_protect_on);
		}
		ImageButton cancel = (ImageButton)findViewById(R.id.ib_cancel);
		cancel.setOnClickListener(this);
		Button go = (Button)findViewById(R.id.btn_go);
		go.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_go:
				// If the launch throws, the trace is printed and finish is skipped, so the guide
				// stays open.
				try {
					Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");

					intent.setClassName("com.android.settings", "com.miui.securitycenter.permission.AppPermissionsEditor");
					// The uid comes from DeviceInfo so the editor opens on this app's entry.
					intent.putExtra("extra_package_uid",DeviceInfo.getUid());
					startActivity(intent);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.ib_cancel:
				goBack();
				break;
		}
	}
}
