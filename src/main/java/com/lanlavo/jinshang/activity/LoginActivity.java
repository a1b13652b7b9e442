/*
 * Login screen: it checks the phone number and password on the phone, then posts them with the
 * device fields from Variable to the Login endpoint. While the request runs, addShield disables
 * the button. An error answer re-enables it through deleteShield. A successful answer stores the
 * parsed User in SharedPreferences and closes the screen. The register and forgotten-password
 * links each open their own screen.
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

public class LoginActivity extends BaseActivity {

	private EditText tel;
	private EditText psw;
	private Button loginBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		setActionBar("登录");

		tel = (EditText) findViewById(R.id.tel);
		psw = (EditText) findViewById(R.id.psw);
		loginBtn = (Button) findViewById(R.id.login);
		loginBtn.setOnClickListener(this);
		findViewById(R.id.register).setOnClickListener(this);
		findViewById(R.id.findPsw).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.login:
			login();
			break;
		case R.id.register:
			myStartActivityOnly(RegisterActivity.class);
			break;
		case R.id.findPsw:
			myStartActivityOnly(GetPhoneCodeActivity.class);
			break;
		default:
			break;
		}
	}

	private void login() {
		String telStr = tel.getText().toString().trim();
		String pswStr = psw.getText().toString().trim();

		// Accepts exactly eleven digits starting with 1, so "13800000001" passes and the ten-digit
		// "1380000000" fails. Both inputs were trimmed first, so a password made only of spaces
		// counts as empty.
		if (!telStr.matches("^1[0-9]{10}$")) {
			showToast("手机号格式不正确");
		} else if (TextUtils.isEmpty(pswStr)) {
			showToast("密码不能为空");
		} else {

			// The button is disabled before posting, so a second tap cannot send another login
			// while this one is pending.
			addShield();

			AjaxParams ap = new AjaxParams();
			ap.put("Tel", telStr);
			ap.put("Pass", pswStr);
			ap.put("IMEI", Variable.IMEI);
			// The coordinates go out as their decimal text.
			ap.put("Lat", Variable.LAT + "");
			ap.put("Lng", Variable.LNG + "");
			ap.put("ShouJi_OS", Variable.ShouJi_OS);
			ap.put("ShouJi_PinPai", Variable.ShouJi_PinPai);
			ap.put("ShouJi_XingHao", Variable.ShouJi_XingHao);
			ap.put("ShouJi_Ver", Variable.ShouJi_Ver);

			fh.post("https://service.example/app/Member/Login", ap, new MyAjaxCallBack() {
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
					// Reached only for Status 1, with data holding the text of the answer's Data
					// field. The user is stored before finish(), so the screen that resumes next
					// can already read it.
					User user = User.parse(data);
					SharedPreferencesUtils.storeUser(LoginActivity.this, user);
					finish();
					deleteShield();
				}
			});
		}
	}

	private void addShield() {
		loginBtn.setText("正在登录...");
		loginBtn.setClickable(false);
		loginBtn.setBackgroundResource(R.drawable.bg_btn_get_code_disable);
	}

	private void deleteShield() {
		loginBtn.setText("登录");
		loginBtn.setClickable(true);
		loginBtn.setBackgroundResource(R.drawable.bg_btn_baocun);
	}

}
