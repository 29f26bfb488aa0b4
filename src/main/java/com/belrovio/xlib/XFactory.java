/*
 * Creates library objects by interface: the requested interface Class is found in an interface
 * table that lists implementation short names, each short name is resolved to a fully qualified
 * class name through a second table, and that class is loaded and built by reflection. Interfaces
 * assignable to IXManager are built once per implementation slot and then served from a cache kept
 * in the interface table, while other interfaces get a new object on each successful call. Classes
 * whose sole public constructor takes a Context receive the one stored by setApplication, so that
 * call should come before the first such request.
 */
package com.belrovio.xlib;

import android.content.Context;
import android.text.TextUtils;

import com.belrovio.xlib.logic.intf.IAppExecuter;
import com.belrovio.xlib.logic.intf.IAppItem;
import com.belrovio.xlib.logic.intf.IAppUninstaller;
import com.belrovio.xlib.logic.intf.IHardwareInfoMgr;
import com.belrovio.xlib.logic.intf.IProcessItem;
import com.belrovio.xlib.logic.intf.IProcessKiller;
import com.belrovio.xlib.logic.intf.ISystemInfoMgr;
import com.belrovio.xlib.tool.intf.IAppInstallObserver;
import com.belrovio.xlib.tool.intf.IDelayTool;
import com.belrovio.xlib.tool.intf.IDevicePolicyTool;
import com.belrovio.xlib.tool.intf.IDeviceSwitchTool;
import com.belrovio.xlib.tool.intf.IHttpClientTool;
import com.belrovio.xlib.tool.intf.IScreenObserver;
import com.belrovio.xlib.tool.intf.ISensorObserver;
import com.belrovio.xlib.tool.intf.IWakeLockTool;
import com.belrovio.xlib.xlib.intf.IXFactory;
import com.belrovio.xlib.xlib.intf.IXManager;
import com.belrovio.xlib.xlib.intf.IXObject;
import com.belrovio.xlib.xlib.intf.IXThreadLooper;
import com.belrovio.xlib.xlib.intf.IXThreadTask;
import com.belrovio.xlib.xlib.intf.IXThreadTaskQueue;
import com.belrovio.xlib.xlib.intf.IXTimer;

import java.lang.reflect.Constructor;

/**
 * Reached through getInstance; both tables are instance fields, so the manager cache lives as long
 * as the instance held in iXFactory.
 */
public class XFactory implements IXFactory {
	
	/**
	 * Stays null until the first getInstance call creates the factory.
	 */
	private static IXFactory iXFactory = null;
	/**
	 * Passed as-is to any implementation whose one public constructor takes a Context, so those
	 * objects get null if setApplication was never called.
	 */
	private static Context context = null;
	
	/**
	 * Index 0 of each name list is the default used by queryInterface(Class), and a name's index
	 * is also its slot in that entry's arrayiXObject cache; for example IProcessKiller lists two
	 * names, so "ProcessKillerLinux" is slot 1.
	 */
	private XFactoryInterfaceMap[] xFactoryInterfaceMap = new XFactoryInterfaceMap[] {
		//Logic
		new XFactoryInterfaceMap(IHardwareInfoMgr.class, new String[] { "HardwareInfoMgr" }),
		new XFactoryInterfaceMap(ISystemInfoMgr.class, new String[] { "SystemInfoMgr" }),
		new XFactoryInterfaceMap(IProcessItem.class, new String[] { "ProcessItem" }),
		new XFactoryInterfaceMap(IAppItem.class, new String[] { "AppItem" }),
		new XFactoryInterfaceMap(IProcessKiller.class, new String[] { "ProcessKillerAndroid", "ProcessKillerLinux" }),
		new XFactoryInterfaceMap(IAppExecuter.class, new String[] { "AppExecuterNormal" }),
		new XFactoryInterfaceMap(IAppUninstaller.class, new String[] { "AppUninstallerNormal" }),
		
		//Tool
		new XFactoryInterfaceMap(IDelayTool.class, new String[] { "DelayTool" }),
		new XFactoryInterfaceMap(IScreenObserver.class, new String[] { "ScreenObserver" }),
		new XFactoryInterfaceMap(IAppInstallObserver.class, new String[] { "AppInstallObserver" }),
		new XFactoryInterfaceMap(IDevicePolicyTool.class, new String[] { "DevicePolicyTool" }),
		new XFactoryInterfaceMap(ISensorObserver.class, new String[] { "SensorObserver" }),
		new XFactoryInterfaceMap(IWakeLockTool.class, new String[] { "WakeLockTool" }),
		new XFactoryInterfaceMap(IDeviceSwitchTool.class, new String[] { "DeviceSwitchTool" }),
		new XFactoryInterfaceMap(IHttpClientTool.class, new String[] { "HttpClientTool" }),
		
		//XLib
		new XFactoryInterfaceMap(IXThreadTask.class, new String[] { "XThreadTask" }),
		new XFactoryInterfaceMap(IXThreadLooper.class, new String[] { "XThreadLooper" }),
		new XFactoryInterfaceMap(IXThreadTaskQueue.class, new String[] { "XThreadTaskQueue" }),
		new XFactoryInterfaceMap(IXTimer.class, new String[] { "XTimer" }),
	};
	
