/*
 * Resets two static singletons by reflection, installs a recording root object, and then runs the
 * app's own onCreate, in that order so the app's startup builds fresh factories and uses the
 * recording root.
 */
package com.qihoo360.ludashi.cooling;

import com.belrovio.xlib.XFactory;
import com.belrovio.xlib.util.UtilRoot;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's Application for each test: Robolectric keeps static state between tests, so the two
 * factories' caches, built with the last test's context, are dropped before the app starts. The
 * device's root shell is a stand-in installed before the app's own (which keeps it): it records
 * each command and runs none, and is rooted only when a test sets {@link Root#rooted}.
 */
public class TestCoolingApplication extends CoolingApplication {
	public static final class Root implements UtilRoot.IRootCommand {
		public final List<String> commands = new CopyOnWriteArrayList<String>();
		public volatile boolean rooted;

		public String doCommand(String command) {
			commands.add(command);
			// Every command gets an empty result, whatever was asked.
			return "";
		}

		public boolean checkRoot() {
			return rooted;
		}
	}

	public static Root root;

	@Override
	public void onCreate() {
		try {
			// Nulling the iXFactory and instance fields makes the next lookup build a new
			// instance; a renamed field raises NoSuchFieldException, which fails the test.
			for (Field field : new Field[] { XFactory.class.getDeclaredField("iXFactory"),
					ServiceHub.class.getDeclaredField("instance") }) {
				field.setAccessible(true);
				field.set(null, null);
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		// A new Root each test, so commands and rooted always start empty and false; it is set
		// before super.onCreate so the app's startup sees it.
		root = new Root();
		UtilRoot.setRoot(root);
		super.onCreate();
	}
}
