/*
 * Tests the inspection standards in English, synced from the stub in setUp: browsing from the home
 * tile, and picking one for a patrol item. Setting the language to en before updateStandardData is
 * what makes the rows and categories English. The keyword box and the two category spinners narrow
 * the same list together. Picking a standard returns a StandardEntity that PatrolOperateActivity
 * shows once the result is handed back. The last test checks that a recreated picker holds only
 * one standards fragment.
 */
package com.melrolix.wanda.hotel.ui;

import static com.melrolix.wanda.hotel.ui.ScreenTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.melrolix.wanda.hotel.App;
import com.melrolix.wanda.hotel.AppTestSupport;
import com.melrolix.wanda.hotel.R;
import com.melrolix.wanda.hotel.StubServer;
import com.melrolix.wanda.hotel.entity.QuelityProjectEntity;
import com.melrolix.wanda.hotel.entity.StandardEntity;
import com.melrolix.wanda.hotel.manager.StandardCategoryManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Inspection standards, synced from the stub, in English: browsing from the home tile, and
 * picking one for a patrol item.
 */
@RunWith(RobolectricTestRunner.class)
public class StandardSearchTest {

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		AppTestSupport.loginAs("zhangsan");
		// Set before the sync below, which stores the standards in the language it finds here.
		App.getSharePreferenceUtil().putString("Language", "en");
		// Pulls the standards for zhangsan from the stub, so the screens read the local copy.
		new StandardCategoryManager(App.getInstance()).updateStandardData("zhangsan", "");
	}

	@Test
	public void filtersByCategoriesAndKeyword() {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ScreenTestSupport.openTile(main, R.string.home_grid_jcx);
		ListView list = (ListView) main.findViewById(R.id.search_standard_result_listview);
		EditText keyword = (EditText) main.findViewById(R.id.search_standard_keyword_edittext);
		// The list narrows as the text changes, with no search button, so it can be asserted at
		// once.
		keyword.setText("floor");
		assertEquals(Arrays.asList("Floor is dry and clean", "Floor is free of grease"), standards(list));

		keyword.setText("");
		// the first categories in the user's language, after the spinner's own label
		assertEquals(Arrays.asList("Room", "Lobby", "Restaurant", "Fire safety"), categories(main, R.id.search_standard_1_spinner));
		select(main, R.id.search_standard_1_spinner, "Room");
		// Room alone matches 4 standards; the second spinner narrows them further.
		assertEquals(4, list.getAdapter().getCount());
		select(main, R.id.search_standard_2_spinner, "Bathroom");
		assertEquals(Arrays.asList("Floor is dry and clean", "Mirror has no water marks"), standards(list));
		keyword.setText("mirror");
		// The keyword applies on top of both chosen categories.
		assertEquals(Arrays.asList("Mirror has no water marks"), standards(list));
	}

	@Test
	public void pickedStandardGoesBackToThePatrolItem() {
		QuelityProjectEntity patrol = new QuelityProjectEntity();
		patrol.setStroeId("S4401");
		patrol.setStoreName("广州天河酒店");
		patrol.setPatrolType("1");
		// PatrolOperateActivity reads the patrol from this shared static; type "1" makes the
		// picker leave out other types' standards.
		App.sharePatrolTaskEntity = patrol;
		Activity operate = Robolectric.buildActivity(PatrolOperateActivity.class,
				new Intent().putExtra("from", "PatrolTaskListActivity")).setup().get();
		operate.findViewById(R.id.patrol_operate_search_standard_layout).performClick();
		// The standard row starts the picker for a result, which is answered by hand below.
		Intent pick = shadowOf(operate).getNextStartedActivityForResult().intent;
		Activity picker = Robolectric.buildActivity(SearchPatrolStandardActivity.class, pick).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.search_standard_result_listview);
		EditText keyword = (EditText) picker.findViewById(R.id.search_standard_keyword_edittext);
		// a spot check ("1") leaves out the standards of the other patrol types
		keyword.setText("Lighting");
		// With no match the list shows one common_nodata row instead of nothing.
		assertEquals(Arrays.asList(picker.getString(R.string.common_nodata)), standards(list));
		keyword.setText("floor");
		assertEquals(Arrays.asList("Floor is dry and clean", "Floor is free of grease"), standards(list));

		// Row 1 is the second floor standard, whose id is STD-0108.
		list.performItemClick(null, 1, 0);
		assertTrue(picker.isFinishing());
		Intent result = shadowOf(picker).getResultIntent();
		assertEquals("STD-0108", ((StandardEntity) result.getSerializableExtra("StandardEntity")).getStandardId());
		// Handing the result back is what makes the operate screen show the chosen standard.
		shadowOf(operate).receiveResult(pick, shadowOf(picker).getResultCode(), result);
		assertEquals("Floor is free of grease",
				((TextView) operate.findViewById(R.id.patrol_operate_standard_textview)).getText().toString());
	}

	private static List<String> standards(ListView list) {
		// The standard's text is read from the row's second text view.
		return texts(list, R.id.search_standard_item_text2);
	}

	private static List<Object> categories(Activity main, int spinnerId) {
		Spinner spinner = (Spinner) main.findViewById(spinnerId);
		List<Object> items = new ArrayList<Object>();
		// Starts at 1 because position 0 of each spinner is its own label, not a category.
		for (int i = 1; i < spinner.getCount(); i++)
			items.add(spinner.getItemAtPosition(i));
		return items;
	}

	private static void select(Activity main, int spinnerId, String item) {
		((Spinner) main.findViewById(spinnerId)).setSelection(1 + categories(main, spinnerId).indexOf(item));
		// Idling runs the selection listener, which filters the list and fills the next spinner.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void recreatedPickerHoldsOneStandardScreen() {
		ActivityController<SearchPatrolStandardActivity> picker = Robolectric.buildActivity(
				SearchPatrolStandardActivity.class, new Intent().putExtra("patrolType", "1")).setup();
		picker.recreate();
		// After recreate, only the restored fragment exists; a second copy added on top would make
		// this 2.
		assertEquals(1, picker.get().getSupportFragmentManager().getFragments().size());
		ListView list = (ListView) picker.get().findViewById(R.id.search_standard_result_listview);
		((EditText) picker.get().findViewById(R.id.search_standard_keyword_edittext)).setText("floor");
		// The restored fragment's list and keyword box still filter as before.
		assertEquals(Arrays.asList("Floor is dry and clean", "Floor is free of grease"), standards(list));
	}
}
