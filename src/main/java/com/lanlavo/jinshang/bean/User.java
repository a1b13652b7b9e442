/*
 * Holds one user record, including phone, name, sex, app password, device ID, region, invitation
 * code and merchant details. It converts the record to and from JSON with Gson. Both parse methods
 * return null on failure instead of throwing.
 */
package com.lanlavo.jinshang.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 用户
 */
public class User {

	/**
	 * Gson maps each field to a JSON key with the same exact name, such as "YaoQingMa", so
	 * renaming a field changes the key it reads and writes.
	 */
	private String ID;
	private String Tel;
	private String Name;
	private String Photo;
	private String Sex;
	/**
	 * toJson writes every non-null field, so AppPass and IMEI appear in its output whenever they
	 * are set.
	 */
	private String AppPass;
	private String IMEI;
	private String Province;
	private String City;
	private String YaoQingMa;
	private String ShangHu_Name;
	private String ShangHu_DiZhi;
	private String ShangHu_ShuoMing;

	public User() {

	}

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getTel() {
		return Tel;
	}

	public void setTel(String Tel) {
		this.Tel = Tel;
	}

	public String getName() {
		return Name;
	}

	public void setName(String Name) {
		this.Name = Name;
	}

	public String getPhoto() {
		return Photo;
	}

	public void setPhoto(String Photo) {
		this.Photo = Photo;
	}

	public String getSex() {
		return Sex;
	}

	public void setSex(String Sex) {
		this.Sex = Sex;
	}

	public String getAppPass() {
		return AppPass;
	}

	public void setAppPass(String AppPass) {
		this.AppPass = AppPass;
	}

	public String getIMEI() {
		return IMEI;
	}

	public void setIMEI(String IMEI) {
		this.IMEI = IMEI;
	}

	public String getProvince() {
		return Province;
	}

	public void setProvince(String Province) {
		this.Province = Province;
	}

	public String getCity() {
		return City;
	}

	public void setCity(String City) {
		this.City = City;
	}

	public String getYaoQingMa() {
		return YaoQingMa;
	}

	public void setYaoQingMa(String YaoQingMa) {
		this.YaoQingMa = YaoQingMa;
	}

	public String getShangHu_Name() {
		return ShangHu_Name;
	}

	public void setShangHu_Name(String ShangHu_Name) {
		this.ShangHu_Name = ShangHu_Name;
	}

	public String getShangHu_DiZhi() {
		return ShangHu_DiZhi;
	}

	public void setShangHu_DiZhi(String ShangHu_DiZhi) {
		this.ShangHu_DiZhi = ShangHu_DiZhi;
	}

	public String getShangHu_ShuoMing() {
		return ShangHu_ShuoMing;
	}

	public void setShangHu_ShuoMing(String ShangHu_ShuoMing) {
		this.ShangHu_ShuoMing = ShangHu_ShuoMing;
	}

	public static String toJson(User obj) {
		return new Gson().toJson(obj);
	}

	/**
	 * A JSON array is required. On malformed input the exception is swallowed and null is
	 * returned, not an empty list.
	 */
	public static List<User> parseList(String data) {
		List<User> objs = null;
		try {
			objs = new Gson().fromJson(data, new TypeToken<List<User>>() {
			}.getType());
		} catch (Exception e) {
		}
		return objs;
	}

	/**
	 * Returns null on malformed JSON, so callers must check for null.
	 */
	public static User parse(String data) {
		User obj = null;
		try {
			obj = new Gson().fromJson(data, User.class);
		} catch (Exception e) {
		}
		return obj;
	}
}
