/*
 * Checks whether MainActivity offers an update, depending on the version in the stub server's
 * data. Each test starts the stub with optional data changes, lets MainActivity's requests finish,
 * and then reads the message of any dialog still showing.
 */
package com.melrolix.wanda.hotel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.widget.TextView;

import com.melrolix.wanda.hotel.App;
import com.melrolix.wanda.hotel.AppTestSupport;
import com.melrolix.wanda.hotel.R;
import com.melrolix.wanda.hotel.StubServer;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * MainActivity's update check against the version held in the stub's data (the app is 1.8).
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

	@Test
	public void newerVersionBringsTheUpdateDialog() {
		// The stub data names a higher version than the app's, so the update message must appear.
		assertEquals("发现新版本，请更新。", updateMessage("version.version=1.9"));
	}

	@Test
	public void sameVersionBringsNone() {
		assertNull(updateMessage());
	}

	/** Opens the main screen and returns the text of the update dialog once its requests are answered, or null. */
	private static String updateMessage(String... changes) {
		StubServer.start(changes);
		AppTestSupport.loginAs("zhangsan");
		// The test's own pool, so that finished and running requests can be counted.
		final ThreadPoolExecutor requests = (ThreadPoolExecutor) Executors.newCachedThreadPool();
		App.getAsyncHttpClient().setThreadPool(requests);
		Robolectric.buildActivity(MainActivity.class).setup();
		// Dialogs are inspected only after at least two requests have finished and none is
		// running.
		AppTestSupport.waitFor(() -> requests.getCompletedTaskCount() >= 2 && requests.getActiveCount() == 0);
		// Only a dialog that has the custom message view and is still showing counts; dismissed
		// dialogs are skipped.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			TextView message = (TextView) dialog.findViewById(R.id.custom_dialog_message_textview);
			if (message != null && dialog.isShowing()) {
				return message.getText().toString();
			}
		}
		return null;
	}
}
