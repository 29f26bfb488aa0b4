/*
 * Drives the HTTP tool against a stub server. Every request carries a tag, and the single listener
 * records each completion in results under that tag. await waits until a tag appears, so all
 * requests are fired together and checked afterwards in any order.
 */
package com.belrovio.xlib.tool.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.belrovio.xlib.XFactory;
import com.belrovio.xlib.tool.intf.IHttpClientTool;
import com.belrovio.xlib.tool.intf.IHttpClientToolListener;
import com.example.stubs.StubServer;
import com.qihoo360.ludashi.cooling.Device;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpClientToolTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	/**
	 * Values are the call kind and success flag, plus the data as a third element for buffer
	 * calls.
	 */
	private final Map<Object, Object[]> results = new HashMap<Object, Object[]>();
	private IHttpClientTool http;

	@Before
	public void setUp() {
		http = (IHttpClientTool) XFactory.getInstance().queryInterface(IHttpClientTool.class);
		http.addListener(new IHttpClientToolListener() {
			public void onRequestToFileByGetComplete(Object tag, boolean ok) {
				results.put(tag, new Object[] { "fileGet", ok });
			}

			public void onRequestToBufferByGetComplete(Object tag, byte[] data, boolean ok) {
				results.put(tag, new Object[] { "bufferGet", ok, data });
			}

			public void onRequestToFileByPostComplete(Object tag, boolean ok) {
				results.put(tag, new Object[] { "filePost", ok });
			}

			public void onRequestToBufferByPostComplete(Object tag, byte[] data, boolean ok) {
				results.put(tag, new Object[] { "bufferPost", ok, data });
			}
		});
	}

	private Object[] await(Object tag) {
		Device.waitFor(() -> results.containsKey(tag), 20000);
		return results.get(tag);
	}

	@Test
	public void getAndPostReachTheServerIntoBufferOrFile() throws Exception {
		StubServer server = Device.server();
		byte[] apk = new byte[70000];
		// The fixed seed 7 gives the same 70000 bytes on every run.
		new Random(7).nextBytes(apk);
		File companion = dir.newFile("companion.apk");
		Files.write(companion.toPath(), apk);
		// The stub serves these bytes at COMPANION_PATH, which is fetched both into a file and
		// into a buffer.
		server.set("companion", companion.getPath());
		File target = new File(dir.getRoot(), "got.apk");
		File posted = new File(dir.getRoot(), "posted.json");

		http.requestToBufferByGet("http://stats.example/cooling?x=1", "get");
		http.requestToFileByGet("http://dl.appvendor.example" + StubServer.COMPANION_PATH, target.getPath(), "file");
		http.requestToBufferByGet("http://dl.appvendor.example" + StubServer.COMPANION_PATH, "big");
		http.requestToBufferByPost("http://feedback.example/feedback.php", Collections.singletonMap("content", "hot"), "post");
		http.requestToFileByPost("http://feedback.example/feedback.php", Collections.singletonMap("content", "cold"), posted.getPath(), "postFile");

		// copyOf keeps only the kind and the flag; the body at index 2 is checked as text on the
		// next line.
		assertArrayEquals(new Object[] { "bufferGet", true }, Arrays.copyOf(await("get"), 2));
		assertEquals("{\"errno\":0}", new String((byte[]) results.get("get")[2], "UTF-8"));
		// File results have no data element, so the whole array is compared.
		assertArrayEquals(new Object[] { "fileGet", true }, await("file"));
		assertArrayEquals(apk, Files.readAllBytes(target.toPath()));
		assertArrayEquals(apk, (byte[]) await("big")[2]);
		assertEquals("{\"errno\":0}", new String((byte[]) await("post")[2], "UTF-8"));
		assertArrayEquals(new Object[] { "filePost", true }, await("postFile"));
		assertEquals("{\"errno\":0}", new String(Files.readAllBytes(posted.toPath()), "UTF-8"));
		// The server's log must list the five requests in the order they were issued, with POST
		// bodies shown as form fields.
		assertEquals(Arrays.asList("GET /cooling?x=1", "GET " + StubServer.COMPANION_PATH, "GET " + StubServer.COMPANION_PATH,
				"POST /feedback.php content=hot", "POST /feedback.php content=cold"), server.lines());
	}

	@Test
	public void failedRequestsReportNoSuccess() throws Exception {
		// Called only for its side effect; the return value is unused.
		Device.server();
		http.requestToBufferByGet("http://127.0.0.1:9/", "refused");
		http.requestToBufferByGet("http://unknown.example/", "unknownHost");
		http.requestToBufferByGet("http://stats.example/missing", "notFound");
		http.requestToFileByGet("http://127.0.0.1:9/", new File(dir.getRoot(), "x").getPath(), "file");
		// Each tag names the failure it expects: refused connection, unknown host, missing path.
		// Each must end with ok false.
		for (String tag : new String[] { "refused", "unknownHost", "notFound" }) {
			assertEquals(tag, false, await(tag)[1]);
			// A failed buffer request reports null data, not an empty array.
			assertNull(tag, results.get(tag)[2]);
		}
		assertEquals(false, await("file")[1]);
	}
}
