/*
 * Tests rectifying items as lisi, from the rectify tab, from the home list, and from saved drafts,
 * and tests applying for a delay, all against the stub server. The tests share state with the app
 * through the static App.shareRectifyTaskEntity: list taps set it, and open() sets it from the
 * stub's list before building RectifyOperateActivity. Robolectric does not return activity results
 * on its own, so each test hands the finished screen's result to MainActivity with receiveResult;
 * only then does the list refresh. Server state is checked with call(), which posts to the stub's
 * dispatcher the way HttpManager does in the app.
 */
package com.melrolix.wanda.hotel.ui;

import static com.melrolix.wanda.hotel.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.melrolix.wanda.hotel.App;
import com.melrolix.wanda.hotel.AppTestSupport;
import com.melrolix.wanda.hotel.R;
import com.melrolix.wanda.hotel.StubServer;
import com.melrolix.wanda.hotel.entity.DelayCheckEntity;
import com.melrolix.wanda.hotel.entity.QuelityProjectEntity;
import com.melrolix.wanda.hotel.manager.DelayCheckListManager;
import com.melrolix.wanda.hotel.manager.DraftboxManager;
import com.melrolix.wanda.hotel.manager.HttpManager;
import com.melrolix.wanda.hotel.manager.RecordListManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Rectify an item from the rectify tab or home and apply for its delay, against the stub, as
 * the rectifier lisi.
 */
@RunWith(RobolectricTestRunner.class)
public class RectifyOperateTest {
	/**
	 * The stub's dispatcher endpoint that call() posts every service request to.
	 */
	private static final String DISPATCHER = "http://app.example/interactedApi/dispatcher";

	@Before
	public void setUp() {
		StubServer.start();
		AppTestSupport.loginAs("lisi");
		// The camera path used in the first test is on external storage, which must read as
		// mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void rectifiedItemLeavesTheTaskListAndShowsInTheRecords() throws Exception {
		final Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_tab_rectify_layout).performClick();
		// The tab's list lives in a fragment whose view appears only after the click's work has
		// run.
		waitFor(() -> main.findViewById(R.id.basic_list_listview) != null);
		final ListView list = (ListView) main.findViewById(R.id.basic_list_listview);
		// The stub starts lisi with three pending items; the refresh later must drop this to 2.
		waitFor(() -> list.getAdapter().getCount() == 3);
		list.performItemClick(null, 0, 0);
		// Read the id now; the tap stored the chosen item in the shared static, and later screens
		// may replace it.
		String id = App.shareRectifyTaskEntity.getId();
		// The list starts the rectify screen for a result, and that same intent is answered at the
		// end of the test.
		Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
		Activity rectify = Robolectric.buildActivity(RectifyOperateActivity.class, started).setup().get();

