/*
 * Holds one inspection finding and its rectification follow-up as a plain mutable bean, with a
 * private field and a get/set pair per value and no logic between them. Every date, count, score
 * and status is kept as a String exactly as set, so any parsing or comparison is left to the
 * callers. Most String fields start as "", so their getters return empty text rather than null
 * until set. Nine String fields have no initializer and return null until set: timeLimit, type,
 * isShowDelay, rectifyDelayTime, rectifyDelayDesc, clearScore, conditionScore, draftboxId and
 * delayVerifyPersonId. The three lists start empty and are handed out and taken in by reference.
 */
package com.melrolix.wanda.hotel.entity;

import java.util.ArrayList;
import java.util.List;

public class QuelityProjectEntity {
    /**
     * The "" default lets callers concatenate or call equals on this value without a null check
     * until a setter stores null.
     */
    private String id = "";//编号
    private String childExecuteId = "";//编号
    private String childDetailId = "";//编号
    private String patrolStandardId = "";//巡检标准Id
    /**
     * No initializer, so getTimeLimit returns null until a value is set, unlike the "" defaults
     * around it.
     */
    private String timeLimit; // 整改时限
    private String patrolStandardDesc = "";//巡检标准描述
    private String patrolDesc = "";//巡检描述
    private String patrolType = "";//巡检类别
    /**
     * Both patrolPersonId and patrolPerson are stored side by side and set separately, so nothing
     * here keeps them in step.
     */
    private String patrolPersonId = "";//巡检人
    private String patrolPerson = "";//巡检人
    private String patrolLeader = "";//巡检领队
    /**
     * Paired with patrolLeader above, and like that pair it defaults to "" and is never
     * cross-checked against it.
     */
    private String patrolLeaderId = "";
    private String rectifyCategory = "";//整改类别
    private String rectifyPerson = "";//整改负责人
    private String rectifyStatus = "";//整改状态 （新增，执行中，已整改，已关闭，已延时，逾期）
    private String rectifyDateStatus = "";//整改日期状态
    private String rectifyResultDesc = "";//整改结果描述
    private String patrolStartDate = "";//巡检开始日期
    private String patrolEndDate = "";//巡检结束日期
    private String patrolRecordDate = "";//巡检记录日期
    private String rectifyRecordDate = "";//整改记录日期
    private String rectifyStartDate = "";//整改开始日期
    private String rectifyEndDate = "";//整改结束日期
    /**
     * Starts as "" like the other dates, so an unset value reads as empty text, not null.
     */
    private String rectifyOffDate="";//仅在上传整改结果  即已整改和逾期的时候才会有
    /**
     * Held as text, so any arithmetic on the remaining days needs a parse by the caller, and ""
     * must be handled there.
     */
    private String rectifyCountDate = "";//整改剩余天数
    private String stroeId = "";
    private String storeName = "";
    /**
     * Starts as null, so code that compares it to a constant should call equals on the constant.
     */
    private String type; //  当 类型为临时时  值为 - 立即整改 否 - 延迟整改
    private String audioPath = "";//语音文件路径
    /**
     * Null until set, so neither the Y nor the N meaning applies before a value arrives.
     */
    private String isShowDelay; //是否支持延迟整改  Y 表示支持  N 表示不支持
    /**
     * Starts as an empty ArrayList, so callers can add to getLocalImageList() straight away
     * without creating a list.
     */
    private List<LocalImage> localImageList = new ArrayList<LocalImage>();
    private List<String> patrolImageURLList = new ArrayList<String>();//巡检图片URL
    private List<String> rectifyImageURLList = new ArrayList<String>();//整改图片URL
    /**
     * Kept as a single String next to patrolImageURLList, and nothing in this class derives one
     * from the other.
     */
    private String patrolImages = "";
    private String rectifyDelayTime;//已延迟时长
    private String rectifyDelayDesc;//延迟理由
    private String days = "";
    private String clearScore; // 清洁评分分数
    private String conditionScore; //  状态评分
    /**
     * Primitive booleans, so both read false until their setters are called and can never be null.
     */
    private boolean isHeadQuartersTask = false;//是否是总部添加的任务
    private boolean isLeaderPatrolTask = false; //是否是领队巡检
    /**
     * Starts as "N", so a new entity counts as not yet uploaded until setDraftStatus changes it.
     */
    private String draftStatus = "N"; //Y草稿箱已经上传服务器  N草稿箱未上传
    /**
     * No initializer, so getDraftboxId returns null for an entity that never got an id.
     */
    private String draftboxId;

//  验证信息
    private String delayVerifyPersonId;//该任务上一次执行延期请假验证的人员id
    private String delayVerifyPersonName = "";//该任务上一次执行延期请假验证的人员name
    private String delayVerifyStatus = "";//上次延期请假状态
    private String delayVerifyReason = "";//上次延期请假失败或通过后的原因
    private String delayVerifyTime = "";//上次延期请假的时长
    //end
    private boolean isEnd;

