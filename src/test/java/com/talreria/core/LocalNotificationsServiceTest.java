/*
 * Runs the app's location notifications service under Robolectric against two local stubs, a
 * content server serving test resources and a ping server recording query strings. Tests feed
 * simulated GPS fixes through the main looper and assert on pings, shown notifications and saved
 * notification data, polling with sleeps because loads run on other threads.
 */
package com.talreria.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.talreria.stubs.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationsServiceTest
{
	/**
	 * A thread-safe list: the ping server's handler thread appends while the test thread reads.
	 */
	private final List<String> pings = new CopyOnWriteArrayList<>();
	private HttpServer pingServer;
	private ContentServer contentServer;
	private App app;

	@Before
	public void setUp() throws Exception
	{
		pingServer = HttpServer.create(new InetSocketAddress("localhost", 8092), 0);
		pingServer.createContext("/", exchange -> {
			pings.add(exchange.getRequestURI().getRawQuery());
			// Length -1 sends the 200 with no body.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		pingServer.start();
		contentServer = new ContentServer(Paths.get("src/test/resources/content"), 8091);
		app = (App) RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		// App.onCreate started the service during setup; creating it from that very intent checks
		// the start and runs the service as the app launched it, with location permission already
		// granted.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(LocalNotificationsService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(LocalNotificationsService.class, started).create();
	}

	@After
	public void tearDown()
	{
		pingServer.stop(0);
		contentServer.stop();
	}

	private void fix(double latitude, double longitude)
	{
		// Advancing the main looper a second first lets timed work posted earlier run before the
		// new fix.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Sends fixes at the first header until the content list has loaded and it notifies. */
	private void enterFirstHeader() throws Exception
	{
		// Early fixes can arrive before the content list has loaded, so this retries up to fifty
		// times, 200 ms apart, and stops at the first ping.
		for (int i = 0; i < 50 && pings.isEmpty(); i++)
		{
			fix(-33.9628, 18.4098);
			Thread.sleep(200);
		}
	}

	private List<Notification> notifications()
	{
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private static void waitFor(List<?> list, int size, int seconds) throws Exception
	{
		// Gives up silently after seconds times ten checks; the caller's assertion then reports
		// the miss.
		for (int i = 0; i < seconds * 10 && list.size() < size; i++)
		{
			Thread.sleep(100);
		}
	}

	@Test
	public void entersLeavesAndNotifiesAfterTheIntervalOutsideTheSecondaryRadius() throws Exception
	{
		enterFirstHeader();
		String instanceId = BaseAppHelper.getInstance(app).getInstanceId();
		assertEquals(List.of("os=Android&event=Enter&region=-33.9628,18.4098,100&instance=" + instanceId), pings);
		assertEquals(1, notifications().size());
		assertEquals("You reached the cable station", com.talreria.core.resources.NotificationManager.getInstance().getNotification("h1").getSummary());

		// At the second header: out of the first, inside the second's secondary radius; then 500 m away, outside it
		fix(-33.9, 18.42);
		assertEquals("os=Android&event=Exit&region=-33.9628,18.4098,100&instance=" + instanceId, pings.get(1));
		fix(-33.8955, 18.42);
		fix(-33.8955, 18.42);
		// Leaving the secondary radius sends no ping by itself.
		assertEquals(2, pings.size());

		// Waits up to 75 s for the delayed ping with cid h2 and an empty event, which the test
		// expects once the interval to the secondary radius has passed.
		waitFor(pings, 3, 75);
		assertEquals("cid=h2&event=", pings.get(2));
		waitFor(notifications(), 2, 5);
		assertEquals(2, notifications().size());
		// Two more seconds without a fourth ping shows the delayed notice fires once.
		Thread.sleep(2000);
		assertEquals(3, pings.size());

		// Far from both: no timer thread is left behind
		long timers = timerThreads();
		// Moving far from both points must not leave an extra timer thread running; the count
		// taken before is compared a second later.
		fix(0, 0);
		Thread.sleep(1000);
		assertEquals(timers, timerThreads());
	}

	/**
	 * java.util.Timer names its threads "Timer-" plus a number by default.
	 */
	private static long timerThreads()
	{
		return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread.getName().startsWith("Timer-")).count();
	}

	@Test
	public void notificationOpensItsEntry() throws Exception
	{
		enterFirstHeader();
		// The notification's content intent is a PendingIntent; its saved intent targets
		// RedirectActivity, whose className extra must name EntryViewFragmentActivity for the next
		// assertion to hold.
		Intent redirect = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
		assertEquals(RedirectActivity.class.getName(), redirect.getComponent().getClassName());

		RedirectActivity redirectActivity = Robolectric.buildActivity(RedirectActivity.class, redirect).create().get();
		Intent entry = shadowOf(redirectActivity).getNextStartedActivity();
		assertEquals(EntryViewFragmentActivity.class.getName(), entry.getComponent().getClassName());
		assertTrue(redirectActivity.isFinishing());

		EntryViewFragmentActivity entryActivity = Robolectric.buildActivity(EntryViewFragmentActivity.class, entry).setup().get();
		// EntryViewActivity sets a bare TextView as content, so it is the content frame's first
		// child, showing the summary saved under h1.
		TextView summary = (TextView) entryActivity.<android.view.ViewGroup>findViewById(android.R.id.content).getChildAt(0);
		assertEquals("You reached the cable station", summary.getText().toString());
	}

	@Test
	public void serverDownGivesNoSessionAndLoadsNothing() throws Exception
	{
		// Stopped before any fix, so every request to the content server fails.
		contentServer.stop();
		for (int i = 0; i < 10; i++)
		{
			fix(-33.9628, 18.4098);
			Thread.sleep(300);
		}
		// getSessionId catches the failure and returns null.
		assertNull(BaseAppHelper.getInstance(app).getSessionId(true));
		assertTrue(pings.isEmpty());
		assertTrue(notifications().isEmpty());
	}
}
