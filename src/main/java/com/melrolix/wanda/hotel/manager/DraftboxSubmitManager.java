/*
 * Both entry points follow the same two-phase path. First, if the draft status is still "N", the
 * base record is posted to the dispatcher. Next, each photo still at "N" is uploaded as multipart.
 * Finally, the entity is deleted from the draft box when no photo is left at "N", or otherwise
 * written back. The entity and its LocalImage objects are changed in place, so the copy written
 * back records exactly which steps succeeded.
 */
package com.melrolix.wanda.hotel.manager;

import android.content.Context;
import android.util.Log;

import com.melrolix.wanda.hotel.entity.LocalImage;
import com.melrolix.wanda.hotel.entity.QuelityProjectEntity;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 草稿箱提交: the draft box's submission of one patrol or rectify draft, shared by DraftboxFragment
 * and the operate screens. Each call blocks on the network, so it runs on a worker thread. It
 * returns true when everything was sent and the draft is deleted; otherwise the entity is written
 * back to the draft box and false is returned.
 */
public class DraftboxSubmitManager
{
	private final String TAG = "DraftboxSubmitManager";
	/**
	 * Built from the constructor's Context; used both to delete a fully sent entity and to write
	 * an unfinished one back.
	 */
	private DraftboxManager drafboxManager;

	public DraftboxSubmitManager(Context context)
	{
		drafboxManager = new DraftboxManager(context);
	}