	/**
	 * A short name listed in the interface table but absent here makes findImplementFullClassName
	 * return null, and the query fails with null.
	 */
	private XFactoryImplementMap[] xFactoryImplementMap = new XFactoryImplementMap[] {
		//Logic
		new XFactoryImplementMap("HardwareInfoMgr", "com.belrovio.xlib.logic.impl.HardwareInfoMgr"),
		new XFactoryImplementMap("SystemInfoMgr", "com.belrovio.xlib.logic.impl.SystemInfoMgr"),
		new XFactoryImplementMap("ProcessItem", "com.belrovio.xlib.logic.impl.ProcessItem"),
		new XFactoryImplementMap("AppItem", "com.belrovio.xlib.logic.impl.AppItem"),
		new XFactoryImplementMap("ProcessKillerAndroid", "com.belrovio.xlib.logic.impl.ProcessKillerAndroid"),
		new XFactoryImplementMap("ProcessKillerLinux", "com.belrovio.xlib.logic.impl.ProcessKillerLinux"),
		new XFactoryImplementMap("AppExecuterNormal", "com.belrovio.xlib.logic.impl.AppExecuterNormal"),
		new XFactoryImplementMap("AppUninstallerNormal", "com.belrovio.xlib.logic.impl.AppUninstallerNormal"),
		
		//Tool
		new XFactoryImplementMap("DelayTool", "com.belrovio.xlib.tool.impl.DelayTool"),
		new XFactoryImplementMap("ScreenObserver", "com.belrovio.xlib.tool.impl.ScreenObserver"),
		new XFactoryImplementMap("AppInstallObserver", "com.belrovio.xlib.tool.impl.AppInstallObserver"),
		new XFactoryImplementMap("DevicePolicyTool", "com.belrovio.xlib.tool.impl.DevicePolicyTool"),
		new XFactoryImplementMap("SensorObserver", "com.belrovio.xlib.tool.impl.SensorObserver"),
		new XFactoryImplementMap("WakeLockTool", "com.belrovio.xlib.tool.impl.WakeLockTool"),
		new XFactoryImplementMap("DeviceSwitchTool", "com.belrovio.xlib.tool.impl.DeviceSwitchTool"),
		new XFactoryImplementMap("HttpClientTool", "com.belrovio.xlib.tool.impl.HttpClientTool"),
		
		//XLib
		new XFactoryImplementMap("XThreadTask", "com.belrovio.xlib.xlib.impl.XThreadTask"),
		new XFactoryImplementMap("XThreadLooper", "com.belrovio.xlib.xlib.impl.XThreadLooper"),
		new XFactoryImplementMap("XThreadTaskQueue", "com.belrovio.xlib.xlib.impl.XThreadTaskQueue"),
		new XFactoryImplementMap("XTimer", "com.belrovio.xlib.xlib.impl.XTimer"),
	};
	
	/**
	 * Returns the position of strImplementClassName in the given entry's name list, or -1 for an
	 * empty name or no match; that position selects both the name and the cache slot.
	 */
	private int findImplementClassNamePos(int interfacePos, String strImplementClassName) {
		if (0 > interfacePos || xFactoryInterfaceMap.length < interfacePos-1) {
			return -1;
		}
		
		if (TextUtils.isEmpty(strImplementClassName)) {
			return -1;
		}
		
		for (int i=0; i<xFactoryInterfaceMap[interfacePos].arraystrImplementClassName.length; ++i) {
			if (strImplementClassName.equals(xFactoryInterfaceMap[interfacePos].arraystrImplementClassName[i])) {
				return i;
			}
		}
		
		return -1;
	}
	
