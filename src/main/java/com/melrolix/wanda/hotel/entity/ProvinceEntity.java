/*
 * Bean for one province, with a name, a code and an English name, each read and written through a
 * plain getter and setter; nothing here checks the values or keeps the three consistent with each
 * other.
 */
package com.melrolix.wanda.hotel.entity;

/**
 * A row of WD_Province. Fields start as "", so a province that was not found reads as "".
 */
public class ProvinceEntity {
	private String provinceName = "";
	private String provinceCode = "";
	private String provinceNameEN = "";

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getProvinceCode() {
		return provinceCode;
	}

	public void setProvinceCode(String provinceCode) {
		this.provinceCode = provinceCode;
	}

	public String getProvinceNameEN() {
		return provinceNameEN;
	}

	public void setProvinceNameEN(String provinceNameEN) {
		this.provinceNameEN = provinceNameEN;
	}
}
