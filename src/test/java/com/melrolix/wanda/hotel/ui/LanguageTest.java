/*
 * Checks that choosing English switches the app's strings, once from the login screen's radio
 * button and once from the settings tab's language dialog. Each switch starts a new activity, and
 * the test follows it by building an activity from the next started intent. Only that relaunched
 * screen is compared with the English string. english() resolves strings under an English locale
 * without touching the activity's own resources, so the assertNotEquals before each switch proves
 * the screen began in another language.
 */
package com.melrolix.wanda.hotel.ui;

import static com.melrolix.wanda.hotel.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Looper;
import android.widget.TextView;

import com.melrolix.wanda.hotel.AppTestSupport;
import com.melrolix.wanda.hotel.R;
import com.melrolix.wanda.hotel.StubServer;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Switch language, on the login screen and in LanguageChangeFragment. */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

	@Before
	public void setUp() {
		StubServer.start();
	}

	@Test
	public void englishOnTheLoginScreen() {
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Activity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
		// If the default locale were already English, this fails, because the later equality would
		// then prove nothing.
		assertNotEquals(english(login, R.string.tx_login_submit), text(login, R.id.login_button));

		login.findViewById(R.id.login_language_en_radio).performClick();
		// The radio click starts a new LoginActivity, and only that instance shows the new
		// language.
		Activity relaunched = Robolectric.buildActivity(LoginActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		assertEquals(english(login, R.string.tx_login_submit), text(relaunched, R.id.login_button));
	}

	@Test
	public void englishFromTheSettingsScreen() {
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		AppTestSupport.loginAs("zhangsan");
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNotEquals(english(main, R.string.main_tab_setting), text(main, R.id.main_tab_setting_textview));

		main.findViewById(R.id.main_tab_setting_layout).performClick();
		// Idling the main looper runs the work posted by the tab click, so the settings views
		// exist before the next lookup.
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.setting_language_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.setting_language_en_layout).performClick();
		// Confirming the dialog is what starts WelcomeActivity from the main screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_ok_button).performClick();

		final Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// The welcome intent is read only after the welcome activity has finished, so the intent
		// taken next is the one it started on leaving.
		waitFor(welcome::isFinishing);
		Activity restarted = Robolectric.buildActivity(MainActivity.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
		assertEquals(english(main, R.string.main_tab_setting), text(restarted, R.id.main_tab_setting_textview));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Copies the current configuration, sets English on the copy and resolves id through a context
	 * made from it; the passed context keeps its own locale.
	 */
	private static String english(Context context, int id) {
		Configuration config = new Configuration(context.getResources().getConfiguration());
		config.setLocale(Locale.ENGLISH);
		return context.createConfigurationContext(config).getString(id);
	}
}
