/*
 * Turns JSON responses from the hotel patrol service into entity objects for project,
 * rectification-delay and statistics screens. Three of the four parsers read the same envelope
 * first: a boolean `rltFlag`, then an `rltInfo` object whose `status` must equal "success"
 * (case-insensitive) before any records are read. Where a text field comes in two languages, the
 * stored "Language" preference picks between the `...En` key and the plain key. The class keeps no
 * state, so its methods can be called in any order.
 */
package com.melrolix.wanda.hotel.manager;

import android.text.TextUtils;

import com.melrolix.wanda.hotel.App;
import com.melrolix.wanda.hotel.entity.QuelityProjectEntity;
import com.melrolix.wanda.hotel.entity.QuelityStatisticsEntity;
import com.melrolix.wanda.hotel.entity.ResponseParseResult;
import com.melrolix.wanda.hotel.entity.StatisticsDetailEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordListManager {
	
	
	/**
	 * Builds one QuelityProjectEntity per element of the `rltInfo` array named by `arrayStr`,
	 * which lets one parser serve responses that put their records under different keys. JSON
	 * syntax errors and a missing `rltFlag` are thrown to the caller. A false flag or a
	 * non-success status returns a "fail" result holding an empty list.
	 */
	public ResponseParseResult handleProjectListResponse(String responseContent,String arrayStr) throws Exception{
		List<QuelityProjectEntity> list = new ArrayList<QuelityProjectEntity>();

		JSONObject rootJO = new JSONObject(responseContent);
		// getBoolean throws JSONException when `rltFlag` is absent or is not a boolean, and the
		// method passes that on instead of returning a result.
		boolean rltFlag = rootJO.getBoolean("rltFlag");
		if (!rltFlag) {
			return new ResponseParseResult("fail", "请求失败！", list);
		}
		JSONObject jo = rootJO.optJSONObject("rltInfo");
		String status = jo.optString("status");
		String statusDesc = jo.optString("statusDesc");
		
		if( !"success".equalsIgnoreCase(status)){
			return new ResponseParseResult("fail", statusDesc, list);
		}
		JSONArray listJO=jo.optJSONArray(arrayStr);
		for( int i=0;i<listJO.length();i++){
			QuelityProjectEntity entity=new QuelityProjectEntity();
			JSONObject recordJO=listJO.optJSONObject(i);
			// The preference is read again for each record; only "en" (any case) selects the
			// English keys, and every other value, missing included, selects the plain ones.
			if("en".equalsIgnoreCase(App.getSharePreferenceUtil().getString("Language"))){
				entity.setPatrolPerson(recordJO.optString("inspectUserEn"));
				entity.setPatrolStandardDesc(recordJO.optString("patrolStandardEn"));
				entity.setRectifyCategory(recordJO.optString("rectifyCategoryEn"));
				entity.setRectifyPerson(recordJO.optString("rectifyPersonEn"));
				entity.setStoreName(recordJO.optString("storeNameEn"));
			}else{
				entity.setPatrolPerson(recordJO.optString("inspectUser"));
				entity.setPatrolStandardDesc(recordJO.optString("patrolStandard"));
				entity.setRectifyCategory(recordJO.optString("rectifyCategory"));
				entity.setRectifyPerson(recordJO.optString("rectifyPerson"));
				entity.setStoreName(recordJO.optString("storeName"));
			}
			// optString returns "" for a missing key, so absent fields become empty strings rather
			// than nulls.
			entity.setPatrolPersonId(recordJO.optString("inspectUserId",""));
			entity.setPatrolStandardId(recordJO.optString("patrolStandardID"));
			entity.setDays(recordJO.optString("days"));
			// The time limit has no key of its own and copies the `days` value.
			entity.setTimeLimit(recordJO.optString("days"));
			entity.setIsShowDelay(recordJO.optString("isShowDelay"));
			entity.setPatrolStartDate(recordJO.optString("patrolDate"));
			entity.setPatrolDesc(recordJO.optString("patrolDesc"));
			entity.setRectifyEndDate(recordJO.optString("rectifyDate"));
			entity.setRectifyOffDate(recordJO.optString("rectifyOffDate"));
			entity.setRectifyDateStatus(recordJO.optString("rectifyDateStatus"));
			entity.setId(recordJO.optString("rectifyID"));
			entity.setRectifyResultDesc(recordJO.optString("rectifyResultDesc"));
			entity.setRectifyStartDate(recordJO.optString("rectifyStartDate"));
			entity.setRectifyStatus(recordJO.optString("rectifyStatus"));
			entity.setPatrolType(recordJO.optString("rectifyType"));
			entity.setStroeId(recordJO.optString("storeId"));
			
			entity.setClearScore(recordJO.optString("cleanPoint"));
			entity.setConditionScore(recordJO.optString("conditionPoint"));
			
			// Only "Y" or "y" marks the record finished; any other value, or no value, leaves it
			// open.
			if( "Y".equalsIgnoreCase(recordJO.optString("isFinished"))){
				entity.setEnd(true);
			}else{
				entity.setEnd(false);
			}
			
			String patrolImages=recordJO.optString("patrolImages");
			entity.setPatrolImages(patrolImages);
			
			List<String> patrolImageList=new ArrayList<String>();
			// A comma list is split into URLs with blank and literal "null" tokens dropped, e.g.
			// "a.jpg,,null,b.jpg" yields [a.jpg, b.jpg]; a missing field splits to [""] and gives
			// an empty list.
			String[]arr=patrolImages.split(",");
			for( int m=0;m<arr.length;m++){
				if( TextUtils.isEmpty(arr[m])||"null".equalsIgnoreCase(arr[m].trim())){
				}else{
					patrolImageList.add(arr[m]);
				}
			}
			
			
			// Result images are filtered the same way, but unlike patrol images the raw string is
			// not stored on the entity.
			String rectifyResultImages=recordJO.optString("rectifyResultImages");
			List<String> rectifyImageList =new ArrayList<String>();
			String[]arr2=rectifyResultImages.split(",");
			for( int m=0;m<arr2.length;m++){
				if( TextUtils.isEmpty(arr2[m])||"null".equalsIgnoreCase(arr2[m].trim())){
				}else{
					rectifyImageList.add(arr2[m]);
				}
			}
			
			entity.setPatrolImageURLList(patrolImageList);
			entity.setRectifyImageURLList(rectifyImageList);
			
			
			list.add(entity);
		}
		return new ResponseParseResult(status, statusDesc, list);
	}
	
/**
 * Reads the delay-approval block at `rltInfo.delay` without checking `rltFlag` or `status`. It
 * never throws JSON errors: on failure it logs the trace and returns the entity with whatever
 * fields were set before the error, which may be none.
 */
public QuelityProjectEntity handleRecfityResponse(String content){
	QuelityProjectEntity recfityRecord = new QuelityProjectEntity();
	JSONObject rootJO;
	try {
		rootJO = new JSONObject(content);

		// getJSONObject throws when `rltInfo` or `delay` is missing, so any such response returns
		// an entity with no delay fields set.
		JSONObject jo = rootJO.getJSONObject("rltInfo");
		JSONObject joo = jo.getJSONObject("delay");
		if("en".equalsIgnoreCase(App.getSharePreferenceUtil().getString("Language"))){
			recfityRecord.setDelayVerifyPersonName(joo.optString("checkNameEn"));
			recfityRecord.setDelayVerifyStatus(joo.optString("checkStatusEn"));
		}else{
			recfityRecord.setDelayVerifyPersonName(joo.optString("checkName"));
			recfityRecord.setDelayVerifyStatus(joo.optString("checkStatus"));
		}
		recfityRecord.setDelayVerifyTime(joo.optString("checkDate"));
		recfityRecord.setDelayVerifyReason(joo.optString("delayReason"));
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return recfityRecord;
}

/**
 * Parses the statistics list from `rltInfo.patrolList` into QuelityStatisticsEntity items, with
 * the same envelope checks as the project parser. Results are built with the four-argument
 * constructor and null as the last argument.
 */
public ResponseParseResult handleStatisticsListResponse(String responseContent) throws Exception{
	List<QuelityStatisticsEntity> list = new ArrayList<QuelityStatisticsEntity>();

	JSONObject rootJO = new JSONObject(responseContent);
	boolean rltFlag = rootJO.getBoolean("rltFlag");
	if (!rltFlag) {
		return new ResponseParseResult("fail", "请求失败！", list,null);
	}
	JSONObject jo = rootJO.getJSONObject("rltInfo");
	String status = jo.optString("status");
	String statusDesc = jo.optString("statusDesc");
	
	if( !"success".equalsIgnoreCase(status)){
		return new ResponseParseResult("fail", statusDesc, list,null);
	}
	// getJSONArray throws when `patrolList` is missing, and that error reaches the caller.
	JSONArray listJO=jo.getJSONArray("patrolList");
	for( int i=0;i<listJO.length();i++){
		QuelityStatisticsEntity entity=new QuelityStatisticsEntity();
		JSONObject recordJO=listJO.getJSONObject(i);
		if("en".equalsIgnoreCase(App.getSharePreferenceUtil().getString("Language"))){
			entity.setStoreName(recordJO.optString("storeNameEn"));
		}else{
			entity.setStoreName(recordJO.optString("storeName"));
		}
		entity.setPatrolDate(recordJO.optString("patrolDate"));
		entity.setPatrolIssueTotalNum(recordJO.optString("patrolIssueTotalNum"));
		entity.setPatrolPerson(recordJO.optString("patrolPerson"));
		entity.setPatrolStatisticsDesc(recordJO.optString("patrolTaskDesc"));
		entity.setPatrolType(recordJO.optString("patrolType"));
		entity.setRectifyCompleteNum(recordJO.optString("rectifyCompleteNum"));
		entity.setStroeId(recordJO.optString("storeID"));
		entity.setTaskId(recordJO.optString("taskId"));
		
		if( "Y".equalsIgnoreCase(recordJO.optString("isFinished"))){
			entity.setEnd(true);
		}else{
			entity.setEnd(false);
		}
		
		
		
		
		
		
		list.add(entity);
	}
	return new ResponseParseResult(status, statusDesc, list,null);
}


/**
 * Returns detail rows from `rltInfo.patrolList` and reports no failure. A false flag, a
 * non-success status or a parse error all come back as a list, empty unless an error occurs
 * midway. In that case rows parsed before the bad element are kept. This parser reads only the
 * plain-language keys.
 */
public List<StatisticsDetailEntity> handleStatistics(String content){
	List<StatisticsDetailEntity> list=new ArrayList<StatisticsDetailEntity>();
	JSONObject rootJO;
	try {
		rootJO = new JSONObject(content);
		boolean rltFlag = rootJO.getBoolean("rltFlag");
		if (rltFlag) {
			
			JSONObject jo = rootJO.getJSONObject("rltInfo");
			String status = jo.optString("status");
			String statusDesc = jo.optString("statusDesc");
			
			if( "success".equalsIgnoreCase(status)){
			   JSONArray listJO=jo.getJSONArray("patrolList");
			  for( int i=0;i<listJO.length();i++){
				  StatisticsDetailEntity entity=new StatisticsDetailEntity();
				  JSONObject recordJO=listJO.getJSONObject(i);
				  // Image fields stay raw comma strings here; none are split into lists as in the
				  // project parser.
				  entity.setDay(recordJO.optString("days"));
				  entity.setIsShowDelay(recordJO.optString("isShowDelay"));
				  entity.setPatrolDate(recordJO.optString("patrolDate"));
				  entity.setPatrolDesc(recordJO.optString("patrolDesc"));
				  entity.setPatrolImages(recordJO.optString("patrolImages"));
				  entity.setPatrolStandard(recordJO.optString("patrolStandard"));
				  entity.setPatrolStandardID(recordJO.optString("patrolStandardID"));
				  entity.setRecfyType(recordJO.optString("rectifyType"));
				  entity.setRectifyCategory(recordJO.optString("rectifyCategory"));
				  entity.setRectifyDate(recordJO.optString("rectifyDate"));
				  entity.setRectifyDateStatus(recordJO.optString("rectifyDateStatus"));
				  entity.setRectifyID(recordJO.optString("rectifyID"));
				  entity.setRectifyPerson(recordJO.optString("rectifyPerson"));
				  entity.setRectifyResultDesc(recordJO.optString("rectifyResultDesc"));
				  entity.setRectifyResultImages(recordJO.optString("rectifyResultImages"));
				  entity.setRectifyStartDate(recordJO.optString("rectifyStartDate"));
				  entity.setRectifyStatus(recordJO.optString("rectifyStatus"));
				  entity.setStoreId(recordJO.optString("storeId"));
				  list.add(entity);
			  }
			}
		}
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return list;
}



	
}
