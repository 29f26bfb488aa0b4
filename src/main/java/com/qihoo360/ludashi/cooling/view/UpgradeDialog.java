/*
 * Shows an upgrade dialog filled from the upgrade item that UpgradeManager supplies through
 * ServiceHub. The item's isDownload flag picks both the title and the confirm button's text. The
 * body joins the new version, the upgrade date, an info heading and each info line.
 */
package com.qihoo360.ludashi.cooling.view;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import cc.af326.jc351dtr.R;

import com.belrovio.xui.ctrl.XUIDialog;
import com.qihoo360.ludashi.cooling.ServiceHub;
import com.qihoo360.ludashi.cooling.logic.api.UpgradeItem;
import com.qihoo360.ludashi.cooling.logic.api.UpgradeManager;

import java.util.List;

/**
 * 升级弹框
 */
public final class UpgradeDialog extends XUIDialog {
	/**
	 * 上下文
	 */
	private Context context = null;
	
	/**
	 * 标题
	 */
	private TextView titleView = null;
		
	/**
	 * 文字信息
	 */
	private TextView contentView = null;
		
	/**
	 * 构造函数
	 */
	public UpgradeDialog(Context context) {
		// Built with the dialog style resource. The context is kept for string lookups in
		// onCreate.
		super(context, R.style.dialog);
		
		// 设置参数
		this.context = context;
	}
	
	/**
	 * 创建
	 */
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		// The superclass runs first, so the title, content and button views are looked up after
		// it.
		super.onCreate(savedInstanceState);
		
		// 初始化布局器
		this.titleView = (TextView) this.findViewById(R.id.tv_title);
		this.contentView = (TextView) this.findViewById(R.id.tv_content);
		
		// 获取升级管理器
		UpgradeManager mgr = (UpgradeManager) ServiceHub.getInstance().queryInterface(UpgradeManager.class);
		// The item is used without a null check, so the manager must return one.
		UpgradeItem item = mgr.queryUpgradeItem();
		
		// 设置标题
		this.titleView.setText(this.context.getResources().getString(item.isDownload() ? R.string.dialog_upgrade_title_is_download : R.string.dialog_upgrade_title_no_download));
		
		// 设置内容
		StringBuffer buffer = new StringBuffer();
		// Each format string takes a single argument: the new version here and the upgrade date on
		// the next line.
		buffer.append(String.format(this.context.getResources().getString(R.string.dialog_upgrade_version), item.getVersionNew()));
		buffer.append(String.format(this.context.getResources().getString(R.string.dialog_upgrade_date), item.getUpgradeDate()));
		buffer.append(this.context.getResources().getString(R.string.dialog_upgrade_info));
		
		List<String> datas = item.getUpgradeInfo();
		// Each info line ends with a newline, the last one too. An empty list leaves only the
		// heading after the date.
		for (String one : datas) {
			buffer.append(one).append("\n");
		}
		
		this.contentView.setText(buffer.toString());
		
		// 设置按钮文字
		this.btnOK.setText(item.isDownload() ? this.context.getResources().getString(R.string.upgrade_now) : this.context.getResources().getString(R.string.upgrade_run_background));
		
	}

}
