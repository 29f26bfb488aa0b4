package com.belrovio.xlib;

/**
 * Pairs a short implementation name with the class name loaded by reflection.
 */
class XFactoryImplementMap {
	public String strImplementClassName = null;  //simple class name, e.g. XTimer
	public String strImplementFullClassName = null; //fully qualified class name
	
	public XFactoryImplementMap(String strImplementClassName, String strImplementFullClassName) {
		this.strImplementClassName = strImplementClassName;
		this.strImplementFullClassName = strImplementFullClassName;
	}
}
