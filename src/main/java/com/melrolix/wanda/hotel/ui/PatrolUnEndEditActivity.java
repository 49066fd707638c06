/*
 * Reuses the patrol form by setting layoutId and entity before the parent's onCreate, and
 * overrides send so the submit thread first posts the edited fields to the server and then falls
 * through to the parent's draft-box submission for the photos. Any failure in the first step
 * returns toast_4, which the parent's handler treats as the one result that keeps the screen open.
 */
package com.melrolix.wanda.hotel.ui;

import android.os.Bundle;
import android.view.View;

import com.melrolix.wanda.hotel.App;
import com.melrolix.wanda.hotel.R;
import com.melrolix.wanda.hotel.manager.HttpManager;
import com.melrolix.wanda.hotel.manager.UserManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 编辑未完结巡检项目: the own unfinished patrol item in App.shareQuelityProjectEntity, in the
 * patrol_operate form. Submit sends the change with appInteractionService.updateDetail, then the
 * added photos as the item's photos the draft box's way.
 */
public class PatrolUnEndEditActivity extends PatrolOperateActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Both must be set before super.onCreate, which reads the layout and keeps a non-null
		// entity.
		layoutId = R.layout.patrol_unend_edit;
		entity = App.shareQuelityProjectEntity;
		super.onCreate(savedInstanceState);
		// The item is on the server already, so it is not saved to the draft box.
		nextButton.setVisibility(View.GONE);
	}

	@Override
	protected int send()
	{
		try
		{
			Map<String, String> params = new HashMap<String, String>();
			// The item's own id names the server record to update; the other keys carry the fields
			// readForm has just filled.
			params.put("detailId", entity.getId());
			params.put("patrolItemID", entity.getPatrolStandardId());
			params.put("patrolDesc", entity.getPatrolDesc());
			params.put("timeLimit", entity.getTimeLimit());
			params.put("conditionPoint", entity.getConditionScore());
			params.put("cleanPoint", entity.getClearScore());
			Map<String, String> requestParams = new HashMap<String, String>();
			requestParams.put("jsonString", HttpManager.generateJsonStringArg(params,
					"appInteractionService.updateDetail", false, UserManager.getUser().getUserAccount()));
			JSONObject rootJO = new JSONObject(HttpManager.sendHttpRequest(
					"https://ops.example/interactedApi/dispatcher", requestParams));
			// Success needs both rltFlag true and a status of "success" in any case; a missing key
			// throws a JSONException, which the catch turns into toast_4.
			if (!rootJO.getBoolean("rltFlag")
					|| !"success".equalsIgnoreCase(rootJO.getJSONObject("rltInfo").getString("status")))
				return R.string.toast_4;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return R.string.toast_4;
		}
		// With the base record accepted, only the photos are left: the draft box's second phase
		// sends them under the item's id.
		entity.setChildDetailId(entity.getId());
		entity.setDraftStatus("Y");
		return super.send();
	}
}
