/*
 * Drives the patrol records list opened from the xjjl home tile for a head-office account. It
 * covers the filter drawer's date, type, month and hotel choices, date sorting, the ended and
 * unended tabs, and deleting an own item. setUp waits for the default view, so every test starts
 * from the same three hotels of the last week. The helpers read rows through the adapter and wait
 * on their texts, because each change reloads from StubServer after the click has returned.
 */
package com.melrolix.wanda.hotel.ui;

import static com.melrolix.wanda.hotel.AppTestSupport.waitFor;
import static com.melrolix.wanda.hotel.ui.ScreenTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.melrolix.wanda.hotel.AppTestSupport;
import com.melrolix.wanda.hotel.R;
import com.melrolix.wanda.hotel.StubServer;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Patrol records with their filter drawer, a hotel picked for the filter, and deleting an own
 * unfinished item; the user is the head-office user admin (E0001).
 */
@RunWith(RobolectricTestRunner.class)
public class PatrolRecordsTest {
	private Activity main;
	/**
	 * The same ListView is kept through every filter and tab change, so the helpers read it after
	 * each reload.
	 */
	private ListView list;

	@Before
	public void setUp() {
		StubServer.start();
		AppTestSupport.loginAs("admin");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ScreenTestSupport.openTile(main, R.string.home_grid_xjjl);
		list = (ListView) main.findViewById(R.id.basic_list_listview);
		// the patrols of the last week, newest first
		showsHotels("上海浦东酒店", "深圳南山酒店", "北京朝阳酒店");
	}

	@Test
	public void filterByDateTypeMonthAndHotel() {
		filter(R.id.basic_project_filter_date_month_radiobutton, R.id.basic_project_filter_type_month_radiobutton);
		// With the month date and the month type chosen, only two hotels remain.
		showsHotels("北京朝阳酒店", "广州天河酒店");

		Spinner months = (Spinner) main.findViewById(R.id.basic_project_filter_month_spinner);
		Calendar then = Calendar.getInstance();
		then.add(Calendar.DAY_OF_MONTH, -40);
		// Forty days back always falls one or two months before the current month, depending on
		// the day. The spinner item is found by its yyyy-MM text; getPosition gives -1 if that
		// month is not offered.
		months.setSelection(((ArrayAdapter<String>) months.getAdapter()).getPosition(new SimpleDateFormat("yyyy-MM").format(then.getTime())));
		shadowOf(Looper.getMainLooper()).idle();
		filter(R.id.basic_project_filter_type_all_radiobutton);
		// The wait checks only membership, so the order of this view is not asserted.
		waitFor(() -> hotels().contains("南京新街口酒店") && !hotels().contains("上海浦东酒店"));

		main.findViewById(R.id.basic_project_filter_searchstore_textview).performClick();
		// pickHotel is expected to return a search activity that finished after the pick.
		assertTrue(ScreenTestSupport.pickHotel(main, "南山", "深圳南山酒店").isFinishing());
		assertEquals("深圳南山酒店", ((TextView) main.findViewById(R.id.basic_project_filter_searchstore_textview)).getText().toString());
		filter(R.id.basic_project_filter_date_month_radiobutton);
		// Drawer choices persist between submits: only the date is tapped here, while the earlier
		// type and the picked hotel stay applied.
		showsHotels("深圳南山酒店");
	}

