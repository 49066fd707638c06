/*
 * Logs in with the admin account against a fresh stub and works on MainActivity's feedback tile.
 * The first test checks that an empty reply is refused, then sends one. It watches the feedback
 * leave the waiting list and head the answered list with its reply text. The second test takes the
 * stub down and leaves the screen while the answered list loads, then waits for the loading dialog
 * to close without a crash.
 */
package com.melrolix.wanda.hotel.ui;

import static com.melrolix.wanda.hotel.AppTestSupport.waitFor;
import static com.melrolix.wanda.hotel.ui.ScreenTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;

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
 * Feedback: admin answers one waiting feedback, which moves to the answered list; an empty
 * reply is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
	/**
	 * Each row's feedback text, used to read the list's contents in order.
	 */
	private static final int CONTENT = R.id.list_item_desc_textview;

	@Before
	public void setUp() {
		StubServer.start();
		AppTestSupport.loginAs("admin");
	}

	@Test
	public void replyMovesFeedbackToAnsweredList() {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ScreenTestSupport.openTile(main, R.string.home_grid_yjfk);
		waitFor(() -> main.findViewById(R.id.yjfk_data_listview) != null);
		final ListView list = (ListView) main.findViewById(R.id.yjfk_data_listview);
		waitFor(() -> Arrays.asList("房间空调噪音大，影响休息", "入住办理等待时间过长").equals(texts(list, CONTENT)));

		// Row 1 is the second waiting feedback; its reply button opens the reply dialog.
		list.getAdapter().getView(1, null, list).findViewById(R.id.list_item_reply_button).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.yjfk_replay_ok_button).performClick();
		// An empty reply only raises a toast, and the dialog stays open.
		assertEquals("请填写回复内容", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.yjfk_replay_content_editext)).setText("已加派前台人手");
		dialog.findViewById(R.id.yjfk_replay_ok_button).performClick();
		// Sending is asynchronous: the dialog closes and the waiting list reloads without the
		// answered feedback.
		waitFor(() -> !dialog.isShowing() && Arrays.asList("房间空调噪音大，影响休息").equals(texts(list, CONTENT)));
		assertEquals(main.getString(R.string.dialog_4), ShadowToast.getTextOfLatestToast());

		// The answered tab reloads the same list view, with the newly answered feedback ahead of
		// the one the stub already had.
		main.findViewById(R.id.yjfk_yizhenggai_radiobutton).performClick();
		waitFor(() -> Arrays.asList("入住办理等待时间过长", "早餐品种丰富，服务周到").equals(texts(list, CONTENT)));
		// The reply is shown behind its label prefix.
		assertEquals("回复内容：已加派前台人手", texts(list, R.id.list_item_huifu_textview).get(0));
	}

	@Test
	public void leavingBeforeAListRequestFailsDoesNotCrash() {
		FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ScreenTestSupport.openTile(main, R.string.home_grid_yjfk);
		waitFor(() -> main.findViewById(R.id.yjfk_data_listview) != null);
		final ListView list = (ListView) main.findViewById(R.id.yjfk_data_listview);
		waitFor(() -> list.getAdapter().getCount() == 2);
		// The same dialog object shows again for the next load, which is why the loop below can
		// wait for it to reappear.
		final Dialog loading = ShadowDialog.getLatestDialog();

		StubServer.stop();
		main.findViewById(R.id.yjfk_yizhenggai_radiobutton).performClick();
		// Runs main-looper tasks one at a time until the dialog shows, so the leave happens while
		// the request is in flight; idling fully could let the failure arrive first.
		while (!loading.isShowing()) // the answered list starts loading
			shadowOf(Looper.getMainLooper()).runOneTask();
		main.getSupportFragmentManager().popBackStackImmediate(); // and the user leaves before it fails
		waitFor(() -> !loading.isShowing());
	}
}
