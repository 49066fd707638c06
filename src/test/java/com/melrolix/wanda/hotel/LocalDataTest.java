/*
 * Exercises local storage and helpers under Robolectric against the real application. Each test
 * starts with a saved user whose account is inspector, then drives one manager, the schema, the
 * calendar adapter, the request builder or a Parcelable round trip and checks what comes back. The
 * last test swaps App's static instance by reflection so the bundled database cannot be read, and
 * restores it in a finally block.
 */
package com.melrolix.wanda.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;

import com.melrolix.wanda.hotel.entity.LocalImage;
import com.melrolix.wanda.hotel.entity.MsgboxEntity;
import com.melrolix.wanda.hotel.entity.PatrolTaskEntity;
import com.melrolix.wanda.hotel.entity.ProvinceEntity;
import com.melrolix.wanda.hotel.entity.QuelityProjectEntity;
import com.melrolix.wanda.hotel.entity.StoreEntity;
import com.melrolix.wanda.hotel.entity.User;
import com.melrolix.wanda.hotel.manager.DraftboxManager;
import com.melrolix.wanda.hotel.manager.HttpManager;
import com.melrolix.wanda.hotel.manager.MsgboxListManager;
import com.melrolix.wanda.hotel.manager.StoreManager;
import com.melrolix.wanda.hotel.manager.UserManager;
import com.melrolix.wanda.hotel.ui.calendar.CalendarAdapter;
import com.melrolix.wanda.hotel.utils.DBOpenHelper;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The local data the app's screens rest on: the bundled wd.db, drafts, hotels, the saved user, messages,
 * the calendar grid and the request envelope.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalDataTest {
	private App app;

	@Before
	public void setUp() {
		app = (App) RuntimeEnvironment.getApplication();
		User user = new User();
		user.setUserAccount("inspector");
		user.setIsHead("N");
		user.setUserPermissionList(Arrays.asList("LOCAL-NJ", "LOCAL-PZ"));
		// Saved before every test; userKeepsAndDropsItsPermissions reads this permission list
		// back.
		UserManager.saveUser(user);
	}

	@Test
	public void draftReadsBackWithItsImages() {
		QuelityProjectEntity draft = new QuelityProjectEntity();
		draft.setPatrolDesc("地毯污渍");
		draft.setPatrolRecordDate("2024-05-06 10:00:00");
		LocalImage camera = new LocalImage();
		camera.setPath("/sdcard/WD/WDPhoto/a.jpg");
		LocalImage gallery = new LocalImage();
		gallery.setId(42);
		gallery.setPath("/sdcard/DCIM/b.jpg");
		// The same camera object appears twice; both entries have id 0 and are both kept, since
		// image ids are not unique.
		draft.setLocalImageList(Arrays.asList(camera, gallery, camera));
		DraftboxManager manager = new DraftboxManager(app);
		assertTrue(manager.insertPatrolEntity(draft));

		// One draft was inserted, so exactly one comes back; its images keep their insert order,
		// with the gallery image at index 1.
		List<QuelityProjectEntity> drafts = manager.getPatrolDraftboxData("desc");
		assertEquals(1, drafts.size());
		assertEquals("地毯污渍", drafts.get(0).getPatrolDesc());
		List<LocalImage> images = drafts.get(0).getLocalImageList();
		assertEquals(3, images.size());
		assertEquals(42, images.get(1).getId());
		// The test expects a read-back image to carry status "N", although it never sets one.
		assertEquals("N", images.get(2).getStatus());
	}

	@Test
	public void storesAreFoundByProvincePrefixAndKeyword() {
		StoreManager manager = new StoreManager(app);
		// Business areas begin with the province code, so 440100 and 440300 share the prefix 44
		// and 110100 has 11.
		manager.insertStore(Arrays.asList(store("1", "广州酒店", "440100"), store("2", "深圳酒店", "440300"),
				store("3", "北京酒店", "110100")));
		// An empty keyword keeps every store under the prefix.
		assertEquals(2, manager.getStore("44", "").size());
		List<StoreEntity> found = manager.getStore("44", "深圳");
		assertEquals(1, found.size());
		assertEquals("2", found.get(0).getStoreId());
		// Prefix and keyword must both match, so 11 with 深圳 finds none.
		assertEquals(0, manager.getStore("11", "深圳").size());
	}

	@Test
	public void bundledProvinceTableAnswersByName() {
		StoreManager manager = new StoreManager(app);
		// Reads rows shipped in the bundled wd.db, not rows inserted by this test.
		ProvinceEntity guangdong = manager.getProvinceInfoByName("广东省");
		assertEquals("44", guangdong.getProvinceCode());
		assertEquals("Guangdong", guangdong.getProvinceNameEN());
		assertEquals("15", manager.getProvinceInfoByName("内蒙古自治区").getProvinceCode());
		// An unknown name gives an entity with an empty code rather than null.
		assertEquals("", manager.getProvinceInfoByName("Atlantis").getProvinceCode());
		assertEquals(34, manager.getAllProvince().size());
	}

	@Test
	public void inspectTypeFilterMatchesTextValues() {
		SQLiteDatabase db = new DBOpenHelper(app).getWritableDatabase();
		// INSPECTTYPE is a TEXT column, so the value is stored as the text '2'.
		db.execSQL("insert into w_inspect_item(ID,LANGUAGE,INSPECTTYPE) values(?,?,?)", new Object[]{"1", "zh", "2"});
		// SQLite gives the bare numbers 0 and 2 the column's TEXT affinity before comparing, so
		// INSPECTTYPE=2 matches the stored '2'.
		Cursor cursor = db.rawQuery("select ID from w_inspect_item where LANGUAGE=? and (INSPECTTYPE=0 or INSPECTTYPE=2)",
				new String[]{"zh"});
		assertEquals(1, cursor.getCount());
		cursor.close();
		db.close();
	}

	@Test
	public void userKeepsAndDropsItsPermissions() {
		assertEquals(Arrays.asList("LOCAL-NJ", "LOCAL-PZ"), UserManager.getUser().getUserPermissionList());
		// After removal, getUser still returns a user with an empty account and an empty
		// permission list, so callers need no null check.
		UserManager.removeUser();
		User user = UserManager.getUser();
		assertEquals("", user.getUserAccount());
		assertTrue(user.getUserPermissionList().isEmpty());
	}

	@Test
	public void pulledMessagesAreStoredDeletedAndCleared() throws Exception {
		// A successful reply: rltFlag true, status success and two messages in msgList.
		String reply = "{\"rltFlag\":true,\"rltInfo\":{\"status\":\"success\",\"msgList\":["
				+ "{\"id\":\"M1\",\"msgContent\":\"一\"},{\"id\":\"M2\",\"msgContent\":\"二\"}]}}";
		MsgboxListManager manager = new MsgboxListManager(app);
		for (MsgboxEntity entity : MsgboxListManager.handleMsgboxListResponse(reply).resultList) {
			manager.insertMsgEntity(entity);
		}
		List<MsgboxEntity> messages = manager.getMsgboxData();
		// Read-back puts the message inserted last first, so M2 leads and M1 follows.
		assertEquals("M2", messages.get(0).getId());
		assertTrue(manager.delMsgEntity("M2"));
		assertEquals("一", manager.getMsgboxData().get(0).getMsgContent());
		assertTrue(manager.clearMsgEntity());
		assertEquals(0, manager.getMsgboxData().size());
		// A reply with rltFlag false parses to null rather than to an empty result.
		assertNull(MsgboxListManager.handleMsgboxListResponse("{\"rltFlag\":false}"));
	}

	@Test
	public void calendarLaysOutTheMonth() {
		// February 2024 begins on a Thursday and has 29 days; -2 months from January rolls the year.
		CalendarAdapter adapter = new CalendarAdapter(app, app.getResources(), 1, 0, 2024, 1, 15);
		assertEquals("2", adapter.getShowMonth());
		// Day cells start at grid position 7. A Thursday start leaves blank cells at positions 7
		// to 10, so day 1 sits at 11 and day 29 at 11 + 28 = 39. The 35 day cells plus 7 header
		// cells give 42.
		assertEquals("0", adapter.getYangLiDayByClickItem(10));
		assertEquals("1", adapter.getYangLiDayByClickItem(11));
		assertEquals("29", adapter.getYangLiDayByClickItem(39));
		assertEquals(42, adapter.getCount());
		assertEquals("2023", new CalendarAdapter(app, app.getResources(), -2, 0, 2024, 1, 15).getShowYear());
	}

	@Test
	public void envelopeCarriesServiceAccountAndParams() throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		// A null value is sent as an empty string in the params object.
		params.put("timeLimit", null);
		JSONObject envelope = new JSONObject(HttpManager.generateJsonStringArg(params, "a.b", false, "inspector"));
		assertEquals("a.b", envelope.getString("serviceName"));
		assertEquals("inspector", envelope.getString("userAccount"));
		assertEquals("", envelope.getJSONObject("params").getString("timeLimit"));
	}

	@Test
	public void entitiesKeepEveryFieldThroughAParcel() {
		PatrolTaskEntity task = new PatrolTaskEntity();
		task.setStartTime("2024-05-06 09:00:00");
		task.setPatrolTotalNumber("12");
		StoreEntity hotel = store("1", "广州酒店", "440100");
		hotel.setStoreName_EN("Guangzhou Hotel");
		Parcel parcel = Parcel.obtain();
		// Both objects share one parcel, so after rewinding to position 0 they must be read back
		// in the order they were written.
		task.writeToParcel(parcel, 0);
		hotel.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		PatrolTaskEntity taskCopy = PatrolTaskEntity.CREATOR.createFromParcel(parcel);
		StoreEntity hotelCopy = StoreEntity.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		assertEquals("2024-05-06 09:00:00", taskCopy.getStartTime());
		assertEquals("12", taskCopy.getPatrolTotalNumber());
		assertEquals("广州酒店", hotelCopy.getStoreName_ZH());
		assertEquals("Guangzhou Hotel", hotelCopy.getStoreName_EN());
		assertEquals("440100", hotelCopy.getStoreBusinessArea());
	}

	/** A read error while copying the bundled wd.db leaves the copy to be done at the next launch. */
	@Test
	public void failedDatabaseCopyIsDoneAgainAtTheNextLaunch() throws Exception {
		final Resources real = app.getResources();
		// An App whose raw resources throw on the first read. The instance initializer attaches
		// the real base context, so its preferences and files are those of the running
		// application.
		App unreadable = new App() {
			{
				attachBaseContext(app.getBaseContext());
			}

			@Override
			public Resources getResources() {
				return new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
					@Override
					public InputStream openRawResource(int id) {
						return new InputStream() {
							@Override
							public int read() throws IOException {
								throw new IOException("read error");
							}
						};
					}
				};
			}
		};
		// Starts from marker 0, the value the test expects to find unchanged afterwards.
		App.getSharePreferenceUtil().putInt("versionCodeForUpdateDB", 0);
		Field instance = App.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// initDataBase is invoked while this static field points at the App with unreadable
		// resources.
		instance.set(null, unreadable);
		try {
			Method initDataBase = App.class.getDeclaredMethod("initDataBase");
			initDataBase.setAccessible(true);
			initDataBase.invoke(unreadable);
		} finally {
			// Restores the real application even when the call throws, so the preference check
			// below and later tests use it.
			instance.set(null, app);
		}
		assertEquals(0, App.getSharePreferenceUtil().getInt("versionCodeForUpdateDB"));
	}

	private StoreEntity store(String id, String name, String area) {
		StoreEntity store = new StoreEntity();
		store.setStoreId(id);
		store.setStoreName_ZH(name);
		store.setStoreBusinessArea(area);
		return store;
	}
}
