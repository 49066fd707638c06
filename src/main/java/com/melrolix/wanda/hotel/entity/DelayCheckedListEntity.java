/*
 * Plain bean for one verified delay request, made of six String fields with a getter and setter
 * each.
 */
package com.melrolix.wanda.hotel.entity;

import java.io.Serializable;

/**
 * A delay request that has been verified. Serializable, because it is handed to the detail
 * screen in a Bundle.
 */
public class DelayCheckedListEntity implements Serializable {
	/**
	 * Every field starts as "", so an entity that is never filled reads as empty text rather than
	 * null; a setter can still store null.
	 */
	private String applyUserName = "";
	private String status = "";
	private String applyDate = "";
	private String recordId = "";
	private String checkDate = "";
	private String rectifyId = "";

	public String getApplyUserName() {
		return applyUserName;
	}

	public void setApplyUserName(String applyUserName) {
		this.applyUserName = applyUserName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getApplyDate() {
		return applyDate;
	}

	public void setApplyDate(String applyDate) {
		this.applyDate = applyDate;
	}

	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	public String getCheckDate() {
		return checkDate;
	}

	public void setCheckDate(String checkDate) {
		this.checkDate = checkDate;
	}

	public String getRectifyId() {
		return rectifyId;
	}

	public void setRectifyId(String rectifyId) {
		this.rectifyId = rectifyId;
	}

	/**
	 * Lists all six fields in declaration order, which is handy when logging; a field set to null
	 * prints as "null".
	 */
	@Override
	public String toString() {
		return "DelayCheckedListEntity [applyUserName=" + applyUserName + ", status=" + status
				+ ", applyDate=" + applyDate + ", recordId=" + recordId + ", checkDate=" + checkDate
				+ ", rectifyId=" + rectifyId + "]";
	}
}
