/*
 * Describes one inspection standard: an id, its text, a three-level category plus a combined
 * category label, two score values and a language tag. It is a Serializable bean whose fields all
 * start as "" and are stored exactly as given.
 */
package com.melrolix.wanda.hotel.entity;

import java.io.Serializable;

public class StandardEntity implements Serializable {
	/**
	 * Every field starts as "", so getters return empty text, not null, until a setter stores
	 * null.
	 */
	private String standardId = "";//标准Id
	private String standardDesc = "";//标准描述
	private String standardType1 = "";//标准1级类别
	private String standardType2 = "";//标准2级类别
	private String standardType3 = "";//标准3级类别
	private String standardTypeDesc = "";//标准类别描述（1级,2级，3级之间已大写字母分割）
	/**
	 * Both score values are kept as Strings, so any numeric use needs a parse by the caller.
	 */
	private String cleanStore = "";
	private String conditionStore = "";
	/**
	 * Stored as free text, and nothing here checks it against a fixed set.
	 */
	private String language = "";
	
	public String getStandardId() {
		return standardId;
	}
	public void setStandardId(String standardId) {
		this.standardId = standardId;
	}
	public String getStandardDesc() {
		return standardDesc;
	}
	public void setStandardDesc(String standardDesc) {
		this.standardDesc = standardDesc;
	}
	public String getStandardType1() {
		return standardType1;
	}
	public void setStandardType1(String standardType1) {
		this.standardType1 = standardType1;
	}
	public String getStandardType2() {
		return standardType2;
	}
	public void setStandardType2(String standardType2) {
		this.standardType2 = standardType2;
	}
	/**
	 * Returns the stored text as set, and this class never builds it from the three type fields.
	 */
	public String getStandardTypeDesc() {
		return standardTypeDesc;
	}
	public void setStandardTypeDesc(String standardTypeDesc) {
		this.standardTypeDesc = standardTypeDesc;
	}
	public String getStandardType3() {
		return standardType3;
	}
	public void setStandardType3(String standardType3) {
		this.standardType3 = standardType3;
	}
	/**
	 * Returns the text as set, and "" if never assigned.
	 */
	public String getCleanStore() {
		return cleanStore;
	}
	public void setCleanStore(String cleanStore) {
		this.cleanStore = cleanStore;
	}
	public String getConditionStore() {
		return conditionStore;
	}
	public void setConditionStore(String conditionStore) {
		this.conditionStore = conditionStore;
	}
	public String getLanguage() {
		return language;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	
}
