package com.belrovio.xlib.xlib.intf;

/**
 * Hands out IXObject implementations by interface class; the second form also takes strGuid.
 */
public interface IXFactory {
	// 查询对象接口实例
	public IXObject queryInterface(Class classname);
	// 查询对象接口实例
	public IXObject queryInterface(Class classname, String strGuid);
}
