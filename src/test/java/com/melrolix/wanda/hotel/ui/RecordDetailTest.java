/*
 * Tests the home screen's weekly patrol list as admin, from one patrol's statistics detail down to
 * an item and its photo zoom. The stub's override moves the ended patrol into this week so that it
 * appears on the home list. Each tap replaces a fragment in MainActivity. The test waits on data
 * that loads asynchronously and idles the main looper for fragment changes. The last step rebuilds
 * DetailPhotoZoom from the intent the photo tap started and checks that it opens on the tapped
 * photo.
 */
package com.melrolix.wanda.hotel.ui;

import static com.melrolix.wanda.hotel.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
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

/**
 * A patrol's statistics detail from the home screen's patrols of the week, and one of its items in
 * detail with its photos and the zoom view.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordDetailTest {

	@Before
	public void setUp() {
		// the ended monthly patrol T1 of the Tianhe hotel moved into this week
		StubServer.start("tasks.0.date=today-1");
		// Logs in after the stub is up with its override, so the home list is loaded from the
		// changed tasks.
		AppTestSupport.loginAs("admin");
	}

	@Test
	public void patrolItemsThenOneItemsFieldsAndPhotos() {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView week = (ListView) main.findViewById(R.id.home_patrol_listview);
		waitFor(() -> week.getAdapter().getCount() == 5); // four patrols and the "more" row
		// Row 1 is the moved Tianhe patrol; the next assertion confirms it by store name.
		week.performItemClick(null, 1, 0);
		// The tap commits a fragment transaction on the main looper; idling runs it before the
		// detail's views are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("广州天河酒店", text(main, R.id.detail_statistics_storename_textview));
		final ListView items = (ListView) main.findViewById(R.id.detail_statistics_listview);
		waitFor(() -> ScreenTestSupport.texts(items, R.id.patrol_record_project_list_item_desc_textview)
				.equals(Arrays.asList("1208房床单有破洞", "卫生间地面有积水")));
		// The header counts the items the detail loaded, here 2.
		assertEquals("巡检问题（共2项）", text(main, R.id.detail_statistics_program_textview));

		// The row's own view is clicked, not the list's item click, because the row handles its
		// tap itself.
		items.getAdapter().getView(1, null, items).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(main.getString(R.string.patrol_record_detail_desc) + "卫生间地面有积水", text(main, R.id.project_detail_desc_textview));
		assertEquals(main.getString(R.string.patrol_record_detail_standard) + "地面干燥无污渍", text(main, R.id.project_detail_standard_textview));
		assertEquals(main.getString(R.string.patrol_record_detail_patrolperson) + "张三", text(main, R.id.project_detail_patrolperson_textview));
		assertEquals("已清理积水并疏通地漏", text(main, R.id.project_detail_rectifydesc_textview));
		// The rectifier's name fills in after the other fields, so it is polled rather than
		// asserted at once.
		waitFor(() -> text(main, R.id.project_detail_rectifyperson_textview)
				.equals(main.getString(R.string.patrol_record_detail_rectifyperson) + "李四"));
		GridView photos = (GridView) main.findViewById(R.id.project_detail_gridview);
		assertEquals(2, photos.getAdapter().getCount());
		// Two patrol photos and one rectification photo, each in its own grid.
		assertEquals(1, ((GridView) main.findViewById(R.id.project_detail_rectifyimage_gridview)).getAdapter().getCount());

		// Tapping photo 1 starts the zoom with the whole list and that index.
		photos.performItemClick(null, 1, 0);
		Intent zoom = shadowOf(main).getNextStartedActivity();
		assertEquals(Arrays.asList("/upload/seed/patrol1.png", "/upload/seed/patrol2.png"), zoom.getStringArrayListExtra("photoList"));
		Activity zoomed = Robolectric.buildActivity(DetailPhotoZoom.class, zoom).setup().get();
		ViewPager pager = (ViewPager) zoomed.findViewById(R.id.detail_photo_zoom_viewpager);
		assertEquals(2, pager.getAdapter().getCount());
		// The pager opens on the tapped photo, index 1 of the two.
		assertEquals(1, pager.getCurrentItem());
	}

	/**
	 * Returns the shown text of a TextView found by id in the activity.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
