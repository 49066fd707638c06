/*
 * Tests the rectification records screen as admin, reached from the home tile into a fragment
 * whose ListView is held in the list field. The stub override marks a second item as rectified, so
 * two tasks and two items can be filtered and sorted. setUp waits for the fragment and its default
 * rows; filter() drives the drawer, and assertRows polls until the rows match in order. The tests
 * cover reordering by the sort bar, a detail request that fails after the user has left it, the
 * list's cached count when the show style changes, and dropping a hotel picked in a drawer that
 * was then closed.
 */
package com.melrolix.wanda.hotel.ui;

import static com.melrolix.wanda.hotel.AppTestSupport.waitFor;
import static com.melrolix.wanda.hotel.ui.ScreenTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.ListView;

import com.melrolix.wanda.hotel.AppTestSupport;
import com.melrolix.wanda.hotel.R;
import com.melrolix.wanda.hotel.StubServer;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Rectification records: the filter drawer and the sort bar change what admin sees; a task's
 * statistics detail lists its rectifications.
 */
@RunWith(RobolectricTestRunner.class)
public class RectifyRecordsTest {
	/**
	 * Hotel names as the stub seeds them; row texts are compared against these.
	 */
	private static final String TIANHE = "广州天河酒店", NANSHAN = "深圳南山酒店";
	private Activity main;
	/**
	 * Points at the records list, or at the statistics detail's list once a test moves there.
	 */
	private ListView list;

	@Before
	public void setUp() {
		// D3 of the task T2 (Nanshan, two days ago) rectified as well, beside D1 of T1 (Tianhe, ten days ago)
		StubServer.start("items.2.status=已整改");
		AppTestSupport.loginAs("admin");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The records tile is found by its text, then its fragment loads the list.
		ScreenTestSupport.openTile(main, R.string.home_grid_zgjl);
		waitFor(() -> main.findViewById(R.id.basic_list_listview) != null);
		list = (ListView) main.findViewById(R.id.basic_list_listview);
		assertRows(R.id.basic_statistics_list_item_storename_textview, NANSHAN); // last week, by task
	}

	@Test
	public void filterSortAndStatisticsDetail() {
		// A month range reaches back to the Tianhe task from ten days ago.
		filter(R.id.basic_project_filter_date_month_radiobutton);
		assertRows(R.id.basic_statistics_list_item_storename_textview, NANSHAN, TIANHE);
		// Tapping the date header again reverses the order of the same two rows.
		main.findViewById(R.id.basic_list_menu_date_layout).performClick();
		assertRows(R.id.basic_statistics_list_item_storename_textview, TIANHE, NANSHAN);

		// The project show style lists items, not tasks, with a different row layout.
		filter(R.id.basic_project_filter_showStyle_project_radiobutton);
		assertRows(R.id.basic_project_list_item_desc_textview, "大堂两盏筒灯不亮", "卫生间地面有积水");
		main.findViewById(R.id.basic_list_menu_category_layout).performClick();
		assertRows(R.id.basic_project_list_item_desc_textview, "卫生间地面有积水", "大堂两盏筒灯不亮");

		filter(R.id.basic_project_filter_showStyle_statistics_radiobutton);
		assertRows(R.id.basic_statistics_list_item_storename_textview, NANSHAN, TIANHE);
		// Row 0 is Nanshan's task T2, and its detail lists that task's items.
		list.performItemClick(null, 0, 0);
		waitFor(() -> main.findViewById(R.id.detail_statistics_listview) != null);
		// The list field now follows the detail's list, so assertRows reads the new screen.
		list = (ListView) main.findViewById(R.id.detail_statistics_listview);
		assertRows(R.id.basic_project_list_item_desc_textview, "三楼灭火器已过期", "大堂两盏筒灯不亮");
	}

	@Test
	public void leavingTheStatisticsDetailBeforeItsRequestFailsDoesNotCrash() {
		// Kept so that the loop below can tell the list's old loading dialog from the detail's new
		// one.
		final Dialog listLoading = ShadowDialog.getLatestDialog();

		// With the stub down, the detail's request is bound to fail.
		StubServer.stop();
		list.performItemClick(null, 0, 0);
		// Tasks run one at a time, because a full idle could run the failure before the user has
		// left the detail.
		while (ShadowDialog.getLatestDialog() == listLoading || !ShadowDialog.getLatestDialog().isShowing()) // the detail starts loading
			shadowOf(Looper.getMainLooper()).runOneTask();
		final Dialog loading = ShadowDialog.getLatestDialog();
		((FragmentActivity) main).getSupportFragmentManager().popBackStackImmediate(); // and the user leaves before it fails
		// Passes if the failure still closes the dialog without throwing after the fragment has
		// been popped.
		waitFor(() -> !loading.isShowing());
	}

	@Test
	public void listIsToldWhenTheShowStyleClearsIt() {
		filter(R.id.basic_project_filter_showStyle_project_radiobutton);
		// a list that keeps the old count throws on its next layout
		assertEquals(list.getAdapter().getCount(), list.getCount());
		// Under the default last-week range only Nanshan's rectified item is shown.
		assertRows(R.id.basic_project_list_item_desc_textview, "大堂两盏筒灯不亮");
	}

	@Test
	public void closedDrawerDropsTheHotelPickedInIt() {
		DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
		// Opened without animation so the drawer's views can be tapped at once.
		drawer.openDrawer(Gravity.END, false);
		main.findViewById(R.id.basic_project_filter_searchstore_textview).performClick();
		ScreenTestSupport.pickHotel(main, "天河", TIANHE);
		drawer.closeDrawer(Gravity.END, false);
		filter(R.id.basic_project_filter_date_month_radiobutton);
		// Both hotels show, so the pick made before closing the drawer was not applied.
		assertRows(R.id.basic_statistics_list_item_storename_textview, NANSHAN, TIANHE);
	}

	/** Opens the filter drawer, picks the radio button and submits. */
	private void filter(int radio) {
		// Opens the drawer, taps the given radio button, then submits.
		main.findViewById(R.id.basic_list_menu_filter_imagebutton).performClick();
		main.findViewById(radio).performClick();
		main.findViewById(R.id.basic_project_filter_submit_button).performClick();
	}

	/**
	 * Polls until the given view's texts in the held list equal the expected values, in order.
	 */
	private void assertRows(final int id, String... expected) {
		final List<String> want = Arrays.asList(expected);
		waitFor(() -> want.equals(texts(list, id)));
	}
}
