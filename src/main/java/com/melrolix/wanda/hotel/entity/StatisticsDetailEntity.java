/*
 * Holds one statistics detail row, pairing the patrol side of a finding with its rectification
 * side, as a bean of String fields. Unlike the other entities, no field has an initializer, so
 * every getter returns null until its setter runs. toString prints every field on one line.
 */
package com.melrolix.wanda.hotel.entity;

public class StatisticsDetailEntity {
	/**
	 * No default value, so this getter and every other getter here can return null.
	 */
	private String patrolDesc;//巡检描述
	private String patrolStandard;//巡检标准描述
	private String patrolStandardID;
	private String patrolDate;
	/**
	 * A single String, not a list, and this class never splits it.
	 */
	private String patrolImages;
	private String storeId;
	
	/**
	 * The rectification fields below are set apart from the patrol fields above, and nothing keeps
	 * the two groups in step.
	 */
	private String rectifyID;
	private String recfyType;
	private String rectifyDate;
	private String rectifyPerson;
	private String rectifyStartDate;
	private String rectifyDateStatus;
	private String rectifyCategory;
	
	private String rectifyResultDesc;
	/**
	 * A single String, like patrolImages, stored as given.
	 */
	private String rectifyResultImages;
	private String rectifyStatus;
	/**
	 * Stored as given, with no check on what text it holds.
	 */
	private String isShowDelay;
	/**
	 * Text, so any arithmetic on it needs a parse by the caller.
	 */
	private String day;
	
	public String getDay() {
		return day;
	}
	public void setDay(String day) {
		this.day = day;
	}
	public String getIsShowDelay() {
		return isShowDelay;
	}
	public void setIsShowDelay(String isShowDelay) {
		this.isShowDelay = isShowDelay;
	}
	public String getPatrolDate() {
		return patrolDate;
	}
	public void setPatrolDate(String patrolDate) {
		this.patrolDate = patrolDate;
	}
	public String getPatrolDesc() {
		return patrolDesc;
	}
	public void setPatrolDesc(String patrolDesc) {
		this.patrolDesc = patrolDesc;
	}
	public String getPatrolImages() {
		return patrolImages;
	}
	public void setPatrolImages(String patrolImages) {
		this.patrolImages = patrolImages;
	}
	public String getPatrolStandard() {
		return patrolStandard;
	}
	public void setPatrolStandard(String patrolStandard) {
		this.patrolStandard = patrolStandard;
	}
	/**
	 * Returns the id as set, with the ID spelling kept in the accessor names.
	 */
	public String getPatrolStandardID() {
		return patrolStandardID;
	}
	public void setPatrolStandardID(String patrolStandardID) {
		this.patrolStandardID = patrolStandardID;
	}
	public String getRectifyCategory() {
		return rectifyCategory;
	}
	public void setRectifyCategory(String rectifyCategory) {
		this.rectifyCategory = rectifyCategory;
	}
	public String getRectifyDate() {
		return rectifyDate;
	}
	public void setRectifyDate(String rectifyDate) {
		this.rectifyDate = rectifyDate;
	}
	public String getRectifyDateStatus() {
		return rectifyDateStatus;
	}
	public void setRectifyDateStatus(String rectifyDateStatus) {
		this.rectifyDateStatus = rectifyDateStatus;
	}
	/**
	 * Returns null until setRectifyID is called.
	 */
	public String getRectifyID() {
		return rectifyID;
	}
	public void setRectifyID(String rectifyID) {
		this.rectifyID = rectifyID;
	}
	public String getRectifyPerson() {
		return rectifyPerson;
	}
	public void setRectifyPerson(String rectifyPerson) {
		this.rectifyPerson = rectifyPerson;
	}
	public String getRectifyResultDesc() {
		return rectifyResultDesc;
	}
	public void setRectifyResultDesc(String rectifyResultDesc) {
		this.rectifyResultDesc = rectifyResultDesc;
	}
	public String getRectifyResultImages() {
		return rectifyResultImages;
	}
	public void setRectifyResultImages(String rectifyResultImages) {
		this.rectifyResultImages = rectifyResultImages;
	}
	public String getRectifyStartDate() {
		return rectifyStartDate;
	}
	public void setRectifyStartDate(String rectifyStartDate) {
		this.rectifyStartDate = rectifyStartDate;
	}
	public String getRectifyStatus() {
		return rectifyStatus;
	}
	public void setRectifyStatus(String rectifyStatus) {
		this.rectifyStatus = rectifyStatus;
	}
	/**
	 * The accessors follow the field's recfyType spelling.
	 */
	public String getRecfyType() {
		return recfyType;
	}
	public void setRecfyType(String recfyType) {
		this.recfyType = recfyType;
	}
	public String getStoreId() {
		return storeId;
	}
	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}
	
	@Override
	public String toString() {
		// Concatenation turns any unset field into the text null, so a partly filled entity still
		// prints without throwing.
		return "StatisticsDetailEntity [day=" + day + ", isShowDelay="
				+ isShowDelay + ", patrolDate=" + patrolDate + ", patrolDesc="
				+ patrolDesc + ", patrolImages=" + patrolImages
				+ ", patrolStandard=" + patrolStandard + ", patrolStandardID="
				+ patrolStandardID + ", rectifyCategory=" + rectifyCategory
				+ ", rectifyDate=" + rectifyDate + ", rectifyDateStatus="
				+ rectifyDateStatus + ", rectifyID=" + rectifyID
				+ ", rectifyPerson=" + rectifyPerson + ", rectifyResultDesc="
				+ rectifyResultDesc + ", rectifyResultImages="
				+ rectifyResultImages + ", rectifyStartDate=" + rectifyStartDate
				+ ", rectifyStatus=" + rectifyStatus + ", recfyType=" + recfyType
				+ ", storeId=" + storeId + "]";
	}
	
	
}
