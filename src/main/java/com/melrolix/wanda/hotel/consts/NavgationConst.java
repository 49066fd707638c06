/*
 * Defines a fixed set of string keys as public static final compile-time constants. The values are
 * inlined wherever they are used, so any comparison works on the string value and not on the field
 * name. All the values are distinct, so no two keys collide. Many field names match fields of
 * PermissionConst, such as Patrol_YJ, Draftbox and Camera.
 */
package com.melrolix.wanda.hotel.consts;

public class NavgationConst {

	public static final String SETTING = "SETTING";

	public static final String HOME = "HOME";

	public static final String Home_Transfer = "Home_Transfer";

	public static final String Setting_Transfer = "Setting_Transfer";

	/**
	 * The value capitalizes Language even though the field name does not.
	 */
	public static final String Setting_language = "Setting_Language";

	public static final String Setting_Help = "Setting_Help";

	public static final String Patrol_YJ = "Patrol_YJ";

	public static final String Patrol_LJ = "Patrol_LJ";

	public static final String Patrol_NJ = "Patrol_NJ";
	
	public static final String Patrol_Project_Detail = "Patrol_Project_Detail";
	
	public static final String Project_Detail = "Project_Detail";

	public static final String Patrol_Statistics_Detail = "Patrol_Statistics_Detail";

	public static final String Statistics_Detail = "Statistics_Detail";

	public static final String Rectify_Record = "Rectify_Record";

	public static final String Patrol_Task = "Patrol_Task";

	public static final String Patrol_Record = "Patrol_Record";
	
	public static final String Patrol_Transfer = "Patrol_Transfer";

	public static final String Rectify_Task = "Rectify_Task";

	public static final String Category_List = "Category_List";

	public static final String Seach_Store_From_RecordFilter = "SearchStoreFromRecordFilter";

	public static final String Draftbox = "Draftbox";

	public static final String Camera = "Camera";

	public static final String Delay_Verify = "Delay_Verify";

	/**
	 * Here and in Seach_Store_From_RecordFilter, the value does not repeat the field name.
	 * Renaming either field leaves its key unchanged, and changing the value changes what matches.
	 */
	public static final String Delay_Verify_Detail = "DetailDelayVerifyFragment";

	public static final String YJFK = "YJFK";

	public static final String Task_detail_End = "Task_detail_End";

	public static final String Task_Statistic_End = "Task_Statistic_End";
}