		// a photo from the camera, written where the camera was told to
		GridView photos = (GridView) rectify.findViewById(R.id.rectify_operate_photo_gridview);
		// Cell 0 of the photo grid is the add tile, which opens a dialog to choose the camera.
		photos.getAdapter().getView(0, null, photos).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.photo_dialog_pz_button).performClick();
		Intent camera = shadowOf(rectify).getNextStartedActivityForResult().intent;
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// The camera never runs here, so the test writes the file itself at the output Uri,
		// creating the folders first.
		photo.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(photo);
		// An 8x8 bitmap saved as JPEG gives the app a real image file to attach to the submission.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(rectify).receiveResult(camera, Activity.RESULT_OK, null);
		((EditText) rectify.findViewById(R.id.rectify_operate_rectifydesc_edittext)).setText("已更换床单");
		rectify.findViewById(R.id.rectify_operate_submit_button).performClick();
		waitFor(rectify::isFinishing);

		// Handing RESULT_OK back to MainActivity is what makes the rectify list reload.
		shadowOf(main).receiveResult(started, Activity.RESULT_OK, null);
		waitFor(() -> list.getAdapter().getCount() == 2);
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "rectify");
		// isChecked Y lists items that have been rectified, where the submitted item should now
		// appear.
		params.put("isChecked", "Y");
		// Stays null if the id is missing, so the assertions below fail with a
		// NullPointerException.
		QuelityProjectEntity done = null;
		for (QuelityProjectEntity e : new RecordListManager().handleProjectListResponse(
				call("appInteractionService.rectifyList", params), "rectifyList").getResultList())
			if (e.getId().equals(id))
				done = e;
		assertEquals("已整改", done.getRectifyStatus());
		assertEquals("已更换床单", done.getRectifyResultDesc());
		// The one photo written above reached the server as a single rectification image.
		assertEquals(1, done.getRectifyImageURLList().size());
	}

	@Test
	public void itemRectifiedFromHomeLeavesTheHomeList() {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView home = (ListView) main.findViewById(R.id.home_rectify_listview);
		// three pending items and the "more" row
		waitFor(() -> home.getAdapter().getCount() == 4);
		home.performItemClick(null, 0, 0);
		Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
		Activity rectify = Robolectric.buildActivity(RectifyOperateActivity.class, started).setup().get();
		((EditText) rectify.findViewById(R.id.rectify_operate_rectifydesc_edittext)).setText("已处理");
		rectify.findViewById(R.id.rectify_operate_submit_button).performClick();
		waitFor(rectify::isFinishing);

		shadowOf(main).receiveResult(started, Activity.RESULT_OK, null);
		// One row fewer than the 4 seen before: the rectified item left the home list.
		waitFor(() -> home.getAdapter().getCount() == 3);
	}

	@Test
	public void delayRequestReachesThePendingVerificationList() throws Exception {
		// D4 has no pending delay, so its delay button is available.
		RectifyOperateActivity rectify = open("D4");
		rectify.findViewById(R.id.rectify_operate_delay_button).performClick();
		Activity apply = Robolectric.buildActivity(DetailApplyForDelayActivity.class,
				shadowOf(rectify).getNextStartedActivity()).setup().get();
		((EditText) apply.findViewById(R.id.aplay_for_day_edittext)).setText("3");
		apply.findViewById(R.id.aplay_for_delay_submit_button).performClick();
		// With days filled but no reason, submitting is refused with toast_6.
		assertEquals(apply.getString(R.string.toast_6), ShadowToast.getTextOfLatestToast());

		((EditText) apply.findViewById(R.id.aplay_for_reson_edittext)).setText("灭火器需向供应商订购");
		apply.findViewById(R.id.aplay_for_delay_submit_button).performClick();
		// The submit's answer shows as a custom dialog with a message; waiting for it means the
		// request has finished.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_message_textview) != null);
		String desc = null;
		// The delay check list is fetched with no filters, and D4's reason is picked from it.
		for (DelayCheckEntity e : DelayCheckListManager.handleDelayCheckListResponse(
				call("planExecuteService.getDelayCheckList", new HashMap<String, String>())).getResultList())
			if (e.getId().equals("D4"))
				desc = e.getDelayReason();
		assertEquals("灭火器需向供应商订购", desc);
	}

	@Test
	public void pendingDelayIsShownAndCannotBeRequestedAgain() throws Exception {
		// In the stub, D2 already has a delay waiting for verification.
		final RectifyOperateActivity rectify = open("D2");
		final View record = rectify.findViewById(R.id.rectify_verify_record);
		// The verify record shows only after the item's delay info loads asynchronously.
		waitFor(() -> record.getVisibility() == View.VISIBLE);
		// endsWith, because the shown reason follows a label.
		assertTrue(((TextView) rectify.findViewById(R.id.rectify_operate_reason_textview)).getText().toString()
				.endsWith("床单需向供应商订购"));
		assertEquals(View.GONE, rectify.findViewById(R.id.rectify_operate_delay_button).getVisibility());
	}

	@Test
	public void savedDraftReopensAndSavingAgainReplacesIt() throws Exception {
		RectifyOperateActivity rectify = open("D3");
		((EditText) rectify.findViewById(R.id.rectify_operate_rectifydesc_edittext)).setText("已报修");
		// Back with unsaved text asks whether to keep a draft; the dialog's OK button saves it.
		rectify.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_ok_button).performClick();
		DraftboxManager drafts = new DraftboxManager(rectify);
		// The draft is placed in the shared static, as the drafts screen does, before reopening
		// from it.
		App.shareRectifyTaskEntity = drafts.getRectifyDraftboxData("desc").get(0);

		RectifyOperateActivity again = Robolectric.buildActivity(RectifyOperateActivity.class,
				new Intent().putExtra("from", "DraftboxFragment")).setup().get();
		EditText desc = (EditText) again.findViewById(R.id.rectify_operate_rectifydesc_edittext);
		assertEquals("已报修", desc.getText().toString());
		desc.setText("已更换筒灯");
		again.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_ok_button).performClick();
		List<QuelityProjectEntity> left = drafts.getRectifyDraftboxData("desc");
		// Saving the reopened draft again replaced the first one instead of adding a second.
		assertEquals(1, left.size());
		assertEquals("D3", left.get(0).getId());
		assertEquals("已更换筒灯", left.get(0).getRectifyResultDesc());
	}

	/** The item as the rectify list gives it, opened the way that list opens it. */
	private RectifyOperateActivity open(String id) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "rectify");
		// isChecked N lists items still waiting for rectification.
		params.put("isChecked", "N");
		// The last match wins; if no item has the id, the shared static keeps whatever it held
		// before.
		for (QuelityProjectEntity e : new RecordListManager().handleProjectListResponse(
				call("appInteractionService.rectifyList", params), "rectifyList").getResultList())
			if (e.getId().equals(id))
				App.shareRectifyTaskEntity = e;
		return Robolectric.buildActivity(RectifyOperateActivity.class, new Intent().putExtra("from", "")).setup().get();
	}

	/**
	 * Wraps the params as the jsonString form field for the given service under lisi's account,
	 * posts it to DISPATCHER and returns the raw response text.
	 */
	private static String call(String service, Map<String, String> params) {
		Map<String, String> form = new HashMap<String, String>();
		form.put("jsonString", HttpManager.generateJsonStringArg(params, service, false, "lisi"));
		return HttpManager.sendHttpRequest(DISPATCHER, form);
	}

	@Test
	public void failedDelayAnswerGivesNoDelay() {
		// A response with rltFlag false yields an empty delay reason rather than null.
		assertEquals("", new RecordListManager().handleRecfityResponse("{\"rltFlag\":false}").getDelayVerifyReason());
	}
}
