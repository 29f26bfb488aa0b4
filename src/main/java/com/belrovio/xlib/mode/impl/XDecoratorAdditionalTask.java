package com.belrovio.xlib.mode.impl;

import com.belrovio.xlib.mode.intf.IXDecoratorAdditionalTask;
import com.belrovio.xlib.mode.intf.IXDecoratorComponent;

/**
 * XDecorator 模式的具体附加任务类
 * <br>所有XDecorator模式实现中的具体附加任务类，必须继承本类。
 * @see XDecoratorComponent 和 IXDecoratorComponent的定义
 */
public abstract class XDecoratorAdditionalTask implements IXDecoratorAdditionalTask
{
	/**
	 * callTask does nothing while this is null.
	 */
	private IXDecoratorComponent component = null;     //内部具体装饰者
	
	//实现接口
	@Override
	public void callTask()
	{
		// Runs the wrapped component's doTask, not this object's own doTask.
		if(null != component)
		{
			//执行内部具体装饰者的任务
			component.doTask();
		}
	}
	
	//需继承类重载本函数，以执行具体的任务
	@Override
	public abstract void doTask();
}
