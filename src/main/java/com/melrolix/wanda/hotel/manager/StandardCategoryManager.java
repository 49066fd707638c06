/*
 * Syncs the inspection-standard catalogue from the server into the local SQLite table.
 * updateStandardData posts the last sync time and hands a 200 response to
 * insertStandardDataToDataBase. That method replaces the table contents with the Chinese and
 * English item lists inside one transaction. On success it records the server's `syncDate` in
 * preferences, for use as the next `lastTime`.
 */
package com.melrolix.wanda.hotel.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.melrolix.wanda.hotel.App;
import com.melrolix.wanda.hotel.utils.DBOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class StandardCategoryManager {
	private final static String TAG="StandardCategoryManager";
	private Context context;
	private DBOpenHelper dbOpenHelper;
	
	private final String tableName="w_inspect_item";
	/**
	 * Column order must match the ten `?` placeholders and the order of values in both insert
	 * arrays; LANGUAGE receives the constant "zh" or "en".
	 */
	private final String colums="ID,TYPE1,TYPE2,TYPE3,HIERARCHY,ITEMSTANDARD,CLEANSCORE,CONDITIONSCORE,LANGUAGE,INSPECTTYPE";
	
	public StandardCategoryManager(Context context) {
		this.context = context;
		dbOpenHelper = new DBOpenHelper(context);
	}

	/**
	 * Sends `latestTime` through HttpManager as the single `jsonString` form field, so the server
	 * can answer with items newer than `lastTime`. Any non-200 status, or a failed database write,
	 * surfaces as a RuntimeException; network errors propagate unchanged.
	 */
	public void updateStandardData(String userCount,String lastTime) throws Exception{
		Map<String, String> params = new HashMap<String, String>();
		params.put("latestTime",lastTime);
		String requestParamsString = HttpManager.generateJsonStringArg(params,
				"appInteractionItemSyncService.interactionItemSync", false,
				userCount);
		HttpClient httpclient = App.getHttpClient();
		HttpPost httppost = new HttpPost("http://service.example/interactedApi/dispatcher");
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("jsonString",
				requestParamsString));
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		HttpResponse response = httpclient.execute(httppost);
		int statusCode=response.getStatusLine().getStatusCode();
		Log.i(TAG, "读取标准基础数据-响应码:" + statusCode);
		// The status code captured above is checked again here; only 200 leads to parsing.
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			String result = EntityUtils.toString(response.getEntity());
			Log.i(TAG, "读取标准基础数据-报文:" + result);
			boolean b=insertStandardDataToDataBase(result);
			if(b==false){
				throw new RuntimeException("标准数据插入数据库失败");
			}
		}else{
			throw new RuntimeException("读取标准基础数据失败 响应码："+statusCode);
		}
		
	}
	
	/**
	 * Returns true only when parsing and all inserts got through to setTransactionSuccessful. A
	 * missing array or item field throws, which is caught here, leaves the transaction uncommitted
	 * so the old rows stay, and skips the sync-time update.
	 */
	private boolean insertStandardDataToDataBase(String result) {
		boolean flag=false;
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		try {
			db.beginTransaction();
			JSONObject JO = new JSONObject(result);
			JSONObject JO2 = JO.getJSONObject("rltInfo");
			String lastTime=JO2.optString("syncDate", "");
			
			JSONArray contentArr_zh = JO2.getJSONArray("inspectionItemList_zh");
			
			JSONArray contentArr_en = JO2.getJSONArray("inspectionItemList_en");
			
			// When the Chinese list is empty the table is left as is and the English list is not
			// inserted, yet the sync time is still saved and true returned.
			if (contentArr_zh.length() > 0) {
				db.execSQL("delete from " + tableName);
				for (int i = 0; i < contentArr_zh.length(); i++) {
					JSONObject itemJO = contentArr_zh.getJSONObject(i);
					// getString throws on a missing field, which aborts the whole batch rather
					// than skipping the item; `inspectType` alone defaults to "0".
					db.execSQL("insert into " +tableName+"("
							+ colums
							+ ") values(?,?,?,?,?,?,?,?,?,?)",
							new Object[] { itemJO.getString("id"), itemJO.getString("type1"),
									itemJO.getString("type2"), itemJO.getString("type3"),
									itemJO.getString("hierarchy"), itemJO.getString("itemStandard"),
									itemJO.getString("cleanScore"),
									itemJO.getString("conditonScore"), "zh",itemJO.optString("inspectType", "0").trim()});
				}
				for (int i = 0; i < contentArr_en.length(); i++) {
					JSONObject itemJO = contentArr_en.getJSONObject(i);
					db.execSQL("insert into " +tableName+"("
							+ colums
							+ ") values(?,?,?,?,?,?,?,?,?,?)",
							new Object[] { itemJO.getString("id"), itemJO.getString("type1"),
									itemJO.getString("type2"), itemJO.getString("type3"),
									itemJO.getString("hierarchy"), itemJO.getString("itemStandard"),
									itemJO.getString("cleanScore"),
									itemJO.getString("conditonScore"), "en",itemJO.optString("inspectType", "0").trim()});
				}
			}
			db.setTransactionSuccessful();
			// Saved only after every row parsed, so a failed sync is retried from the previous
			// time.
			App.getSharePreferenceUtil().putString("cacheUpdateStandardDataTime", lastTime);
			flag=true;
			Log.i(TAG, "StandardCategoryManager---insertStandardDataToDataBase--成功");
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "StandardCategoryManager---insertStandardDataToDataBase--失败"
					+ e.getMessage());
		} finally {
			// Ends the transaction in every case, committing only if it was marked successful,
			// then closes the database this call opened.
			db.endTransaction();
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return flag;
	}

	
	
	
	
	
	
	
	
}
