/*
 * Defines the values used for query filters, sort fields and sort directions. The patrol type
 * filters repeat the codes "0" to "3" from PatrolTypeConst, so the two sets must change together.
 */
package com.melrolix.wanda.hotel.consts;

public class QueryConst {

	public static final String Filter_PatrolType_All = "0";

	public static final String Filter_PatrolType_LinShi = "1";

	public static final String Filter_PatrolType_Month = "2";

	public static final String Filter_PatrolType_Year = "3";

	public static final String Filter_time_Day = "today";

	public static final String Filter_time_Week = "week";

	public static final String Filter_time_Month = "month";

	public static final String Filter_time_DetailMonth = "detailMonth";

	public static final String Filter_Finish_status_End = "Y";

	public static final String Filter_Finish_status_UnEnd = "N";

	public static final String Sort_Statistics_Date = "inspect_time";

	public static final String Sort_Statistics_Patrol = "patrol";

	public static final String Sort_Statistics_Rectify = "rectify";

	/**
	 * Refers forward to Sort_Project_Status, which is declared below. Both are constant
	 * expressions, so this field holds "link_status" and not null. Sort_Statistics_Date and
	 * Sort_Project_Date likewise share "inspect_time".
	 */
	public static final String Sort_Statistics_Status = QueryConst.Sort_Project_Status;

	public static final String Sort_Project_Date = "inspect_time";

	public static final String Sort_Project_Status = "link_status";

	public static final String Sort_Project_Category = "category";

	public static final String ASC = "ASC";

	public static final String DESC = "DESC";

	/**
	 * Holds the same value "Y" as Filter_Finish_status_End.
	 */
	public static final String is_checked = "Y";
}
