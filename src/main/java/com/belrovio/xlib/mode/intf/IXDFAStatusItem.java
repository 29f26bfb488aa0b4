/*
 * A single status item judges one input object and returns a boolean from analyzeInput.
 */
package com.belrovio.xlib.mode.intf;

/**
 * 确定有限状态自动机模式的状态分析项接口
 */
public interface IXDFAStatusItem 
{
	public boolean analyzeInput(Object objInput);
}
