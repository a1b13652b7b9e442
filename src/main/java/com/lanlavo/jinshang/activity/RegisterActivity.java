/*
 * Registers a new account: it validates the phone number, nickname, password, password
 * confirmation and an optional referrer phone, then posts them with the device and location values
 * held in Variable. While the request is pending, addShield relabels and disables the register
 * button, and deleteShield restores it. On success the parsed user is saved to shared preferences,
 * LoginActivity is finished through appManager, and this screen closes.
 */
package com.lanlavo.jinshang.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanlavo.jinshang.R;
import com.lanlavo.jinshang.bean.User;
import com.lanlavo.jinshang.utils.MyAjaxCallBack;
import com.lanlavo.jinshang.utils.SharedPreferencesUtils;
import com.lanlavo.jinshang.utils.Variable;

import net.tsz.afinal.http.AjaxParams;

public class RegisterActivity extends BaseActivity {

	private EditText tel;
	private EditText name;
	private EditText psw;
	private EditText rePsw;
	private Button registerBtn;
	private EditText tuijianren;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		
		setActionBar("注册");
		
		tuijianren = (EditText) findViewById(R.id.tuijianren);
		tel = (EditText) findViewById(R.id.tel);
		name = (EditText) findViewById(R.id.name);
		psw = (EditText) findViewById(R.id.psw);
		rePsw = (EditText) findViewById(R.id.rePsw);

		registerBtn = (Button) findViewById(R.id.register);
		// The click is routed through onClick, which first lets BaseActivity handle it before
		// checking the view id.
		registerBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.register:
			register();
			break;

		default:
			break;
		}
	}

	/**
	 * The checks run in a fixed order and stop at the first failure, showing a single toast. For
	 * example, "1381234567" has only ten digits and fails the phone pattern. A password needs six
	 * or more ASCII letters or digits, so "abc12" fails and "abc123" passes. Both password fields
	 * are trimmed before they are compared.
	 */
	private void register() {
		String telStr = tel.getText().toString().trim();
		String nameStr = name.getText().toString().trim();
		String pswStr = psw.getText().toString().trim();
		String rePswStr = rePsw.getText().toString().trim();
		String tuijianrenStr = tuijianren.getText().toString();

		if (!telStr.matches("^1[0-9]{10}$")) {
			showToast("手机号格式不正确");
		} else if (TextUtils.isEmpty(nameStr)) {
			showToast("昵称不能为空");
		} else if (!pswStr.matches("^[0-9A-Za-z]{6,}$")) {
			showToast("密码格式不正确");
		} else if (!rePswStr.equals(pswStr)) {
			showToast("两次输入的密码不一致");
		} else if (!TextUtils.isEmpty(tuijianrenStr) && !tuijianrenStr.matches("^1[0-9]{10}$")) {
			showToast("推荐人手机号格式不正确");
		} else {

			// The button is disabled before posting, so a second tap cannot send another
			// registration until deleteShield runs.
			addShield();

			AjaxParams ap = new AjaxParams();
			ap.put("Tel", telStr);
			ap.put("Pass", pswStr);
			ap.put("IMEI", Variable.IMEI);
			ap.put("Name", nameStr);
			ap.put("GanEnRen", tuijianrenStr);
			// Appending "" converts the numeric coordinates to strings for AjaxParams.
			ap.put("Lat", Variable.LAT + "");
			ap.put("Lng", Variable.LNG + "");
			ap.put("ShouJi_OS", Variable.ShouJi_OS);
			ap.put("ShouJi_PinPai", Variable.ShouJi_PinPai);
			ap.put("ShouJi_XingHao", Variable.ShouJi_XingHao);
			ap.put("ShouJi_Ver", Variable.ShouJi_Ver);

			fh.post("https://service.example/app/Member/Reg", ap, new MyAjaxCallBack() {
				@Override
				public void onReLogin() {
					showReLoginDialog();
				}

				@Override
				public void onReceiveError(String msg) {
					showToast(msg);
					deleteShield();
				}

				@Override
				public void onReceiveData(String data) {
					// The user is stored before both activities finish, so a screen opened
					// afterwards can read the new login from shared preferences.
					User user = User.parse(data);
					SharedPreferencesUtils.storeUser(RegisterActivity.this, user);
					appManager.finishActivity(LoginActivity.class);
					finish();
					deleteShield();
				}
			});
		}
	}
	
	/**
	 * Sets the pending state: busy label, click disabled and the disabled background.
	 */
	private void addShield(){
		registerBtn.setText("正在注册...");
		registerBtn.setClickable(false);
		registerBtn.setBackgroundResource(R.drawable.bg_btn_get_code_disable);
	}
	
	/**
	 * Reverses addShield, restoring the normal label, clickability and background.
	 */
	private void deleteShield(){
		registerBtn.setText("注册");
		registerBtn.setClickable(true);
		registerBtn.setBackgroundResource(R.drawable.bg_btn_baocun);
	}

}
