/*
 * Logs in with the admin account against a stub in which two delay requests await a verdict, and
 * drives MainActivity's delay verification tile. verify opens a pending row's
 * DetailDelayVerifyActivity from the intent recorded for a result. It submits a pass or a refusal,
 * dismisses the confirmation and hands the result back so the list reloads. openPending brings the
 * tile up and waits for both rows. The other tests cover a tap that lands before the verified list
 * replaces the pending one, leaving a verified detail while its request fails, and
 * DelayCheckListManager parsing a verified record without checkDate.
 */
package com.melrolix.wanda.hotel.ui;

import static com.melrolix.wanda.hotel.AppTestSupport.waitFor;
import static com.melrolix.wanda.hotel.ui.ScreenTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melrolix.wanda.hotel.AppTestSupport;
import com.melrolix.wanda.hotel.R;
import com.melrolix.wanda.hotel.StubServer;
import com.melrolix.wanda.hotel.entity.DelayCheckEntity;
import com.melrolix.wanda.hotel.entity.DelayCheckedListEntity;
import com.melrolix.wanda.hotel.manager.DelayCheckListManager;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Delay verification: admin passes one pending request and refuses the other; both then show
 * in the verified list with their verdicts, and a verified one's detail shows the request.
 */
@RunWith(RobolectricTestRunner.class)
public class DelayVerifyTest {

	@Before
	public void setUp() {
		// the refused request L3 made pending again, so that two wait for a verdict
		StubServer.start("delays.2.status=");
		AppTestSupport.loginAs("admin");
	}

	@Test
	public void passedAndRefusedRequestsShowInTheVerifiedList() {
		final Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView list = openPending(main);

		// Row 0 is passed with no refusal. The returned detail still holds its views after
		// finishing, so its reason label can be read.
		Activity detail = verify(main, list, 0, null);
		assertEquals(main.getString(R.string.delay_verify_detail_delayreason) + "床单需向供应商订购",
				text(detail.findViewById(R.id.verify_rectifyDescTextView)));
		// The pending list reloads after the result and shrinks from two rows to one, so the
		// second verify again uses row 0.
		waitFor(() -> list.getAdapter().getCount() == 1);
		verify(main, list, 0, "期限过长");
		waitFor(() -> list.getAdapter().getCount() == 0);

		// The verified tab reuses the same ListView, so list now shows the two new verdicts plus
		// the one the stub already held.
		main.findViewById(R.id.delay_record_list_verify_layout).performClick();
		waitFor(() -> list.getAdapter().getCount() == 3);
		// latest verdict first: the refusal, then the pass, then the stub's older one
		String verdict = main.getString(R.string.delay_verify_verifyresult);
		assertEquals(Arrays.asList(verdict + main.getString(R.string.delay_verify_unverify),
				verdict + main.getString(R.string.delay_verify_hasverify), verdict + main.getString(R.string.delay_verify_hasverify)),
				texts(list, R.id.applayfor_status_tv));

		// The verified detail appears inside MainActivity, so its views are looked up on main once
		// its reason line has loaded.
		list.performItemClick(null, 0, 0);
		waitFor(() -> main.findViewById(R.id.rectify_operate_reason_textview) != null
				&& text(main.findViewById(R.id.rectify_operate_reason_textview)).endsWith("期限过长"));
		assertEquals(main.getString(R.string.delay_verify_detail_delayreason) + "空调配件缺货",
				text(main.findViewById(R.id.verify_rectifyDescTextView)));
	}

