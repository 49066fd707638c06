package com.baidu.location;

/**
 * Stand-in for the location SDK's result. It carries only the province, as LocationClient reports
 * it; null when none is known.
 */
public class BDLocation {
	private String province;

	BDLocation(String province) {
		this.province = province;
	}

	public String getProvince() {
		return province;
	}
}
