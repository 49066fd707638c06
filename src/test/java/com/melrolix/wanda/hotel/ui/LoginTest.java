/*
 * Walks the login flow against StubServer with one LoginActivity. An empty password is refused
 * before any request. A wrong one leaves the saved user with an empty account. The right one saves
 * the employee data and permissions, and a new WelcomeActivity then goes straight to MainActivity.
 * The steps share the account field set once at the start, so they must run in this order.
 */
package com.melrolix.wanda.hotel.ui;

import static com.melrolix.wanda.hotel.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.melrolix.wanda.hotel.R;
import com.melrolix.wanda.hotel.StubServer;
import com.melrolix.wanda.hotel.entity.User;
import com.melrolix.wanda.hotel.manager.UserManager;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Log in: WelcomeActivity routes to LoginActivity, which refuses an empty field and a wrong password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Before
	public void setUp() {
		StubServer.start();
	}

	@Test
	public void refusesEmptyAndWrongThenSavesTheUserAndReachesMain() {
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		final Activity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
		EditText password = (EditText) login.findViewById(R.id.login_password_edittext);
		((EditText) login.findViewById(R.id.login_account_edittext)).setText("zhangsan");

		login.findViewById(R.id.login_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// toast_1 is raised by the empty-password check itself, before any dialog appears.
		assertEquals(login.getString(R.string.toast_1), ShadowToast.getTextOfLatestToast());
		assertNull("no login request started", ShadowDialog.getLatestDialog());

		password.setText("654321");
		login.findViewById(R.id.login_button).performClick();
		waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// After a refused login a user object is still returned, with an empty account rather than
		// null.
		assertEquals("", UserManager.getUser().getUserAccount());

		password.setText("123456");
		login.findViewById(R.id.login_button).performClick();
		// The login screen finishes only on success, so the checks below read the user that was
		// just saved.
		waitFor(login::isFinishing);
		User user = UserManager.getUser();
		assertEquals("E0002", user.getEmployeeId());
		assertEquals("N", user.getIsHead());
		// The permission list is compared in order, so the saved order must match the stub's
		// reply.
		assertEquals(Arrays.asList("LOCAL-NJ", "LOCAL-LJ", "LOCAL-YJ", "LOCAL-XJJL", "LOCAL-ZGJL", "LOCAL-RWWJ", "LOCAL-CGX", "LOCAL-JCX", "LOCAL-PZ"),
				user.getUserPermissionList());

		// The finished login started WelcomeActivity; with a saved user, that launch ends by
		// starting MainActivity.
		final Activity again = Robolectric.buildActivity(WelcomeActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		waitFor(again::isFinishing);
		Intent next = shadowOf(again).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}
}
