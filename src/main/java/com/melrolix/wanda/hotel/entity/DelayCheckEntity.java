/*
 * Carries one delay request for a rectification item together with its review outcome, as String
 * fields that each have a getter and a setter. Every value, including dates and the day count, is
 * stored as text exactly as given, with no parsing, checking or default, so an unset field stays
 * null. Implementing Serializable lets an instance be written as one object. Because no
 * serialVersionUID is declared, Java derives one from the class shape, so adding or removing a
 * field makes older serialized forms unreadable.
 */
package com.melrolix.wanda.hotel.entity;

import java.io.Serializable;

/**
 * 整改审核实体
 */
public class DelayCheckEntity implements Serializable {

	private String id;

	private String itemId;// 条目ID检查项目编号

	private String itemStandard;// 条目标准

	private String applyDelayTime;// 申请延期时间

	private String applyDelayUser;// 申请人ID

	private String applyDelayUserName;// 申请人名称

	private String beginTime;// 整改开始时间

	/**
	 * Stored as text, so any arithmetic, such as adding it to beginTime, needs the caller to parse
	 * it. A non-numeric value is not rejected here.
	 */
	private String delayDays;// 延期天数

	private String delayReason;// 延期原因

	/**
	 * Like applyDelayTime, beginTime and endTime, this is a time stored as a string in whatever
	 * format the setter received. Comparing the order of these times is only meaningful after
	 * parsing.
	 */
	private String delayUntilTime;// 请求延期到时间

	private String endTime;// 整改结束时间

	/**
	 * Stored as a single string even when it names several images; this class never splits it.
	 */
	private String imgNames;// 图片名称

	private String inspectType;// 检查类型

	private String inspectUserName;// 检查的人员名称

	private String resContent;// 整改结果说明

	private String storeName;// 门店名称

	private String takeUserId;// 执行人ID

	private String takeUserName;// 执行人名称

	private String reformUserId;// 整改人id

	private String reformUserName;// 整改人名称

	private String checkDate;// 审核日期

	/**
	 * If this value is passed to StatusConst.getDelayVerifyStatusText, only the two delay-verify
	 * constants produce text. Any other value gives an empty string, and null throws.
	 */
	private String checkStatus;// 审核结果

	private String checkReason;// 审核不通过原因

	/**
	 * Declared last, but its accessors come first in the class. Default Java serialization matches
	 * fields by name, so this ordering has no effect on it.
	 */
	private String typeHierarchy;// 类型层级


	public String getTypeHierarchy() {
		return typeHierarchy;
	}

	public void setTypeHierarchy(String typeHierarchy) {
		this.typeHierarchy = typeHierarchy;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getItemStandard() {
		return itemStandard;
	}

	public void setItemStandard(String itemStandard) {
		this.itemStandard = itemStandard;
	}

	public String getApplyDelayTime() {
		return applyDelayTime;
	}

	public void setApplyDelayTime(String applyDelayTime) {
		this.applyDelayTime = applyDelayTime;
	}

	public String getApplyDelayUser() {
		return applyDelayUser;
	}

	public void setApplyDelayUser(String applyDelayUser) {
		this.applyDelayUser = applyDelayUser;
	}

	public String getApplyDelayUserName() {
		return applyDelayUserName;
	}

	public void setApplyDelayUserName(String applyDelayUserName) {
		this.applyDelayUserName = applyDelayUserName;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getDelayDays() {
		return delayDays;
	}

	public void setDelayDays(String delayDays) {
		this.delayDays = delayDays;
	}

	public String getDelayReason() {
		return delayReason;
	}

	public void setDelayReason(String delayReason) {
		this.delayReason = delayReason;
	}

	public String getDelayUntilTime() {
		return delayUntilTime;
	}

	public void setDelayUntilTime(String delayUntilTime) {
		this.delayUntilTime = delayUntilTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getImgNames() {
		return imgNames;
	}

	public void setImgNames(String imgNames) {
		this.imgNames = imgNames;
	}

	public String getInspectType() {
		return inspectType;
	}

	public void setInspectType(String inspectType) {
		this.inspectType = inspectType;
	}

	public String getInspectUserName() {
		return inspectUserName;
	}

	public void setInspectUserName(String inspectUserName) {
		this.inspectUserName = inspectUserName;
	}

	public String getResContent() {
		return resContent;
	}

	public void setResContent(String resContent) {
		this.resContent = resContent;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getTakeUserId() {
		return takeUserId;
	}

	public void setTakeUserId(String takeUserId) {
		this.takeUserId = takeUserId;
	}

	public String getTakeUserName() {
		return takeUserName;
	}

	public void setTakeUserName(String takeUserName) {
		this.takeUserName = takeUserName;
	}

	public String getReformUserId() {
		return reformUserId;
	}

	public void setReformUserId(String reformUserId) {
		this.reformUserId = reformUserId;
	}

	public String getReformUserName() {
		return reformUserName;
	}

	public void setReformUserName(String reformUserName) {
		this.reformUserName = reformUserName;
	}

	public String getCheckDate() {
		return checkDate;
	}

	public void setCheckDate(String checkDate) {
		this.checkDate = checkDate;
	}

	public String getCheckStatus() {
		return checkStatus;
	}

	public void setCheckStatus(String checkStatus) {
		this.checkStatus = checkStatus;
	}

	public String getCheckReason() {
		return checkReason;
	}

	public void setCheckReason(String checkReason) {
		this.checkReason = checkReason;
	}

	/**
	 * Joins the fields from id through reformUserName in declaration order, each written as
	 * name=value. A null field prints as the word null, and values are not escaped, so commas or
	 * brackets inside a value make the text ambiguous to split.
	 */
	@Override
	public String toString() {
		return "DelayCheckEntity [id=" + id + ", itemId=" + itemId + ", itemStandard=" + itemStandard + ", applyDelayTime=" + applyDelayTime + ", applyDelayUser=" + applyDelayUser
				+ ", applyDelayUserName=" + applyDelayUserName + ", beginTime=" + beginTime + ", delayDays=" + delayDays + ", delayReason=" + delayReason + ", delayUntilTime="
				+ delayUntilTime + ", endTime=" + endTime + ", imgNames=" + imgNames + ", inspectType=" + inspectType + ", inspectUserName=" + inspectUserName + ", resContent="
				+ resContent + ", storeName=" + storeName + ", takeUserId=" + takeUserId + ", takeUserName=" + takeUserName + ", reformUserId=" + reformUserId + ", reformUserName="
				+ reformUserName + "]";
	}


}
