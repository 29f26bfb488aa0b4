/*
 * Dialog whose content is inflated from a layout resource chosen with setResID, with the layout's
 * buttons tagged dialog_button_ok and dialog_button_cancel wired to an IXUIDialogListener. The
 * layout ID and the listener are plain fields read later: the ID once, in onCreate, and the
 * listener on each click. So setResID must come before the dialog is first shown, while
 * setListener may be called at any time.
 */
package com.belrovio.xui.ctrl;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

@SuppressWarnings("all")
public class XUIDialog extends Dialog {
	// 外部接口
	static public interface IXUIDialogListener {
		
		// 事件 - 按钮确认
		public void OnBtnOKClick();
		
		// 事件 - 按钮取消
		public void OnBtnCancelClick();
		
	}
	
	private Context context = null;
	private int nResID = 0;
	// 控件 - 按钮确认
	protected Button btnOK = null;
	// 控件 - 按钮取消
	protected Button btnCancel = null;
	// 外部事件监听
	IXUIDialogListener iXUIDialogListener = null;
	
	public XUIDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		_init();
	}
	
	private void _init() {
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no layout ID set, no content view is installed and both button fields stay null.
		if(nResID != 0) {
			// 设置显示层
			LayoutInflater lfInflater = LayoutInflater.from(context);   
			View view = lfInflater.inflate(nResID, null);  
			setContentView(view);
			// 初始化按钮 - 确认取消
			btnOK = (Button)view.findViewWithTag("dialog_button_ok");
			btnCancel = (Button)view.findViewWithTag("dialog_button_cancel");
			btnOK.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 事件回调
					if(iXUIDialogListener != null) {
						iXUIDialogListener.OnBtnOKClick();
					}
				}
			});
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 事件回调
					if(iXUIDialogListener != null) {
						iXUIDialogListener.OnBtnCancelClick();
					}
				}
			});
		}
	}
	
	// 设置监听
	public void setListener(IXUIDialogListener iXUIDialogListener) {
		this.iXUIDialogListener = iXUIDialogListener;
	}
	
	// 设置需要引用的资源文件名
	public void setResID(int nResID) {
		this.nResID = nResID;
	}

}
