package com.belrovio.xlib.mode.impl;

import com.belrovio.xlib.mode.intf.IXDecoratorComponent;

/**
 * XDecorator 模式的具体装饰者类
 * <br>所有XDecorator模式实现中的具体装饰者类，必须继承本类。
 * @see XDecoratorAdditionalTask 和 IXDecoratorComponent的定义
 */
public abstract class XDecoratorComponent implements IXDecoratorComponent
{
	//需继承类重载本函数，以执行具体的任务
	@Override
	public abstract void doTask();
}