	/** Opens the pending request in row, passes it (or refuses it with a reason) and returns to the list. */
	private static Activity verify(Activity main, ListView list, int row, String refusal) {
		// The pending list starts the detail for a result and Robolectric only records it, so the
		// detail is built by hand from that intent.
		list.performItemClick(null, row, 0);
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		Activity detail = Robolectric.buildActivity(DetailDelayVerifyActivity.class, intent).setup().get();
		// The refusal option is clicked before the reason is typed into its field.
		if (refusal != null) {
			detail.findViewById(R.id.verify_no).performClick();
			((EditText) detail.findViewById(R.id.aplay_for_reson_edittext)).setText(refusal);
		}
		detail.findViewById(R.id.submit).performClick();
		// Submit runs a request, so the wait covers the dialog showing and having its OK button
		// inflated.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_ok_button) != null);
		Dialog done = ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.dialog_4), text(done.findViewById(R.id.custom_dialog_message_textview)));
		done.findViewById(R.id.custom_dialog_ok_button).performClick();
		assertTrue(detail.isFinishing());
		// Delivers the result to main with the same intent, as after the detail finishes. The
		// callers' waits for a shorter list depend on the refresh that follows.
		shadowOf(main).receiveResult(intent, Activity.RESULT_CANCELED, null);
		return detail;
	}

	/** Opens the delay verification tile and waits for its two pending requests. */
	private static ListView openPending(final Activity main) {
		ScreenTestSupport.openTile(main, R.string.home_grid_yqsh);
		waitFor(() -> main.findViewById(R.id.applay_verify) != null);
		final ListView list = (ListView) main.findViewById(R.id.applay_verify);
		// Both waits are needed: the list view appears with the tile's screen, but its adapter
		// fills only after the request returns.
		waitFor(() -> list.getAdapter().getCount() == 2);
		return list;
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	@Test
	public void aRowTappedBeforeTheVerifiedListArrivesOpensTheRequestItShows() {
		final Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView list = openPending(main);

		// The verified request starts here but is not awaited, so the adapter still holds the
		// pending rows when row 0 is tapped.
		main.findViewById(R.id.delay_record_list_verify_layout).performClick();
		list.performItemClick(null, 0, 0); // the pending list still shows
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(DetailDelayVerifyActivity.class.getName(), intent.getComponent().getClassName());
		// The extra carries the pending entity, so the detail opened matches the row that was
		// visible.
		assertEquals("床单需向供应商订购", ((DelayCheckEntity) intent.getSerializableExtra("entity")).getDelayReason());
	}

	@Test
	public void leavingAVerifiedDetailBeforeItsRequestFailsDoesNotCrash() {
		final FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView list = openPending(main);
		main.findViewById(R.id.delay_record_list_verify_layout).performClick();
		// One row: the request the stub already held as verified.
		waitFor(() -> list.getAdapter().getCount() == 1);
		// Kept so the later wait can tell the list's loading dialog apart from the detail's.
		final Dialog listLoading = ShadowDialog.getLatestDialog();

		// With the stub down, the detail's request fails. The wait passes once a dialog other than
		// the list's has been shown and closed after the detail left.
		StubServer.stop();
		list.performItemClick(null, 0, 0);
		FragmentManager fragments = main.getSupportFragmentManager();
		fragments.executePendingTransactions(); // the detail asks for its data, and the user leaves it at once
		fragments.popBackStackImmediate();
		waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d != listLoading && !d.isShowing()));
	}

	@Test
	public void verifiedRequestWithoutCheckDateKeepsTheOnesAfterIt() throws Exception {
		// Parsed without the server: the first record lacks checkDate and the second has one; both
		// must be kept in input order.
		List<DelayCheckedListEntity> verified = DelayCheckListManager.getDelayCheckedList(new JSONArray(
				"[{\"recordId\":\"L1\",\"rectifyId\":\"D2\",\"applyUserName\":\"李四\",\"applyDate\":\"2024-05-01\",\"status\":\"Y\"},"
				+ "{\"recordId\":\"L2\",\"rectifyId\":\"D4\",\"applyUserName\":\"李四\",\"applyDate\":\"2024-05-02\",\"checkDate\":\"2024-05-03\",\"status\":\"N\"}]"));
		assertEquals(2, verified.size());
		assertEquals("L2", verified.get(1).getRecordId());
	}
}
