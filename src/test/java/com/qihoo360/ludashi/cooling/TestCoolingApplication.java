package com.qihoo360.ludashi.cooling;

import com.belrovio.xlib.XFactory;

import java.lang.reflect.Field;

/**
 * The app's Application for each test: Robolectric keeps static state between tests, so the two
 * factories' caches, built with the last test's context, are dropped before the app starts.
 */
public class TestCoolingApplication extends CoolingApplication {
	@Override
	public void onCreate() {
		try {
			for (Field field : new Field[] { XFactory.class.getDeclaredField("iXFactory"),
					ServiceHub.class.getDeclaredField("instance") }) {
				field.setAccessible(true);
				field.set(null, null);
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		super.onCreate();
	}
}
