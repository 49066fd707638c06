/*
 * Checks the home screen that MainActivity builds for an account logged in against StubServer: the
 * tile grid labels, the header text, and the first rows of the rectification and patrol lists.
 * setUp runs before each test, so MainActivity is built with that saved session. The test waits
 * until both list adapters report three rows before reading any row. Rows are read by asking the
 * adapter for a fresh view rather than from the laid-out list.
 */
package com.melrolix.wanda.hotel.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.AdapterView;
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

/**
 * The home screen of wangwu, who rectifies and reads the records of S3101, S1101 and S3201.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Before
	public void setUp() {
		StubServer.start();
		AppTestSupport.loginAs("wangwu");
	}

	@Test
	public void showsTheUsersTilesRectificationsAndPatrols() {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final AdapterView<?> rectify = (AdapterView<?>) main.findViewById(R.id.home_rectify_listview);
		final AdapterView<?> patrol = (AdapterView<?>) main.findViewById(R.id.home_patrol_listview);
		// each list ends with its "more" row
		AppTestSupport.waitFor(() -> rectify.getAdapter().getCount() == 3 && patrol.getAdapter().getCount() == 3);

		// Seven labelled tiles and two cells with empty text, nine in all, compared in order, so
		// moving a tile in the grid breaks this assertion.
		assertEquals(Arrays.asList(main.getString(R.string.home_grid_xjjl), main.getString(R.string.home_grid_zgxx),
				main.getString(R.string.home_grid_zgjl), main.getString(R.string.home_grid_cgx),
				main.getString(R.string.home_grid_yqsh), main.getString(R.string.home_grid_pz),
				main.getString(R.string.home_grid_yjfk), "", ""),
				ScreenTestSupport.texts((AdapterView<?>) main.findViewById(R.id.home_gridview), R.id.home_gridview_item_textview));
		assertEquals("运营经理  王五", ((TextView) main.findViewById(R.id.home_header_2_textview)).getText().toString());
		// pending rectifications, oldest first; this week's patrols, newest first
		assertEquals("0816房空调噪音大", text(rectify, 0, R.id.basic_project_list_item_desc_textview));
		assertEquals("北京朝阳酒店", text(rectify, 0, R.id.basic_project_list_item_storename_textview));
		assertEquals("后厨地面油污较多", text(rectify, 1, R.id.basic_project_list_item_desc_textview));
		assertEquals("上海浦东酒店", text(rectify, 1, R.id.basic_project_list_item_storename_textview));
		assertEquals("上海浦东酒店", text(patrol, 0, R.id.patrol_record_statistics_item_storename_textview));
		assertEquals("北京朝阳酒店", text(patrol, 1, R.id.patrol_record_statistics_item_storename_textview));
	}

	/**
	 * Asks the adapter for the row's view with no recycled view, so a row that has not been laid
	 * out can still be read. A missing id makes getText throw a NullPointerException.
	 */
	private static String text(AdapterView<?> list, int row, int id) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}
}
