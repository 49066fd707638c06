/*
 * Stores the signed-in user's profile as separate string entries in the app's SharePreferenceUtil,
 * reads it back into a User and clears it again. saveUser writes one key per field and flattens
 * the permission list into a single comma-joined string. getUser reads the same keys and splits
 * that string back into a list. removeUser deletes those keys plus two that saveUser does not
 * write. The key names must stay in step across the three methods, or a saved field will not be
 * read back or cleared.
 */
package com.melrolix.wanda.hotel.manager;

import android.text.TextUtils;

import com.melrolix.wanda.hotel.App;
import com.melrolix.wanda.hotel.entity.User;
import com.melrolix.wanda.hotel.utils.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户管理层：
 * 描述：管理用户的数据，供应用程序存储和重载
 */
public class UserManager {

	/**
	 * The helper is fetched once, when the class is first loaded, and that instance is kept for
	 * the life of the class.
	 */
	private static SharePreferenceUtil preference = App.getSharePreferenceUtil();
	/**
	 * getUser fills and returns this one shared instance, so every caller gets the same object,
	 * and a later getUser overwrites fields a caller may still be holding.
	 */
	private static User backUser = new User();//需要返回的User

	/**
	 * 将User保存到应用程序
	 * @param user
	 */
	public static void saveUser(User user) {
		preference.putString("userAccount", user.getUserAccount());
		preference.putString("userName", user.getUserName());
		preference.putString("userPassword", user.getUserPassword());
		preference.putString("userHeaderImageURL", user.getUserHeaderImageURL());
		preference.putString("certifiedValue", user.getCertifiedValue());
		preference.putString("employeeId", user.getEmployeeId());
		preference.putString("orgName", user.getOrgName());
		preference.putString("unitName", user.getUnitName());
		preference.putString("jobName", user.getJobName());
		preference.putString("isHead", user.getIsHead());
		preference.putString("userName_en", user.getUserName_EN());
		preference.putString("orgName_en", user.getOrgName_EN());
		preference.putString("unitName_en", user.getUnitName_EN());
		preference.putString("jobName_en", user.getJobName_EN());
		List<String> userPermissionList = user.getUserPermissionList();
		String userPermission="";
		// Permissions are joined with commas and the trailing comma is cut off, so [a, b] becomes
		// "a,b"; an empty list stores an empty string. The list must be non-null, and entries must
		// not contain commas, because getUser splits on them.
		if(userPermissionList.size()>0){
			for (String line : userPermissionList) {
				userPermission += line;
				userPermission += ",";
			}
			userPermission=userPermission.substring(0, userPermission.length()-1);
		}
		preference.putString("userPermissionList", userPermission);
		
	}

	/**
	 * 获取User
	 * @return User
	 */
	public static synchronized User getUser() {
		// Filling fields from the preference can't interleave across threads, but the returned
		// object stays shared after the call ends.
		backUser.setUserAccount(preference.getString("userAccount"));
		backUser.setUserName(preference.getString("userName"));
		backUser.setUserPassword(preference.getString("userPassword"));		
		backUser.setCertifiedValue(preference.getString("certifiedValue"));
		backUser.setUserHeaderImageURL(preference.getString("userHeaderImageURL"));
		backUser.setOrgName(preference.getString("orgName"));
		backUser.setUnitName(preference.getString("unitName"));
		backUser.setJobName(preference.getString("jobName"));
		backUser.setEmployeeId(preference.getString("employeeId"));
		backUser.setIsHead(preference.getString("isHead"));
		backUser.setUserName_EN(preference.getString("userName_en"));
		backUser.setOrgName_EN(preference.getString("orgName_en"));
		backUser.setUnitName_EN(preference.getString("unitName_en"));
		backUser.setJobName_EN(preference.getString("jobName_en"));
		String userPermission = preference.getString("userPermissionList");
		List<String> userPermissionList = new ArrayList<String>();
		// An empty or missing value gives an empty list. Empty pieces are dropped, so "a,,b" gives
		// [a, b].
		if(!TextUtils.isEmpty(userPermission)){
			String[] arr = userPermission.split(",");
			for(String line : arr){
				if(!TextUtils.isEmpty(line))
					userPermissionList.add(line);
			}
		}
		backUser.setUserPermissionList(userPermissionList);

		return backUser;
	}

	/**
	 * 从应用程序移除User
	 */
	public static void removeUser() {
		preference.remove("employeeId");
		preference.remove("userAccount");
		preference.remove("userName");
		preference.remove("userPassword");
		preference.remove("userHeaderImageURL");
		preference.remove("userPermissionList");
		// saveUser does not write userPatrolTypeList or user_msgbox_count; they are cleared here
		// along with the profile keys.
		preference.remove("userPatrolTypeList");
		preference.remove("certifiedValue");
		preference.remove("user_msgbox_count");
		preference.remove("orgName");
		preference.remove("unitName");
		preference.remove("jobName");
		preference.remove("userName_en");
		preference.remove("orgName_en");
		preference.remove("unitName_en");
		preference.remove("jobName_en");
		preference.remove("isHead");
	}

}
