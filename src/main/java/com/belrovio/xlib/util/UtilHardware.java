/*
 * Reads CPU time counters from /proc through UtilIO.readFirstLineInFile, in the kernel's clock
 * ticks. Per-process times come from /proc/<pid>/stat and system-wide times from the aggregate cpu
 * line of /proc/stat. Missing files or short lines give 0, while a non-numeric field throws
 * NumberFormatException to the caller.
 */
package com.belrovio.xlib.util;

import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UtilHardware {
	private static final String VALUE_STRING_PROC_STAT_FILE = "/proc/stat";

	// Sum of utime, stime, cutime and cstime from /proc/<pid>/stat. The fields are counted after
	// the name's closing ')', since the name may hold spaces.
	public static long getCpuTimeRunByPID(int pid) {
		long runningTime = 0;
		String cpuRawInfoContent = UtilIO
				.readFirstLineInFile("/proc/" + pid + "/stat");
		if (!TextUtils.isEmpty(cpuRawInfoContent)) {
			// After the ')', the first token is the state, which is field 3 of the line. That
			// makes index 11 field 14 (utime) and indexes 12 to 14 stime, cutime and cstime.
			String[] cpuInfoSpecific = cpuRawInfoContent.substring(
					cpuRawInfoContent.lastIndexOf(')') + 1).trim().split("\\s+");
			if (null != cpuInfoSpecific && 15 <= cpuInfoSpecific.length) {
				long u_time = Long.parseLong(cpuInfoSpecific[11]);
				long s_time = Long.parseLong(cpuInfoSpecific[12]);
				long cu_time = Long.parseLong(cpuInfoSpecific[13]);
				long cs_time = Long.parseLong(cpuInfoSpecific[14]);
				runningTime = u_time + s_time + cu_time + cs_time;
			}
		}
		return runningTime;
	}

	// Only use this method for total running time on all cpu cores.
	public static long getCpuTimeTotal() {
		long time = 0;
		String cpuRawInfoContent = UtilIO
				.readFirstLineInFile(VALUE_STRING_PROC_STAT_FILE);
		if (!TextUtils.isEmpty(cpuRawInfoContent)) {
			// Splitting on runs of whitespace absorbs the double space after "cpu", so token 0 is
			// the label and tokens 1 to 7 are user, nice, system, idle, iowait, irq and softirq.
			// For example, "cpu 10 0 5 100 2 0 1 0" sums to 10+0+5+100+2+0+1 = 118.
			String[] cpuInfoSpecific = cpuRawInfoContent.split("\\s+");
			if (null != cpuInfoSpecific && 9 <= cpuInfoSpecific.length) {
				for (int i = 1; i < 8; ++i) {
					time += Long.parseLong(cpuInfoSpecific[i]);
				}
			}
		}
		return time;
	}

	// Only use this method to get the cpu index running time on all cpu cores.
	public static long getCpuTimeWithIndex(int index) {
		long time = 0;
		String cpuRawInfoContent = UtilIO
				.readFirstLineInFile(VALUE_STRING_PROC_STAT_FILE);
		if (!TextUtils.isEmpty(cpuRawInfoContent)) {
			String[] cpuInfoSpecific = cpuRawInfoContent.split("\\s+");
			// Index 0 is the "cpu" label and fails to parse; index 1 is user time and index 4 is
			// idle. An index past the end returns 0.
			if (null != cpuInfoSpecific && (index + 1) <= cpuInfoSpecific.length) {
				time = Long.parseLong(cpuInfoSpecific[index]);
			}
		}
		return time;
	}

	/**
	 * Keys are PIDs as Integer and values are Long tick totals; the result is null when /proc
	 * can't be listed. A process that exits between the listing and the read maps to 0.
	 */
	public static Map getPIDCpuTimeRunMap() {
		Map map = new HashMap();
		File file = new File("/proc/");
		String[] subProcFiles = file.list();
		if (null == subProcFiles)
			return null;
		for (int i = 0; i < subProcFiles.length; ++i) {
			// Only all-digit entries are processes; entries such as stat or meminfo are skipped.
			if (subProcFiles[i].matches("[0-9]+")) {
				long runningTime = getCpuTimeRunByPID(Integer
						.parseInt(subProcFiles[i]));
				map.put(Integer.parseInt(subProcFiles[i]), runningTime);
			}
		}
		return map;
	}
}
