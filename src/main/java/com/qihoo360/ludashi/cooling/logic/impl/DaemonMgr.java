/*
 * Starts a daemon through native methods of the daemonproxy library. The daemon file path, a pid
 * file, the Android user serial number, the data directory and an uninstall URL string are passed
 * to the native start. startDaemon asks the native side to launch the daemon only when its check
 * reports none running. It then starts one thread task per instance with a DaemonThreadListener.
 */
package com.qihoo360.ludashi.cooling.logic.impl;

import android.content.Context;

import com.belrovio.xlib.XFactory;
import com.belrovio.xlib.util.UtilEnv;
import com.belrovio.xlib.xlib.intf.IXThreadTask;
import com.qihoo360.ludashi.cooling.logic.api.DaemonManager;

import java.lang.reflect.Method;

public class DaemonMgr
  implements DaemonManager
{
  /**
   * Appended to the parent of getFilesDir(), which is the app's data directory.
   */
  private static final String VALUE_STRING_DAEMON_FILE_PATH_NAME = "/lib/libdaemon.so";
  private static final String VALUE_STRING_SINGLE_INSTANCE_FILE = "/daemon.pid";
  /**
   * These constants hold the literal text null, not a null reference, and are passed to the native
   * side as they are.
   */
  private static final String VALUE_STRING_UNINSTALL_URL = "null";
  private static final String VALUE_STRING_USER_SERIAL_NUMBER_DEFAULT = "null";
  private Context context = null;
  private boolean bWork = false;
  private IXThreadTask iXThreadTaskDaemonProxy = null;
  
  public DaemonMgr(Context context)
  {
    this.context = context;
    _init();
  }
  
  private void _init()
  {
    try
    {
      System.loadLibrary("daemonproxy");
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
    this.iXThreadTaskDaemonProxy = ((IXThreadTask)XFactory.getInstance().queryInterface(IXThreadTask.class));
  }
  
  private String getUserSerialNumber(Context context)
  {
    // UserManager.getSerialNumberForUser(Process.myUserHandle()) through reflection
    Object userManager = context.getSystemService(Context.USER_SERVICE);
    // With no user service there is no serial number, so the method returns null.
    if (userManager == null) {
      return null;
    }
    String strSerialNumber;
    try
    {
      Method method = android.os.Process.class.getMethod("myUserHandle", new Class[0]);
      Object userHandle = method.invoke(android.os.Process.class, new Object[0]);
      // getSerialNumberForUser returns a boxed long, which is unboxed here and turned into decimal
      // text.
      strSerialNumber = String.valueOf(((Long)userManager.getClass().getMethod("getSerialNumberForUser", new Class[] { userHandle.getClass() }).invoke(userManager, new Object[] { userHandle })).longValue());
    }
    catch (Exception exception)
    {
      // Any reflection failure gives null, and startDaemon then passes that null to the native
      // start.
      exception.printStackTrace();
      strSerialNumber = null;
    }
    return strSerialNumber;
  }
  
  /**
   * Package-private, unlike the other native methods, so code in this package can call it.
   */
  final native void nativeDaemonProxy();
  
  private native boolean nativeIsDaemonRun();
  
  private native void nativeStartDaemon(String strDaemonFile, String strPidFile, String strUserSerialNumber, String strDataDir, String strUninstallUrl);
  
  private native void nativeStopDaemon();
  
  public void startDaemon()
  {
    // The native launch is skipped when a daemon is already running, but the proxy task below
    // still starts if this instance has not started it yet.
    if (!nativeIsDaemonRun())
    {
      // user serial numbers exist from Android 4.2 (API 17) on
      String strUserSerialNumber = UtilEnv.getAndroidVersion() >= 17 ? getUserSerialNumber(this.context) : VALUE_STRING_USER_SERIAL_NUMBER_DEFAULT;
      nativeStartDaemon(this.context.getFilesDir().getParent() + VALUE_STRING_DAEMON_FILE_PATH_NAME, this.context.getFilesDir().getPath() + VALUE_STRING_SINGLE_INSTANCE_FILE, strUserSerialNumber, this.context.getFilesDir().getParent(), VALUE_STRING_UNINSTALL_URL);
    }
    // bWork limits the proxy task to one start per DaemonMgr, even across repeated startDaemon
    // calls.
    if (!this.bWork)
    {
      this.bWork = true;
      this.iXThreadTaskDaemonProxy.start(new DaemonThreadListener(this));
    }
  }
  
  /**
   * bWork is not reset here, so a later startDaemon does not start the proxy task again.
   */
  public void stopDaemon()
  {
    nativeStopDaemon();
  }
}
