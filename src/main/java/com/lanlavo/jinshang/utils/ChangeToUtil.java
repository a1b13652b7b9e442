/*
 * Static helpers that build the Intents for moving between screens, putting in the extras each
 * target reads, plus dial and message intents for a phone number.
 */
package com.lanlavo.jinshang.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lanlavo.jinshang.activity.FindPswActivity;
import com.lanlavo.jinshang.activity.ShangHuDetailActivity;
import com.lanlavo.jinshang.activity.ViewPhotoActivity;
import com.lanlavo.jinshang.bean.ShangHu;

/**
 * 页面跳转
 */
public class ChangeToUtil {

	public static void toShangHuDetail(Activity activity, ShangHu shangHu) {
		Intent intent = new Intent(activity, ShangHuDetailActivity.class);
		// The merchant travels as its JSON text under "shanghu", and the detail screen parses it
		// back from there.
		intent.putExtra("shanghu", ShangHu.toJson(shangHu));
		activity.startActivity(intent);
	}

	public static void toViewPhoto(Activity activity, String[] images, int index) {
		Intent intent = new Intent(activity, ViewPhotoActivity.class);
		// "images" and "position" are the keys the photo viewer opens with; index picks the page
		// shown first.
		intent.putExtra("images", images);
		intent.putExtra("position", index);
		activity.startActivity(intent);
	}

	public static void toFindPsw(Activity activity, String tel, String code) {
		Intent intent = new Intent(activity, FindPswActivity.class);
		intent.putExtra("tel", tel);
		intent.putExtra("code", code);
		activity.startActivity(intent);
	}

	// 拨打电话
	public static void toCall(Context context, String tel) {
		// ACTION_DIAL only opens the dialer with the number filled in; the user still places the
		// call.
		context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
	}

	// 发短信
	public static void toEmail(Context context, String tel) {
		context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + tel)));
	}
}
