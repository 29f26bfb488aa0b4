/*
 * Declares a finite automaton component: status items are set with a flag, inputs are given by
 * addInput, analyze runs over them and clear resets it.
 */
package com.belrovio.xlib.mode.intf;

import com.belrovio.xlib.xlib.intf.IXObserver;

import java.util.List;

/**
 * 确定有限状态自动机模式的组件接口
 */
public interface IXDFAComponent extends IXObserver
{
	public void analyze();
	public void clear();
	public void addInput(Object objInput);
	
	public void setStatusItem(List listStatusItem, boolean bIsExcessive);
	public boolean isSetStatusItem();
}
