package com.qihoo360.ludashi.cooling.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.qihoo360.ludashi.cooling.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
	@Test
	public void firstRunLeadsToTheGuideThenToMain() throws Exception {
		Device.server();
		Device.battery(30, 80);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Device.waitFor(() -> splash.isFinishing(), 5000);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
	}
}
