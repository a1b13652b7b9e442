/*
 * Persists the logged-in User as thirteen string entries in the "user_info" preferences file, and
 * later rebuilds or clears the user from there. The file is opened with MODE_MULTI_PROCESS, so it
 * is reloaded from disk when it is opened in another process of the app.
 */
package com.lanlavo.jinshang.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanlavo.jinshang.bean.User;

public class SharedPreferencesUtils {
	// 存储账号信息
	public static boolean storeUser(Context mContext, User user) {
		// Each put is committed on its own, so an exception partway through leaves the earlier
		// keys written while the method still returns false.
		boolean isStore = false;
		try {
			SharedPreferences userInfo = mContext.getSharedPreferences("user_info",Context.MODE_MULTI_PROCESS);
			userInfo.edit().putString("ID", user.getID()).commit();
			userInfo.edit().putString("Tel", user.getTel()).commit();
			userInfo.edit().putString("Name", user.getName()).commit();
			userInfo.edit().putString("Photo", user.getPhoto()).commit();
			userInfo.edit().putString("Sex", user.getSex()).commit();
			userInfo.edit().putString("AppPass", user.getAppPass()).commit();
			userInfo.edit().putString("IMEI", user.getIMEI()).commit();
			userInfo.edit().putString("Province", user.getProvince()).commit();
			userInfo.edit().putString("City", user.getCity()).commit();
			userInfo.edit().putString("YaoQingMa", user.getYaoQingMa()).commit();
			userInfo.edit().putString("ShangHu_Name", user.getShangHu_Name()).commit();
			userInfo.edit().putString("ShangHu_DiZhi", user.getShangHu_DiZhi()).commit();
			userInfo.edit().putString("ShangHu_ShuoMing", user.getShangHu_ShuoMing()).commit();
			isStore = true;
		} catch (Exception e) {

		}
		return isStore;
	}

	// 获取账号信息
	public static User getUserInfo(Context context) {
		SharedPreferences userInfo = context.getSharedPreferences("user_info",Context.MODE_MULTI_PROCESS);
		// Missing keys come back as empty strings, so after deleteUserInfo this returns a User
		// whose fields are all "" rather than null.
		User user = new User();
		user.setID(userInfo.getString("ID",""));
		user.setTel(userInfo.getString("Tel",""));
		user.setName(userInfo.getString("Name",""));
		user.setPhoto(userInfo.getString("Photo",""));
		user.setSex(userInfo.getString("Sex",""));
		user.setAppPass(userInfo.getString("AppPass",""));
		user.setIMEI(userInfo.getString("IMEI",""));
		user.setProvince(userInfo.getString("Province",""));
		user.setCity(userInfo.getString("City",""));
		user.setYaoQingMa(userInfo.getString("YaoQingMa",""));
		user.setShangHu_Name(userInfo.getString("ShangHu_Name",""));
		user.setShangHu_DiZhi(userInfo.getString("ShangHu_DiZhi",""));
		user.setShangHu_ShuoMing(userInfo.getString("ShangHu_ShuoMing",""));
		return user;

	}

	// 删除账号信息
	public static void deleteUserInfo(Context context) {
		SharedPreferences userInfo = context.getSharedPreferences("user_info",Context.MODE_MULTI_PROCESS);
		// Removes every key in user_info and writes the change synchronously through commit.
		userInfo.edit().clear().commit();
	}
}
