/*
 * Checks SearchStoreActivity's province handling with no network. The province comes either from
 * the location.standin.province system property or from a pick in the province grid. It sets the
 * location text, the saved last_loc_* preferences and the hotel list. setUp inserts three stores
 * with area codes 440100, 110100 and 320100, and each check expects exactly one of them listed for
 * the chosen province. tearDown clears the property, which otherwise lives on for the rest of the
 * JVM.
 */
package com.melrolix.wanda.hotel.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.melrolix.wanda.hotel.App;
import com.melrolix.wanda.hotel.R;
import com.melrolix.wanda.hotel.entity.StoreEntity;
import com.melrolix.wanda.hotel.manager.StoreManager;
import com.melrolix.wanda.hotel.utils.SharePreferenceUtil;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Locating the province or picking it from the grid: SearchStoreFragment with the location
 * stand-in, offline.
 */
@RunWith(RobolectricTestRunner.class)
public class LocateProvinceTest {
	/**
	 * Read back after each step to see what the screen saved.
	 */
	private SharePreferenceUtil preference;

	@Before
	public void setUp() {
		Context app = RuntimeEnvironment.getApplication();
		new StoreManager(app).insertStore(Arrays.asList(store("S1", "广州酒店", "440100"), store("S2", "北京酒店", "110100"), store("S3", "南京酒店", "320100")));
		// With no active network the screen works only from the three stores just inserted.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		preference = App.getSharePreferenceUtil();
	}

	@After
	public void tearDown() {
		// System properties are global to the JVM; leaving this set would give later tests a
		// located province.
		System.clearProperty("location.standin.province");
	}

	@Test
	public void locatesProvinceListsItsHotelsAndRelocates() {
		System.setProperty("location.standin.province", "广东省");
		Activity activity = Robolectric.buildActivity(SearchStoreActivity.class).setup().get();
		// The location result is applied only when the main looper runs, so the assertions follow
		// the idle.
		shadowOf(Looper.getMainLooper()).idle();
		assertShows(activity, "广东省", "广州酒店");
		assertEquals("44", preference.getString("last_loc_provinceCode"));
		assertEquals("广东省", preference.getString("last_loc_provinceName"));
		assertEquals("Guangdong", preference.getString("last_loc_provinceNameEN"));

		System.setProperty("location.standin.province", "北京市");
		activity.findViewById(R.id.search_store_relocation_layout).performClick();
		// Relocating clears the saved code at once; the new code 11 is saved only after the looper
		// runs again.
		assertEquals("", preference.getString("last_loc_provinceCode"));
		shadowOf(Looper.getMainLooper()).idle();
		assertShows(activity, "北京市", "北京酒店");
		assertEquals("11", preference.getString("last_loc_provinceCode"));
	}

	@Test
	public void noProvinceShowsUnknownThenTheUserPicksOneFromTheGrid() {
		Activity activity = Robolectric.buildActivity(SearchStoreActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		TextView location = (TextView) activity.findViewById(R.id.search_store_location_result_text);
		// With no property set, the location falls back to search_hotel_unknown and no province
		// name is saved.
		assertEquals(activity.getString(R.string.search_hotel_unknown), location.getText().toString());
		assertEquals("", preference.getString("last_loc_provinceName"));

		activity.findViewById(R.id.search_store_location_changeprovince_textview).performClick();
		GridView grid = (GridView) activity.findViewById(R.id.search_store_province_girdview);
		assertEquals(View.VISIBLE, grid.getVisibility());
		// The grid and the result list take turns: opening the grid hides the list, and picking a
		// province hides the grid again.
		assertEquals(View.GONE, activity.findViewById(R.id.search_store_result_listview).getVisibility());
		// Finds the cell by its label, so the test does not depend on the grid's order; a missing
		// label gives -1, and the next line then fails.
		int jiangsu = ScreenTestSupport.texts(grid, R.id.search_province_item_text).indexOf("江苏省");
		grid.getAdapter().getView(jiangsu, null, grid).performClick();
		assertEquals(View.GONE, grid.getVisibility());
		assertShows(activity, "江苏省", "南京酒店");

		// The pick is kept across a new activity, and with Language set to en it is shown by its
		// English name.
		preference.putString("Language", "en");
		Activity next = Robolectric.buildActivity(SearchStoreActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Jiangsu", ((TextView) next.findViewById(R.id.search_store_location_result_text)).getText().toString());
	}

	/**
	 * Requires exactly one listed hotel, so a province matching two stores fails here too.
	 */
	private static void assertShows(Activity activity, String province, String hotel) {
		TextView location = (TextView) activity.findViewById(R.id.search_store_location_result_text);
		assertEquals(province, location.getText().toString());
		ListView list = (ListView) activity.findViewById(R.id.search_store_result_listview);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(hotel, ((TextView) row.findViewById(R.id.search_store_item_text)).getText().toString());
	}

	/**
	 * Sets the same name for both languages, so the listed text does not depend on the Language
	 * preference.
	 */
	private static StoreEntity store(String id, String name, String area) {
		StoreEntity store = new StoreEntity();
		store.setStoreId(id);
		store.setStoreName_ZH(name);
		store.setStoreName_EN(name);
		store.setStoreBusinessArea(area);
		return store;
	}
}
