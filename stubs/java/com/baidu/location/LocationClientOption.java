package com.baidu.location;

/**
 * Stand-in for the location SDK's options. LocationClient has no position fix, coordinates or
 * scan to tune, so the options are taken and not used.
 */
public class LocationClientOption {
	/**
	 * Unlike the SDK's enum, only Hight_Accuracy is defined here.
	 */
	public enum LocationMode {
		Hight_Accuracy
	}

	public void setLocationMode(LocationMode mode) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
	}

	public void setIsNeedAddress(boolean needAddress) {
	}

	public void setOpenGps(boolean openGps) {
	}
}
