/*
 * Callbacks report whether a result is accepted or refused, and which status item changed.
 */
package com.belrovio.xlib.mode.intf;

/**
 * 确定有限状态自动机模式的组件回调接口
 */
public interface IXDFAComponentListener
{
	public void onResultAccept();
	public void onResultRefuse();
	public void onStatusItemChanged(IXDFAStatusItem item);
}
