/*
 * Bean for one message, filled either from a pullMsgList response or from a WD_Msgbox row by
 * MsgboxListManager; both fields start as "" rather than null.
 */
package com.melrolix.wanda.hotel.entity;

/**
 * A message of the message box; id is the server's message id.
 */
public class MsgboxEntity {
	private String id = "";
	private String msgContent = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}
}
