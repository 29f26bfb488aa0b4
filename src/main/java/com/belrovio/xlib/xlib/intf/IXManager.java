/*
 * Marker interface: an IXObject subtype that declares no methods of its own.
 */
package com.belrovio.xlib.xlib.intf;

public interface IXManager extends IXObject {
	
}
