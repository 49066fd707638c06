/*
 * Drives GetMsgListService end to end against a stub whose message data is changed, with message
 * receipt switched on for the logged-in user. The first test takes the service intent MainActivity
 * records and runs the service. It waits for the background pull to post notifications and swap
 * the bell icon, then deletes one message on the notification screen and clears the rest. The
 * second test checks that destroying the service ends its pull thread. Both keep the service in a
 * field so tearDown can reach that thread reflectively.
 */
package com.melrolix.wanda.hotel.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import com.melrolix.wanda.hotel.App;
import com.melrolix.wanda.hotel.AppTestSupport;
import com.melrolix.wanda.hotel.R;
import com.melrolix.wanda.hotel.StubServer;
import com.melrolix.wanda.hotel.ui.MainActivity;
import com.melrolix.wanda.hotel.ui.NotifyActivity;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * The message pull of GetMsgListService, the home bell and NotifyActivity, for lisi with two
 * waiting messages.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
	private GetMsgListService service;

	@Before
	public void setUp() {
		// Redirects the stub's second message to the user logged in below, giving that user two
		// waiting messages.
		StubServer.start("messages.1.to=lisi");
		AppTestSupport.loginAs("lisi");
		// Set in the app's shared preferences before any activity or service is built, so the
		// service reads it on its first pull.
		App.getSharePreferenceUtil().putBoolean("isRecieveMsg", true);
	}

	/** The service's pull thread never ends by itself; it must not pull again in a later test. */
	@After
	@SuppressWarnings("deprecation")
	public void tearDown() throws Exception {
		// The field is null when a test failed before building the service. It is read by its
		// declared name, so renaming it in GetMsgListService breaks this teardown.
		if (service != null) {
			Field thread = GetMsgListService.class.getDeclaredField("getMsghread");
			thread.setAccessible(true);
			((Thread) thread.get(service)).stop();
		}
	}

	@Test
	public void pulledMessagesNotifyLightTheBellAndAreListedDeletedAndCleared() {
		Application app = RuntimeEnvironment.getApplication();
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Robolectric only records startService, so the service is built by hand from the intent
		// MainActivity's setup recorded.
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(GetMsgListService.class.getName(), start.getComponent().getClassName());
		// startCommand with flags 0 and start id 1 runs onStartCommand as for a first start after
		// onCreate.
		service = Robolectric.buildService(GetMsgListService.class, start).create().startCommand(0, 1).get();

		ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		ImageView bell = (ImageView) main.findViewById(R.id.common_notice_button);
		// The pull runs on its own thread, so the test waits until both notifications exist and
		// the bell drawable was created from the lit icon resource.
		AppTestSupport.waitFor(() -> notifications.size() == 2
				&& shadowOf(bell.getDrawable()).getCreatedFromResId() == R.drawable.common_title_notice_y_img);
		// The texts are collected into a set because the notification order is not part of what is
		// checked.
		Set<String> texts = new HashSet<String>();
		for (Notification notification : notifications.getAllNotifications()) {
			texts.add(shadowOf(notification).getContentText().toString());
		}
		assertEquals(new HashSet<String>(Arrays.asList("您有1条新的整改任务：深圳南山酒店 照明灯具完好",
				"李四申请延期3天：广州天河酒店 床单平整无破损")), texts);

		bell.performClick();
		// The bell click only records the start of NotifyActivity, so it is built from that
		// recorded intent.
		Activity notify = Robolectric.buildActivity(NotifyActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		ListView list = (ListView) notify.findViewById(R.id.notify_lv);
		assertEquals(2, list.getAdapter().getCount());
		// A row's delete control uses the same id as the home bell. The deletion and the later
		// clear both take effect only through the confirmation dialog's OK button.
		list.getAdapter().getView(0, null, list).findViewById(R.id.common_notice_button).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_ok_button).performClick();
		assertEquals(1, list.getAdapter().getCount());
		notify.findViewById(R.id.clear_button).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_ok_button).performClick();
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void destroyedServiceStopsPulling() throws Exception {
		// Only created, not started: the pull thread already exists after onCreate, as the
		// reflective read below relies on.
		ServiceController<GetMsgListService> controller = Robolectric.buildService(GetMsgListService.class).create();
		service = controller.get();
		Field field = GetMsgListService.class.getDeclaredField("getMsghread");
		field.setAccessible(true);
		final Thread thread = (Thread) field.get(service);
		// destroyed while it sleeps between two pulls
		AppTestSupport.waitFor(() -> thread.getState() == Thread.State.TIMED_WAITING);
		controller.destroy();
		// The join is bounded at 10 s so a thread that never ends fails the assertion instead of
		// hanging the run.
		thread.join(10000);
		assertFalse(thread.isAlive());
	}
}
