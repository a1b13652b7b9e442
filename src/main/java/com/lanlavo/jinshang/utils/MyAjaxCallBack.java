package com.lanlavo.jinshang.utils;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the server's answer {"Status":..,"Msg":..,"Data":..}: Status 1 hands on the JSON text of
 * Data, 2 asks to log in again, anything else is an error with Msg.
 */
public abstract class MyAjaxCallBack extends AjaxCallBack<String> {
	public static final int STATUS_OK = 1;
	public static final int STATUS_RELOGIN = 2;

	public abstract void onReceiveData(String data);

	public abstract void onReceiveError(String msg);

	public abstract void onReLogin();

	@Override
	public void onSuccess(String t) {
		JSONObject jo;
		try {
			jo = new JSONObject(t);
		} catch (JSONException e) {
			onReceiveError("数据解析失败");
			return;
		}
		// A missing or non-numeric Status reads as 0, which falls through to the error branch.
		int status = jo.optInt("Status");
		if (status == STATUS_OK) {
			// Objects and arrays arrive as JSON text, and a missing Data arrives as the text
			// "null".
			onReceiveData(String.valueOf(jo.opt("Data")));
		} else if (status == STATUS_RELOGIN) {
			onReLogin();
		} else {
			onReceiveError(jo.optString("Msg", "请求失败"));
		}
	}

	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg) {
		// Network and HTTP failures use the same error path as a server-side Msg.
		onReceiveError(strMsg);
	}
}
