/*
 * Stores and reads locally saved drafts of patrol inspection and rectification records in SQLite
 * through DBOpenHelper. Both kinds share the WD_Patrol_Draftbox table and are told apart by the
 * type column. Their attached local images sit in WD_Draftbox_Image, linked through
 * draftbox_image_parentid. Saving a draft deletes the rows under the entity's current draft id and
 * writes them again under a freshly generated id, all inside one transaction. Reads return only
 * drafts of the account from UserManager.getUser(), each with its images loaded by a second query
 * per row, and every public method closes the database it opened before returning.
 */
package com.melrolix.wanda.hotel.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.melrolix.wanda.hotel.entity.LocalImage;
import com.melrolix.wanda.hotel.entity.QuelityProjectEntity;
import com.melrolix.wanda.hotel.utils.DBOpenHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DraftboxManager {
    private final String LOG = "DraftboxManager";

    /**
     * Values written to and filtered on the type column: drafts saved by insertPatrolEntity are
     * returned only by getPatrolDraftboxData, and drafts saved by insertRectifyEntity only by
     * getRectifyDraftboxData, because each query matches one of these words.
     */
    private final String TYPE_PATROL = "patrol";
    private final String TYPE_RECTIFY = "rectify";
    /**
     * Shared helper; every method asks it for the writable database again, since the method that
     * ran before closed it in its finally block.
     */
    private DBOpenHelper dbOpenHelper;
    private Context context;

    /**
     * Only builds the helper from the given context; the constructor itself runs no query.
     */
    public DraftboxManager(Context context){
        this.context = context;
        dbOpenHelper = new DBOpenHelper(context);
    }

    /**
     * 新增巡检草稿箱数据
     */
    public boolean insertPatrolEntity(QuelityProjectEntity entity) {
        // Everything below runs in one transaction. Unless setTransactionSuccessful is reached,
        // endTransaction in the finally block rolls the deletes and inserts back together, so a
        // failed save leaves the earlier draft in place.
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        try {
            db.beginTransaction();
            // Names the 24 columns bound in order by the values array of the insert. Adding or
            // moving a column means changing this string, the placeholder count, the array and
            // patrolDraftboxColumns together.
            String columns = "user_account,patrol_draftbox_id,patrol_execute_id,patrol_child_execute_id,patrol_child_detail_id,patrol_standard_id,patrol_standard_desc,patrol_desc,patrol_type,rectify_category,rectify_date_Count,store_id,store_name,patrol_audio_path,patrol_person,patrol_leader,patrol_leader_id,patrol_date_start,patrol_date_record,patrol_task_basicinfo_uploadstatus,type,time_limit,condition_score,clear_score";
            // Read inside the try, so a null image list or any binding failure ends in the catch
            // with a false result instead of an exception reaching the caller.
            List<LocalImage> list = entity.getLocalImageList();

            // UUID without hyphens as the new draft key
            String uuid = UUID.randomUUID().toString();
            // Hyphens sit at indices 8, 13, 18 and 23 of the 36-character string, so the pieces of
            // 8, 4, 4, 4 and 12 characters join into 32 hex characters.
            uuid = uuid.substring(0, 8) + uuid.substring(9, 13) + uuid.substring(14, 18) + uuid.substring(19, 23) + uuid.substring(24);

            // Removes the draft previously saved under the entity's draft id, with its image rows,
            // whatever its type. A null draft id matches nothing, because a comparison with NULL
            // is never true in SQL. The replacement is stored under the new uuid and the entity is
            // not updated, so a later delete needs the id from a fresh read.
            db.execSQL("delete from WD_Patrol_Draftbox where " + "patrol_draftbox_id=? ", new Object[]{
                    entity.getDraftboxId()});
            db.execSQL("delete from WD_Draftbox_Image where " + "draftbox_image_parentid=? ", new Object[]{
                    entity.getDraftboxId()});

            // The draft id is the generated uuid, type is fixed to TYPE_PATROL, and the
            // upload-status column takes getDraftStatus.
            db.execSQL("insert into WD_Patrol_Draftbox(" + columns + ") values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[]{
                    UserManager.getUser().getUserAccount(), uuid, entity.getId(), entity.getChildExecuteId(), entity.getChildDetailId(), entity.getPatrolStandardId(), entity.getPatrolStandardDesc(), entity.getPatrolDesc(), entity.getPatrolType(),entity.getRectifyCategory(),entity.getRectifyCountDate(), entity.getStroeId(), entity.getStoreName(), entity.getAudioPath(), entity.getPatrolPerson(), entity.getPatrolLeader(), entity.getPatrolLeaderId(), entity.getPatrolStartDate(), entity.getPatrolRecordDate(), entity.getDraftStatus(), TYPE_PATROL, entity.getTimeLimit(),entity.getConditionScore(),entity.getClearScore()});
            // Each image row is re-linked to the new uuid, keeping the LocalImage's own id. An
            // empty list saves a draft with no images.
            for (int i = 0; i < list.size(); i++)
            {
                LocalImage li = list.get(i);
                String imagecolumns = "draftbox_image_id,draftbox_image_parentid,draftbox_image_path,draftbox_image_status";

                db.execSQL("insert into WD_Draftbox_Image(" + imagecolumns + ") values(?,?,?,?)", new Object[]{
                        li.getId(), uuid, li.getPath(), li.getStatus()});
            }

            db.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            // The failure is logged and reported as false. Since the transaction was never marked
            // successful, nothing written above is kept.
            e.printStackTrace();
            Log.e(LOG,LOG + "---insertPatrolEntity失败"+ e.getMessage());
            return false;
        }  finally {
            // Runs on both paths: ends the transaction, committing only if it was marked
            // successful, then closes the database this call opened.
            db.endTransaction();
            if (db.isOpen()) {
                db.close();
            }
        }
        return true;
    }

    /**
     * 新增整改草稿箱数据
     */
    public boolean insertRectifyEntity(QuelityProjectEntity entity) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        try {
            db.beginTransaction();
            // Same 24-slot shape as the patrol insert but a different set of columns. It must
            // match rectifyDraftboxColumns and the values below position by position.
            String columns = "user_account,patrol_draftbox_id,patrol_execute_id,patrol_standard_desc,patrol_desc,patrol_type,rectify_category,rectify_date_Count,store_id,patrol_person,patrol_date_start,patrol_date_record,patrol_images,rectify_record_date,rectify_date_status,rectify_result_desc,rectify_status,type,update_level,patrol_task_basicinfo_uploadstatus, delayVerify_personName, delayVerify_status, delayVerify_reason, delayVerify_time";
            List<LocalImage> list = entity.getLocalImageList();

            // UUID without hyphens as the new draft key
            String uuid = UUID.randomUUID().toString();
            uuid = uuid.substring(0, 8) + uuid.substring(9, 13) + uuid.substring(14, 18) + uuid.substring(19, 23) + uuid.substring(24);

            // As in insertPatrolEntity, the old rows are dropped by draft id, whatever their type,
            // before the new copy is written under a new id.
            db.execSQL("delete from WD_Patrol_Draftbox where " + "patrol_draftbox_id=? ", new Object[]{
                    entity.getDraftboxId()});
            db.execSQL("delete from WD_Draftbox_Image where " + "draftbox_image_parentid=? ", new Object[]{
                    entity.getDraftboxId()});
            // Rectify data reuses patrol-named columns. getRectifyPerson goes into patrol_person,
            // getRectifyStartDate into patrol_date_start, and getRectifyRecordDate into both
            // patrol_date_record and rectify_record_date. update_level is always written as an
            // empty string, and getPatrolImages is stored as one string in patrol_images.
            db.execSQL("insert into WD_Patrol_Draftbox(" + columns + ") values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[]{
                    UserManager.getUser().getUserAccount(), uuid, entity.getId(), entity.getPatrolStandardDesc(), entity.getPatrolDesc(), entity.getPatrolType(),entity.getRectifyCategory(),entity.getRectifyCountDate(), entity.getStroeId(), entity.getRectifyPerson(), entity.getRectifyStartDate(), entity.getRectifyRecordDate(), entity.getPatrolImages(), entity.getRectifyRecordDate(), entity.getRectifyDateStatus(), entity.getRectifyResultDesc(), entity.getRectifyStatus(), TYPE_RECTIFY, "", entity.getDraftStatus(),entity.getDelayVerifyPersonName(),entity.getDelayVerifyStatus(),entity.getDelayVerifyReason(),entity.getDelayVerifyTime()});
            // Image rows are rewritten under the new uuid exactly as for patrol drafts.
            for (int i = 0; i < list.size(); i++)
            {
                LocalImage li = list.get(i);
                String imagecolumns = "draftbox_image_id,draftbox_image_parentid,draftbox_image_path,draftbox_image_status";

                db.execSQL("insert into WD_Draftbox_Image(" + imagecolumns + ") values(?,?,?,?)", new Object[]{
                        li.getId(), uuid, li.getPath(), li.getStatus()});
            }

            db.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            // Logs the failure and returns false; nothing is committed.
            e.printStackTrace();
            Log.e(LOG,LOG + "---insertRectifyEntity失败"+ e.getMessage());
            return false;
        }
        finally {
            // Ends the transaction, committing only on success, and then closes the database.
            db.endTransaction();
            if (db.isOpen()) {
                db.close();
            }
        }
        return true;
    }

    /**
     * Column lists used for reading. They repeat the insert strings, so a column added on save has
     * to be added here too before its value can be read back by name.
     */
    private final String patrolDraftboxColumns = "user_account,patrol_draftbox_id,patrol_execute_id,patrol_child_execute_id,patrol_child_detail_id,patrol_standard_id,patrol_standard_desc,patrol_desc,patrol_type,rectify_category,rectify_date_Count,store_id,store_name,patrol_audio_path,patrol_person,patrol_leader,patrol_leader_id,patrol_date_start,patrol_date_record,patrol_task_basicinfo_uploadstatus,type,time_limit,condition_score,clear_score";
    private final String rectifyDraftboxColumns = "user_account,patrol_draftbox_id,patrol_execute_id,patrol_standard_desc,patrol_desc,patrol_type,rectify_category,rectify_date_Count,store_id,patrol_person,patrol_date_start,patrol_date_record,patrol_images,rectify_record_date,rectify_date_status,rectify_result_desc,rectify_status,type,update_level,patrol_task_basicinfo_uploadstatus, delayVerify_personName, delayVerify_status, delayVerify_reason, delayVerify_time";
    /**
     * Shared by both readers for the per-draft image query.
     */
    private final String draftboximagecolumns = "draftbox_image_id,draftbox_image_parentid,draftbox_image_path,draftbox_image_status";

    /**
     * 获取所有巡检类草稿箱数据
     */
    public List<QuelityProjectEntity> getPatrolDraftboxData(String sortType) {
        List<QuelityProjectEntity> list = new ArrayList<>();
        Cursor cursor = null;
        Cursor cursor1 = null;
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();

        try
        {
            // 巡检草稿箱
            String order = "desc".equalsIgnoreCase(sortType) ? "desc" : "asc";
            // The sort word joined into the SQL is only ever desc or asc. sortType "DESC" in any
            // letter case gives descending order, while null or any other text gives ascending.
            // Rows are limited to the current account and to TYPE_PATROL, ordered by
            // patrol_date_record.
            cursor = db.rawQuery("select " + patrolDraftboxColumns + " from WD_Patrol_Draftbox where user_account=? and type=?  order by patrol_date_record " + order, new String[]{UserManager.getUser().getUserAccount(), TYPE_PATROL});
            while(cursor.moveToNext()) {
                // Values are looked up by column name, so the order of the select list does not
                // matter, but every name read here must appear in patrolDraftboxColumns.
                String draftboxId = cursor.getString(cursor.getColumnIndex("patrol_draftbox_id"));
                String id = cursor.getString(cursor.getColumnIndex("patrol_execute_id"));
                String childExecuteId = cursor.getString(cursor.getColumnIndex("patrol_child_execute_id"));
                String childDetailId = cursor.getString(cursor.getColumnIndex("patrol_child_detail_id"));
                String patrolStandardId = cursor.getString(cursor.getColumnIndex("patrol_standard_id"));
                String patrolStandardDesc = cursor.getString(cursor.getColumnIndex("patrol_standard_desc"));
                String patrolDesc = cursor.getString(cursor.getColumnIndex("patrol_desc"));
                String patrolType = cursor.getString(cursor.getColumnIndex("patrol_type"));
                String rectifyCategory = cursor.getString(cursor.getColumnIndex("rectify_category"));
                String rectifyDateCount = cursor.getString(cursor.getColumnIndex("rectify_date_Count"));
                String storeId = cursor.getString(cursor.getColumnIndex("store_id"));
                String storeName = cursor.getString(cursor.getColumnIndex("store_name"));
                String audioPath = cursor.getString(cursor.getColumnIndex("patrol_audio_path"));
                String patrolPerson = cursor.getString(cursor.getColumnIndex("patrol_person"));
                String patrolLeader = cursor.getString(cursor.getColumnIndex("patrol_leader"));
                String patrolLeaderId = cursor.getString(cursor.getColumnIndex("patrol_leader_id"));
                String patrolStartDate = cursor.getString(cursor.getColumnIndex("patrol_date_start"));
                String patrolRecordDate = cursor.getString(cursor.getColumnIndex("patrol_date_record"));
                String basicInfoUploadStatus = cursor.getString(cursor.getColumnIndex("patrol_task_basicinfo_uploadstatus"));
                String type = cursor.getString(cursor.getColumnIndex("type"));
                String timeLimit = cursor.getString(cursor.getColumnIndex("time_limit"));
                String conditionScore = cursor.getString(cursor.getColumnIndex("condition_score"));
                String clearScore = cursor.getString(cursor.getColumnIndex("clear_score"));
                // One image query per draft row. The cursor is kept in cursor1 so the finally
                // block can close it if an exception interrupts the inner loop.
                cursor1 = db.rawQuery("select " + draftboximagecolumns + " from WD_Draftbox_Image where draftbox_image_parentid=?", new String[]{draftboxId});
                List<LocalImage> localImageList = new ArrayList<>();
                while (cursor1.moveToNext()) {
                    LocalImage li = new LocalImage();
                    // Image ids are read as int, the type passed to LocalImage.setId.
                    int liId = cursor1.getInt(cursor1.getColumnIndex("draftbox_image_id"));
                    String parentId = cursor1.getString(cursor1.getColumnIndex("draftbox_image_parentid"));
                    String path = cursor1.getString(cursor1.getColumnIndex("draftbox_image_path"));
                    String status = cursor1.getString(cursor1.getColumnIndex("draftbox_image_status"));
                    li.setId(liId);
                    li.setParentId(parentId);
                    li.setPath(path);
                    li.setStatus(status);
                    localImageList.add(li);
                }
                // Closed for each row, so at most one image cursor is open at a time.
                cursor1.close();

                QuelityProjectEntity item = new QuelityProjectEntity();
                item.setDraftboxId(draftboxId);
                item.setId(id);
                item.setChildExecuteId(childExecuteId);
                item.setChildDetailId(childDetailId);
                item.setPatrolStandardId(patrolStandardId);
                item.setPatrolStandardDesc(patrolStandardDesc);
                item.setPatrolDesc(patrolDesc);
                item.setPatrolType(patrolType);
                item.setRectifyCategory(rectifyCategory);
                item.setRectifyCountDate(rectifyDateCount);
                item.setStroeId(storeId);
                item.setStoreName(storeName);
                item.setAudioPath(audioPath);
                item.setPatrolPerson(patrolPerson);
                item.setPatrolLeader(patrolLeader);
                item.setPatrolLeaderId(patrolLeaderId);
                item.setPatrolStartDate(patrolStartDate);
                item.setPatrolRecordDate(patrolRecordDate);
                // The upload-status column comes back through the draft status field, mirroring
                // getDraftStatus on save.
                item.setDraftStatus(basicInfoUploadStatus);
                item.setType(type);
                item.setTimeLimit(timeLimit);
                item.setConditionScore(conditionScore);
                item.setClearScore(clearScore);
                item.setLocalImageList(localImageList);
                list.add(item);
            }
        }
        catch (Exception e)
        {
            // A failure stops the loop, but drafts already added stay in the list, so callers may
            // receive a partial list rather than an error.
            e.printStackTrace();
            Log.e(LOG,LOG + "---getPatrolDraftboxData读取数据失败"+ e.getMessage());
        } finally {
            // Covers a failure in the middle of reading rows, when the per-row close above was not
            // reached.
            if (cursor1 != null) {
                cursor1.close();
            }
            if (cursor != null) {
                cursor.close();
            }
            if (db.isOpen()) {
                db.close();
            }
        }
        // Empty when the account has no patrol drafts or when the first query fails.
        return list;
    }

    /**
     * 获取所有整改草稿箱数据
     */
    public List<QuelityProjectEntity> getRectifyDraftboxData(String sortType) {
        List<QuelityProjectEntity> list = new ArrayList<>();
        Cursor cursor = null;
        Cursor cursor1 = null;
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();

        try
        {
            // 整改草稿箱
            String order = "desc".equalsIgnoreCase(sortType) ? "desc" : "asc";
            // Same ordering rule as the patrol read, but rows are limited to TYPE_RECTIFY and
            // sorted by rectify_record_date.
            cursor = db.rawQuery("select " + rectifyDraftboxColumns + " from WD_Patrol_Draftbox where user_account=? and type=?  order by rectify_record_date " + order, new String[]{UserManager.getUser().getUserAccount(), TYPE_RECTIFY});
              while(cursor.moveToNext()) {
                String draftboxId = cursor.getString(cursor.getColumnIndex("patrol_draftbox_id"));
                String id = cursor.getString(cursor.getColumnIndex("patrol_execute_id"));
                String patrolStandardDesc = cursor.getString(cursor.getColumnIndex("patrol_standard_desc"));
                String patrolDesc = cursor.getString(cursor.getColumnIndex("patrol_desc"));
                String patrolType = cursor.getString(cursor.getColumnIndex("patrol_type"));
                String rectifyCategory = cursor.getString(cursor.getColumnIndex("rectify_category"));
                String rectifyDateCount = cursor.getString(cursor.getColumnIndex("rectify_date_Count"));
                String storeId = cursor.getString(cursor.getColumnIndex("store_id"));
                // Read from the patrol-named columns that insertRectifyEntity fills with the
                // rectify person and start date.
                String rectifyPerson = cursor.getString(cursor.getColumnIndex("patrol_person"));
                String rectifyStartDate = cursor.getString(cursor.getColumnIndex("patrol_date_start"));
                String rectifyDateStatus = cursor.getString(cursor.getColumnIndex("rectify_date_status"));
                String patrolImages = cursor.getString(cursor.getColumnIndex("patrol_images"));
                String rectifyResultDesc = cursor.getString(cursor.getColumnIndex("rectify_result_desc"));
                String rectifyStatus = cursor.getString(cursor.getColumnIndex("rectify_status"));
                // rectify_record_date holds the same value that insertRectifyEntity also wrote to
                // patrol_date_record.
                String rectifyRecordDate = cursor.getString(cursor.getColumnIndex("rectify_record_date"));
                String basicInfoUploadStatus = cursor.getString(cursor.getColumnIndex("patrol_task_basicinfo_uploadstatus"));
                String type = cursor.getString(cursor.getColumnIndex("type"));
                String updateLevel = cursor.getString(cursor.getColumnIndex("update_level"));
                String delayVerifyPersonName = cursor.getString(cursor.getColumnIndex("delayVerify_personName"));
                String delayVerifyStatus = cursor.getString(cursor.getColumnIndex("delayVerify_status"));
                String delayVerifyReason = cursor.getString(cursor.getColumnIndex("delayVerify_reason"));
                String delayVerifyTime = cursor.getString(cursor.getColumnIndex("delayVerify_time"));
                // Image rows are loaded per draft exactly as in getPatrolDraftboxData.
                cursor1 = db.rawQuery("select " + draftboximagecolumns + " from WD_Draftbox_Image where draftbox_image_parentid=?", new String[]{draftboxId});
                List<LocalImage> localImageList = new ArrayList<>();
                while (cursor1.moveToNext()) {
                    LocalImage li = new LocalImage();
                    int liId = cursor1.getInt(cursor1.getColumnIndex("draftbox_image_id"));
                    String parentId = cursor1.getString(cursor1.getColumnIndex("draftbox_image_parentid"));
                    String path = cursor1.getString(cursor1.getColumnIndex("draftbox_image_path"));
                    String status = cursor1.getString(cursor1.getColumnIndex("draftbox_image_status"));
                    li.setId(liId);
                    li.setParentId(parentId);
                    li.setPath(path);
                    li.setStatus(status);
                    localImageList.add(li);
                }
                cursor1.close();

                QuelityProjectEntity item = new QuelityProjectEntity();
                item.setDraftboxId(draftboxId);
                item.setId(id);
                item.setPatrolStandardDesc(patrolStandardDesc);
                item.setPatrolDesc(patrolDesc);
                item.setPatrolType(patrolType);
                item.setRectifyCategory(rectifyCategory);
                List<String> PatrolImageURLList = new ArrayList<>();
                // patrol_images holds comma-separated URLs. Empty pieces and pieces reading "null"
                // (checked after trimming) are dropped, but kept pieces are added untrimmed. For
                // example, "a.jpg,,null ,b.jpg" gives [a.jpg, b.jpg]. A null column gives none.
                String[] split = patrolImages == null ? new String[0] : patrolImages.split(",");
                for (int i = 0; i < split.length; i++)
                {
                    if ((!TextUtils.isEmpty(split[i])) && (!"null".equalsIgnoreCase(split[i].trim()))) {
                        PatrolImageURLList.add(split[i]);
                    }
                }
                item.setPatrolImageURLList(PatrolImageURLList);
                item.setRectifyDateStatus(rectifyDateStatus);
                item.setRectifyRecordDate(rectifyRecordDate);
                item.setRectifyPerson(rectifyPerson);
                item.setRectifyResultDesc(rectifyResultDesc);
                item.setRectifyStartDate(rectifyStartDate);
                item.setRectifyStatus(rectifyStatus);
                item.setRectifyCountDate(rectifyDateCount);
                item.setStroeId(storeId);
                item.setType(type);
                item.setLocalImageList(localImageList);
                item.setDraftStatus(basicInfoUploadStatus);
                item.setDelayVerifyPersonName(delayVerifyPersonName);
                item.setDelayVerifyStatus(delayVerifyStatus);
                item.setDelayVerifyReason(delayVerifyReason);
                item.setDelayVerifyTime(delayVerifyTime);
                list.add(item);
            }
        }
        catch (Exception e)
        {
            // Logs the failure and returns whatever drafts were built before it.
            e.printStackTrace();
            Log.e(LOG,LOG + "---getRectifyDraftboxData读取数据失败"+ e.getMessage());
        } finally {
            if (cursor1 != null) {
                cursor1.close();
            }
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
     * 草稿箱删除数据
     */
    public boolean deletePatrolEntity(QuelityProjectEntity entity) {
        SQLiteDatabase db;
        // The audio file at getAudioPath is deleted first, outside the transaction, and the result
        // of the delete is not checked; a null or empty path skips this step. If the database
        // delete below fails, the file is already gone while the method returns false.
        if (!TextUtils.isEmpty(entity.getAudioPath())) {
            File file = new File(entity.getAudioPath());
            if (file != null)
            {
                file.delete();
            }
        }
        db = dbOpenHelper.getWritableDatabase();
        try
        {
            db.beginTransaction();
            // Deletes by draft id alone, whatever the type, so rectify drafts are removed this way
            // too. Image rows go with the draft, but only their records; the image files are left
            // alone.
            db.execSQL("delete from WD_Patrol_Draftbox where " + "patrol_draftbox_id=? ", new Object[]{
                    entity.getDraftboxId()});
            db.execSQL("delete from WD_Draftbox_Image where " + "draftbox_image_parentid=? ", new Object[]{
                    entity.getDraftboxId()});
            db.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.e(LOG,LOG + "---deletePatrolEntity失败"+ e.getMessage());
            return false;
        }
        finally {
            // Commits both deletes together or neither, then closes the database.
            db.endTransaction();
            if (db.isOpen()) {
                db.close();
            }
        }
        return true;
    }
}
