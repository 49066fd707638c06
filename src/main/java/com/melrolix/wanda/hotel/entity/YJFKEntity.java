/*
 * Bean for one feedback item together with its reply. The submitter's side holds the organisation,
 * receiving department, submit time, name, phone, e-mail and content. The reply's side holds the
 * reply text, the replier and the reply time. Both times are kept as already formatted strings, so
 * nothing here parses or orders them.
 */
package com.melrolix.wanda.hotel.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈 (feedback) item. isReal is "0" for a real name, "1" for an anonymous one.
 */
public class YJFKEntity {
	/**
	 * This field and every other String start as "", so an item that is never filled shows empty
	 * text rather than null.
	 */
	private String id = "";
	private String orgName = "";
	private String receiveDep = "";
	private String subTimeStr = "";
	private String isReal = "";
	private String userName = "";
	private String userPhone = "";
	private String content = "";
	private String status = "";
	private String replyContent = "";
	private String replyUserName = "";
	private String replyTimeStr = "";
	private String email = "";
	/**
	 * Starts as an empty list. The getter returns this same list, so callers can add image entries
	 * to it directly; only the setter can make it null.
	 */
	private List<String> imgList = new ArrayList<String>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getReceiveDep() {
		return receiveDep;
	}

	public void setReceiveDep(String receiveDep) {
		this.receiveDep = receiveDep;
	}

	public String getSubTimeStr() {
		return subTimeStr;
	}

	public void setSubTimeStr(String subTimeStr) {
		this.subTimeStr = subTimeStr;
	}

	public String getIsReal() {
		return isReal;
	}

	public void setIsReal(String isReal) {
		this.isReal = isReal;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}

	public String getReplyUserName() {
		return replyUserName;
	}

	public void setReplyUserName(String replyUserName) {
		this.replyUserName = replyUserName;
	}

	public String getReplyTimeStr() {
		return replyTimeStr;
	}

	public void setReplyTimeStr(String replyTimeStr) {
		this.replyTimeStr = replyTimeStr;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public List<String> getImgList() {
		return imgList;
	}

	public void setImgList(List<String> imgList) {
		this.imgList = imgList;
	}
}
