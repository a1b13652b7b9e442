/*
 * Holds one service record (photos, description, add time) and converts it to and from JSON with
 * Gson. Failed parses return null instead of throwing.
 */
package com.lanlavo.jinshang.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 服务对象
 */
public class FuWu {

	private String ID;
	private String Photos;
	private String ShuoMing;
	private String AddTime;

	public FuWu() {

	}

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getPhotos() {
		return Photos;
	}

	public void setPhotos(String Photos) {
		this.Photos = Photos;
	}

	public String getShuoMing() {
		return ShuoMing;
	}

	public void setShuoMing(String ShuoMing) {
		this.ShuoMing = ShuoMing;
	}

	public String getAddTime() {
		return AddTime;
	}

	public void setAddTime(String AddTime) {
		this.AddTime = AddTime;
	}

	public static String toJson(FuWu obj) {
		return new Gson().toJson(obj);
	}

	/**
	 * Expects a JSON array. Malformed JSON is swallowed and gives null, not an empty list, so
	 * callers must check for null before iterating.
	 */
	public static List<FuWu> parseList(String data) {
		List<FuWu> objs = null;
		try {
			objs = new Gson().fromJson(data, new TypeToken<List<FuWu>>() {
			}.getType());
		} catch (Exception e) {
		}
		return objs;
	}

	public static FuWu parse(String data) {
		FuWu obj = null;
		try {
			obj = new Gson().fromJson(data, FuWu.class);
		} catch (Exception e) {
		}
		return obj;
	}
}
