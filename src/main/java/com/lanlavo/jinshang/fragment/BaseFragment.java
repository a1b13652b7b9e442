/*
 * Base for the app's plain fragments: when the view is created it lazily builds shared HTTP,
 * image, layout-inflater and database helpers that subclasses use for requests and binding, and it
 * adds a login check, activity-launch shortcuts and a forced re-login dialog. Subclasses must call
 * super.onViewCreated before touching these fields, since they stay null until then.
 */
package com.lanlavo.jinshang.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.ly.quickdev.library.fragment.DevBaseFragment;
import com.lanlavo.jinshang.activity.LoginActivity;
import com.lanlavo.jinshang.app.AppManager;
import com.lanlavo.jinshang.utils.Paramters;
import com.lanlavo.jinshang.utils.SharedPreferencesUtils;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalHttp;

public class BaseFragment extends DevBaseFragment implements Paramters
{
	protected FinalHttp fh;
	protected FinalBitmap fb;
	protected LayoutInflater lf;
	protected FinalDb fd;
	protected AppManager appManager;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Each helper is built only while still null, so a fragment whose view is recreated keeps
		// the instances it already has; appManager, by contrast, is fetched again on every call.
		if (fh == null) {
			fh = new FinalHttp();
		}
		if (fb == null) {
			fb = FinalBitmap.create(getActivity());
		}
		if(lf==null){
			lf= LayoutInflater.from(getActivity());
		}
		if(fd==null){
			fd=FinalDb.create(getActivity());
		}
		appManager=AppManager.getAppManager();
	}
	
	public boolean isLogin() {
		// The stored user record counts as logged in exactly when its ID is not the empty string.
		return !SharedPreferencesUtils.getUserInfo(getActivity()).getID().equals("");
	}
	
	/**
	 * 根据类容器名开启activity，不要求返回数据
	 * 
	 * @param cls
	 *            类容器名
	 */
	public void myStartActivityOnly(Class<?> cls) {
		Intent intent = new Intent(getActivity(), cls);
		startActivity(intent);
	}
	
	/**
	 * 根据类容器名开启activity，要求返回的请求代码为requestCode
	 * @param cls
	 * 		   类容器名
	 * @param requestCode
	 * 		  请求代码
	 */
	public void myStartActivityOnlyForResult(Class<?> cls, int requestCode){
		Intent intent=new Intent(getActivity(), cls);
		startActivityForResult(intent, requestCode);
	}
	
	public void showReLoginDialog(){
		new AlertDialog.Builder(getActivity())
		.setTitle("提醒")
		.setMessage("您的账号已在其他设备登录，如非本人操作请修改密码")
		.setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The tracked activities are finished and the saved user is deleted before the
				// login screen is opened, so login starts without the old activities or stored
				// credentials.
				appManager.finishAllActivity();
				SharedPreferencesUtils.deleteUserInfo(getActivity());
				myStartActivityOnly(LoginActivity.class);
			}
		}).show();
	}
	
	
}
