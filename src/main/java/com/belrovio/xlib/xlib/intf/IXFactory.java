package com.belrovio.xlib.xlib.intf;

/**
 * Hands out IXObject implementations by interface class; the second form also takes the
 * implementation's short name.
 */
public interface IXFactory {
	// 查询对象接口实例
	public IXObject queryInterface(Class interfaceClass);
	// 查询对象接口实例
	public IXObject queryInterface(Class interfaceClass, String strImplementClass);
}
