/*
 * Tests editing an unfinished patrol item through PatrolUnEndEditActivity against the stub server,
 * logged in as zhangsan. The item is fetched from the stub's records list and placed in the static
 * App.shareQuelityProjectEntity, which the activity reads when it is built, so it must be set
 * first. After the fields are changed and submitted, the same list is fetched again through
 * HttpManager and RecordListManager. This shows that the change reached the server, not just the
 * screen.
 */
package com.melrolix.wanda.hotel.ui;

import static com.melrolix.wanda.hotel.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.melrolix.wanda.hotel.App;
import com.melrolix.wanda.hotel.AppTestSupport;
import com.melrolix.wanda.hotel.R;
import com.melrolix.wanda.hotel.StubServer;
import com.melrolix.wanda.hotel.entity.QuelityProjectEntity;
import com.melrolix.wanda.hotel.manager.HttpManager;
import com.melrolix.wanda.hotel.manager.RecordListManager;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Zhangsan edits his own unfinished item D3 (task T2) against the stub.
 */
@RunWith(RobolectricTestRunner.class)
public class PatrolUnEndEditTest {

	@Before
	public void setUp() {
		StubServer.start();
		AppTestSupport.loginAs("zhangsan");
	}

	@Test
	public void editedItemShowsTheChangeInThePatrolRecords() throws Exception {
		// Must be set before the activity is built, because the screen fills its fields from this
		// shared item.
		App.shareQuelityProjectEntity = unfinishedItem("D3");
		final PatrolUnEndEditActivity edit = Robolectric.buildActivity(PatrolUnEndEditActivity.class).setup().get();
		EditText desc = (EditText) edit.findViewById(R.id.patrol_operate_desc_edittext);
		assertEquals("大堂两盏筒灯不亮", desc.getText().toString());
		assertTrue(((RadioButton) edit.findViewById(R.id.patrol_operate_zhenggaishixian_other_button)).isChecked());
		// The next button is hidden in this edit screen; only submit is offered.
		assertEquals(View.GONE, edit.findViewById(R.id.patrol_operate_next_button).getVisibility());

		desc.setText("大堂三盏筒灯不亮");
		// Choosing the week deadline is what later reads back as a time limit of "7".
		edit.findViewById(R.id.patrol_operate_zhenggaishixian_week_button).performClick();
		edit.findViewById(R.id.patrol_operate_submit_button).performClick();
		// Submitting sends a request asynchronously; the activity finishes itself only after the
		// answer arrives, so the toast is checked after that.
		waitFor(edit::isFinishing);
		assertEquals(edit.getString(R.string.toast_18), ShadowToast.getTextOfLatestToast());

		QuelityProjectEntity item = unfinishedItem("D3");
		assertEquals("大堂三盏筒灯不亮", item.getPatrolDesc());
		assertEquals("7", item.getTimeLimit());
	}

	/** The item as the patrol records list it. */
	private static QuelityProjectEntity unfinishedItem(String id) throws Exception {
		// type patrol with isFinished N asks the stub for unfinished patrol items only.
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "patrol");
		params.put("isFinished", "N");
		Map<String, String> form = new HashMap<String, String>();
		// The request is a single form field, jsonString, built by generateJsonStringArg for the
		// rectifyList service under zhangsan's account.
		form.put("jsonString", HttpManager.generateJsonStringArg(params, "appInteractionService.rectifyList", false, "zhangsan"));
		// The raw response is parsed by the same RecordListManager method the app uses, and the
		// first entry with the given id is returned.
		for (QuelityProjectEntity e : new RecordListManager().handleProjectListResponse(HttpManager.sendHttpRequest(
				"http://opapp.example/interactedApi/dispatcher", form), "rectifyList").getResultList())
			if (e.getId().equals(id))
				return e;
		// Null when no item has the id, so a caller's next getter fails with a
		// NullPointerException rather than an assertion.
		return null;
	}
}
