/*
 * Supports Robolectric tests. waitFor drives the main looper until a condition holds. loginAs
 * fills in and submits the real login form, then uses waitFor until UserManager returns the
 * account that was entered.
 */
package com.melrolix.wanda.hotel;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.melrolix.wanda.hotel.manager.UserManager;
import com.melrolix.wanda.hotel.ui.LoginActivity;

/** Test helper: waits on the app's asynchronous work and logs in the way a person does. */
public class AppTestSupport {

	/**
	 * Runs the main looper until the condition holds; fails after 30 seconds. It polls often:
	 * android-async-http 1.4.4 holds a response's callback only weakly while its message waits
	 * for the main looper, so a garbage collection in that wait loses the callback.
	 */
	public static void waitFor(Callable<Boolean> condition) {
		// The deadline is checked only after each attempt, so the condition is always tried at
		// least once.
		long end = System.currentTimeMillis() + 30000;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idle();
				// Boolean.TRUE.equals treats a null answer as false.
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					// fail throws AssertionError, which is an Error, so it passes through the
					// catch below unchanged.
					fail("condition not met in time");
				}
				Thread.sleep(2);
			}
		} catch (Exception e) {
			// Any exception from the condition or from sleep ends the test as an assertion error.
			throw new AssertionError(e);
		}
	}

	/** Logs in on LoginActivity against the stub (password 123456) and waits until the user is saved. */
	public static void loginAs(final String account) {
		// setup() takes the activity through create, start and resume, so its views and listeners
		// are ready before the form is filled.
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_account_edittext)).setText(account);
		((EditText) login.findViewById(R.id.login_password_edittext)).setText("123456");
		login.findViewById(R.id.login_button).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return account.equals(UserManager.getUser().getUserAccount());
			}
		});
	}
}
