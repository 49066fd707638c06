/*
 * Keeps a local SQLite copy of stores and reads provinces from the WD_Store and WD_Province tables
 * opened through a DBOpenHelper. Each public method gets its own database handle from the helper
 * and closes it in a finally block, so no connection is held between calls and the methods can run
 * in any order. insertStore writes the stores as a full replacement, and getStore reads them back
 * filtered by name and province code, with the name localized from the stored Language preference.
 * Errors inside the queries are logged and swallowed, so callers get an empty list or an empty
 * entity instead of an exception.
 */
package com.melrolix.wanda.hotel.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.melrolix.wanda.hotel.App;
import com.melrolix.wanda.hotel.entity.ProvinceEntity;
import com.melrolix.wanda.hotel.entity.StoreEntity;
import com.melrolix.wanda.hotel.utils.DBOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class StoreManager {
	private final String LOG = "StoreManager";
	private DBOpenHelper dbOpenHelper;
	private Context context;
	/**
	 * Column list shared by the insert and every store select; its order must match the four ?
	 * placeholders and the values array in insertStore.
	 */
	private final String storeColumns = "store_id,store_name_zh,store_name_en,bussiness_area";

	public StoreManager(Context context) {
		this.context = context;
		dbOpenHelper = new DBOpenHelper(context);
	}

	/**
	 * 将商户保存到数据库
	 * @param storeList(商户信息的对象列表)
	 */
	public void insertStore(List<StoreEntity> storeList) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		try {
			// Delete and reinsert run in one transaction. If any insert throws,
			// setTransactionSuccessful is skipped and endTransaction rolls back, so the previous
			// rows stay intact.
			db.beginTransaction();
			// The table is cleared first, so the call replaces all stores instead of merging them;
			// an empty list leaves the table empty.
			db.execSQL("delete from WD_Store");
			for(int i=0;i<storeList.size();i++){
				StoreEntity store = storeList.get(i);
				db.execSQL("insert into WD_Store(" + storeColumns
						+ ") values(?,?,?,?)",
						new Object[] {
								store.getStoreId(),
								store.getStoreName_ZH(),
								store.getStoreName_EN(),
								store.getStoreBusinessArea()});
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(LOG, LOG + "---insertStore失败" + e.getMessage());
		} finally {
			// The transaction must be ended before the handle is closed.
			db.endTransaction();
			if (db.isOpen()) {
				db.close();
			}
		}
	}
	/**
	 * 查询商户
	 * @param province_code
	 * @return
	 */
	public List<StoreEntity> getStore(String province_code,String store_name) {
		// 返回给前台需要的的数据
		List<StoreEntity> list = new ArrayList<StoreEntity>();
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		Cursor cursor = null;
		try {
			String column = "";
			// "en" in any letter case selects the English name column; any other value, including
			// null, selects the Chinese one.
			if ("en".equalsIgnoreCase(App.getSharePreferenceUtil().getString(
					"Language"))) {
				column = "store_name_en";
			} else {
				column = "store_name_zh";
			}
			// The four branches cover every combination of empty and non-empty arguments, so
			// cursor is always set before the loop. Empty means null or zero length, as
			// TextUtils.isEmpty decides.
			if(TextUtils.isEmpty(store_name) && TextUtils.isEmpty(province_code)) {
				cursor = db.rawQuery("select " + storeColumns
						+ " from WD_Store ", new String[] {});
				
			} else if(TextUtils.isEmpty(province_code) && !TextUtils.isEmpty(store_name)) {
				// The name can match anywhere in the text: "ab" becomes the pattern %ab%.
				cursor = db.rawQuery("select " + storeColumns
						+ " from WD_Store where "+column+" like ? ", new String[] {"%"+store_name+"%"});
			} else if(!TextUtils.isEmpty(province_code) && TextUtils.isEmpty(store_name)) {
				// The province code matches only as a prefix of bussiness_area: code "ab" becomes
				// ab%, which matches "abc" but not "xab".
				cursor = db.rawQuery("select " + storeColumns
						+ " from WD_Store where bussiness_area"+" like ? ", new String[] {province_code+"%"});
			} else if(!TextUtils.isEmpty(province_code) && !TextUtils.isEmpty(store_name)) {
				cursor = db.rawQuery("select " + storeColumns
						+ " from WD_Store where "+column+" like ? and bussiness_area like ? ", new String[] {"%"+store_name+"%", province_code+"%"});
			} 
			while (cursor.moveToNext()) {
				String storeId = cursor.getString(cursor
						.getColumnIndex("store_id"));
				String storeName = "";
				// The Language preference is read again for each row. Only the id and one
				// localized name are filled in; the other entity fields are left unset.
				if ("en".equalsIgnoreCase(App.getSharePreferenceUtil()
						.getString("Language"))) {
					storeName = cursor.getString(cursor
							.getColumnIndex("store_name_en"));
				} else {
					storeName = cursor.getString(cursor
							.getColumnIndex("store_name_zh"));
				}
				StoreEntity store = new StoreEntity();
				store.setStoreId(storeId);
				store.setStoreName(storeName);
				list.add(store);
			}
			Log.i(LOG, LOG + "---getStore成功！");
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(LOG, LOG + "---getStore读取数据失败" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db.isOpen()) {
				db.close();
			}
		}
		return list;
	}

	/**
	 * 清空数据库中的商户数据
	 */
	public void deleteStore() {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		try {
			db.beginTransaction();
			db.execSQL("delete from WD_Store");
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(LOG, LOG + "---deleteStore失败" + e.getMessage());
		} finally {
			db.endTransaction();
			if (db.isOpen()) {
				db.close();
			}
		}
	}
	
	/**
	 * 通过ProvinceName查询ProvinceInfo
	 * @return
	 */
	public ProvinceEntity getProvinceInfoByName(String provinceNameArg) {
		Cursor cursor = null;
		String tempProvinceName;
		// The argument must be non-null. Only its first two characters are used for the match, so
		// "ABCD" searches for %AB%.
		if(provinceNameArg.length() > 2) {
			tempProvinceName = provinceNameArg.substring(0, 2);
		} else {
			tempProvinceName = provinceNameArg;
		}
		// An empty entity is returned when the name is empty, when nothing matches or when the
		// query fails.
		ProvinceEntity provinceEntity = new ProvinceEntity();
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		try {
			if(!TextUtils.isEmpty(tempProvinceName)) {
				cursor = db.rawQuery("select province_name,province_name_en,province_code from WD_Province where province_name like ? ",new String[]{ "%" + tempProvinceName + "%"});
				// Each row overwrites the same entity, so when several provinces match, the last
				// row's values win.
				while(cursor.moveToNext()){
					String provinceName = cursor.getString(cursor.getColumnIndex("province_name"));
					String provinceCode = cursor.getString(cursor.getColumnIndex("province_code"));
					String provinceNameEN = cursor.getString(cursor.getColumnIndex("province_name_en"));
					provinceEntity.setProvinceName(provinceName);
					provinceEntity.setProvinceCode(provinceCode);
					provinceEntity.setProvinceNameEN(provinceNameEN);
				}
				Log.i(LOG, LOG + "---getProvinceInfoByName成功！");
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(LOG, LOG + "---getProvinceInfoByName读取数据失败" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db.isOpen()) {
				db.close();
			}
		}
		return provinceEntity;
	}
	
	/**
	 * 获取所有的省份
	 * @return
	 */
	public List<ProvinceEntity> getAllProvince() {
		Cursor cursor = null;
		List<ProvinceEntity> provinceEntityList = new ArrayList<ProvinceEntity>();
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		try {
			// There is no filter and no ORDER BY, so every province row is returned in whatever
			// order SQLite yields.
			cursor = db.rawQuery("select province_name,province_code,province_name_en from WD_Province ",new String[]{});
			while(cursor.moveToNext()){
				String provinceName = cursor.getString(cursor.getColumnIndex("province_name"));
				String provinceCode = cursor.getString(cursor.getColumnIndex("province_code"));
				String provinceNameEN = cursor.getString(cursor.getColumnIndex("province_name_en"));
				ProvinceEntity provinceEntity = new ProvinceEntity();
				provinceEntity.setProvinceName(provinceName);
				provinceEntity.setProvinceCode(provinceCode);
				provinceEntity.setProvinceNameEN(provinceNameEN);
				provinceEntityList.add(provinceEntity);
			}
			Log.i(LOG, LOG + "---getAllProvince成功！");
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(LOG, LOG + "---getAllProvince读取数据失败" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db.isOpen()) {
				db.close();
			}
		}
		return provinceEntityList;
	}
	
	
}