    public boolean isEnd() {
        return isEnd;
    }

    /**
     * The setter is named setEnd rather than setIsEnd, matching the isEnd() getter.
     */
    public void setEnd(boolean end) {
        isEnd = end;
    }

    public String getRectifyDelayDesc() {
        return rectifyDelayDesc;
    }

    public void setRectifyDelayDesc(String rectifyDelayDesc) {
        this.rectifyDelayDesc = rectifyDelayDesc;
    }

    public String getRectifyDelayTime() {
        return rectifyDelayTime;
    }

    public void setRectifyDelayTime(String rectifyDelayTime) {
        this.rectifyDelayTime = rectifyDelayTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPatrolStandardId() {
        return patrolStandardId;
    }

    public void setPatrolStandardId(String patrolStandardId) {
        this.patrolStandardId = patrolStandardId;
    }

    public String getPatrolStandardDesc() {
        return patrolStandardDesc;
    }

    public void setPatrolStandardDesc(String patrolStandardDesc) {
        this.patrolStandardDesc = patrolStandardDesc;
    }

    public String getPatrolDesc() {
        return patrolDesc;
    }

    public void setPatrolDesc(String patrolDesc) {
        this.patrolDesc = patrolDesc;
    }

    public String getPatrolType() {
        return patrolType;
    }

    public void setPatrolType(String patrolType) {
        this.patrolType = patrolType;
    }

    public String getPatrolPerson() {
        return patrolPerson;
    }

    public void setPatrolPerson(String patrolPerson) {
        this.patrolPerson = patrolPerson;
    }

    public String getPatrolLeader() {
        return patrolLeader;
    }

    public void setPatrolLeader(String patrolLeader) {
        this.patrolLeader = patrolLeader;
    }

    public String getRectifyCategory() {
        return rectifyCategory;
    }

    public void setRectifyCategory(String rectifyCategory) {
        this.rectifyCategory = rectifyCategory;
    }

    public String getRectifyPerson() {
        return rectifyPerson;
    }

    public void setRectifyPerson(String rectifyPerson) {
        this.rectifyPerson = rectifyPerson;
    }

    public String getRectifyStatus() {
        return rectifyStatus;
    }

    public void setRectifyStatus(String rectifyStatus) {
        this.rectifyStatus = rectifyStatus;
    }

    public String getRectifyDateStatus() {
        return rectifyDateStatus;
    }

    public void setRectifyDateStatus(String rectifyDateStatus) {
        this.rectifyDateStatus = rectifyDateStatus;
    }

    public String getRectifyResultDesc() {
        return rectifyResultDesc;
    }

    public void setRectifyResultDesc(String rectifyResultDesc) {
        this.rectifyResultDesc = rectifyResultDesc;
    }

    public String getPatrolStartDate() {
        return patrolStartDate;
    }

    public void setPatrolStartDate(String patrolStartDate) {
        this.patrolStartDate = patrolStartDate;
    }

    public String getPatrolRecordDate() {
        return patrolRecordDate;
    }

    public void setPatrolRecordDate(String patrolRecordDate) {
        this.patrolRecordDate = patrolRecordDate;
    }

    public String getRectifyStartDate() {
        return rectifyStartDate;
    }

    public void setRectifyStartDate(String rectifyStartDate) {
        this.rectifyStartDate = rectifyStartDate;
    }

    public String getRectifyEndDate() {
        return rectifyEndDate;
    }

    public void setRectifyEndDate(String rectifyEndDate) {
        this.rectifyEndDate = rectifyEndDate;
    }

    public String getRectifyCountDate() {
        return rectifyCountDate;
    }

    public void setRectifyCountDate(String rectifyCountDate) {
        this.rectifyCountDate = rectifyCountDate;
    }

    public String getStroeId() {
        return stroeId;
    }

    public void setStroeId(String stroeId) {
        this.stroeId = stroeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    /**
     * Returns the stored list itself, so adding or removing items through it changes this entity's
     * list.
     */
    public List<LocalImage> getLocalImageList() {
        return localImageList;
    }

    /**
     * Stores the given reference as is, so a later change to the caller's list shows up here, and
     * passing null makes the getter return null.
     */
    public void setLocalImageList(List<LocalImage> localImageList) {
        this.localImageList = localImageList;
    }

    /**
     * Returns the live list, so edits through it change this entity's patrol URLs directly.
     */
    public List<String> getPatrolImageURLList() {
        return patrolImageURLList;
    }

    /**
     * Replaces the reference with no copy and no null check.
     */
    public void setPatrolImageURLList(List<String> patrolImageURLList) {
        this.patrolImageURLList = patrolImageURLList;
    }

    public List<String> getRectifyImageURLList() {
        return rectifyImageURLList;
    }

    /**
     * Stores the caller's list by reference, the same way as the other two list setters.
     */
    public void setRectifyImageURLList(List<String> rectifyImageURLList) {
        this.rectifyImageURLList = rectifyImageURLList;
    }

    public String getDelayVerifyStatus() {
        return delayVerifyStatus;
    }

    public void setDelayVerifyStatus(String delayVerifyStatus) {
        this.delayVerifyStatus = delayVerifyStatus;
    }

    public boolean isHeadQuartersTask() {
        return isHeadQuartersTask;
    }

    /**
     * The parameter is named headQuartersTask but sets the isHeadQuartersTask field.
     */
    public void setHeadQuartersTask(boolean headQuartersTask) {
        isHeadQuartersTask = headQuartersTask;
    }

    public boolean isLeaderPatrolTask() {
        return isLeaderPatrolTask;
    }

    public void setLeaderPatrolTask(boolean leaderPatrolTask) {
        isLeaderPatrolTask = leaderPatrolTask;
    }

    public String getDraftboxId() {
        return draftboxId;
    }

    public void setDraftboxId(String draftboxId) {
        this.draftboxId = draftboxId;
    }

    public String getDraftStatus() {
        return draftStatus;
    }

    /**
     * Stores any text with no check, so values other than Y and N are kept as given.
     */
    public void setDraftStatus(String draftStatus) {
        this.draftStatus = draftStatus;
    }

    public String getPatrolLeaderId() {
        return patrolLeaderId;
    }

    public void setPatrolLeaderId(String patrolLeaderId) {
        this.patrolLeaderId = patrolLeaderId;
    }

    /**
     * May return null, since type has no initializer.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPatrolEndDate() {
        return patrolEndDate;
    }

    public void setPatrolEndDate(String patrolEndDate) {
        this.patrolEndDate = patrolEndDate;
    }

    public String getPatrolPersonId() {
        return patrolPersonId;
    }

    public void setPatrolPersonId(String patrolPersonId) {
        this.patrolPersonId = patrolPersonId;
    }

    public String getDays() {
        return days;
    }

    /**
     * Returns null until setIsShowDelay is called, because isShowDelay has no default.
     */
    public String getIsShowDelay() {
        return isShowDelay;
    }

    public void setIsShowDelay(String isShowDelay) {
        this.isShowDelay = isShowDelay;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getPatrolImages() {
        return patrolImages;
    }

    public void setPatrolImages(String patrolImages) {
        this.patrolImages = patrolImages;
    }

    public String getRectifyRecordDate() {
        return rectifyRecordDate;
    }

    public void setRectifyRecordDate(String rectifyRecordDate) {
        this.rectifyRecordDate = rectifyRecordDate;
    }

    /**
     * Returns null until set, unlike getDelayVerifyPersonName, which starts from "".
     */
    public String getDelayVerifyPersonId() {
        return delayVerifyPersonId;
    }

    public void setDelayVerifyPersonId(String delayVerifyPersonId) {
        this.delayVerifyPersonId = delayVerifyPersonId;
    }

    public String getDelayVerifyPersonName() {
        return delayVerifyPersonName;
    }

    public void setDelayVerifyPersonName(String delayVerifyPersonName) {
        this.delayVerifyPersonName = delayVerifyPersonName;
    }

    public String getDelayVerifyReason() {
        return delayVerifyReason;
    }

    public void setDelayVerifyReason(String delayVerifyReason) {
        this.delayVerifyReason = delayVerifyReason;
    }

    public String getDelayVerifyTime() {
        return delayVerifyTime;
    }

    public void setDelayVerifyTime(String delayVerifyTime) {
        this.delayVerifyTime = delayVerifyTime;
    }

    /**
     * Starts as "", like childDetailId, and both are set separately from id.
     */
    public String getChildExecuteId() {
        return childExecuteId;
    }

    public void setChildExecuteId(String childExecuteId) {
        this.childExecuteId = childExecuteId;
    }

    public String getChildDetailId() {
        return childDetailId;
    }

    public String getRectifyOffDate() {
        return rectifyOffDate;
    }

    public void setRectifyOffDate(String rectifyOffDate) {
        this.rectifyOffDate = rectifyOffDate;
    }

    public void setChildDetailId(String childDetailId) {
        this.childDetailId = childDetailId;
    }

    /**
     * Both scores are plain text with no default, so they read null until set and are never parsed
     * here.
     */
    public String getClearScore() {
        return clearScore;
    }

    public void setClearScore(String clearScore) {
        this.clearScore = clearScore;
    }

    public String getConditionScore() {
        return conditionScore;
    }

    public void setConditionScore(String conditionScore) {
        this.conditionScore = conditionScore;
    }

    /**
     * Returns null for any entity whose time limit was never set.
     */
    public String getTimeLimit() {
        return timeLimit;
    }

    public void setTimeLimit(String timeLimit) {
        this.timeLimit = timeLimit;
    }
}
