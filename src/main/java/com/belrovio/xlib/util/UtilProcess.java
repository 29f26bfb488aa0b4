/*
 * Static helpers for process information: the current PID, a process name read from the Linux
 * /proc files, and a request to ActivityManager to kill a package's background processes.
 */
package com.belrovio.xlib.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

public class UtilProcess {
    public static int getMyPID() {
        return android.os.Process.myPid();
    }

    // cuts the command line at the first ignorable character (e.g. the NUL separator)
    private static String cleanCmdline(String cmdline) {
        String cmdlineClean = null;
        if (!TextUtils.isEmpty(cmdline)) {
            // Starting at the full length keeps a string with no ignorable character whole.
            int iSplit = cmdline.length();
            for (int i = 0; i < cmdline.length(); ++i) {
				if (Character.isIdentifierIgnorable(cmdline.charAt(i))) {
					iSplit = i;
					break;
				}
			}
            cmdlineClean = cmdline.substring(0, iSplit);
        }
        return cmdlineClean;
    }

    /**
     * Returns the name from /proc/<pid>/stat with its parentheses, e.g. "(my app)" for a line
     * starting "1234 (my app) S". The cmdline file serves only as a check: if it is missing or
     * empty after cleaning, the result is null.
     */
    public static String getProcessNameByPID(int pid) {
    	String processname = null;
        String stat = UtilIO.readFirstLineInFile("/proc/" + pid + "/stat");
        if (!TextUtils.isEmpty(stat)) {
            String[] statsSplit = stat.split("\\s+");
            String cmdline = UtilIO.readFirstLineInFile("/proc/" + pid + "/cmdline");
            if (!TextUtils.isEmpty(cleanCmdline(cmdline))) {
                if (statsSplit != null && statsSplit.length >= 2) {
                	// the name may hold spaces, so it runs to the last ')'
                	processname = stat.substring(stat.indexOf('('), stat.lastIndexOf(')') + 1);
                }
            }
        }
        return processname;
    }

    public static String getMyPackageName() {
        return null;
    }

    /**
     * Returns true whenever the request was issued, not whether anything was killed; the call
     * needs the KILL_BACKGROUND_PROCESSES permission.
     */
    public static boolean killBackgroundProcess(final Context context, String packagename) {
        boolean result = false;
 
        if (context != null && !TextUtils.isEmpty(packagename)) {
            ActivityManager manager = (ActivityManager)(context.getSystemService(Context.ACTIVITY_SERVICE));
            manager.killBackgroundProcesses(packagename);
            result = true;
        }

        return result;
    }
}