	/**
	 * Linear search by exact, case-sensitive match where the first hit wins, so a later duplicate
	 * short name is never reached; for example "XTimer" yields
	 * "com.belrovio.xlib.xlib.impl.XTimer".
	 */
	private String findImplementFullClassName(String strImplementClassName) {		
		if (TextUtils.isEmpty(strImplementClassName)) {
			return null;
		}
		
		for (int i=0; i<xFactoryImplementMap.length; ++i) {
			if (strImplementClassName.equals(xFactoryImplementMap[i].strImplementClassName)) {
				return xFactoryImplementMap[i].strImplementFullClassName;
			}
		}
		
		return null;
	}
	
	/**
	 * Compares Class objects by identity, so only an interface listed exactly is found; a
	 * subinterface or an implementation class gives -1.
	 */
	private int findInterfaceMapPos(Class interfaceClass) {
		if (null == interfaceClass) {
			return -1;
		}
		
		for (int i=0; i<xFactoryInterfaceMap.length; ++i) {
			if (null == xFactoryInterfaceMap[i]) {
				continue;
			}
			
			if (interfaceClass == xFactoryInterfaceMap[i].classInterface) {
				return i;
			}
		}
		
		return -1;
	}
	
	/**
	 * Creates the factory on the first call and returns that same object afterwards.
	 */
	public static IXFactory getInstance() {
		if (iXFactory == null) {
			iXFactory = new XFactory();
		}
		return iXFactory;
	}
	
	/**
	 * Affects only objects built after this call; objects already cached keep whatever Context
	 * they were given.
	 */
	public static void setApplication(Context context) {
		XFactory.context = context;
	}
	
