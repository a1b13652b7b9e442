/*
 * Final step of password recovery. It shows the phone number from the tel extra and checks that
 * the two new passwords match and are at least six ASCII letters or digits. It then posts the
 * number, the new password and the code extra to the reset endpoint. The submit button is disabled
 * while the request runs. An error re-enables it and shows the server's message; success closes
 * this screen and hands GetPhoneCodeActivity to the AppManager to finish.
 */
package com.lanlavo.jinshang.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanlavo.jinshang.R;
import com.lanlavo.jinshang.utils.MyAjaxCallBack;

import net.tsz.afinal.http.AjaxParams;

public class FindPswActivity extends BaseActivity {
	private TextView tel;
	private EditText psw;
	private EditText repsw;
	private Button confirmBtn;
	private String telStr;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_psw);
		setActionBar("找回密码");
		
		telStr = getIntent().getStringExtra("tel");
		tel = (TextView) findViewById(R.id.tel);
		psw = (EditText) findViewById(R.id.psw);
		repsw = (EditText) findViewById(R.id.repsw);
		confirmBtn = (Button) findViewById(R.id.confirmBtn);
		
		tel.setText(telStr);
		confirmBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.confirmBtn:
			confirm();
			break;
		}
	}

	private void confirm(){
		String pswStr = psw.getText().toString().trim();
		String repswStr = repsw.getText().toString().trim();
		
		// Checks run in order, mismatch first, then format. For example, "abc12" fails with five
		// characters, "abc_123" fails on the underscore, and "abc123" passes.
		if(!pswStr.equals(repswStr)){
			showToast("两次输入的密码不一致");
		}else if(!pswStr.matches("^[0-9A-Za-z]{6,}$")){
			showToast("密码格式不正确");
		}else {
			// Disabling the button before posting stops a second submit while the request is
			// pending.
			addShield();
			AjaxParams ap = new AjaxParams();
			ap.put("Tel", telStr);
			ap.put("Pass", pswStr);
			ap.put("Code", getIntent().getStringExtra("code"));
			fh.post("https://shop-api.example/app/Member/ResetPass", ap, new MyAjaxCallBack() {
				
				@Override
				public void onReLogin() {
					showReLoginDialog();
				}
				
				@Override
				public void onReceiveError(String msg) {
					// Only the error path restores the button; on success the screen finishes with
					// the button still disabled.
					showToast(msg);
					deleteShield();
				}
				
				@Override
				public void onReceiveData(String data) {
					showToast("修改成功");
					// GetPhoneCodeActivity is passed to the AppManager to finish before this
					// screen closes.
					appManager.finishActivity(GetPhoneCodeActivity.class);
					finish();
				}
			});
		}
	}
	
	/**
	 * 添加按钮loading状态
	 */
	private void addShield(){
		confirmBtn.setText("正在提交...");
		confirmBtn.setClickable(false);
		confirmBtn.setBackgroundResource(R.drawable.bg_btn_get_code_disable);
	}
	
	/**
	 * 删除按钮loading状态
	 */
	private void deleteShield(){
		confirmBtn.setText("确认提交");
		confirmBtn.setClickable(true);
		confirmBtn.setBackgroundResource(R.drawable.bg_btn_baocun);
	}
}
