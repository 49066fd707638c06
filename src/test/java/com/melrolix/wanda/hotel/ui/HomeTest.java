package com.melrolix.wanda.hotel.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.melrolix.wanda.hotel.AppTestSupport;
import com.melrolix.wanda.hotel.R;
import com.melrolix.wanda.hotel.StubServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J5: the home screen of wangwu, who rectifies and reads the records of S3101, S1101 and S3201.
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

		assertEquals(Arrays.asList(main.getString(R.string.home_grid_xjjl), main.getString(R.string.home_grid_zgxx),
				main.getString(R.string.home_grid_zgjl), main.getString(R.string.home_grid_cgx),
				main.getString(R.string.home_grid_yqsh), main.getString(R.string.home_grid_pz),
				main.getString(R.string.home_grid_yjfk), "", ""),
				texts((AdapterView<?>) main.findViewById(R.id.home_gridview), R.id.home_gridview_item_textview));
		assertEquals("运营经理  王五", ((TextView) main.findViewById(R.id.home_header_2_textview)).getText().toString());
		// pending rectifications, oldest first; this week's patrols, newest first
		assertEquals(Arrays.asList("0816房空调噪音大", "后厨地面油污较多"),
				texts(rectify, R.id.basic_project_list_item_desc_textview).subList(0, 2));
		assertEquals(Arrays.asList("北京朝阳酒店", "上海浦东酒店"),
				texts(rectify, R.id.basic_project_list_item_storename_textview).subList(0, 2));
		assertEquals(Arrays.asList("上海浦东酒店", "北京朝阳酒店"),
				texts(patrol, R.id.patrol_record_statistics_item_storename_textview).subList(0, 2));
	}

	/** The text of one view in each row the adapter gives, "" where a row lacks it. */
	private static List<String> texts(AdapterView<?> list, int id) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View text = list.getAdapter().getView(i, null, list).findViewById(id);
			texts.add(text == null ? "" : ((TextView) text).getText().toString());
		}
		return texts;
	}
}
