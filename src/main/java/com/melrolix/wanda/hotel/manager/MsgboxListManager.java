/*
 * Messages come in through handleMsgboxListResponse, which turns a response into entities, and
 * through insertMsgEntity, which stores each one under the current account. getMsgboxData,
 * delMsgEntity and clearMsgEntity then read or remove only that account's rows. Every write goes
 * through the private execute helper, which reports failure as false rather than throwing. Each
 * account-scoped call reads UserManager.getUser() when it runs, so after a user switch it sees
 * that user's rows.
 */
package com.melrolix.wanda.hotel.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.melrolix.wanda.hotel.entity.MsgboxEntity;
import com.melrolix.wanda.hotel.entity.MsgboxListParseResult;
import com.melrolix.wanda.hotel.utils.DBOpenHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses pulled messages and keeps them in the WD_Msgbox table, one set per user account. Every
 * method opens the database and closes it again before returning.
 */
public class MsgboxListManager {
	private final String LOG = "MsgboxListManager";
	private DBOpenHelper dbOpenHelper;

	public MsgboxListManager(Context context) {
		dbOpenHelper = new DBOpenHelper(context);
	}

	/**
	 * Parses a pullMsgList response: rltInfo.msgList holds {id, msgContent, msgTime}. Returns
	 * null when rltFlag is false or the status is not success; throws if the text is not JSON.
	 */
	public static MsgboxListParseResult handleMsgboxListResponse(String responseContent) throws Exception {
		JSONObject rootJO = new JSONObject(responseContent);
		if (!rootJO.optBoolean("rltFlag")) {
			return null;
		}
		// Unlike the checks above, which return null, getJSONObject and getJSONArray throw when
		// rltInfo or msgList is missing, so a success response without msgList throws instead of
		// giving an empty result.
		JSONObject jo = rootJO.getJSONObject("rltInfo");
		if (!"success".equalsIgnoreCase(jo.optString("status"))) {
			return null;
		}
		List<MsgboxEntity> list = new ArrayList<MsgboxEntity>();
		JSONArray msgJA = jo.getJSONArray("msgList");
		for (int i = 0; i < msgJA.length(); i++) {
			JSONObject msgJO = msgJA.getJSONObject(i);
			MsgboxEntity entity = new MsgboxEntity();
			// A message without an id throws and aborts the whole parse, while a missing
			// msgContent becomes "".
			entity.setId(msgJO.getString("id"));
			entity.setMsgContent(msgJO.optString("msgContent"));
			list.add(entity);
		}
		return new MsgboxListParseResult(list);
	}

	public boolean insertMsgEntity(MsgboxEntity entity) {
		// Nothing here checks for an existing msg_id before inserting; the result is false only
		// when execSQL throws.
		return execute("insert into WD_Msgbox(msg_id,msg_content,user_account) values(?,?,?)", new Object[]{
				entity.getId(), entity.getMsgContent(), UserManager.getUser().getUserAccount()});
	}

	/**
	 * The current user's messages, newest first; empty on failure, never null.
	 */
	public List<MsgboxEntity> getMsgboxData() {
		List<MsgboxEntity> list = new ArrayList<MsgboxEntity>();
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		Cursor cursor = null;
		try {
			// rowid desc puts the most recently inserted rows first. msgTime is not stored, so the
			// order follows insert order, not message time.
			cursor = db.rawQuery("select msg_id,msg_content from WD_Msgbox where user_account=? order by rowid desc",
					new String[]{UserManager.getUser().getUserAccount()});
			while (cursor.moveToNext()) {
				MsgboxEntity entity = new MsgboxEntity();
				entity.setId(cursor.getString(cursor.getColumnIndex("msg_id")));
				entity.setMsgContent(cursor.getString(cursor.getColumnIndex("msg_content")));
				list.add(entity);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(LOG, LOG + "---getMsgboxData读取数据失败" + e.getMessage());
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

	public boolean delMsgEntity(String id) {
		// Also scoped by account, so an id that matches only another account's row deletes nothing
		// and still returns true.
		return execute("delete from WD_Msgbox where msg_id=? and user_account=?", new Object[]{
				id, UserManager.getUser().getUserAccount()});
	}

	public boolean clearMsgEntity() {
		// Removes only the current account's messages; rows of other accounts stay.
		return execute("delete from WD_Msgbox where user_account=?", new Object[]{
				UserManager.getUser().getUserAccount()});
	}

	/**
	 * Returns true when execSQL completes, whether or not any row matched; it returns false only
	 * when execSQL throws, after logging.
	 */
	private boolean execute(String sql, Object[] args) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		try {
			db.execSQL(sql, args);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(LOG, LOG + "---execute失败" + e.getMessage());
			return false;
		} finally {
			if (db.isOpen()) {
				db.close();
			}
		}
		return true;
	}
}
