/*
 * Defines the patrol type codes "0" to "3" and turns a code into its localized name, read from the
 * app's resources through App.getInstance().
 */
package com.melrolix.wanda.hotel.consts;

import com.melrolix.wanda.hotel.App;
import com.melrolix.wanda.hotel.R;

public class PatrolTypeConst {
	
	public static final String PatrolType_All = "0";
	
	public static final String PatrolType_LinShi = "1";
	
	public static final String PatrolType_Month = "2";
	
	public static final String PatrolType_Year = "3";

	/**
	 * Maps "2", "1" and "3" to the yj, lj and nj strings. PatrolType_All ("0") and any other code
	 * return an empty string. A null code throws NullPointerException because equalsIgnoreCase is
	 * called on it.
	 */
	public static String getPatrolTypeName(String patrolType){
		if(patrolType.equalsIgnoreCase(PatrolTypeConst.PatrolType_Month)){
			return App.getInstance().getResources().getString(R.string.patrol_type_yj);
		}else if(patrolType.equalsIgnoreCase(PatrolTypeConst.PatrolType_LinShi)){
			return App.getInstance().getResources().getString(R.string.patrol_type_lj);
		}else if(patrolType.equalsIgnoreCase(PatrolTypeConst.PatrolType_Year)){
			return App.getInstance().getResources().getString(R.string.patrol_type_nj);
		}else{
			return "";
		}
	}
}
