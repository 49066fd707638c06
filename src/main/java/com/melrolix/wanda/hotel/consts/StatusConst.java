/*
 * Holds the status strings for rectification and delay-verification records and maps each one to
 * its localized label from the app's resources.
 */
package com.melrolix.wanda.hotel.consts;

import com.melrolix.wanda.hotel.App;
import com.melrolix.wanda.hotel.R;

public class StatusConst {

	public static final String UnRectify = "未整改";

	public static final String HaveRectify = "已整改";

	public static final String Pass_DelayVerify = "通过";

	public static final String UnPass_DelayVerify = "未通过";

	/**
	 * Compares whole strings, so any unknown text returns an empty string. A null status throws
	 * NullPointerException. Ignoring case has no effect on these characters.
	 */
	public static String getStatusText(String status) {
		if (status.equalsIgnoreCase(StatusConst.UnRectify)) {
			return App.getInstance().getResources().getString(R.string.rectify_list_status_unrectify);
		} else if (status.equalsIgnoreCase(StatusConst.HaveRectify)) {
			return App.getInstance().getResources().getString(R.string.rectify_list_status_rectify);
		} else {
			return "";
		}
	}

	public static String getDelayVerifyStatusText(String status) {
		// Uses whole-string equality rather than containment, which keeps the two constants apart
		// even though the not-passed value ends with the passed one.
		if (status.equalsIgnoreCase(StatusConst.Pass_DelayVerify)) {
			return App.getInstance().getResources().getString(R.string.delay_verify_hasverify);
		} else if (status.equalsIgnoreCase(StatusConst.UnPass_DelayVerify)) {
			return App.getInstance().getResources().getString(R.string.delay_verify_unverify);
		} else {
			return "";
		}
	}
}
