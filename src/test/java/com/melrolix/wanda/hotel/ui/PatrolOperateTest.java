/*
 * Drives PatrolOperateActivity for a hotel found in SearchStoreFragment with from set to
 * Patrol_YJ, then either submits the item to StubServer or saves it to the draft box. openFilledIn
 * does the shared steps in order: it searches the hotel, builds the activity from the started
 * intent, returns a standard as an activity result, picks the one-day limit, and supplies a photo.
 * The submit test reads the records back through HttpManager and RecordListManager and expects an
 * empty draft box; the save test expects the draft box to hold the item.
 */
package com.melrolix.wanda.hotel.ui;

import static com.melrolix.wanda.hotel.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.melrolix.wanda.hotel.App;
import com.melrolix.wanda.hotel.AppTestSupport;
import com.melrolix.wanda.hotel.R;
import com.melrolix.wanda.hotel.StubServer;
import com.melrolix.wanda.hotel.entity.QuelityProjectEntity;
import com.melrolix.wanda.hotel.entity.StandardEntity;
import com.melrolix.wanda.hotel.manager.DraftboxManager;
import com.melrolix.wanda.hotel.manager.HttpManager;
import com.melrolix.wanda.hotel.manager.RecordListManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A patrol item of a hotel found in SearchStoreFragment, submitted or saved, against the stub.
 */
@RunWith(RobolectricTestRunner.class)
public class PatrolOperateTest {

	@Before
	public void setUp() {
		StubServer.start();
		AppTestSupport.loginAs("zhangsan");
		// Reports external storage as mounted before any activity is built, so the photo file can
		// be written.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void itemWithoutDescriptionIsRefusedThenSubmittedToThePatrolRecords() throws Exception {
		final PatrolOperateActivity operate = openFilledIn();
		operate.findViewById(R.id.patrol_operate_submit_button).performClick();
		// With no description the submit is refused with toast_26 and the screen stays open.
		assertEquals(operate.getString(R.string.toast_26), ShadowToast.getTextOfLatestToast());
		assertFalse(operate.isFinishing());

		((EditText) operate.findViewById(R.id.patrol_operate_desc_edittext)).setText("走廊地毯有污渍");
		operate.findViewById(R.id.patrol_operate_submit_button).performClick();
		waitFor(operate::isFinishing);
		// toast_18 is checked only after the activity has finished, so it belongs to the completed
		// submit.
		assertEquals(operate.getString(R.string.toast_18), ShadowToast.getTextOfLatestToast());

		// Queries the stub for unfinished patrol records of S4401 through
		// appInteractionService.rectifyList and parses the reply with RecordListManager, so the
		// checks read what the server now holds.
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "patrol");
		params.put("isFinished", "N");
		params.put("storeId", "S4401");
		Map<String, String> form = new HashMap<String, String>();
		form.put("jsonString", HttpManager.generateJsonStringArg(params, "appInteractionService.rectifyList", false, "zhangsan"));
		List<QuelityProjectEntity> records = new RecordListManager().handleProjectListResponse(HttpManager.sendHttpRequest(
				"http://opapp.example/interactedApi/dispatcher", form), "rectifyList").getResultList();
		assertEquals(1, records.size());
		assertEquals("走廊地毯有污渍", records.get(0).getPatrolDesc());
		assertEquals("STD-0101", records.get(0).getPatrolStandardId());
		// "1" comes from the day button tapped in openFilledIn, and STD-0101 from the standard
		// returned to the chooser.
		assertEquals("1", records.get(0).getTimeLimit());
		assertEquals(1, records.get(0).getPatrolImageURLList().size());
		// A submitted item must leave nothing behind in the draft box.
		assertTrue(new DraftboxManager(App.getInstance()).getPatrolDraftboxData("desc").isEmpty());
	}

	@Test
	public void savedItemGoesToTheDraftBox() throws Exception {
		PatrolOperateActivity operate = openFilledIn();
		((EditText) operate.findViewById(R.id.patrol_operate_desc_edittext)).setText("前台灯光偏暗");
		operate.findViewById(R.id.patrol_operate_next_button).performClick();
		// Saving finishes the activity at once, with no wait, so the draft is already stored when
		// the next lines read it.
		assertTrue(operate.isFinishing());

		List<QuelityProjectEntity> drafts = new DraftboxManager(App.getInstance()).getPatrolDraftboxData("desc");
		assertEquals(1, drafts.size());
		assertEquals("前台灯光偏暗", drafts.get(0).getPatrolDesc());
		assertEquals("S4401", drafts.get(0).getStroeId());
		// The category is the standard's type description returned to the chooser in openFilledIn.
		assertEquals("客房/卫生间/地面", drafts.get(0).getRectifyCategory());
		// The draft keeps the one photo as a local image, since nothing was uploaded.
		assertEquals(1, drafts.get(0).getLocalImageList().size());
	}

	/**
	 * The monthly patrol of the hotel found by keyword, with a standard, the one-day time limit and
	 * a camera photo.
	 */
	private PatrolOperateActivity openFilledIn() throws Exception {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		SearchStoreFragment search = new SearchStoreFragment();
		Bundle args = new Bundle();
		args.putString("from", "Patrol_YJ");
		search.setArguments(args);
		// commitNow adds the fragment synchronously, so its views can be found on the next line.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, search).commitNow();
		((EditText) host.findViewById(R.id.search_store_keyword_edittext)).setText("天河");
		host.findViewById(R.id.search_store_search_button).performClick();
		final ListView hotels = (ListView) host.findViewById(R.id.search_store_result_listview);
		waitFor(() -> hotels.getAdapter().getCount() == 1);
		// Clicking row 0 makes the host start PatrolOperateActivity, which is then built from that
		// intent.
		hotels.performItemClick(null, 0, 0);
		PatrolOperateActivity operate = Robolectric.buildActivity(PatrolOperateActivity.class,
				shadowOf(host).getNextStartedActivity()).setup().get();

		operate.findViewById(R.id.patrol_operate_search_standard_layout).performClick();
		Intent chooser = shadowOf(operate).getNextStartedActivityForResult().intent;
		assertEquals("2", chooser.getStringExtra("patrolType"));
		StandardEntity standard = new StandardEntity();
		standard.setStandardId("STD-0101");
		standard.setStandardDesc("地面干燥无污渍");
		standard.setStandardTypeDesc("客房/卫生间/地面");
		// The standard is delivered with RESULT_CANCELED; the checks on STD-0101 in both tests
		// depend on the activity still taking it.
		shadowOf(operate).receiveResult(chooser, Activity.RESULT_CANCELED, new Intent().putExtra("StandardEntity", standard));
		operate.findViewById(R.id.patrol_operate_zhenggaishixian_day_button).performClick();

		GridView photos = (GridView) operate.findViewById(R.id.patrol_operate_photo_gridview);
		photos.getAdapter().getView(0, null, photos).performClick();
		// The dialog's pz button starts the camera for a result.
		ShadowDialog.getLatestDialog().findViewById(R.id.photo_dialog_pz_button).performClick();
		Intent camera = shadowOf(operate).getNextStartedActivityForResult().intent;
		// Reads the output path the activity put in EXTRA_OUTPUT and writes an 8×8 JPEG there,
		// because no camera runs to create the file before RESULT_OK is delivered.
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		photo.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		shadowOf(operate).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(2, photos.getAdapter().getCount());
		return operate;
	}
}
