/*
 * Creates and versions the app's SQLite schema: six tables with no keys and mostly TEXT columns,
 * created from CREATE_TABLES in order. onUpgrade runs the same statements again, so raising
 * DB_VERSION adds missing tables but never changes or drops columns of existing ones.
 */
package com.melrolix.wanda.hotel.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's database "wd.db". App copies res/raw/wd.db over it on first launch; that copy
 * carries this same schema and user_version DB_VERSION, so neither onCreate nor onUpgrade runs on
 * it. Every table is created "if not exists", so onCreate is also safe on a copied file.
 */
public class DBOpenHelper extends SQLiteOpenHelper {
	private final static String DB_NAME = "wd.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade the next time it opens a file with a
	 * lower user_version.
	 */
	private final static int DB_VERSION = 1;

	/**
	 * Every column is TEXT except draftbox_image_id, so codes, scores and flags are stored and
	 * compared as text.
	 */
	private final static String[] CREATE_TABLES = {
			"CREATE TABLE IF NOT EXISTS w_inspect_item (ID TEXT, TYPE1 TEXT, TYPE2 TEXT, TYPE3 TEXT, HIERARCHY TEXT, ITEMSTANDARD TEXT, CLEANSCORE TEXT, CONDITIONSCORE TEXT, LANGUAGE TEXT, INSPECTTYPE TEXT)",
			"CREATE TABLE IF NOT EXISTS WD_Store (store_id TEXT, store_name_zh TEXT, store_name_en TEXT, bussiness_area TEXT)",
			"CREATE TABLE IF NOT EXISTS WD_Province (province_name TEXT, province_name_en TEXT, province_code TEXT)",
			"CREATE TABLE IF NOT EXISTS WD_Patrol_Draftbox (user_account TEXT, patrol_draftbox_id TEXT, patrol_execute_id TEXT, patrol_child_execute_id TEXT, patrol_child_detail_id TEXT, patrol_standard_id TEXT, patrol_standard_desc TEXT, patrol_desc TEXT, patrol_type TEXT, rectify_category TEXT, rectify_date_Count TEXT, store_id TEXT, store_name TEXT, patrol_audio_path TEXT, patrol_person TEXT, patrol_leader TEXT, patrol_leader_id TEXT, patrol_date_start TEXT, patrol_date_record TEXT, patrol_task_basicinfo_uploadstatus TEXT, type TEXT, time_limit TEXT, condition_score TEXT, clear_score TEXT, patrol_images TEXT, rectify_record_date TEXT, rectify_date_status TEXT, rectify_result_desc TEXT, rectify_status TEXT, update_level TEXT, delayVerify_personName TEXT, delayVerify_status TEXT, delayVerify_reason TEXT, delayVerify_time TEXT)",
			// Not a key: camera photos all have id 0, and one gallery image may be in several drafts.
			"CREATE TABLE IF NOT EXISTS WD_Draftbox_Image (draftbox_image_id INTEGER, draftbox_image_parentid TEXT, draftbox_image_path TEXT, draftbox_image_status TEXT)",
			"CREATE TABLE IF NOT EXISTS WD_Msgbox (msg_id TEXT, msg_content TEXT, user_account TEXT)"};

	public DBOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		// No write-ahead log: App overwrites wd.db while a connection is open, and a stale log
		// beside the new file would be replayed into it.
		setWriteAheadLoggingEnabled(false);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String sql : CREATE_TABLES) {
			db.execSQL(sql);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// oldVersion and newVersion are not read; a table that already exists keeps its columns.
		onCreate(db);
	}
}
