/*
 * Turns server JSON about delay checks into entity objects for the app. The three static methods
 * share no state. Each reads the "Language" preference and, when it is "en" (any case), takes the
 * English variant of the name and description fields. handleDelayCheckListResponse checks the
 * envelope flags before it builds a list. The other two map a single object or an array and catch
 * JSON errors instead of throwing.
 */
package com.melrolix.wanda.hotel.manager;

import com.melrolix.wanda.hotel.App;
import com.melrolix.wanda.hotel.entity.DelayCheckEntity;
import com.melrolix.wanda.hotel.entity.DelayCheckParseResult;
import com.melrolix.wanda.hotel.entity.DelayCheckedListEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DelayCheckListManager {
    /**
     * Parsing has two gates: rltFlag, then rltInfo.status. Either failure returns "fail" with an
     * empty list. A missing or mistyped key in the envelope, or in any list item's required
     * fields, throws to the caller.
     */
    public static DelayCheckParseResult handleDelayCheckListResponse(String responseContent) throws Exception {
        List<DelayCheckEntity> delayCheckEntityList = new ArrayList<DelayCheckEntity>();
        JSONObject rootJO = new JSONObject(responseContent);
        boolean rltFlag = rootJO.getBoolean("rltFlag");
        // A false flag gives a fixed message, because rltInfo is not read on this path.
        if(!rltFlag) {
            return new DelayCheckParseResult("fail", "请求失败！", delayCheckEntityList);
        }
        JSONObject jo = rootJO.getJSONObject("rltInfo");

        String status = jo.getString("status");
        String statusDesc = jo.getString("statusDesc");
        // The comparison ignores case, so "SUCCESS" passes and is returned unchanged as the result
        // status.
        if(!"success".equalsIgnoreCase(status)) {
            return new DelayCheckParseResult("fail", statusDesc, delayCheckEntityList);
        }

        JSONArray delayCheckJA = jo.getJSONArray("delayCheckList");

        //处理返回结果
        for(int i = 0; i< delayCheckJA.length(); i++) {
            JSONObject delayCheckJO = delayCheckJA.getJSONObject(i);
            DelayCheckEntity delayCheckEntity = new DelayCheckEntity();
            // The preference is read again for each item, so every item in one response uses the
            // same language only if it does not change mid-loop.
            if("en".equalsIgnoreCase(App.getSharePreferenceUtil().getString("Language"))){
                delayCheckEntity.setApplyDelayUserName(delayCheckJO.optString("applyDelayUserNameEn"));
                delayCheckEntity.setItemStandard(delayCheckJO.optString("itemStandardEn"));
                delayCheckEntity.setReformUserName(delayCheckJO.optString("reformUserNameEn"));
                delayCheckEntity.setStoreName(delayCheckJO.optString("storeNameEn"));
                delayCheckEntity.setTypeHierarchy(delayCheckJO.optString("typeHierarchyEn"));
            }else{
                delayCheckEntity.setApplyDelayUserName(delayCheckJO.optString("applyDelayUserName"));
                delayCheckEntity.setItemStandard(delayCheckJO.optString("itemStandard"));
                delayCheckEntity.setReformUserName(delayCheckJO.optString("reformUserName"));
                delayCheckEntity.setStoreName(delayCheckJO.optString("storeName"));
                delayCheckEntity.setTypeHierarchy(delayCheckJO.optString("typeHierarchy"));
            }
            delayCheckEntity.setId(delayCheckJO.optString("id"));
            delayCheckEntity.setApplyDelayTime(delayCheckJO.optString("applyDelayTime"));
            delayCheckEntity.setApplyDelayUser(delayCheckJO.optString("applyDelayUser"));
            delayCheckEntity.setBeginTime(delayCheckJO.optString("beginTime"));
            delayCheckEntity.setDelayDays(delayCheckJO.optString("delayDays"));
            delayCheckEntity.setDelayReason(delayCheckJO.optString("delayReason"));
            delayCheckEntity.setDelayUntilTime(delayCheckJO.optString("delayUntilTime"));
            // This is the only strict read in the loop. A missing endTime throws and discards the
            // whole list, while the other keys fall back to "".
            delayCheckEntity.setEndTime(delayCheckJO.getString("endTime"));
            delayCheckEntity.setImgNames(delayCheckJO.optString("imgNames"));
            delayCheckEntity.setInspectType(delayCheckJO.optString("inspectType"));
            delayCheckEntity.setInspectUserName(delayCheckJO.optString("inspectUserName"));
            // A missing itemId becomes "4", not "" like the other fields.
            delayCheckEntity.setItemId(delayCheckJO.optString("itemId", "4"));
            delayCheckEntity.setResContent(delayCheckJO.optString("resContent"));
            delayCheckEntity.setTakeUserId(delayCheckJO.optString("takeUserId"));
            delayCheckEntity.setTakeUserName(delayCheckJO.optString("takeUserName"));
            delayCheckEntity.setReformUserId(delayCheckJO.optString("reformUserId"));
            delayCheckEntityList.add(delayCheckEntity);
        }
        // The server's own status and statusDesc are passed through on success.
        return new DelayCheckParseResult(status, statusDesc, delayCheckEntityList);
    }

    /**
     * Never returns null. Every key is read strictly, so the first missing key stops the mapping
     * and leaves the later fields unset. For example, if delayReason is absent, only
     * typeHierarchy, itemStandard, resContent, beginTime, endTime and inspectType are filled. The
     * key "applayDate" is read exactly as spelled.
     */
    public static DelayCheckEntity getDelayCheckEntity(JSONObject jo) {

        DelayCheckEntity entity = new DelayCheckEntity();
        try {
            if("en".equalsIgnoreCase(App.getSharePreferenceUtil().getString("Language"))){
                entity.setTypeHierarchy(jo.getString("rectifyCategoryEn"));
                entity.setItemStandard(jo.getString("patrolStandardEn"));

            }else{

                entity.setTypeHierarchy(jo.getString("rectifyCategory"));
                entity.setItemStandard(jo.getString("patrolStandard"));

            }

            entity.setResContent(jo.getString("patrolDesc"));
            entity.setBeginTime(jo.getString("inspectDate"));
            entity.setEndTime(jo.getString("rectifyDate"));
            entity.setInspectType(jo.getString("rectifyType"));
            entity.setDelayReason(jo.getString("delayReason"));
            entity.setDelayDays(jo.getString("delayDays"));
            entity.setApplyDelayTime(jo.getString("applayDate"));
            entity.setCheckDate(jo.getString("checkDate"));
            entity.setCheckStatus(jo.getString("checkStatus"));
            entity.setCheckReason(jo.getString("checkReason"));
            entity.setImgNames(jo.getString("patrolImages"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return entity;
    }

    /**
     * Only ja.getJSONObject can throw here. If an element is not an object, the loop stops and the
     * entries built before it are returned.
     */
    public static List<DelayCheckedListEntity> getDelayCheckedList(JSONArray ja) {
        List<DelayCheckedListEntity> list=new ArrayList<DelayCheckedListEntity>();
        // A missing key reads as "", so every item is kept.
        try {
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo=ja.getJSONObject(i);
                DelayCheckedListEntity entity=new DelayCheckedListEntity();
                // Only the applicant name has an English variant. Status, dates and ids are shared
                // by both languages.
                if("en".equalsIgnoreCase(App.getSharePreferenceUtil().getString("Language"))){
                    entity.setApplyUserName(jo.optString("applyUserNameEn"));
                }else{
                    entity.setApplyUserName(jo.optString("applyUserName"));
                }
                entity.setStatus(jo.optString("status"));
                entity.setApplyDate(jo.optString("applyDate"));
                entity.setRecordId(jo.optString("recordId"));
                entity.setCheckDate(jo.optString("checkDate"));
                entity.setRectifyId(jo.optString("rectifyId"));

                list.add(entity);
            }
        }catch(JSONException e){
            e.printStackTrace();
        }
        return list;
    }
}
