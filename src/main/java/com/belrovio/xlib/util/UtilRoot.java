/*
 * Runs shell commands through a pluggable IRootCommand kept in one static field; until setRoot or
 * setDefaultRoot fills it, doCommand returns null and checkRoot false. doCommand asks the
 * implementation for root before each command, and echo uses it to write text into a file.
 */
package com.belrovio.xlib.util;

import android.text.TextUtils;

public class UtilRoot {
	private static IRootCommand iRootCommand = null;

	public static String doCommand(String command) {
		String result = null;
		if (iRootCommand != null) {
			if (checkRoot() && !TextUtils.isEmpty(command)) {
				result = iRootCommand.doCommand(command);
			}
		}
		return result;
	}
	
	public static void echo(String file, String content) {
		if (!TextUtils.isEmpty(file) && !TextUtils.isEmpty(content)) {
			doCommand(String.format("echo \"%s\" > \"%s\"", escapeForShell(content), escapeForShell(file)));
		}
	}

	// escapes characters that keep their special meaning inside double quotes
	private static String escapeForShell(String value) {
		// Backslashes are doubled first so those added for the other characters are not doubled
		// again; a"b becomes a\"b.
		return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("$", "\\$").replace("`", "\\`");
	}

	public static boolean checkRoot() {
		return iRootCommand == null ? false : iRootCommand.checkRoot();
	}

	public static void setRoot(IRootCommand command) {
		iRootCommand = command;
	}

	/**
	 * Keeps an implementation already given to setRoot.
	 */
	public static void setDefaultRoot() {
		if (iRootCommand == null) {
			iRootCommand = new RootCommand();
		}
	}
	
	public static interface IRootCommand {
		public String doCommand(final String command);
		public boolean checkRoot();
	}
}
