/*
 * Tests the settings tab as zhangsan. The message switch starts on and writes its new value to the
 * shared preferences at once. Logging out clears the account and the cookies, then starts
 * LoginActivity and finishes MainActivity.
 */
package com.melrolix.wanda.hotel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.CompoundButton;

import com.melrolix.wanda.hotel.App;
import com.melrolix.wanda.hotel.AppTestSupport;
import com.melrolix.wanda.hotel.R;
import com.melrolix.wanda.hotel.StubServer;
import com.melrolix.wanda.hotel.manager.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Settings: the message switch and log out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Before
	public void setUp() {
		StubServer.start();
		AppTestSupport.loginAs("zhangsan");
	}

	@Test
	public void switchWritesIsRecieveMsgAndLogOutOpensLogin() {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_tab_setting_layout).performClick();
		// Idling makes the tab's fragment and its views exist before they are found.
		shadowOf(Looper.getMainLooper()).idle();
		CompoundButton toggle = (CompoundButton) main.findViewById(R.id.msg_toggle);
		assertTrue(toggle.isChecked());
		toggle.performClick();
		// The preference key is read as spelled, isRecieveMsg, and the switch click stores false
		// there at once.
		assertFalse(App.getSharePreferenceUtil().getBoolean("isRecieveMsg"));

		main.findViewById(R.id.logout_button).performClick();
		// After logout the stored account is an empty string, not null.
		assertEquals("", UserManager.getUser().getUserAccount());
		assertTrue(App.getPersistentCookiesList().isEmpty());
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
	}
}
