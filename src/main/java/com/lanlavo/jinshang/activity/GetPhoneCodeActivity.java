/*
 * First step of password recovery: the user enters a phone number, requests an SMS code, then
 * enters the code and moves on. A code request posts the number with a recovery type. On success
 * it starts a 60-second countdown that locks the request button, and stores the number in telSel.
 * The next button validates the inputs and passes telSel and the code to ChangeToUtil.toFindPsw
 * without checking the code here.
 */
package com.lanlavo.jinshang.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanlavo.jinshang.R;
import com.lanlavo.jinshang.utils.ChangeToUtil;
import com.lanlavo.jinshang.utils.MyAjaxCallBack;

import net.tsz.afinal.http.AjaxParams;

public class GetPhoneCodeActivity extends BaseActivity{
	private Button getCodeBtn;
	private Button nextBtn;
	private EditText tel, code;
	/**
	 * Set only after a successful code request, so it holds the number the code was sent to, not
	 * whatever the field contains now.
	 */
	private String telSel;
	private TimeCount time;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_put_code);
		setActionBar("找回密码");
		
		tel = (EditText) findViewById(R.id.tel);
		code = (EditText) findViewById(R.id.code);
		nextBtn = (Button) findViewById(R.id.nextBtn);
		getCodeBtn = (Button) findViewById(R.id.getCodeBtn);
		
		getCodeBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
		
		// 60 000 ms in total, with a tick every 1 000 ms.
		time = new TimeCount(60000, 1000);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.getCodeBtn:
			getCode();
			break;
		case R.id.nextBtn:
			confirm();
			break;
		}
	}
	
	private void getCode(){
		final String telStr = tel.getText().toString().trim();
		// Requires eleven digits starting with 1: "12345678901" passes, while the ten-digit
		// "1234567890" fails.
		if(!telStr.matches("^1[0-9]{10}$")){
			showToast("手机号格式不正确");
		}else{
			AjaxParams ap = new AjaxParams();
			ap.put("Tel", telStr);
			ap.put("Type", "找回密码");
			fh.post("https://shop-api.example/app/Public/getMobileCode", ap, new MyAjaxCallBack() {
				
				@Override
				public void onReLogin() {
					showReLoginDialog();
				}
				
				@Override
				public void onReceiveError(String msg) {
					showToast(msg);
				}
				
				@Override
				public void onReceiveData(String data) {
					// The countdown starts only after the server accepts the request, so a failed
					// request leaves the button usable.
					time.start();
					telSel = telStr;
				}
			});
		}
	}
	
	/**
	 * 倒计时，按键为不可点击
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * 读秒结束时的回调
		 * 
		 * @see android.os.CountDownTimer#onFinish()
		 */
		@Override
		public void onFinish() {
			getCodeBtn.setBackgroundResource(R.drawable.bg_btn_baocun);
			getCodeBtn.setText("获取验证码");
			getCodeBtn.setClickable(true);
		}

		/**
		 * 读秒过程中的回调
		 * 
		 * @see android.os.CountDownTimer#onTick(long)
		 */
		@Override
		public void onTick(long millisUntilFinished) {
			getCodeBtn.setBackgroundResource(R.drawable.bg_btn_get_code_disable);
			getCodeBtn.setClickable(false);
			// Integer division truncates: with 59 980 ms left, the button reads 59秒后重试.
			getCodeBtn.setText(millisUntilFinished / 1000 + "秒后重试");
		}
	}
	
	private void confirm(){
		String telStr = tel.getText().toString().trim();
		String codeStr = code.getText().toString().trim();
		
		if(!telStr.matches("^1[0-9]{10}$")){
			showToast("手机号格式不正确");
		}else if(TextUtils.isEmpty(codeStr) || TextUtils.isEmpty(telSel)){
			showToast("验证码输入不正确");
		}else{
			// 验证码由服务器在重置密码时校验
			ChangeToUtil.toFindPsw(GetPhoneCodeActivity.this, telSel, codeStr);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer stops pending ticks from changing the button after the screen is
		// destroyed.
		time.cancel();
	}
}
