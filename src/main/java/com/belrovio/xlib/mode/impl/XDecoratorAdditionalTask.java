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
	private IXDecoratorComponent component = null;     //内部具体装饰者
	
	/**
	 * callTask runs the component's doTask first (none while it is null), then this object's.
	 */
	public XDecoratorAdditionalTask(IXDecoratorComponent p_component)
	{
		component = p_component;
	}
	
	//实现接口
	@Override
	public void callTask()
	{
		if(null != component)
		{
			//执行内部具体装饰者的任务
			component.doTask();
		}
		doTask();
	}
	
	//需继承类重载本函数，以执行具体的任务
	@Override
	public abstract void doTask();
}
