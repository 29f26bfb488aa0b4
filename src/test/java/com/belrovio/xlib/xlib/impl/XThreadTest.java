/*
 * Tests the threading helpers that XFactory returns: a one-shot task, a task queue, a looper
 * thread and a timer. Listeners append to calls, a CopyOnWriteArrayList because worker threads
 * write while the test thread reads. Recording Thread.currentThread() shows which thread ran each
 * step, compared with main. Completion callbacks land on the main looper, which under Robolectric
 * runs only when idled, so every wait goes through Device.waitFor, which idles it between checks.
 */
package com.belrovio.xlib.xlib.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.os.Message;

import com.belrovio.xlib.XFactory;
import com.belrovio.xlib.xlib.intf.IXThreadLooper;
import com.belrovio.xlib.xlib.intf.IXThreadLooperListener;
import com.belrovio.xlib.xlib.intf.IXThreadTask;
import com.belrovio.xlib.xlib.intf.IXThreadTaskListener;
import com.belrovio.xlib.xlib.intf.IXThreadTaskQueue;
import com.belrovio.xlib.xlib.intf.IXThreadTaskQueueListener;
import com.belrovio.xlib.xlib.intf.IXTimer;
import com.qihoo360.ludashi.cooling.Device;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XThreadTest {
	private final Thread main = Looper.getMainLooper().getThread();
	private final List<Object> calls = new CopyOnWriteArrayList<Object>();

	private Object query(Class<?> c) {
		return XFactory.getInstance().queryInterface(c);
	}

	@Test
	public void taskWorksOffTheMainThreadAndCompletesOnIt() {
		IXThreadTask task = (IXThreadTask) query(IXThreadTask.class);
		IXThreadTaskListener listener = new IXThreadTaskListener() {
			public void onThreadWork() {
				calls.add(Thread.currentThread());
			}

			public void onThreadComplete() {
				calls.add(Thread.currentThread());
			}
		};
		assertTrue(task.start(listener));
		// A second start while the first run is under way returns false; once both callbacks have
		// run, isWork is false and start succeeds again.
		assertFalse(task.start(listener));
		Device.waitFor(() -> calls.size() == 2, 5000);
		assertNotSame(main, calls.get(0));
		assertSame(main, calls.get(1));
		assertFalse(task.isWork());
		assertTrue(task.start(listener));
		Device.waitFor(() -> calls.size() == 4, 5000);
	}

	@Test
	public void taskStopInterruptsTheWorkAndItsLateCompletionReachesNoLaterStart() throws Exception {
		IXThreadTask task = (IXThreadTask) query(IXThreadTask.class);
		CountDownLatch release = new CountDownLatch(1);
		assertTrue(task.start(new IXThreadTaskListener() {
			public void onThreadWork() {
				calls.add("working");
				try {
					Thread.sleep(5000);
					calls.add("slept");
				} catch (InterruptedException e) {
					calls.add("interrupted");
				}
			}

			public void onThreadComplete() {
				calls.add("first complete");
			}
		}));
		// Waits until the work has begun, so stop interrupts the sleep rather than a task that has
		// not started.
		Device.waitFor(() -> calls.size() == 1, 5000);
		long begin = System.currentTimeMillis();
		task.stop();
		// stop must return within a second, so it interrupts the worker instead of waiting out the
		// 5-second sleep.
		assertTrue(System.currentTimeMillis() - begin < 1000);
		assertTrue(task.start(new IXThreadTaskListener() {
			public void onThreadWork() {
				try {
					release.await();
				} catch (InterruptedException e) {
				}
			}

			public void onThreadComplete() {
				calls.add("second complete");
			}
		}));
		// Two entries are "working" and "interrupted"; the stopped task's completion must not
		// appear after them.
		Device.waitFor(() -> calls.size() == 2, 5000);
		Thread.sleep(200);
		// A condition that is already true still idles the main looper once, so any completion
		// posted during the 200 ms sleep runs before the assertion.
		Device.waitFor(() -> true, 0);
		assertEquals(Arrays.asList("working", "interrupted"), calls);
		// The second task is still blocked on its latch, so the task reports work in progress
		// until the latch is released.
		assertTrue(task.isWork());
		release.countDown();
		Device.waitFor(() -> !task.isWork(), 5000);
		assertEquals("second complete", calls.get(2));
	}

	@Test
	public void queueCompletesAnObjectWhileTheNextOneWorks() throws Exception {
		IXThreadTaskQueue queue = (IXThreadTaskQueue) query(IXThreadTaskQueue.class);
		CountDownLatch completed = new CountDownLatch(1);
		queue.addListener(new IXThreadTaskQueueListener() {
			public void onThreadWork(Object o) {
				if ("b".equals(o)) {
					try {
						calls.add(completed.await(3, java.util.concurrent.TimeUnit.SECONDS));
					} catch (InterruptedException e) {
					}
				}
			}

			public void onThreadComplete(Object o) {
				completed.countDown();
			}
		});
		queue.addTask("a", false);
		queue.addTask("b", false);
		queue.start();
		Device.waitFor(() -> calls.size() == 1, 8000);
		assertEquals(Arrays.asList(true), calls);
		queue.stop();
	}

	@Test
	public void queueRunsTasksInOrderFirstOnesAhead() {
		IXThreadTaskQueue queue = (IXThreadTaskQueue) query(IXThreadTaskQueue.class);
		List<Object> done = new CopyOnWriteArrayList<Object>();
		queue.addListener(new IXThreadTaskQueueListener() {
			public void onThreadWork(Object o) {
				calls.add(o);
				calls.add(Thread.currentThread());
			}

			public void onThreadComplete(Object o) {
				done.add(o);
				done.add(Thread.currentThread());
			}
		});
		queue.addTask("a", false);
		queue.addTask("b", false);
		// Adding with true puts c ahead of a and b; in both lists even indices hold the objects
		// and odd indices hold the threads.
		queue.addTask("c", true);
		assertTrue(queue.start());
		// Start returns false while the queue is already running.
		assertFalse(queue.start());
		Device.waitFor(() -> done.size() == 6, 5000);
		assertEquals(Arrays.asList("c", "a", "b"), Arrays.asList(done.get(0), done.get(2), done.get(4)));
		assertEquals(Arrays.asList("c", "a", "b"), Arrays.asList(calls.get(0), calls.get(2), calls.get(4)));
		assertNotSame(main, calls.get(1));
		assertSame(main, done.get(1));
		queue.stop();
		// isWork is already false right after stop returns.
		assertFalse(queue.isWork());
	}

	@Test
	public void queueStopEndsTheBusyWorkerAndLeavesTheRestQueued() throws Exception {
		IXThreadTaskQueue queue = (IXThreadTaskQueue) query(IXThreadTaskQueue.class);
		CountDownLatch release = new CountDownLatch(1);
		queue.addListener(new IXThreadTaskQueueListener() {
			public void onThreadWork(Object o) {
				calls.add(o);
				if ("a".equals(o)) {
					try {
						release.await();
					} catch (InterruptedException e) {
						// stop() interrupts the worker
					}
				}
			}

			public void onThreadComplete(Object o) {
			}
		});
		queue.addTask("a", false);
		queue.addTask("b", false);
		queue.start();
		Device.waitFor(() -> calls.size() == 1, 5000);
		// stop interrupts a's await; b stays queued and is not worked during the 300 ms pause.
		queue.stop();
		Thread.sleep(300);
		assertEquals(Arrays.asList("a"), calls);
		// The restarted queue works only b, so a was removed when it was taken, even though its
		// work was cut short.
		assertTrue(queue.start());
		Device.waitFor(() -> calls.size() == 2, 5000);
		assertEquals(Arrays.asList("a", "b"), calls);
		queue.stop();
	}

	@Test
	public void looperHandsMessagesToItsThreadUntilStopped() {
		// stop before any start is harmless, and sendMessage returns false while no looper thread
		// runs.
		XThreadLooper looper = (XThreadLooper) query(IXThreadLooper.class);
		IXThreadLooperListener listener = msg -> {
			calls.add(msg.what);
			calls.add(Thread.currentThread());
		};
		looper.stop();
		assertFalse(looper.sendMessage(Message.obtain(null, 0)));
		assertTrue(looper.start(listener));
		// A second start while running returns false and keeps the first listener.
		assertFalse(looper.start(msg -> {}));
		assertTrue(looper.sendMessage(Message.obtain(null, 1)));
		Device.waitFor(() -> calls.size() == 2, 5000);
		assertNotSame(main, calls.get(1));
		looper.stop();
		Device.waitFor(() -> !looper.isWork(), 5000);
		// After the thread ends, sendMessage fails and nothing reaches the listener.
		assertFalse(looper.sendMessage(Message.obtain(null, 2)));
		assertEquals(2, calls.size());
		assertTrue(looper.start(listener));
		// Message 3 is sent just before stop and is still handled; the restarted looper runs on a
		// new thread, different from the first one.
		assertTrue(looper.sendMessage(Message.obtain(null, 3)));
		looper.stop();
		Device.waitFor(() -> !looper.isWork(), 5000);
		assertEquals(Arrays.asList(1, calls.get(1), 3, calls.get(3)), calls);
		assertNotSame(calls.get(1), calls.get(3));
	}

	@Test
	public void timerTicksOnTheMainThreadUntilStopped() {
		IXTimer repeat = (IXTimer) query(IXTimer.class);
		// The three-argument start repeats every 30 ms; the two-argument start on the same running
		// timer is refused.
		assertTrue(repeat.start(0, 30, () -> calls.add(Thread.currentThread())));
		assertFalse(repeat.start(0, () -> {}));
		Device.waitFor(() -> calls.size() >= 3, 5000);
		assertSame(main, calls.get(0));
		repeat.stop();
		assertFalse(repeat.isWork());
		// The tick count is taken after stop; idling through the one-shot's 300 ms adds no ticks,
		// so stop ended the repeat.
		int ticks = calls.size();
		IXTimer once = (IXTimer) query(IXTimer.class);
		List<Object> fired = new CopyOnWriteArrayList<Object>();
		assertTrue(once.start(300, () -> fired.add("once")));
		// The one-shot timer runs once and then reports no work.
		Device.waitFor(() -> !once.isWork(), 5000);
		assertEquals(1, fired.size());
		assertEquals(ticks, calls.size());
	}
}
