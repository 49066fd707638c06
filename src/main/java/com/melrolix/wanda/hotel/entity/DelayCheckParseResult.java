/*
 * Carries one parsed delay-check list response to its caller: the constructor sets all three
 * values, the status fields stay public, and the list is reachable only through its getter.
 */
package com.melrolix.wanda.hotel.entity;

import java.util.List;

/**
 * Holds a parsed delay-check list response: status is "success" or "fail", statusDesc the
 * server's message.
 */
public class DelayCheckParseResult {
	public String status;
	public String statusDesc;
	private List<DelayCheckEntity> resultList;

	public DelayCheckParseResult(String status, String statusDesc, List<DelayCheckEntity> resultList) {
		this.status = status;
		this.statusDesc = statusDesc;
		this.resultList = resultList;
	}

	public List<DelayCheckEntity> getResultList() {
		return resultList;
	}
}
