package com.melrolix.wanda.hotel.ui;

import static com.melrolix.wanda.hotel.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melrolix.wanda.hotel.AppTestSupport;
import com.melrolix.wanda.hotel.R;
import com.melrolix.wanda.hotel.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J24 finished tasks: the inspector zhangsan's open tasks from the stub; closing one in its detail
 * takes it off the list.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskEndTest {

	@Before
	public void setUp() {
		StubServer.start();
		AppTestSupport.loginAs("zhangsan");
	}

	@Test
	public void closedTaskLeavesTheList() {
		final Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		HomeTile.open(main, R.string.home_grid_rwwj);
		waitFor(() -> count(main, R.id.task_end_statistic_listview) == 2);
		ListView list = (ListView) main.findViewById(R.id.task_end_statistic_listview);
		assertEquals("上海浦东酒店", text(list, 0, R.id.task_end_statistics_item_storename_textview));
		assertEquals(View.INVISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.task_end_submit_button).getVisibility());
		assertEquals("深圳南山酒店", text(list, 1, R.id.task_end_statistics_item_storename_textview));

		list.getAdapter().getView(1, null, list).findViewById(R.id.task_end_submit_button).performClick();
		waitFor(() -> count(main, R.id.task_end_detail_listview) == 2);
		ListView items = (ListView) main.findViewById(R.id.task_end_detail_listview);
		assertEquals("三楼灭火器已过期", text(items, 0, R.id.task_end_detail_list_item_desc_textview));
		main.findViewById(R.id.task_end_submit_button).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_ok_button).performClick();
		waitFor(() -> main.getString(R.string.toast_33).equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> count(main, R.id.task_end_statistic_listview) == 1);
		list = (ListView) main.findViewById(R.id.task_end_statistic_listview);
		assertEquals("上海浦东酒店", text(list, 0, R.id.task_end_statistics_item_storename_textview));
	}

	private static int count(Activity main, int listId) {
		ListView list = (ListView) main.findViewById(listId);
		return list == null ? -1 : list.getAdapter().getCount();
	}

	private static String text(ListView list, int row, int id) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}
}
