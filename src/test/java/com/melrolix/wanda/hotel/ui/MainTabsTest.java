/*
 * Checks two MainActivity behaviours for a logged-in account. Tapping the rectify tab without
 * permission shows toast_20 and leaves Home_Transfer as the current tab. Back must be pressed
 * twice to leave: the first press only shows toast_22, and the second, sent straight after,
 * finishes the activity.
 */
package com.melrolix.wanda.hotel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.TabHost;

import com.melrolix.wanda.hotel.AppTestSupport;
import com.melrolix.wanda.hotel.R;
import com.melrolix.wanda.hotel.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The rectify tab's permission gate, and Back twice on the home screen to leave.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

	@Before
	public void setUp() {
		StubServer.start();
		AppTestSupport.loginAs("zhangsan");
	}

	@Test
	public void rectifyTabIsRefusedAndBackTwiceLeaves() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_tab_rectify_layout).performClick();
		assertEquals(main.getString(R.string.toast_20), ShadowToast.getTextOfLatestToast());
		// The tag still being Home_Transfer proves the refused tap did not switch tabs.
		assertEquals("Home_Transfer", ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTabTag());

		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(main.getString(R.string.toast_22), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}
}
