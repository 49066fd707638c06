/*
 * Checks WelcomeActivity's launch with a saved user. Online, it fills the local w_inspect_item
 * table and opens MainActivity. Offline, it shows toast_17 and still opens MainActivity. setUp
 * runs a first launch, drops the intent that launch started, and logs in, which queues a second
 * launch. The online test builds WelcomeActivity from that queued intent, and the offline test
 * discards it.
 */
package com.melrolix.wanda.hotel.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;

import com.melrolix.wanda.hotel.AppTestSupport;
import com.melrolix.wanda.hotel.R;
import com.melrolix.wanda.hotel.StubServer;
import com.melrolix.wanda.hotel.utils.DBOpenHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/**
 * The launcher with a saved user, online and offline.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	private Application app;
	/**
	 * The application's shadow records activities started anywhere in the app, so intents are
	 * popped from it in the order they were started.
	 */
	private ShadowApplication started;

	/** The first launch goes to the login, which saves the user and launches again. */
	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		started = shadowOf(app);
		StubServer.start();
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		// Drops the intent the first launch started, so the next queued intent is the relaunch
		// from logging in.
		started.getNextStartedActivity();
		AppTestSupport.loginAs("zhangsan");
	}

	@Test
	public void syncsTheStandardsAndOpensTheMainScreen() {
		Robolectric.buildActivity(WelcomeActivity.class, started.getNextStartedActivity()).setup();
		// Peeking leaves the intent queued, so the next line can pop it and check its class.
		AppTestSupport.waitFor(() -> started.peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), started.getNextStartedActivity().getComponent().getClassName());
		SQLiteDatabase db = new DBOpenHelper(app).getReadableDatabase();
		// Grouping by LANGUAGE, sorted, gives one row per language, "en" then "zh", and each is
		// expected to hold 10 items.
		Cursor cursor = db.rawQuery("select LANGUAGE, count(*) from w_inspect_item group by LANGUAGE order by LANGUAGE", null);
		assertEquals(2, cursor.getCount());
		for (String language : new String[] { "en", "zh" }) {
			cursor.moveToNext();
			assertEquals(language, cursor.getString(0));
			assertEquals(10, cursor.getInt(1));
		}
		cursor.close();
		db.close();
	}

	@Test
	public void offlineShowsToast17AndOpensTheMainScreen() {
		// Discards the relaunch that setUp queued, so the intent checked below is the one this
		// offline launch starts.
		started.getNextStartedActivity();
		StubServer.stop();
		// With the stub stopped and no active network, the launch has no server to sync from.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		assertEquals(app.getString(R.string.toast_17), ShadowToast.getTextOfLatestToast());
		assertEquals(MainActivity.class.getName(), started.getNextStartedActivity().getComponent().getClassName());
	}
}
