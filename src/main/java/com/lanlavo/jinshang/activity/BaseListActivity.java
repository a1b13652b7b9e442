/*
 * List-screen counterpart of BaseActivity, generic over the row type T used by
 * DevBaseListActivity. It builds FinalHttp, FinalBitmap and a LayoutInflater, adds itself to the
 * shared AppManager and reports resume and pause to Umeng. It offers the same navigation, re-login
 * dialog and back-view handling. Unlike BaseActivity it keeps no FinalDb, and it declares title
 * and back TextViews for subclasses.
 */
package com.lanlavo.jinshang.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ly.quickdev.library.activity.DevBaseListActivity;
import com.umeng.analytics.MobclickAgent;
import com.lanlavo.jinshang.R;
import com.lanlavo.jinshang.app.AppManager;
import com.lanlavo.jinshang.utils.Paramters;
import com.lanlavo.jinshang.utils.SharedPreferencesUtils;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;

public abstract class BaseListActivity<T> extends DevBaseListActivity<T> implements Paramters {
	protected FinalHttp fh;
	protected FinalBitmap fb;
	protected LayoutInflater lf;

	/**
	 * Neither TextView is assigned in this class; each stays null unless a subclass binds it.
	 */
	protected TextView tv_title;
	protected TextView tv_back;
	protected AppManager appManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The helpers and the AppManager registration are set up before super.onCreate, so any
		// code the parent runs during its own onCreate already finds them non-null.
		if (fh == null) {
			fh = new FinalHttp();
		}
		if (fb == null) {
			fb = FinalBitmap.create(this);
		}
		if (lf == null) {
			lf = LayoutInflater.from(this);
		}
		appManager = AppManager.getAppManager();
		appManager.addActivity(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Same back handling as BaseActivity: after the default action, whatever the AppManager
		// reports as current is passed to finishActivity, if it reports one.
		System.out.println("finish :" + appManager.currentActivity());
		if (appManager.currentActivity() != null)
			appManager.finishActivity(appManager.currentActivity());
	}

	public void myStartActivityOnly(Class<?> cls) {
		Intent intent = new Intent(getApplicationContext(), cls);
		startActivity(intent);
	}

	public void myStartActivityOnlyForResult(Class<?> cls, int requestCode) {
		Intent intent = new Intent(getApplicationContext(), cls);
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Same dialog as BaseActivity. Its button finishes all tracked activities, deletes the stored
	 * user info and then opens LoginActivity.
	 */
	public void showReLoginDialog(){
		new AlertDialog.Builder(this).setTitle("提醒").setMessage("您的账号已在其他设备登录，如非本人操作请修改密码").
		setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				appManager.finishAllActivity();
				SharedPreferencesUtils.deleteUserInfo(getApplicationContext());
				myStartActivityOnly(LoginActivity.class);
			}
		}).show();
	}
	
	/**
	 * Only the back view is handled here; any other id falls through with no action.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
}
