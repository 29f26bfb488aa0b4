/*
 * Runs shell commands through the su binary found on PATH and implements UtilRoot.IRootCommand.
 * checkRoot runs su with "-c id" as a child process and looks for "root" in what it prints.
 * doCommand instead starts su as a shell and writes the command to its stdin. Both paths read the
 * process's merged output through readStrFromInputStream and destroy the process when done.
 * Failures are printed and become null or a fixed fallback string rather than exceptions.
 */
package com.belrovio.xlib.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class RootCommand implements UtilRoot.IRootCommand {
	private List listSuPackageName = null;
	/**
	 * Charset used to decode every child process's output.
	 */
	private static final String VALUE_STRING_DEFAULT_CHARSET = "utf-8";

	RootCommand() {
		listSuPackageName = new ArrayList();
		listSuPackageName.add("com.noshufou.android.su");
		listSuPackageName.add("com.qihoo.root");
		listSuPackageName.add("com.lbe.security.miui");
		listSuPackageName.add("com.lbe.security.su");
		listSuPackageName.add("com.lbe.security.shuame");
		listSuPackageName.add("eu.chainfire.supersu");
		listSuPackageName.add("com.miui.uac");
	}

	/**
	 * Runs cmds as one process with no shell wrapping, as in {suPath, "-c", "id"} from isRoot. It
	 * returns the merged output, null if the process printed nothing, or the string "unknow" if
	 * starting or reading throws.
	 */
	private String exec(File workDir, String... cmds) {
		String strResult = null;
		Process prcs = null;
		try {
			ProcessBuilder pb = new ProcessBuilder().command(cmds)
					.redirectErrorStream(true).directory(workDir);
			pb.environment().putAll(System.getenv());
			prcs = pb.start();
			InputStream is = prcs.getInputStream();
			strResult = readStrFromInputStream(is,
					VALUE_STRING_DEFAULT_CHARSET);
			is.close();
			if (null != strResult)
				return strResult;
			strResult = readStrFromInputStream(prcs.getErrorStream(),
					VALUE_STRING_DEFAULT_CHARSET);
			return strResult;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The destroy in finally ends the child even when reading throws.
			if (null != prcs)
				prcs.destroy();
		}
		return "unknow";
	}

	private void exec(String cmd) {
		try {
			Process p = Runtime.getRuntime().exec(cmd);
			BufferedReader br = new BufferedReader(new InputStreamReader(
					p.getInputStream()));
			while (br.readLine() != null)
				;
			p.waitFor();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns su's output, or null when no su is on PATH or the commands printed nothing.
	 */
	private String execOnRoot(File workDir, String... cmds) {
		String strResult = null;
		String sh = findSuShellBin();
		if (null != sh) {
			Process prcs = null;
			try {
				// su is started with no arguments so that it reads commands from stdin, which lets
				// several commands share one root session.
				ProcessBuilder pb = new ProcessBuilder().command(sh)
						.redirectErrorStream(true).directory(workDir);
				try {
					pb.environment().putAll(System.getenv());
				} catch (Exception e) {
					e.printStackTrace();
				}
				prcs = pb.start();
				OutputStream os;
				os = prcs.getOutputStream();
				InputStream is = prcs.getInputStream();
				InputStream es = prcs.getErrorStream();
				// Each command is written to the su shell's stdin, one per line.
				for (String cmd : cmds) {
					// The shell runs a command only once it ends with a newline; for example "ls"
					// is sent as "ls\n".
					if (!cmd.endsWith("\n"))
						cmd += "\n";
					os.write(cmd.getBytes());
					os.flush();
				}
				// Sending exit and then closing stdin makes the shell terminate, so the read below
				// reaches end of stream instead of waiting forever.
				os.write("exit\n".getBytes());
				os.flush();
				os.close();
				// the output is read to its end before waiting, so the shell never blocks on a full pipe
				strResult = readStrFromInputStream(is,
						VALUE_STRING_DEFAULT_CHARSET);
				is.close();
				prcs.waitFor();
				if (null != strResult)
					return strResult;
				strResult = readStrFromInputStream(es,
						VALUE_STRING_DEFAULT_CHARSET);
				return strResult;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (null != prcs) {
						prcs.destroy();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Reached only after an exception; it holds whatever had been read before the failure,
			// usually null.
			return strResult;
		}
		return null;
	}

	private String findShShellBin() {
		String strBinPath = null;
		String strPATH = System.getenv("PATH");
		if (!TextUtils.isEmpty(strPATH)) {
			String arrPATH[] = strPATH.split(":");
			for (String strDirPath : arrPATH) {
				File file = new File(strDirPath, "sh");
				if (file.exists()) {
					strBinPath = file.getPath();
					break;
				}
			}
		}
		return strBinPath;
	}

	/**
	 * Checks PATH entries in order and returns the first that contains su. For example, a PATH of
	 * "/sbin:/system/bin" checks /sbin/su before /system/bin/su. Returns null when PATH is empty
	 * or no entry has su, and checks only that the file exists.
	 */
	private String findSuShellBin() {
		String strBinPath = null;
		String strPATH = System.getenv("PATH");
		if (!TextUtils.isEmpty(strPATH)) {
			String arrPATH[] = strPATH.split(":");
			for (String strDirPath : arrPATH) {
				File file = new File(strDirPath, "su");
				if (file.exists()) {
					strBinPath = file.getPath();
					break;
				}
			}
		}
		return strBinPath;
	}

	private boolean hasSuApk(Context context) {
		boolean res = false;
		try {
			PackageManager pm = context.getPackageManager();
			for (Iterator it = listSuPackageName.iterator(); it.hasNext();) {
				try {
					if (null != pm.getPackageInfo((String) it.next(), 0)) {
						res = true;
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	private boolean hasSuCmd() {
		return (null != findSuShellBin());
	}

	/**
	 * Success is judged from the text: id prints entries such as uid=0(root), so any output
	 * containing "root" counts. The "unknow" fallback from exec never matches.
	 */
	private boolean isRoot() {
		boolean rooted = false;
		try {
			String suPath = null;
			String strResult = null;
			if (null != (suPath = findSuShellBin())) {
				strResult = exec(new File("/"), suPath, "-c", "id");
				if (!TextUtils.isEmpty(strResult)
						&& -1 != strResult.indexOf("root"))
					rooted = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rooted;
	}

	/**
	 * Reads the stream to its end in chunks of UtilEnv.VALUE_INT_BUFFER_SIZE chars. Returns null
	 * for an empty stream and also on a read error, which discards any text read before the error.
	 */
	private String readStrFromInputStream(InputStream is, String strCharset) {
		String strResult = null;
		try {
			BufferedReader bufrReader = new BufferedReader(
					new InputStreamReader(is, strCharset));
			char[] buffer = new char[UtilEnv.VALUE_INT_BUFFER_SIZE];
			int readLen = 0;
			StringBuilder sb = new StringBuilder();
			while (true) {
				readLen = bufrReader.read(buffer);
				if (-1 == readLen)
					break;
				sb.append(buffer, 0, readLen);
			}
			if (sb.length() > 0) {
				strResult = sb.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strResult;
	}

	@Override
	public boolean checkRoot() {
		return isRoot();
	}

	@Override
	public String doCommand(String strCmd) {
		// Runs from the filesystem root; returns null when su is absent.
		return execOnRoot(new File("/"), strCmd);
	}
}
