/*
 * Wraps the entity list built by MsgboxListManager.handleMsgboxListResponse, keeping the list it
 * was given in a public field.
 */
package com.melrolix.wanda.hotel.entity;

import java.util.List;

/**
 * Holds the messages of one pull.
 */
public class MsgboxListParseResult {
	public List<MsgboxEntity> resultList;

	public MsgboxListParseResult(List<MsgboxEntity> resultList) {
		this.resultList = resultList;
	}
}
