/*
 * Profile of the signed-in user. LoginActivity fills it field by field from the login response:
 * each local-language name field is paired with an _EN twin taken from the response's matching En
 * key, and the permission list is copied from a JSON array.
 */
package com.melrolix.wanda.hotel.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户：UserManager saves it to preferences and refills one shared instance from them.
 * Every String starts as "" and the permission list as an empty list, never null.
 */
public class User {
	private String userAccount = "";
	private String userName = "";
	/**
	 * LoginActivity stores the password exactly as it was typed into the login form, after
	 * trimming; it is not a value returned by the server.
	 */
	private String userPassword = "";
	private String userHeaderImageURL = "";
	private String certifiedValue = "";
	private String employeeId = "";
	private String orgName = "";
	private String unitName = "";
	private String jobName = "";
	/**
	 * Kept as the server's string. LoginActivity reads it with getString, so a login response
	 * without isHead fails instead of leaving this as "".
	 */
	private String isHead = "";
	/**
	 * The four _EN fields mirror userName, orgName, unitName and jobName. LoginActivity fills them
	 * from userNameEn, orgNameEn, unitNameEn and jobNameEn, and leaves a field as "" when its key
	 * is absent.
	 */
	private String userName_EN = "";
	private String orgName_EN = "";
	private String unitName_EN = "";
	private String jobName_EN = "";
	private List<String> userPermissionList = new ArrayList<String>();

	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}

	public String getUserHeaderImageURL() {
		return userHeaderImageURL;
	}

	public void setUserHeaderImageURL(String userHeaderImageURL) {
		this.userHeaderImageURL = userHeaderImageURL;
	}

	public String getCertifiedValue() {
		return certifiedValue;
	}

	public void setCertifiedValue(String certifiedValue) {
		this.certifiedValue = certifiedValue;
	}

	public String getEmployeeId() {
		return employeeId;
	}

	public void setEmployeeId(String employeeId) {
		this.employeeId = employeeId;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public String getIsHead() {
		return isHead;
	}

	public void setIsHead(String isHead) {
		this.isHead = isHead;
	}

	public String getUserName_EN() {
		return userName_EN;
	}

	public void setUserName_EN(String userName_EN) {
		this.userName_EN = userName_EN;
	}

	public String getOrgName_EN() {
		return orgName_EN;
	}

	public void setOrgName_EN(String orgName_EN) {
		this.orgName_EN = orgName_EN;
	}

	public String getUnitName_EN() {
		return unitName_EN;
	}

	public void setUnitName_EN(String unitName_EN) {
		this.unitName_EN = unitName_EN;
	}

	public String getJobName_EN() {
		return jobName_EN;
	}

	public void setJobName_EN(String jobName_EN) {
		this.jobName_EN = jobName_EN;
	}

	/**
	 * Returns the stored list itself, so adding to the returned list changes this user's
	 * permissions in place.
	 */
	public List<String> getUserPermissionList() {
		return userPermissionList;
	}

	/**
	 * Stores the given reference as is; passing null would end the non-null state that the field
	 * starts with.
	 */
	public void setUserPermissionList(List<String> userPermissionList) {
		this.userPermissionList = userPermissionList;
	}
}
