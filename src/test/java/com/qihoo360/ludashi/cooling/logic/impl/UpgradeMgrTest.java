/*
 * Checks UpgradeMgr's upgrade check and download against the server from Device.server(), whose
 * "latest" setting is the version it offers. Each test adds a listener that appends every callback
 * as "check|download ok tag" to events, so results and their order can be compared as strings.
 * restoreStub sets "latest" back to 1 after each test.
 */
package com.qihoo360.ludashi.cooling.logic.impl;

import static org.junit.Assert.*;

import com.example.stubs.StubServer;
import com.qihoo360.ludashi.cooling.Device;
import com.qihoo360.ludashi.cooling.ServiceHub;
import com.qihoo360.ludashi.cooling.logic.api.UpgradeListener;
import com.qihoo360.ludashi.cooling.logic.api.UpgradeManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpgradeMgrTest {
	private final List<String> events = new ArrayList<String>();

	private UpgradeMgr upgrade() {
		UpgradeMgr mgr = (UpgradeMgr) ServiceHub.getInstance().queryInterface(UpgradeManager.class);
		// The tag given to startCheckUpgrade or startDownload comes back as the last word of each
		// entry.
		mgr.addListener(new UpgradeListener() {
			public void onCheckUpgradeFinished(boolean ok, Object tag) {
				events.add("check " + ok + " " + tag);
			}

			public void onDownloadFinished(boolean ok, Object tag) {
				events.add("download " + ok + " " + tag);
			}
		});
		return mgr;
	}

	@After
	public void restoreStub() throws Exception {
		Device.server().set("latest", "1");
	}

	@Test
	public void checkOffersOnlyAVersionNewerThanTheApp() throws Exception {
		StubServer server = Device.server();
		UpgradeMgr mgr = upgrade();
		// Offering 10 matches the appver=10 the request carries, so no upgrade is needed. Offering
		// 11 is newer and is taken as the new version.
		server.set("latest", "10");
		mgr.startCheckUpgrade("same");
		// waitFor polls events for up to 10000 ms until the callback has arrived.
		Device.waitFor(() -> events.size() == 1, 10000);
		assertNotNull(server.await("GET /updateapp.php?appver=10&", 0));
		assertFalse(mgr.queryUpgradeItem().isNeedUpgrade());
		server.set("latest", "11");
		mgr.startCheckUpgrade("newer");
		Device.waitFor(() -> events.size() == 2, 10000);
		assertEquals(Arrays.asList("check true same", "check true newer"), events);
		assertTrue(mgr.queryUpgradeItem().isNeedUpgrade());
		assertEquals(11, mgr.queryUpgradeItem().getVersionNew());
	}

	@Test
	public void anApkAlreadyOnDiskIsReportedAtOnceOnEveryDownload() throws Exception {
		StubServer server = Device.server();
		UpgradeMgr mgr = upgrade();
		// The item now names version 12, but isDownload turns true only once cooling_app12.apk
		// exists.
		mgr.upgradeItem.Unserialization(new JSONObject("{\"update\":true,\"data\":{\"new_appver\":12}}"));
		assertFalse(mgr.queryUpgradeItem().isDownload());
		File apk = new File(Device.app().getExternalFilesDir(null), "cooling_app12.apk");
		apk.getParentFile().mkdirs();
		assertTrue(apk.createNewFile());
		assertTrue(mgr.queryUpgradeItem().isDownload());
		// With the file present, each startDownload reports success to the listener before it
		// returns. No download work is left running, and the server receives no request.
		mgr.startDownload("first");
		mgr.startDownload("second");
		assertEquals(Arrays.asList("download true first", "download true second"), events);
		assertFalse(mgr.isWorkDownload());
		assertTrue(server.lines().isEmpty());
	}
}