	@Test
	public void sortsSwitchesToItemsAndDeletesAnOwnUnfinishedOne() {
		main.findViewById(R.id.basic_list_menu_date_layout).performClick();
		// Sorting by date turns the default newest-first order into oldest first.
		showsHotels("北京朝阳酒店", "深圳南山酒店", "上海浦东酒店");

		// items of the last month: the ended tab first, still oldest first
		filter(R.id.basic_project_filter_showStyle_project_radiobutton, R.id.basic_project_filter_date_month_radiobutton);
		showsItems("卫生间地面有积水", "1208房床单有破洞");
		main.findViewById(R.id.basic_list_menu_unend_layout).performClick();
		showsItems("后厨地面油污较多", "三楼灭火器已过期", "大堂两盏筒灯不亮", "前台台面摆放杂物", "0816房空调噪音大");
		assertEquals(View.GONE, deleteButton(0).getVisibility()); // zhangsan's
		// Row 3 is the logged-in account's own unfinished item, so its delete button is shown.
		View delete = deleteButton(3);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		// Deleting first asks for confirmation with dialog_6; the row goes only after OK.
		assertEquals(main.getString(R.string.dialog_6), ((TextView) ShadowDialog.getLatestDialog()
				.findViewById(R.id.custom_dialog_message_textview)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_ok_button).performClick();
		showsItems("后厨地面油污较多", "三楼灭火器已过期", "大堂两盏筒灯不亮", "0816房空调噪音大");
	}

	/** Opens the drawer, taps the given choices and submits them. */
	private void filter(int... choices) {
		// Each submit is followed by an idle, so the reload has started before the caller waits on
		// the rows.
		main.findViewById(R.id.basic_list_menu_filter_imagebutton).performClick();
		for (int choice : choices)
			main.findViewById(choice).performClick();
		main.findViewById(R.id.basic_project_filter_submit_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<String> hotels() {
		return texts(list, R.id.patrol_record_statistics_item_storename_textview);
	}

	private void showsHotels(String... hotels) {
		final List<String> expected = Arrays.asList(hotels);
		// Compares the full list in order, so an extra, missing or reordered hotel keeps the wait
		// from succeeding.
		waitFor(() -> hotels().equals(expected));
	}

	private void showsItems(String... items) {
		final List<String> expected = Arrays.asList(items);
		waitFor(() -> texts(list, R.id.patrol_record_project_list_item_desc_textview).equals(expected));
	}

	private View deleteButton(int row) {
		// Asks the adapter for a fresh row view, so a row that has not been laid out can still be
		// checked.
		return list.getAdapter().getView(row, null, list).findViewById(R.id.patrol_record_project_list_item_delete_button);
	}

	@Test
	public void closedDrawerDropsTheHotelPickedInIt() {
		DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
		drawer.openDrawer(Gravity.END, false);
		main.findViewById(R.id.basic_project_filter_searchstore_textview).performClick();
		ScreenTestSupport.pickHotel(main, "南山", "深圳南山酒店");
		// closed without submitting: the drawer shows no hotel again, and none is applied
		drawer.closeDrawer(Gravity.END, false);
		assertEquals("", ((TextView) main.findViewById(R.id.basic_project_filter_searchstore_textview)).getText().toString());
		filter(R.id.basic_project_filter_date_month_radiobutton, R.id.basic_project_filter_type_month_radiobutton);
		// The same two hotels as an unfiltered month-and-month-type view, which shows the closed
		// drawer applied no hotel.
		showsHotels("北京朝阳酒店", "广州天河酒店");
	}

	@Test
	public void listIsToldOfEachClearedList() {
		main.findViewById(R.id.basic_list_menu_filter_imagebutton).performClick();
		main.findViewById(R.id.basic_project_filter_showStyle_project_radiobutton).performClick();
		main.findViewById(R.id.basic_project_filter_date_month_radiobutton).performClick();
		// No idle after this submit, so the count is compared straight after the adapter is
		// cleared.
		main.findViewById(R.id.basic_project_filter_submit_button).performClick();
		// a list that keeps the old count throws on its next layout
		assertEquals(list.getAdapter().getCount(), list.getCount());
		waitFor(() -> list.getCount() > 0);
		main.findViewById(R.id.basic_list_menu_unend_layout).performClick();
		// The same check after switching to the unended tab, which clears the list again.
		assertEquals(list.getAdapter().getCount(), list.getCount());
		waitFor(() -> list.getCount() > 0);
	}

	@Test
	public void recreatedHotelPickerHoldsOneSearchScreen() {
		main.findViewById(R.id.basic_project_filter_searchstore_textview).performClick();
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		ActivityController<SearchStoreActivity> search =
				Robolectric.buildActivity(SearchStoreActivity.class, pick).setup();
		// Recreating restores the activity from its saved state; exactly one fragment shows the
		// restored search screen was not joined by a second copy.
		search.recreate();
		assertEquals(1, search.get().getSupportFragmentManager().getFragments().size());
		((EditText) search.get().findViewById(R.id.search_store_keyword_edittext)).setText("南山");
		search.get().findViewById(R.id.search_store_search_button).performClick();
		final ListView found = (ListView) search.get().findViewById(R.id.search_store_result_listview);
		// The restored screen must still search and list the matching hotel.
		waitFor(() -> texts(found, R.id.search_store_item_text).equals(Arrays.asList("深圳南山酒店")));
	}
}
