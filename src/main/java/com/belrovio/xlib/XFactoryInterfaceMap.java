/*
 * One row of the factory's interface table: an interface, its implementation short names, and a
 * parallel cache of built objects.
 */
package com.belrovio.xlib;

import com.belrovio.xlib.xlib.intf.IXObject;

class XFactoryInterfaceMap {
	public Class classInterface = null;
	
	public String[] arraystrImplementClassName = null;
	/**
	 * Same length and indexing as the name array; each entry stays null until the factory caches a
	 * manager instance in it.
	 */
	public IXObject[] arrayiXObject = null;
	
	public XFactoryInterfaceMap(Class classInterface, String[] arraystrImplementClassName) {
		this.classInterface = classInterface;
		this.arraystrImplementClassName = arraystrImplementClassName;
		arrayiXObject = new IXObject[arraystrImplementClassName.length];
	}
}
