/*
 * Drives the finished-task screen end to end against the stub server as a logged-in inspector.
 * Both tests open the home_grid_rwwj tile and wait until the two stores are listed before they act
 * on the adapter's rows. The first test closes the second store's task through its detail screen
 * and a confirm dialog, and expects the reloaded list to hold one store. The second returns a
 * cancel from that row's continue screen and checks that the list stays consistent and full.
 */
package com.melrolix.wanda.hotel.ui;

import static com.melrolix.wanda.hotel.AppTestSupport.waitFor;
import static com.melrolix.wanda.hotel.ui.ScreenTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Finished tasks: the inspector zhangsan's open tasks from the stub; its detail fills the task
 * description, and closing the task takes it off the list.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskEndTest {
	/**
	 * Store name view in each row; texts() reads it from every row so the list can be compared
	 * with an expected order.
	 */
	private static final int STORE = R.id.task_end_statistics_item_storename_textview;

	@Before
	public void setUp() {
		// Runs before each test, so MainActivity is built only after the stub server has started
		// and the login is in place.
		StubServer.start();
		AppTestSupport.loginAs("zhangsan");
	}

	@Test
	public void closedTaskLeavesTheList() {
		final Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ScreenTestSupport.openTile(main, R.string.home_grid_rwwj);
		// The list is looked up again on each poll, so the poll never depends on a view held from
		// before the load; both stores in this order mean the load has finished.
		waitFor(() -> Arrays.asList("上海浦东酒店", "深圳南山酒店").equals(texts(list(main), STORE)));
		ListView list = list(main);
		// the spot check T3 is not closed this way
		assertEquals(View.INVISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.task_end_submit_button).getVisibility());

		// getView with no recycled view builds a detached row for position 1, and clicking its
		// button runs the row's click handler, which opens the task's detail.
		list.getAdapter().getView(1, null, list).findViewById(R.id.task_end_submit_button).performClick();
		waitFor(() -> main.findViewById(R.id.task_end_detail_listview) != null);
		final ListView items = (ListView) main.findViewById(R.id.task_end_detail_listview);
		// Two problem descriptions, which matches the count of 2 that the summary text must then
		// show.
		waitFor(() -> Arrays.asList("三楼灭火器已过期", "大堂两盏筒灯不亮").equals(texts(items, R.id.task_end_detail_list_item_desc_textview)));
		final TextView desc = (TextView) main.findViewById(R.id.task_end_detail_statistics_desc_textview);
		waitFor(() -> "本次巡检共发现2项问题".equals(desc.getText().toString()));
		// Closing asks for confirmation first; pressing OK in the latest dialog sends the close,
		// and the toast_33 text confirms it before the list is checked.
		main.findViewById(R.id.task_end_submit_button).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_ok_button).performClick();
		waitFor(() -> main.getString(R.string.toast_33).equals(ShadowToast.getTextOfLatestToast()));
		// After the reload only the first store remains, so the closed task has left the list.
		waitFor(() -> Arrays.asList("上海浦东酒店").equals(texts(list(main), STORE)));
	}

	/**
	 * Looked up anew on every call rather than cached, so each poll sees the view the activity
	 * currently holds.
	 */
	private static ListView list(Activity main) {
		return (ListView) main.findViewById(R.id.task_end_statistic_listview);
	}

	@Test
	public void listIsToldOfTheReloadAfterAReinspection() {
		final Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ScreenTestSupport.openTile(main, R.string.home_grid_rwwj);
		waitFor(() -> Arrays.asList("上海浦东酒店", "深圳南山酒店").equals(texts(list(main), STORE)));
		ListView list = list(main);
		// Opens the reinspection for the second row, which the activity starts for a result; the
		// test then answers it with a cancel.
		list.getAdapter().getView(1, null, list).findViewById(R.id.task_end_continue_button).performClick();
		Intent reinspect = shadowOf(main).getNextStartedActivityForResult().intent;
		shadowOf(main).receiveResult(reinspect, Activity.RESULT_CANCELED, null);
		// a list that keeps the old count throws on its next layout
		assertEquals(list.getAdapter().getCount(), list.getCount());
		// The same two stores must come back once the reload finishes.
		waitFor(() -> Arrays.asList("上海浦东酒店", "深圳南山酒店").equals(texts(list(main), STORE)));
	}
}
