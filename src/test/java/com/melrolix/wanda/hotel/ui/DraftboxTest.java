/*
 * Before each test, fills the local draft database through DraftboxManager with three patrol
 * drafts and three rectify drafts. It then drives the draft box screen opened from its
 * MainActivity tile. Rectify drafts are built from the stub's unrectified items fetched by
 * rectifyList, so their ids must exist there. rectifyList is queried again afterwards to see what
 * the uploads changed on the server. The row, descs and upload helpers work on the main and list
 * fields a test sets first.
 */
package com.melrolix.wanda.hotel.ui;

import static com.melrolix.wanda.hotel.AppTestSupport.waitFor;
import static com.melrolix.wanda.hotel.ui.ScreenTestSupport.texts;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.melrolix.wanda.hotel.App;
import com.melrolix.wanda.hotel.AppTestSupport;
import com.melrolix.wanda.hotel.R;
import com.melrolix.wanda.hotel.StubServer;
import com.melrolix.wanda.hotel.entity.LocalImage;
import com.melrolix.wanda.hotel.entity.QuelityProjectEntity;
import com.melrolix.wanda.hotel.manager.DraftboxManager;
import com.melrolix.wanda.hotel.manager.HttpManager;
import com.melrolix.wanda.hotel.manager.RecordListManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Draft box: patrol and rectify drafts listed apart and sorted; one deleted, the rest
 * uploaded to the stub, keeping the one whose photo upload failed; a patrol or rectify draft
 * without its own description is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class DraftboxTest {
	private Activity main;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		AppTestSupport.loginAs("admin");
		DraftboxManager drafts = new DraftboxManager(App.getInstance());
		// The newest patrol draft, with one photo; it is expected to be sent and leave the box.
		drafts.insertPatrolEntity(patrol("前台台面堆放文件", "2024-05-03 10:00:00", photo("a.jpg")));
		// sent before, but its item is no longer on the server: its photo upload fails
		QuelityProjectEntity halfSent = patrol("前台电脑屏幕积灰", "2024-05-02 10:00:00", photo("b.jpg"));
		halfSent.setDraftStatus("Y");
		halfSent.setChildDetailId("D99");
		drafts.insertPatrolEntity(halfSent);
		// An undescribed patrol draft without photos; it is the one the submit refuses.
		drafts.insertPatrolEntity(patrol("", "2024-05-01 10:00:00"));
		drafts.insertRectifyEntity(rectify("D3", "已更换两盏筒灯", "2024-05-02 09:00:00"));
		drafts.insertRectifyEntity(rectify("D4", "已更换灭火器", "2024-05-01 09:00:00"));
		// its patrol description is filled, its rectification's is not
		drafts.insertRectifyEntity(rectify("D6", "", "2024-04-30 09:00:00"));
	}

	@Test
	public void sortsDeletesAndUploadsDrafts() throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ScreenTestSupport.openTile(main, R.string.home_grid_cgx);
		waitFor(() -> main.findViewById(R.id.draftbox_listview) != null);
		list = (ListView) main.findViewById(R.id.draftbox_listview);
		// The list opens newest first by record date; the patrol menu click turns it to oldest
		// first.
		assertEquals(Arrays.asList("前台台面堆放文件", "前台电脑屏幕积灰", ""), descs());
		main.findViewById(R.id.draftbox_menu_patrol_layout).performClick();
		assertEquals(Arrays.asList("", "前台电脑屏幕积灰", "前台台面堆放文件"), descs());

		((CheckBox) row(0).findViewById(R.id.draftbox_list_item_select_checkbox)).setChecked(true);
		main.findViewById(R.id.draftbox_submit_button).performClick();
		assertEquals(main.getString(R.string.toast_26), ShadowToast.getTextOfLatestToast());
		// The delete takes effect after the dialog's OK, leaving the two described drafts in
		// ascending order.
		row(0).findViewById(R.id.draftbox_list_item_delete_imagebutton).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_ok_button).performClick();
		assertEquals(Arrays.asList("前台电脑屏幕积灰", "前台台面堆放文件"), descs());

		// Both remaining patrol drafts are sent; only the one whose photo upload fails stays
		// listed.
		upload();
		waitFor(() -> Arrays.asList("前台电脑屏幕积灰").equals(descs()));
		// Read back in ascending order; it is the only draft left, so index 0 is it, and its photo
		// keeps status N.
		QuelityProjectEntity kept = new DraftboxManager(App.getInstance()).getPatrolDraftboxData("ASC").get(0);
		assertEquals("N", kept.getLocalImageList().get(0).getStatus());
		// The sent draft now appears among the server's unrectified items with one photo URL, so
		// its photo reached the stub.
		QuelityProjectEntity sent = find(rectifyList("N"), "前台台面堆放文件");
		assertEquals(1, sent.getPatrolImageURLList().size());

		// The rectify tab lists newest first, so the draft without rectification text is last at
		// row 2.
		main.findViewById(R.id.draftbox_menu_rectify_layout).performClick();
		assertEquals(Arrays.asList("已更换两盏筒灯", "已更换灭火器", ""), descs());
		CheckBox empty = (CheckBox) row(2).findViewById(R.id.draftbox_list_item_select_checkbox);
		empty.setChecked(true);
		// Reset so the assertion sees a toast from this submit, not the identical earlier one.
		ShadowToast.reset();
		main.findViewById(R.id.draftbox_submit_button).performClick();
		assertEquals(main.getString(R.string.toast_26), ShadowToast.getTextOfLatestToast());
		empty.setChecked(false);
		((CheckBox) row(0).findViewById(R.id.draftbox_list_item_select_checkbox)).setChecked(true);
		((CheckBox) row(1).findViewById(R.id.draftbox_list_item_select_checkbox)).setChecked(true);
		// Only the two described rectify drafts are sent; the server then lists both as rectified
		// with their texts.
		main.findViewById(R.id.draftbox_submit_button).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_ok_button).performClick();
		waitFor(() -> Arrays.asList("").equals(descs()));
		List<QuelityProjectEntity> done = rectifyList("Y");
		assertEquals("已更换两盏筒灯", findId(done, "D3").getRectifyResultDesc());
		assertEquals("已更换灭火器", findId(done, "D4").getRectifyResultDesc());
	}

	/** Ticks every draft of the tab and confirms the upload. */
	private void upload() {
		((CheckBox) main.findViewById(R.id.draftbox_selectall_checkbox)).setChecked(true);
		main.findViewById(R.id.draftbox_submit_button).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_ok_button).performClick();
	}

	private View row(int i) {
		// getView without a convert view builds a fresh row for position i; toggling its check box
		// changes the selection the submit uses, as the following assertions show.
		return list.getAdapter().getView(i, null, list);
	}

	private List<String> descs() {
		return texts(list, R.id.draftbox_list_item_desc_textview);
	}

	/** A patrol draft of admin's open task at the Beijing hotel, as PatrolOperateActivity saves it. */
	private static QuelityProjectEntity patrol(String desc, String recordDate, LocalImage... photos) {
		QuelityProjectEntity e = new QuelityProjectEntity();
		e.setStroeId("S1101");
		e.setStoreName("北京朝阳酒店");
		e.setPatrolStandardId("STD-0105");
		e.setRectifyCategory("大堂/前台/台面");
		e.setPatrolType("2");
		e.setTimeLimit("3");
		e.setPatrolDesc(desc);
		e.setPatrolRecordDate(recordDate);
		// Copied into an ArrayList because Arrays.asList gives a fixed-size list that
		// rectify-style add calls could not grow.
		e.setLocalImageList(new ArrayList<LocalImage>(Arrays.asList(photos)));
		return e;
	}

	/** A rectify draft of an item of the Nanshan hotel, as RectifyOperateActivity saves it. */
	private static QuelityProjectEntity rectify(String id, String desc, String recordDate) throws Exception {
		// Starts from the server's own item so the fields an upload needs are filled; an id the
		// stub lacks fails with AssertionError. Each draft gets one photo named after its id.
		QuelityProjectEntity e = findId(rectifyList("N"), id);
		e.setRectifyResultDesc(desc);
		e.setRectifyRecordDate(recordDate);
		e.getLocalImageList().add(photo(id + ".jpg"));
		return e;
	}

	private static LocalImage photo(String name) throws Exception {
		File file = new File(App.getInstance().getCacheDir(), name);
		// Files.copy refuses an existing target, so each photo name can be used only once per
		// test.
		Files.copy(Paths.get("stubs/upload/seed/patrol1.png"), file.toPath());
		LocalImage image = new LocalImage();
		image.setPath(file.getPath());
		return image;
	}

	/** The stub's rectifications for admin, rectified ("Y") or not ("N"). */
	private static List<QuelityProjectEntity> rectifyList(String isChecked) throws Exception {
		// Sends the same JSON argument the app builds as form field jsonString and parses the
		// reply with the app's RecordListManager, so the test sees what the app would list.
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "rectify");
		params.put("isChecked", isChecked);
		Map<String, String> form = new HashMap<String, String>();
		form.put("jsonString", HttpManager.generateJsonStringArg(params, "appInteractionService.rectifyList", false, "admin"));
		return new RecordListManager().handleProjectListResponse(
				HttpManager.sendHttpRequest("http://app.example/interactedApi/dispatcher", form), "rectifyList").getResultList();
	}

	private static QuelityProjectEntity find(List<QuelityProjectEntity> items, String desc) {
		// The first item with a matching patrol description wins; none at all fails the test.
		for (QuelityProjectEntity e : items)
			if (e.getPatrolDesc().equals(desc))
				return e;
		throw new AssertionError("no item " + desc);
	}

	private static QuelityProjectEntity findId(List<QuelityProjectEntity> items, String id) {
		for (QuelityProjectEntity e : items)
			if (e.getId().equals(id))
				return e;
		throw new AssertionError("no item " + id);
	}

	@Test
	public void rectifyDraftKeepsItsPatrolTypeAndDaysLeft() throws Exception {
		// Built from the server item but saved without patrol images and with days-left 1, then
		// read back to check the database keeps patrolType and rectifyCountDate.
		QuelityProjectEntity draft = rectify("D5", "已清理油污", "2024-05-03 09:00:00");
		draft.setRectifyCountDate("1");
		draft.setPatrolImages(null);
		DraftboxManager drafts = new DraftboxManager(App.getInstance());
		drafts.insertRectifyEntity(draft);
		QuelityProjectEntity back = findId(drafts.getRectifyDraftboxData("desc"), "D5");
		assertEquals(draft.getPatrolType(), back.getPatrolType());
		assertEquals("1", back.getRectifyCountDate());
	}

	@Test
	public void unticksOneRowAfterSelectAllAndKeepsItListed() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ScreenTestSupport.openTile(main, R.string.home_grid_cgx);
		waitFor(() -> main.findViewById(R.id.draftbox_listview) != null);
		list = (ListView) main.findViewById(R.id.draftbox_listview);
		((CheckBox) main.findViewById(R.id.draftbox_selectall_checkbox)).setChecked(true);
		((CheckBox) row(0).findViewById(R.id.draftbox_list_item_select_checkbox)).setChecked(false);
		// Unticking one row after select-all changes only the selection; the rows and their order
		// must stay as first listed.
		assertEquals(Arrays.asList("前台台面堆放文件", "前台电脑屏幕积灰", ""), descs());
	}
}