	/**
	 * Returns true only after the entity has been deleted from the draft box; when it returns
	 * false, the entity has been handed back to insertPatrolEntity.
	 */
	public boolean startSubmitPatrol(QuelityProjectEntity submitEntity){
		// The LocalImage objects in this list have their status changed below, and the list is set
		// back on the entity before it is deleted or reinserted.
		List<LocalImage> photoList = submitEntity.getLocalImageList();
		try
		{
			// Submission has two phases and can resume. Draft status "N" means the base record has
			// not been accepted yet. Once the server answers success, the returned detail ID is
			// stored and the status becomes "Y", so a later retry skips straight to the pending
			// photos.
			if (submitEntity.getDraftStatus().equals("N"))
			{
				// A null value in any of these entries is sent as "" by generateJsonStringArg.
				Map<String, String> params = new HashMap<String, String>();
				params.put("patrolStoreID", submitEntity.getStroeId());
				params.put("patrolItemID", submitEntity.getPatrolStandardId());
				params.put("patrolDesc", submitEntity.getPatrolDesc());
				params.put("patrolInspectType", submitEntity.getPatrolType());
				params.put("timeLimit", submitEntity.getTimeLimit());
				params.put("conditionPoint", submitEntity.getConditionScore());
				params.put("cleanPoint", submitEntity.getClearScore());
				// flag is false and the account is the current user of UserManager, so the record
				// goes out under whoever is logged in.
				String requestParamsString = HttpManager.generateJsonStringArg(params,
						"appInteractionService.inspectExecSubFirst", false, UserManager
								.getUser().getUserAccount());
				Log.i(TAG, "提交巡检任务基本信息参数：" + requestParamsString);

				Map<String, String> requestParams = new HashMap<String, String>();
				requestParams.put("jsonString", requestParamsString);
				// Returns "" for a non-200 answer or a network error; new JSONObject("") then
				// throws, and the entity goes back to the draft box.
				String result = HttpManager.sendHttpRequest("https://ops.example/interactedApi/dispatcher", requestParams);
				Log.i(TAG, "提交巡检任务基本信息返回：" + result);

				JSONObject rootJO = new JSONObject(result);
				// getBoolean throws if "rltFlag" is absent. That, a false flag or a non-success
				// status all land in the outer catch, and the entity is put back in the draftbox.
				if(rootJO.getBoolean("rltFlag")){
					JSONObject jo = rootJO.getJSONObject("rltInfo");
					String status = jo.getString("status");
					// When statusDesc is absent, a fixed message is used instead, and it becomes
					// the message of the exception caught below.
					String statusDesc = jo.optString("statusDesc", "请求失败");
					if (!"success".equalsIgnoreCase(status))
						throw new RuntimeException(statusDesc);
					// The image uploads below send this ID, so it is stored before the status
					// turns "Y".
					String patrolInspectDetailID = jo.getString("patrolInspectDetailID");
					submitEntity.setChildDetailId(patrolInspectDetailID);
					submitEntity.setDraftStatus("Y");
					Log.i(TAG, "提交巡检任务基本信息成功");
				}else{
					throw new RuntimeException("rltFlag=false 请求失败");
				}
			}

			// This loop also runs when the base record was accepted by an earlier submit, because
			// draft status "Y" skips only the block above. For example, a draft with three photos,
			// two of them already sent, uploads only the third.
			for (int m = 0;m < photoList.size(); m++)
			{
				LocalImage li = photoList.get(m);
				if (li.getStatus().equals("N"))
				{
					Map<String, String> imageParams = new HashMap<String, String>();
					// Always sent empty; the photo is linked to its record through
					// patrolInspectDetailID instead.
					imageParams.put("patrolInspectExecuteID", "");
					imageParams.put("patrolInspectDetailID", submitEntity.getChildDetailId());
					// The same path goes twice: once as the file part under patrolImage and once
					// as the text field patrolImageOldName.
					imageParams.put("patrolImage", li.getPath());
					imageParams.put("patrolImageOldName", li.getPath());
					imageParams.put("type", "patrol");
					// Each photo has its own try, so one failed upload does not stop the loop;
					// every pending photo gets its attempt.
					try
					{
						String imageResult = HttpManager.sendPatrolHttpMultipartRequest("https://ops.example/multipart/inspectionUpload/patrol", imageParams);
						Log.i(TAG, "提交巡检图片信息返回结果" + imageResult);
						JSONObject imageRootJO = new JSONObject(imageResult);
						String imageStatus = imageRootJO.optString("status");
						String imageStatusDesc = imageRootJO.optString("statusDesc", "图片上传请求失败");
						if (!"success".equalsIgnoreCase(imageStatus))
							throw new RuntimeException(imageStatusDesc);
						li.setStatus("Y");
						Log.i(TAG, "提交巡检任务图片成功-" + li.getPath());
					}
					catch (Exception e)
					{
						// A missing local file can never be uploaded, so it is marked as sent to
						// let the entity leave the draftbox. Any other upload failure keeps status
						// "N" for the next submit.
						if(e instanceof FileNotFoundException){
							li.setStatus("Y");
							Log.i(TAG, "提交巡检任务图片-********-文件找不到错误已经被忽略-" + li.getPath());
						}else{
							e.printStackTrace();
							Log.i(TAG, "提交巡检任务图片错误" + li.getPath() + " " + e.getMessage());
						}
					}
				}
			}

			// Set back before the completeness check, so both the delete and the reinsert see the
			// updated photo statuses.
			submitEntity.setLocalImageList(photoList);

			// The entity counts as fully submitted only when every photo is "Y". An empty photo
			// list counts as done.
			boolean submitFlag = true;
			for (int n = 0; n < photoList.size(); n++)
			{
				if (photoList.get(n).getStatus().equals("N"))
				{
					submitFlag = false;
					break;
				}
			}
			
			// For example, photos [Y, N, Y] leave submitFlag false and fall through to the
			// reinsert, while [Y, Y] or an empty list delete the entity and return true.
			if(submitFlag){
				drafboxManager.deletePatrolEntity(submitEntity);
				Log.i(TAG, "提交巡检任务-成功完成");
				//提交任务成功-进入下一个提交
				return true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Every exception the base-record block can throw comes before setDraftStatus("Y"), so
			// an entity reinserted from here starts again with the base record on the next submit.
			submitEntity.setLocalImageList(photoList);
		}
		
		//提交失败-存入草稿箱
		Log.i(TAG, "提交巡检任务-未全部完成-继续存入草稿箱！");
		// Reached on any exception or when some photo is still "N". The entity is written back
		// with its updated draft and photo statuses, so the next submit resumes where this one
		// stopped.
		drafboxManager.insertPatrolEntity(submitEntity);
		return false;
	}
	
	
	/**
	 * Same two-phase flow as startSubmitPatrol, for a rectify draft: the base call sends
	 * rectifyID, rectifyDesc and rectifyStoreId to rectifySumbmit, and no ID comes back.
	 */
	public boolean startSubmitRecfity(QuelityProjectEntity submitEntity){
		List<LocalImage> rectifyPhotoList = submitEntity.getLocalImageList();
		try
		{
			if (submitEntity.getDraftStatus().equals("N"))
			{
				Map<String, String> params = new HashMap<String, String>();
				params.put("rectifyID", submitEntity.getId());
				params.put("rectifyDesc", submitEntity.getRectifyResultDesc());
				params.put("rectifyStoreId", submitEntity.getStroeId());
				
				String requestParamsString = HttpManager.generateJsonStringArg(params,
						"appInteractionService.rectifySumbmit", false, UserManager
								.getUser().getUserAccount());
				Map<String, String> requestParams = new HashMap<String, String>();
				requestParams.put("jsonString", requestParamsString);

				String result = HttpManager.sendHttpRequest("https://ops.example/interactedApi/dispatcher", requestParams);
				Log.i(TAG, "提交整改销项返回报文：" + result);

				JSONObject rootJO = new JSONObject(result);
				// Unlike the patrol path, a missing "rltFlag" reads as false here. A missing
				// "rltInfo" yields null, and the resulting exception is caught below, so either
				// way the entity returns to the draftbox.
				if(rootJO.optBoolean("rltFlag")){
					JSONObject jo = rootJO.optJSONObject("rltInfo");
					String status = jo.optString("status");
					String statusDesc = jo.optString("statusDesc", "请求失败");
					if (!"success".equalsIgnoreCase(status))
						throw new RuntimeException(statusDesc);
					// Only the draft status changes here. The upload step reuses
					// submitEntity.getId() as rectifyID, so no returned ID has to be stored first.
					submitEntity.setDraftStatus("Y");
					Log.i(TAG, "提交整改销项基本信息成功");
				}else{
					throw new RuntimeException("rltFlag=false 请求失败");
				}
			}

			for (int m = 0; m < rectifyPhotoList.size(); m++)
			{
				LocalImage li = rectifyPhotoList.get(m);
				if (li.getStatus().equals("N"))
				{
					Map<String, String> imageParams = new HashMap<String, String>();
					// Each photo is tied to the rectify record by the entity's own id, not by a
					// detail ID returned from the server.
					imageParams.put("rectifyID", submitEntity.getId());
					imageParams.put("rectifyImage", li.getPath());
					imageParams.put("imageOldName", li.getPath());
					imageParams.put("type", "rectify");
					try
					{
						// Same multipart sender as the patrol path; the rectifyImage key is what
						// makes it send the path as a file.
						String imageResult = HttpManager.sendPatrolHttpMultipartRequest("https://ops.example/multipart/inspectionUpload/rectify", imageParams);
						JSONObject imageRootJO = new JSONObject(imageResult);
						String imageStatus = imageRootJO.optString("status");
						String imageStatusDesc = imageRootJO.optString("statusDesc", "图片上传请求失败");
						if (!"success".equalsIgnoreCase(imageStatus))
							throw new RuntimeException(imageStatusDesc);
						li.setStatus("Y");
						Log.i(TAG, "提交整改销项-上传图片成功：" + li.getPath());
					}
					catch (Exception e)
					{
						// As in the patrol path, a missing file counts as sent, and any other
						// failure leaves the photo at "N" for the next submit.
						if(e instanceof FileNotFoundException){
							li.setStatus("Y");
							Log.i(TAG, "提交整改销项-********-图片文件找不到错误已经被忽略-" + li.getPath());
						}else{
							e.printStackTrace();
							Log.i(TAG, "提交整改销项-上传图片错误：" + li.getPath() + " " + e.getMessage());
						}
					}
				}
			}

			submitEntity.setLocalImageList(rectifyPhotoList);
			
			boolean submitFlag = true;
			for (int n = 0; n < rectifyPhotoList.size(); n++)
			{
				if (rectifyPhotoList.get(n).getStatus().equals("N"))
				{
					submitFlag = false;
					break;
				}
			}
			
			if(submitFlag){
				drafboxManager.deletePatrolEntity(submitEntity);
				Log.i(TAG, "提交整改销项-成功");
				//提交任务成功-进入下一个提交
				return true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			submitEntity.setLocalImageList(rectifyPhotoList);
		}
		
		//提交失败-存入草稿箱
		Log.i(TAG, "提交整改销项-未完成-继续存入草稿箱！");
		// The draft status and photo statuses reached so far are written back, so a retry resumes
		// from this point.
		drafboxManager.insertRectifyEntity(submitEntity);
		return false;
	}
}
