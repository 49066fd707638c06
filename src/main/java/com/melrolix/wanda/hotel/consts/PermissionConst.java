/*
 * Defines one permission code per feature, each prefixed LOCAL-, and all the values are distinct.
 * Most field names match those in NavgationConst; Task_End and YiJianFanKui are the two with no
 * field of the same name there.
 */
package com.melrolix.wanda.hotel.consts;

public class PermissionConst {

    public static final String Draftbox = "LOCAL-CGX";

    public static final String Patrol_YJ = "LOCAL-YJ";

    public static final String Patrol_LJ = "LOCAL-LJ";

    public static final String Patrol_NJ = "LOCAL-NJ";

    public static final String Patrol_Task = "LOCAL-XJZX";

    public static final String Patrol_Record = "LOCAL-XJJL";

    public static final String Rectify_Task = "LOCAL-ZGXX";

    public static final String Rectify_Record = "LOCAL-ZGJL";

    public static final String Camera = "LOCAL-PZ";

    public static final String Category_List = "LOCAL-JCX";

    public static final String Delay_Verify = "LOCAL-YQSH";

    public static final String Task_End = "LOCAL-RWWJ";

    public static final String YiJianFanKui = "LOCAL-YJFK";
}
