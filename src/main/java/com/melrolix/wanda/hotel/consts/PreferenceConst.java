/*
 * Names preference keys for the language setting and the last located province. zh and en are the
 * two two-letter language code values.
 */
package com.melrolix.wanda.hotel.consts;

public class PreferenceConst {

	public static final String Language = "Language";

	public static final String zh = "zh";

	public static final String en = "en";

	public static final String last_loc_provinceNameEN = "last_loc_provinceNameEN";

	public static final String last_loc_provinceName = "last_loc_provinceName";

	public static final String last_loc_provinceCode = "last_loc_provinceCode";
}
