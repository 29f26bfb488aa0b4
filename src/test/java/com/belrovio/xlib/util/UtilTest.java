/*
 * Tests the util classes directly. It round-trips lists, maps, sets and factory-built items
 * through UtilJson, and stores a JSON file encrypted and reads it back. It also reads the first
 * line of a file through UtilIO, checks the UtilEncrypt ciphers, digests and Base64, and checks
 * the calendar-day count in UtilSystem.
 */
package com.belrovio.xlib.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.qihoo360.ludashi.cooling.Device;
import com.qihoo360.ludashi.cooling.logic.api.CoolingLogItemInfo;
import com.qihoo360.ludashi.cooling.logic.impl.CoolingLogItem;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
	@Test
	public void jsonKeepsValuesListsMapsAndSets() throws Exception {
		JSONObject json = new JSONObject();
		Map<Integer, String> map = new HashMap<Integer, String>();
		map.put(1, "a");
		map.put(22, "b");
		Set<String> set = new HashSet<String>(Arrays.asList("x", "y"));
		UtilJson.JsonSerialization(json, "list", Arrays.asList(3L, 1L, 2L));
		UtilJson.JsonSerialization(json, "map", map);
		UtilJson.JsonSerialization(json, "set", set);
		UtilJson.JsonSerialization(json, "hot", true);
		JSONObject back = new JSONObject(json.toString());
		// The list starts with 9 and ends holding only 3, 1, 2, so unserialization clears the
		// target first and keeps the stored order.
		List<Long> list = new ArrayList<Long>(Arrays.asList(9L));
		UtilJson.JsonUnserialization(back, "list", list, Long.class, null, null);
		assertEquals(Arrays.asList(3L, 1L, 2L), list);
		Map<Integer, String> map2 = new HashMap<Integer, String>();
		// JSON object keys are strings, so the Integer key class turns "1" and "22" back into the
		// map's original keys.
		UtilJson.JsonUnserialization(back, "map", map2, Integer.class, String.class, null, null);
		assertEquals(map, map2);
		Set<String> set2 = new HashSet<String>();
		UtilJson.JsonUnserialization(back, "set", set2, String.class, null, null);
		assertEquals(set, set2);
		// A stored boolean comes back instead of the default; a missing key and a key holding an
		// array both return the default 7.
		assertEquals(true, UtilJson.JsonUnserialization(back, "hot", false));
		assertEquals(7, UtilJson.JsonUnserialization(back, "missing", 7));
		assertEquals(7, UtilJson.JsonUnserialization(back, "set", 7));
	}

	@Test
	public void jsonListBuildsItemsThroughTheFactory() throws Exception {
		JSONObject json = new JSONObject("{\"log\":[{\"time\":5,\"temperature\":41},{\"cooling_item_count\":2}]}");
		List<CoolingLogItemInfo> items = new ArrayList<CoolingLogItemInfo>();
		// The second JSON entry has only cooling_item_count, yet both entries become items; each
		// field is read from its own key.
		UtilJson.JsonUnserialization(json, "log", items, CoolingLogItem.class, CoolingLogItemInfo.class, "CoolingLogItem");
		assertEquals(2, items.size());
		assertEquals(41, items.get(0).getTemperature());
		assertEquals(5L, items.get(0).getTime());
		assertEquals(2, items.get(1).getCoolingItemCount());
		JSONObject again = new JSONObject();
		// Serializing the built items writes their fields back under the same keys, so temperature
		// 41 reappears.
		UtilJson.JsonSerialization(again, "log", items);
		assertEquals(41, again.getJSONArray("log").getJSONObject(0).getInt("temperature"));
	}

	@Test
	public void encryptedJsonFileRoundTrips() throws Exception {
		JSONObject json = new JSONObject("{\"time_first_protect\":123,\"name\":\"cool\"}");
		assertTrue(UtilJson.saveJsonToFileWithEncrypt(Device.app(), "t.dat", json));
		File file = Device.app().getFileStreamPath("t.dat");
		// ISO-8859-1 maps every byte to one char, so searching for "cool" checks that the plain
		// text does not appear in the file.
		assertFalse(new String(Files.readAllBytes(file.toPath()), "ISO-8859-1").contains("cool"));
		assertEquals(json.toString(), UtilJson.loadJsonFromFileWithDecrypt(Device.app(), "t.dat").toString());
		// A file that does not exist loads as null instead of throwing.
		assertNull(UtilJson.loadJsonFromFileWithDecrypt(Device.app(), "none.dat"));
	}

	@Test
	public void firstLineOfAnEmptyFileIsNull() throws Exception {
		File file = Device.app().getFileStreamPath("empty");
		// An empty file gives null; "first\nsecond\n" gives "first" without its line break.
		Files.write(file.toPath(), new byte[0]);
		assertNull(UtilIO.readFirstLineInFile(file.getPath()));
		Files.write(file.toPath(), "first\nsecond\n".getBytes());
		assertEquals("first", UtilIO.readFirstLineInFile(file.getPath()));
	}

	@Test
	public void ciphersRoundTripAndDigestsMatchKnownValues() {
		byte[] data = "temperature 45".getBytes();
		// The DES key "key12345" is 8 bytes; with an empty key encryptDES returns null, as checked
		// below.
		byte[] des = UtilEncrypt.encryptDES(data, "key12345");
		assertFalse(Arrays.equals(data, des));
		assertArrayEquals(data, UtilEncrypt.decryptDES(des, "key12345"));
		byte[] blowfish = UtilEncrypt.encryptBlowFish(data, "secret");
		assertFalse(Arrays.equals(data, blowfish));
		assertArrayEquals(data, UtilEncrypt.decryptBlowFish(blowfish, "secret"));
		// only the first 8 key bytes count
		assertArrayEquals(data, UtilEncrypt.decryptBlowFish(UtilEncrypt.encryptBlowFish(data, "abcdefgh1"), "abcdefgh2"));
		assertNull(UtilEncrypt.encryptDES(data, ""));
		// The standard MD5 and SHA-1 digests of "abc", in lowercase hex; 40 hex chars show a
		// 160-bit SHA-1 result.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", UtilEncrypt.encryptMD5("abc"));
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", UtilEncrypt.encryptSHA("abc"));
		assertEquals("aGVsbG8gd29ybGQ=", UtilEncrypt.base64Encode("hello world".getBytes()));
		// 200 bytes encode to 268 chars (67 groups of 4), longer than the line width at which
		// line-wrapping encoders break lines, so the check proves no line breaks are added.
		byte[] longData = new byte[200];
		String b64 = UtilEncrypt.base64Encode(longData);
		assertFalse(b64.contains("\n"));
		assertArrayEquals(longData, UtilEncrypt.base64Decode(b64));
		// An empty string decodes to null rather than to an empty array.
		assertNull(UtilEncrypt.base64Decode(""));
	}

	private static long at(int year, int month, int day, int hour) {
		Calendar c = Calendar.getInstance();
		// clear() zeroes minutes, seconds and milliseconds, so equal arguments always give equal
		// times; month is Calendar's 0-based constant and the zone is the default one.
		c.clear();
		c.set(year, month, day, hour, 0);
		return c.getTimeInMillis();
	}

	@Test
	public void daysCountCalendarDaysAcrossTheYearEnd() {
		// Days are counted by calendar date, not by 24-hour spans: 22 hours within one date gives
		// 0, 2 hours across midnight gives 1, and Dec 30 to Jan 2 gives 3.
		assertEquals(0, UtilSystem.daysBetweenTwoTimePoint(at(2023, Calendar.MAY, 3, 1), at(2023, Calendar.MAY, 3, 23)));
		assertEquals(1, UtilSystem.daysBetweenTwoTimePoint(at(2023, Calendar.MAY, 3, 23), at(2023, Calendar.MAY, 4, 1)));
		assertEquals(1, UtilSystem.daysBetweenTwoTimePoint(at(2023, Calendar.DECEMBER, 31, 12), at(2024, Calendar.JANUARY, 1, 12)));
		assertEquals(3, UtilSystem.daysBetweenTwoTimePoint(at(2024, Calendar.DECEMBER, 30, 12), at(2025, Calendar.JANUARY, 2, 12)));
	}
}
