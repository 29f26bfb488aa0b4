package com.belrovio.xlib.mode.intf;

/**
 * XDecorator 模式的附加任务接口
 * <br>所有XDecorator模式实现中的装饰者类，均从本接口类继承。
 * <br>装饰者不同于装饰者对象，装饰者可以是 IXDecoratorComponent 的任何子类对象，而装饰者对象只能是 IXDecoratorAdditionalTask 子类的对象。
 * @see IXDecoratorComponent 的定义
 */
public interface IXDecoratorAdditionalTask extends IXDecoratorComponent
{
	/**
	 * Outside callers use this; doTask stays the hook for subclasses.
	 */
	public void callTask();           //调用任务，不一定需要继承类处理，可由外部直接调用。
}
