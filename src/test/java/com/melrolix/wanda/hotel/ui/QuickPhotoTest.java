/*
 * Tests the home screen's photo tile as zhangsan: it must start the camera with an output file on
 * external storage, then announce the taken photo to the media scanner. setUp mounts external
 * storage before building MainActivity, because the photo path is built under the external storage
 * directory. The second test makes Robolectric check that an activity can handle the started
 * intent, so that the missing camera produces toast_14.
 */
package com.melrolix.wanda.hotel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.melrolix.wanda.hotel.AppTestSupport;
import com.melrolix.wanda.hotel.R;
import com.melrolix.wanda.hotel.StubServer;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The photo tile of the home screen (zhangsan holds LOCAL-PZ).
 */
@RunWith(RobolectricTestRunner.class)
public class QuickPhotoTest {
	private Activity main;

	@Before
	public void setUp() {
		StubServer.start();
		// Without a mounted state the photo path under external storage would not be usable.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppTestSupport.loginAs("zhangsan");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void cameraResultIsSentToTheMediaScan() {
		ScreenTestSupport.openTile(main, R.string.home_grid_pz);
		// The tile starts the camera for a result; Robolectric only records that intent, and the
		// test reads it back here.
		Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The output file lies in WD/WDPhoto under external storage and its name begins with
		// WD_QMS_.
		assertTrue(photo.getPath().startsWith(Environment.getExternalStorageDirectory() + "/WD/WDPhoto/WD_QMS_"));

		// The result carries null data, so the app has to rely on the output Uri it chose itself,
		// which the scan intent must repeat.
		shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
		List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Only the most recent broadcast is checked, which is the one the camera result sent.
		Intent scan = broadcasts.get(broadcasts.size() - 1);
		assertEquals("android.intent.action.MEDIA_SCANNER_SCAN_FILE", scan.getAction());
		assertEquals(photo, scan.getData());
	}

	@Test
	public void noCameraAppGivesToast14() {
		// With checkActivities on, starting an intent that no installed activity resolves throws
		// ActivityNotFoundException, as on a device with no camera app.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ScreenTestSupport.openTile(main, R.string.home_grid_pz);
		assertEquals(main.getString(R.string.toast_14), ShadowToast.getTextOfLatestToast());
	}
}
