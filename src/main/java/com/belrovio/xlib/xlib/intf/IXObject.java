/*
 * Empty base type that IXFactory returns and the manager, thread and timer interfaces extend.
 */
package com.belrovio.xlib.xlib.intf;

public interface IXObject {
	
}
