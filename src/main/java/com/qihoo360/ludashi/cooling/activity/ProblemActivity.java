/*
 * Shows the problem list as an expandable list under a navigation bar with a back button, and
 * opens the group chosen by the "expand_id" intent extra.
 */
package com.qihoo360.ludashi.cooling.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ExpandableListView;

import cc.af326.jc351dtr.R;

import com.belrovio.xui.ctrl.XUINavigationBar;

public class ProblemActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_problem);

		XUINavigationBar navBar = (XUINavigationBar) findViewById(R.id.xuinb);
		navBar.setTitle(getResources().getString(R.string.problem));
		navBar.setTitleColor(Color.WHITE);
		navBar.setTitleSize(20);
		navBar.setNeedBtn(true, false);
		navBar.setLeftBtnBackgroundResource(R.drawable.btn_back);
		navBar.setBackgroundColor(getResources().getColor(R.color.navigation_bar));
		// ProblemNavListener receives the bar's button clicks.
		navBar.setListener(new ProblemNavListener(this));
		// A missing extra defaults to 0.
		int expandId = getIntent().getIntExtra("expand_id", 0);
		ExpandableListView problemList = (ExpandableListView)findViewById(R.id.problem_list);
		problemList.setAdapter(new ProblemListAdapter(this));
		// The group index is expand_id times two, so 0 opens group 0 and 3 opens group 6.
		problemList.expandGroup(expandId * 2);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