	/**
	 * Returns the default (slot 0) implementation, or null for a null class, a class not
	 * assignable to IXObject, an unmapped interface or a failed construction.
	 */
	@Override
	public IXObject queryInterface(Class interfaceClass) {		
		if (null == interfaceClass ||
			false == IXObject.class.isAssignableFrom(interfaceClass)) {
			return null;
		}
		
		// Manager branch: the result is kept in slot 0, so later queries return the same instance.
		if (true == IXManager.class.isAssignableFrom(interfaceClass)) { //IXManager
			int interfacePos = findInterfaceMapPos(interfaceClass);
			if (-1 == interfacePos) {
				return null;
			}
			
			if (null != xFactoryInterfaceMap[interfacePos].arrayiXObject[0]) {
				return xFactoryInterfaceMap[interfacePos].arrayiXObject[0];
			}
			
			String strImplementFullClassName = findImplementFullClassName(xFactoryInterfaceMap[interfacePos].arraystrImplementClassName[0]);
			if (TextUtils.isEmpty(strImplementFullClassName)) {
				return null;
			}
			
			try {
				// Only classes with exactly one public constructor are built, and it must take no
				// arguments or a single Context; any other shape leaves the slot null and null is
				// returned.
				Constructor[] arrayConstructor = Class.forName(strImplementFullClassName).getConstructors();
				if (1 == arrayConstructor.length) {
					Class[] paramClass = arrayConstructor[0].getParameterTypes();
					if (0 == paramClass.length) {
						// The result is cast to IXObject, so a class that does not implement it
						// throws ClassCastException, which the catch below turns into a null
						// return.
						xFactoryInterfaceMap[interfacePos].arrayiXObject[0] = (IXObject)Class.forName(strImplementFullClassName).newInstance();
					} else if (1 == paramClass.length) {
						if (Context.class == paramClass[0]) {
							xFactoryInterfaceMap[interfacePos].arrayiXObject[0] = (IXObject)arrayConstructor[0].newInstance(context);
						}
					}
				}
				// Returned whether or not it was filled; a slot left null is tried again on the
				// next call.
				return xFactoryInterfaceMap[interfacePos].arrayiXObject[0];
			} catch (Exception e) {
				// Class-loading, access, instantiation and cast failures all end here with a
				// printed trace and a null result.
				e.printStackTrace();
			}
			
			return null;
		} else { //IXObject
			// Non-manager branch: same lookup and constructor rules, but nothing is stored, so
			// each call builds a new object.
			int interfacePos = findInterfaceMapPos(interfaceClass);
			if (-1 == interfacePos) {
				return null;
			}
			
			String strImplementFullClassName = findImplementFullClassName(xFactoryInterfaceMap[interfacePos].arraystrImplementClassName[0]);
			if (TextUtils.isEmpty(strImplementFullClassName)) {
				return null;
			}
			
			try {
				Constructor[] arrayConstructor = Class.forName(strImplementFullClassName).getConstructors();
				if (1 == arrayConstructor.length) {
					Class[] paramClass = arrayConstructor[0].getParameterTypes();
					if (0 == paramClass.length) {
						return (IXObject)Class.forName(strImplementFullClassName).newInstance();
					} else if (1 == paramClass.length) {
						if (Context.class == paramClass[0]) {
							return (IXObject)arrayConstructor[0].newInstance(context);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return null;
	}

	/**
	 * Like queryInterface(Class), but picks the implementation by short name from the interface's
	 * list; for example IProcessKiller with "ProcessKillerLinux" uses slot 1, and an unlisted or
	 * empty name returns null.
	 */
	@Override
	public IXObject queryInterface(Class interfaceClass, String strImplementClass) {
		if (true == IXManager.class.isAssignableFrom(interfaceClass)) { //IXManager
			int interfaceMapPos = findInterfaceMapPos(interfaceClass);
			if (-1 == interfaceMapPos) {
				return null;
			}
			
			// Each implementation of a manager interface has its own cache slot, so two names
			// under one interface give two separate cached instances.
			int implementMapPos = findImplementClassNamePos(interfaceMapPos, strImplementClass);
			if (-1 == implementMapPos) {
				return null;
			}
			
			if (null != xFactoryInterfaceMap[interfaceMapPos].arrayiXObject[implementMapPos]) {
				return xFactoryInterfaceMap[interfaceMapPos].arrayiXObject[implementMapPos];
			}
			
			String strImplementFullClassName = findImplementFullClassName(xFactoryInterfaceMap[interfaceMapPos].arraystrImplementClassName[implementMapPos]);
			if (TextUtils.isEmpty(strImplementFullClassName)) {
				return null;
			}
			
			try {
				Constructor[] arrayConstructor = Class.forName(strImplementFullClassName).getConstructors();
				if (1 == arrayConstructor.length) {
					Class[] paramClass = arrayConstructor[0].getParameterTypes();
					if (0 == paramClass.length) {
						xFactoryInterfaceMap[interfaceMapPos].arrayiXObject[implementMapPos] = (IXObject)Class.forName(strImplementFullClassName).newInstance();
					} else if (1 == paramClass.length) {
						if (Context.class == paramClass[0]) {
							xFactoryInterfaceMap[interfaceMapPos].arrayiXObject[implementMapPos] = (IXObject)arrayConstructor[0].newInstance(context);
						}
					}
				}
				return xFactoryInterfaceMap[interfaceMapPos].arrayiXObject[implementMapPos];
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return null;
		} else { //IXObject
			int interfaceMapPos = findInterfaceMapPos(interfaceClass);
			if (-1 == interfaceMapPos) {
				return null;
			}
			
			// Resolves the same slot as the manager branch but never stores the result.
			int implementMapPos = findImplementClassNamePos(interfaceMapPos, strImplementClass);
			if (-1 == implementMapPos) {
				return null;
			}
			
			String strImplementFullClassName = findImplementFullClassName(xFactoryInterfaceMap[interfaceMapPos].arraystrImplementClassName[implementMapPos]);
			if (TextUtils.isEmpty(strImplementFullClassName)) {
				return null;
			}
			
			try {
				Constructor[] arrayConstructor = Class.forName(strImplementFullClassName).getConstructors();
				if (1 == arrayConstructor.length) {
					Class[] paramClass = arrayConstructor[0].getParameterTypes();
					if (0 == paramClass.length) {
						return (IXObject)Class.forName(strImplementFullClassName).newInstance();
					} else if (1 == paramClass.length) {
						if (Context.class == paramClass[0]) {
							return (IXObject)arrayConstructor[0].newInstance(context);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return null;
	}
}
