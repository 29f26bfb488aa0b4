/*
 * Robolectric tests for XFactory's lookups. They cover managers that are cached against objects
 * built new on each call, implementations picked by name, and the process killer, launcher and
 * uninstaller reaching the shadowed system. They also cover the decorator's call order and null
 * for anything the factory cannot supply.
 */
package com.belrovio.xlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.belrovio.xlib.logic.impl.ProcessKillerAndroid;
import com.belrovio.xlib.logic.impl.ProcessKillerLinux;
import com.belrovio.xlib.logic.intf.IAppExecuter;
import com.belrovio.xlib.logic.intf.IAppUninstaller;
import com.belrovio.xlib.logic.intf.IHardwareInfoMgr;
import com.belrovio.xlib.logic.intf.IProcessKiller;
import com.belrovio.xlib.logic.intf.ISystemInfoMgr;
import com.belrovio.xlib.mode.impl.XDecoratorAdditionalTask;
import com.belrovio.xlib.mode.impl.XDecoratorComponent;
import com.belrovio.xlib.tool.intf.IScreenObserver;
import com.belrovio.xlib.xlib.impl.XThreadTask;
import com.belrovio.xlib.xlib.intf.IXFactory;
import com.belrovio.xlib.xlib.intf.IXObject;
import com.belrovio.xlib.xlib.intf.IXThreadTask;
import com.qihoo360.ludashi.cooling.Device;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XFactoryTest {
	@Test
	public void managersAreCachedOtherObjectsAreNew() {
		IXFactory factory = XFactory.getInstance();
		// Each of the three manager interfaces must be supplied; the class name labels any
		// failure.
		for (Class<?> c : new Class<?>[] { IHardwareInfoMgr.class, ISystemInfoMgr.class, IScreenObserver.class }) {
			assertNotNull(c.getName(), factory.queryInterface(c));
			// Two queries give the same instance, so each manager is cached after its first build.
			assertSame(factory.queryInterface(c), factory.queryInterface(c));
		}
		// A lookup by the simple name ScreenObserver returns that same cached observer.
		assertSame(factory.queryInterface(IScreenObserver.class), factory.queryInterface(IScreenObserver.class, "ScreenObserver"));
		IXObject task = factory.queryInterface(IXThreadTask.class);
		assertTrue(task instanceof XThreadTask);
		// Thread tasks come back as XThreadTask and are built new on each query, never cached.
		assertNotSame(task, factory.queryInterface(IXThreadTask.class));
	}

	@Test
	public void namedImplementationsAreBuiltWithTheContext() {
		IXFactory factory = XFactory.getInstance();
		// With no name given, the process killer is the Android implementation.
		assertTrue(factory.queryInterface(IProcessKiller.class) instanceof ProcessKillerAndroid);
		IProcessKiller android = (IProcessKiller) factory.queryInterface(IProcessKiller.class, "ProcessKillerAndroid");
		android.setPackageName("com.example.hot");
		assertTrue(android.kill());
		ActivityManager am = (ActivityManager) Device.app().getSystemService(Context.ACTIVITY_SERVICE);
		// The shadow ActivityManager records the package passed for a background kill, which shows
		// that kill reached the system with the name that was set.
		assertEquals("com.example.hot", shadowOf(am).getBackgroundPackage());
		IProcessKiller linux = (IProcessKiller) factory.queryInterface(IProcessKiller.class, "ProcessKillerLinux");
		assertTrue(linux instanceof ProcessKillerLinux);
		// The Linux killer reports failure in this test environment.
		assertFalse(linux.kill());
	}

	@Test
	public void appExecuterAndUninstallerAreBuiltAndAskTheSystem() {
		IXFactory factory = XFactory.getInstance();
		IAppExecuter executer = (IAppExecuter) factory.queryInterface(IAppExecuter.class);
		executer.setPackageName("com.example.game");
		executer.setClassName("com.example.game.Main");
		assertTrue(executer.execute());
		// The shadow application queues started intents; the first one is the launch, with the
		// class name that was set as its component.
		Intent started = shadowOf((Application) Device.app()).getNextStartedActivity();
		assertEquals("com.example.game.Main", started.getComponent().getClassName());
		IAppUninstaller uninstaller = (IAppUninstaller) factory.queryInterface(IAppUninstaller.class);
		uninstaller.setPackageName("com.example.game");
		assertTrue(uninstaller.uninstall());
		started = shadowOf((Application) Device.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, started.getAction());
		// Uninstall goes out as ACTION_DELETE, with a package URI carrying the name that was set.
		assertEquals("package:com.example.game", started.getDataString());
	}

	@Test
	public void decoratorTaskRunsItsComponentThenItsOwnTask() {
		List<String> done = new ArrayList<String>();
		XDecoratorComponent component = new XDecoratorComponent() {
			public void doTask() {
				done.add("component");
			}
		};
		new XDecoratorAdditionalTask(component) {
			public void doTask() {
				done.add("additional");
			}
		}.callTask();
		// callTask runs the wrapped component's doTask before the decorator's own.
		assertEquals(Arrays.asList("component", "additional"), done);
	}

	@Test
	public void unknownNamesAndClassesGiveNull() {
		IXFactory factory = XFactory.getInstance();
		// An unknown implementation name, an empty name, an interface with no implementation, an
		// unrelated class and a null class all give null instead of throwing.
		assertNull(factory.queryInterface(IProcessKiller.class, "ProcessKillerRoot"));
		assertNull(factory.queryInterface(IProcessKiller.class, ""));
		assertNull(factory.queryInterface(IXObject.class));
		assertNull(factory.queryInterface(String.class));
		assertNull(factory.queryInterface(String.class, "XTimer"));
		assertNull(factory.queryInterface(null));
	}
}
