/*
 * Robolectric tests of starting a patrol from MainActivity's patrol tab, against a stub server
 * whose seed data is changed by one override so that admin lacks one patrol permission. The stub
 * must be started before loginAs so the login sees the changed permission list. One test follows
 * the path from the tab's type rows through a keyword hotel search to the PatrolOperateActivity
 * that the chosen row starts. The other rebuilds the activity mid-search and checks that the tab
 * still shows its types. Clicks post work to the main looper, so each step idles that looper or
 * polls with waitFor before reading views.
 */
package com.melrolix.wanda.hotel.ui;

import static com.melrolix.wanda.hotel.AppTestSupport.waitFor;
import static com.melrolix.wanda.hotel.ui.ScreenTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melrolix.wanda.hotel.AppTestSupport;
import com.melrolix.wanda.hotel.R;
import com.melrolix.wanda.hotel.StubServer;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Start a patrol: the patrol tab's types, a hotel found online by keyword, the patrol item screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PatrolStartTest {

	@Before
	public void setUp() {
		// admin without the monthly patrol (LOCAL-YJ)
		StubServer.start("users.0.permissionList.2=LOCAL-PZ");
		// Runs after the stub has started with the override, so the admin who logs in is the one
		// whose permission list lost an entry.
		AppTestSupport.loginAs("admin");
	}

	@Test
	public void foundHotelOpensThePatrolItemOfTheChosenType() {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_tab_patrol_layout).performClick();
		// Idling runs the tasks the tab click posted, so the patrol tab's views exist before their
		// visibility is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, main.findViewById(R.id.patrol_type_lj_layout).getVisibility());
		// GONE rather than INVISIBLE: the row takes no space, which is how a missing permission
		// shows on this tab.
		assertEquals(View.GONE, main.findViewById(R.id.patrol_type_yj_layout).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.patrol_type_nj_layout).getVisibility());

		main.findViewById(R.id.patrol_type_nj_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) main.findViewById(R.id.search_store_keyword_edittext)).setText("南");
		main.findViewById(R.id.search_store_search_button).performClick();
		final ListView hotels = (ListView) main.findViewById(R.id.search_store_result_listview);
		// The search answer arrives asynchronously, so waitFor polls until both hotels are drawn,
		// in this order.
		waitFor(() -> texts(hotels, R.id.search_store_item_text).equals(Arrays.asList("深圳南山酒店", "南京新街口酒店")));

		// Position 1 is the second hotel, so the next screen must name that hotel and not the
		// first.
		hotels.performItemClick(null, 1, 0);
		// The click only records the started intent; building PatrolOperateActivity from that
		// intent runs the screen that the click asked for.
		Activity operate = Robolectric.buildActivity(PatrolOperateActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		assertEquals("南京新街口酒店", ((TextView) operate.findViewById(R.id.patrol_operate_storename_textview)).getText().toString());
		// The type label comes from the nj row tapped earlier, passed along with the hotel.
		assertEquals(operate.getString(R.string.patrol_type_nj),
				((TextView) operate.findViewById(R.id.patrol_operate_type_textview)).getText().toString());
	}

	@Test
	public void turningTheScreenOnAHotelSearchKeepsTheAppRunning() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.main_tab_patrol_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.get().findViewById(R.id.patrol_type_nj_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// recreate tears the activity down and rebuilds it from its saved state, as a screen
		// rotation would.
		main.recreate();
		shadowOf(Looper.getMainLooper()).idle(); // the restored search's location arrives
		// Passes only if the rebuilt activity got through restoring the search and still shows the
		// patrol types.
		assertEquals(View.VISIBLE, main.get().findViewById(R.id.patrol_type_nj_layout).getVisibility());
	}
}
