/*
 * Lets the signed-in user edit their profile and avatar. onCreate fills the form from the User
 * cached in shared preferences, and confirm checks the phone and name before posting the edits; on
 * success it caches the returned user and closes. Tapping the avatar opens a photo picker whose
 * results pass through onActivityResult in stages: a gallery or camera result is sent to cropping,
 * and the cropped result is shown, written as a JPEG to a fixed external-storage file, then
 * uploaded. The confirm button also shows progress, through addShield and deleteShield.
 */
package com.lanlavo.jinshang.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.lanlavo.jinshang.R;
import com.lanlavo.jinshang.bean.User;
import com.lanlavo.jinshang.utils.ChoosePhotoUtil;
import com.lanlavo.jinshang.utils.MyAjaxCallBack;
import com.lanlavo.jinshang.utils.SdcardUtil;
import com.lanlavo.jinshang.utils.SharedPreferencesUtils;
import com.lanlavo.jinshang.utils.Variable;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class XiuGaiZiLiaoActivity extends BaseActivity {
	private Button confirmBtn;
	private EditText tv_phone,et_name,et_fuwumingcheng,et_fuwuaddr,et_fuwushuoming;
	private ImageView iv;
	private RadioGroup sexRadioGroup;

	/**
	 * Cached profile read in onCreate; both requests take MemberId and AppPass from it, and a
	 * successful avatar upload sets its Photo and stores it again.
	 */
	private User user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiugaiziliao);
		setActionBar("修改资料");
		
		user=SharedPreferencesUtils.getUserInfo(getApplicationContext());
		
		iv=(ImageView)findViewById(R.id.iv);
		tv_phone=(EditText)findViewById(R.id.tv_phone);
		et_name=(EditText)findViewById(R.id.et_name);
		et_fuwumingcheng=(EditText)findViewById(R.id.et_fuwumingcheng);
		et_fuwuaddr=(EditText)findViewById(R.id.et_fuwuaddr);
		et_fuwushuoming=(EditText)findViewById(R.id.et_fuwushuoming);
		sexRadioGroup = (RadioGroup) findViewById(R.id.sexRadioGroup);
		confirmBtn=(Button)findViewById(R.id.confirmBtn);
		// The button and the avatar both lead to this activity's onClick.
		confirmBtn.setOnClickListener(this);
		iv.setOnClickListener(this);
		
		// A stored phone number is shown read-only; with none the field stays editable, so the
		// user can enter the number confirm requires.
		if (!TextUtils.isEmpty(user.getTel())) {
			tv_phone.setFocusable(false);
			tv_phone.setFocusableInTouchMode(false);
			tv_phone.setText(user.getTel());
		} else {
			tv_phone.setFocusableInTouchMode(true);
			tv_phone.setFocusable(true);
		}
		fb.display(iv, user.getPhoto());
		
		et_name.setText(user.getName());
		et_fuwumingcheng.setText(user.getShangHu_Name());
		et_fuwuaddr.setText(user.getShangHu_DiZhi());
		et_fuwushuoming.setText(user.getShangHu_ShuoMing());
		
		// Only the exact value "女" checks the female button; an empty or any other value checks
		// male.
		if (!TextUtils.isEmpty(user.getSex()) && user.getSex().equals("女")) {
			sexRadioGroup.check(R.id.nv);
		} else {
			sexRadioGroup.check(R.id.nan);
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.confirmBtn:
			confirm();
			break;
		case R.id.iv:
			// The picker's result comes back to onActivityResult below.
			ChoosePhotoUtil.showDialog(getActivity());
			break;
			default:
				break;
		}
	}
	
	
	
	private void confirm() {
		String telStr = tv_phone.getText().toString().trim();
		String nameStr =et_name.getText().toString().trim();
		String fuwumingchengStr =et_fuwumingcheng.getText().toString().trim();
		String fuwuaddrStr =et_fuwuaddr.getText().toString().trim();
		String fuwushuomingStr =et_fuwushuoming.getText().toString().trim();
		
		// The phone must be exactly 11 digits starting with 1: "13800138000" passes, while
		// "+8613800138000" or a 10-digit number fails. The checks run in order, so only the first
		// failure is shown.
		if (!telStr.matches("^1[0-9]{10}$")) {
			showToast("手机号格式不正确");
		} else if (TextUtils.isEmpty(nameStr)) {
			showToast("姓名不能为空");
		} else {
			// Disables the button so a second tap cannot send a duplicate request while this one
			// runs.
			addShield("正在提交...");
			AjaxParams ap = new AjaxParams();
			ap.put("MemberId", user.getID());
			ap.put("AppPass", user.getAppPass());
			ap.put("Tel", telStr);
			ap.put("Name", nameStr);
			// Any state other than the male button being checked is sent as "女".
			if(sexRadioGroup.getCheckedRadioButtonId()==R.id.nan){
				ap.put("Sex", "男");
			}else{
				ap.put("Sex", "女");
			}
			// Province, city and address come from static Variable fields, not from this form.
			ap.put("Province", Variable.PROVINCE);
			ap.put("City", Variable.CITY);
			ap.put("DiZhi", Variable.ADDR);
			ap.put("ShangHu_Name", fuwumingchengStr);
			ap.put("ShangHu_DiZhi", fuwuaddrStr);
			ap.put("ShangHu_ShuoMing", fuwushuomingStr);
			fh.post("https://api.example/app/Member/SaveInfo", ap, new MyAjaxCallBack() {
				@Override
				public void onReceiveError(String msg) {
					showToast(msg);
					deleteShield();
				}

				@Override
				public void onReceiveData(String data) {
					// This local user hides the field; the server's parsed reply replaces the
					// whole cached profile.
					User user = User.parse(data);
					SharedPreferencesUtils.storeUser(getApplicationContext(), user);
					showToast("保存成功");
					finish();
				}
				
				@Override
				public void onReLogin() {
					showReLoginDialog();
				}
			});
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("data:" + data);
		// A cancelled pick ends here, and only RESULT_OK goes on, so any other result code is
		// ignored.
		if (resultCode == Activity.RESULT_CANCELED) {
			return;
		}
		
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 0:// 相册
				// Turns the gallery's content URI into a file path so the cropper gets a file URI.
				File tempFile1 = new File(ChoosePhotoUtil.getAbsoluteImagePath(
						data.getData(), getActivity()));
				ChoosePhotoUtil.startPhotoZoom(this, Uri.fromFile(tempFile1));
				break;
			case 1:// 相机
				if (SdcardUtil.hasSdcard()) {
					// The camera result is read from the fixed file IMAGE_FILE_NAME plus
					// IMAGE_FILE_NAME_UNIT on external storage, the same path saveBitmap and
					// uploadPhoto use.
					File tempFile = new File(
							Environment.getExternalStorageDirectory(),
							ChoosePhotoUtil.IMAGE_FILE_NAME + ChoosePhotoUtil.IMAGE_FILE_NAME_UNIT);
					ChoosePhotoUtil.startPhotoZoom(this, Uri.fromFile(tempFile));
				} else {
					showToast("未找到存储卡，无法存储照片！");
				}
				break;
			case 2:
				if (data != null) {
					// Request code 2 brings back the cropped image.
					getImageToView(data);
				}
				break;
			}
		}
	}

	private void getImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			// The cropped bitmap arrives in the "data" extra and is shown at once, before the
			// upload finishes.
			Bitmap bitmap = extras.getParcelable("data");
			Drawable drawable = new BitmapDrawable(bitmap);
			iv.setImageDrawable(drawable);
			this.saveBitmap(bitmap);
		}
	}

	/**
	 * Overwrites the shared avatar file as a JPEG at quality 80, then uploads it. Only a failure
	 * to open the file stops the upload; flush and close errors are just printed.
	 */
	private void saveBitmap(Bitmap bitmap) {
		File myCaptureFile = new File(Environment.getExternalStorageDirectory(),ChoosePhotoUtil.IMAGE_FILE_NAME + ChoosePhotoUtil.IMAGE_FILE_NAME_UNIT);
		try {
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(myCaptureFile));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			try {
				bos.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			try {
				bos.close();
			} catch (IOException e) {

				e.printStackTrace();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			showToast("头像保存失败");
			return;
		}
		this.uploadPhoto();
	}
	
	/**
	 * Posts the avatar file as the "file" part with Type "1". AjaxParams refuses a missing file
	 * with FileNotFoundException, which clears the busy state and stops here.
	 */
	private void uploadPhoto() {
		addShield("正在保存头像...");
		AjaxParams ap = new AjaxParams();
		try {
			ap.put("file", new File(Environment.getExternalStorageDirectory(),ChoosePhotoUtil.IMAGE_FILE_NAME + ChoosePhotoUtil.IMAGE_FILE_NAME_UNIT));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			deleteShield();
			showToast("头像保存失败");
			return;
		}
		ap.put("Type", "1");
		ap.put("MemberId", user.getID());
		ap.put("AppPass", user.getAppPass());
		fh.post("https://api.example/app/Member/SavePhoto",
				ap, new MyAjaxCallBack() {

			@Override
			public void onReLogin() {
				deleteShield();
				showReLoginDialog();
			}
			@Override
			public void onReceiveError(String msg) {
				deleteShield();
				showToast(msg);
			}

			@Override
			public void onReceiveData(String data) {
				try {
					// The success toast comes before parsing, so a JSONException leaves the cached
					// photo URL unchanged after "success" was already shown.
					showToast("头像修改成功");
					deleteShield();
					
					JSONObject json=new JSONObject(data);
					
					user.setPhoto(json.getString("Url"));
					SharedPreferencesUtils.storeUser(getActivity(), user);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	
	/**
	 * Shows progress text on the confirm button, makes it unclickable and swaps in the disabled
	 * background; deleteShield restores all three.
	 */
	private void addShield(String msg) {
		confirmBtn.setText(msg);
		confirmBtn.setClickable(false);
		confirmBtn.setBackgroundResource(R.drawable.bg_btn_get_code_disable);
	}

	private void deleteShield() {
		confirmBtn.setText("保存");
		confirmBtn.setClickable(true);
		confirmBtn.setBackgroundResource(R.drawable.bg_btn_baocun);
	}
}
