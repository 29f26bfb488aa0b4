/*
 * Task-queue contract combining IXObserver listener registration with addTask(Object, boolean) and
 * the start, stop and isWork controls.
 */
package com.belrovio.xlib.xlib.intf;

public interface IXThreadTaskQueue extends IXObject, IXObserver {
	
	// 添加任务对象
	public void addTask(Object task, boolean bFirst);
	
	// 开始工作
	public boolean start();
	
	// 停止工作
	public void stop();
	
	// 是否一个工作线程
	public boolean isWork();
	
}
