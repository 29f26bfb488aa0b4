package com.belrovio.xlib.mode.intf;

/**
 * XDecorator 模式的装饰者接口
 * <br>所有XDecorator模式实现中的装饰者类，均从本接口类继承。
 */
public interface IXDecoratorComponent
{
	/**
	 * Implementers put the work here; outside callers go through callTask.
	 */
	public void doTask();             //需要继承和内部类重载，不可由外部直接调用。
}
