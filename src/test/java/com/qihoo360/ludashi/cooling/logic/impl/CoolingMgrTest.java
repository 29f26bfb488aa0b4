/*
 * Checks CoolingMgr against a simulated device. Battery readings set through Device drive the
 * reported temperature and its level code. Passes started with startCoolingSyn end processes and
 * may add log entries. The log is saved to the encrypted file CoolingMgr.dat and read back. Most
 * tests use the shared manager from ServiceHub, while loaded builds a second manager so that
 * loading from disk runs again. back rewrites a DelayTool's stored start time, so time-gated
 * behaviour can be tested without waiting.
 */
package com.qihoo360.ludashi.cooling.logic.impl;

import static org.junit.Assert.*;

import com.belrovio.xlib.util.UtilJson;
import com.qihoo360.ludashi.cooling.Device;
import com.qihoo360.ludashi.cooling.ServiceHub;
import com.qihoo360.ludashi.cooling.logic.api.CoolingLogItemInfo;
import com.qihoo360.ludashi.cooling.logic.api.CoolingManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoolingMgrTest {
	/**
	 * The cast throws ClassCastException if ServiceHub holds a CoolingManager of another class.
	 */
	private static CoolingMgr mgr() {
		return (CoolingMgr) ServiceHub.getInstance().queryInterface(CoolingManager.class);
	}

	/** Moves the wall-clock DelayTool held in owner's field back by ms, as if that time had passed. */
	static void back(Object owner, String field, long ms) throws Exception {
		Field f = owner.getClass().getDeclaredField(field);
		f.setAccessible(true);
		Object tool = f.get(owner);
		// The tool's type is looked up from the object the field holds, so any tool type with a
		// long lTimeBefore works. Subtracting ms makes elapsed time look ms longer. Calls add up:
		// 290000 followed by 10001 puts the start 300001 ms back.
		Field before = tool.getClass().getDeclaredField("lTimeBefore");
		before.setAccessible(true);
		before.setLong(tool, before.getLong(tool) - ms);
	}

	private static CoolingMgr loaded() {
		// A new instance runs init against whatever is on disk, independent of the shared
		// manager's in-memory state.
		CoolingMgr mgr = new CoolingMgr(Device.app());
		mgr.init();
		// Polls bInitedHardwareInfoMgr for up to 10000 ms before returning, so callers query the
		// log only after loading has been reported done.
		Device.waitFor(() -> mgr.bInitedHardwareInfoMgr, 10000);
		return mgr;
	}

	@Test
	public void levelsFollowTheReadingAtEachBoundary() {
		CoolingMgr mgr = mgr();
		// Each row is {reading, expected temperature, expected level}. Readings of 30 or less,
		// including 0 and -5, are reported as 30 with level 4097. The level steps to 4098 at 31,
		// to 4099 at 35 and to 4100 at 55; the pairs 30/31, 34/35 and 54/55 sit on each side of a
		// step.
		int[][] cases = { { 0, 30, 4097 }, { -5, 30, 4097 }, { 30, 30, 4097 }, { 31, 31, 4098 }, { 34, 34, 4098 },
				{ 35, 35, 4099 }, { 54, 54, 4099 }, { 55, 55, 4100 } };
		for (int[] c : cases) {
			Device.battery(c[0], 50);
			assertEquals("reading at " + c[0], c[1], mgr.getTemperature());
			assertEquals("level at " + c[0], c[2], mgr.getTemperatureLevel());
		}
	}

	@Test
	public void aPassKeepsReportingItsReadingForFiveMinutes() throws Exception {
		CoolingMgr mgr = mgr();
		Device.battery(45, 50);
		mgr.startCoolingSyn(false, 4100, false);
		// After a pass at 45, the new reading 32 is not reported yet: both temperature and level
		// still follow 45, which the table maps to 4099.
		Device.battery(32, 50);
		assertEquals(45, mgr.getTemperature());
		assertEquals(4099, mgr.getTemperatureLevel());
		// 290000 ms is still short of five minutes, so the held 45 stays.
		back(mgr, "iDelayToolTemperatureChange", 290000);
		assertEquals(45, mgr.getTemperature());
		// The total is now 300001 ms, just past five minutes, so the live 32 shows. After that a
		// new reading such as 33 is reported at once.
		back(mgr, "iDelayToolTemperatureChange", 10001);
		assertEquals(32, mgr.getTemperature());
		Device.battery(33, 50);
		assertEquals(33, mgr.getTemperature());
	}

	@Test
	public void onlyHotPassesThatEndedSomethingAreLoggedAndTheLogSurvivesSaveAndLoad() {
		CoolingMgr mgr = mgr();
		Device.battery(45, 50);
		// With nothing running, this pass at 45 ends nothing, so the item count stays 0.
		mgr.startCoolingSyn(true, 4100, false);
		assertEquals(0, mgr.getCoolingItemCount());
		Device.processes("com.example.game", "com.example.video");
		mgr.startCoolingSyn(false, 4100, false);
		Device.battery(34, 50);
		mgr.startCoolingSyn(true, 4100, false);
		// By here the two processes have been ended, but no log entry exists; the pass at 34 is
		// below the 35 where level 4099 begins.
		assertEquals(2, mgr.getCoolingItemCount());
		assertEquals(0, mgr.getCoolingLogItemCount());
		Device.battery(35, 50);
		// start is taken just before the logged pass, so the entry's time can be bounded between
		// start and now.
		long start = System.currentTimeMillis();
		mgr.startCoolingSyn(true, 4100, false);
		assertEquals(1, mgr.getCoolingLogItemCount());
		// save writes the entry and loaded() reads it into a separate manager, so the checks below
		// see the copy loaded from disk.
		mgr.save();
		CoolingLogItemInfo item = loaded().queryCoolingLogItemByIndex(0);
		assertNotNull(item);
		assertTrue(item.getTime() >= start && item.getTime() <= System.currentTimeMillis());
		assertEquals(35, item.getTemperature());
		assertEquals(2, item.getCoolingItemCount());
		// 0.4 is the two ended items at 0.2 degrees each.
		assertEquals(0.4, item.getTemperatureOptimize(), 1e-9);
	}

	@Test
	public void loadingKeepsOnlyTodaysEntriesThatAreNotInTheFuture() {
		long now = System.currentTimeMillis();
		Calendar c = Calendar.getInstance();
		// Midnight at the start of the current local day; the millisecond field is cleared
		// separately because set leaves it as it was.
		c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		c.set(Calendar.MILLISECOND, 0);
		long today = c.getTimeInMillis();
		List<CoolingLogItem> list = new ArrayList<CoolingLogItem>();
		// Five times: one hour ahead, one minute ahead, now, midnight, and one ms before midnight.
		// Only now and midnight survive loading, and they keep the order they were written in.
		for (long time : new long[] { now + 3600000, now + 60000, now, today, today - 1 }) {
			CoolingLogItem item = new CoolingLogItem();
			item.setTime(time);
			list.add(item);
		}
		JSONObject json = new JSONObject();
		// Written under the key and file name the manager reads in init, so loaded() sees exactly
		// these entries.
		UtilJson.JsonSerialization(json, "cooling_log_item", list);
		UtilJson.saveJsonToFileWithEncrypt(Device.app(), "CoolingMgr.dat", json);
		CoolingMgr mgr = loaded();
		assertEquals(2, mgr.getCoolingLogItemCount());
		assertEquals(now, mgr.queryCoolingLogItemByIndex(0).getTime());
		assertEquals(today, mgr.queryCoolingLogItemByIndex(1).getTime());
	}
}
