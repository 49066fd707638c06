/*
 * Pairs an executor's ID with a display name as two strings. Unlike the other entities here, it
 * implements neither Serializable nor Parcelable, and its toString labels the output
 * ExecutePerson.
 */
package com.melrolix.wanda.hotel.entity;

/**
 * 执行人
 */
public class ExecutePersonEntity {

	private String executePersonID;

	private String executePersonName;

	public String getExecutePersonID() {
		return executePersonID;
	}

	public void setExecutePersonID(String executePersonID) {
		this.executePersonID = executePersonID;
	}

	public String getExecutePersonName() {
		return executePersonName;
	}

	public void setExecutePersonName(String executePersonName) {
		this.executePersonName = executePersonName;
	}

	@Override
	public String toString() {
		return "ExecutePerson [executePersonID=" + executePersonID + ", executePersonName=" + executePersonName + "]";
	}

}
