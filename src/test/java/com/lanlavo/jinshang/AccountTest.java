/*
 * Runs the account flows through the real screens against Backend: the login checks, registration,
 * password reset by SMS code, editing the profile and uploading a photo, and the forced logout
 * after the same number logs in elsewhere. Each test uses its own phone numbers, so what one test
 * changes on the server, such as a reset password or a new member, touches no account another test
 * logs in with. The stored user is read back through SharedPreferencesUtils to check what the app
 * kept.
 */
package com.lanlavo.jinshang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Button;
import android.widget.EditText;

import com.lanlavo.jinshang.activity.FindPswActivity;
import com.lanlavo.jinshang.activity.GetPhoneCodeActivity;
import com.lanlavo.jinshang.activity.LoginActivity;
import com.lanlavo.jinshang.activity.MainActivity;
import com.lanlavo.jinshang.activity.RegisterActivity;
import com.lanlavo.jinshang.activity.XiuGaiZiLiaoActivity;
import com.lanlavo.jinshang.bean.User;
import com.lanlavo.jinshang.utils.SharedPreferencesUtils;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import stubserver.Backend;

public class AccountTest extends AppTest {

	static User user() {
		return SharedPreferencesUtils.getUserInfo(RuntimeEnvironment.getApplication());
	}

	@Test
	public void loginChecksInputThenStoresTheUser() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Ten digits fail the format check before the password is looked at.
		type(login, R.id.tel, "1380000000");
		click(login, R.id.login);
		assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
		type(login, R.id.tel, "13800000001");
		click(login, R.id.login);
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		// Neither local rejection sent a request, so addShield never ran and the button is still
		// clickable.
		assertTrue(login.findViewById(R.id.login).isClickable());

		// A wrong password keeps the screen open, with the server's message shown as the toast.
		// The right password finishes the screen and leaves a stored user with a non-empty
		// AppPass.
		assertFalse(login("13800000001", "654321").isFinishing());
		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
		assertTrue(login("13800000001", "123456").isFinishing());
		assertEquals("13800000001", user().getTel());
		assertFalse(user().getAppPass().isEmpty());
	}

	@Test
	public void registerFromLoginStoresTheUserAndClosesBoth() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.register);
		RegisterActivity register = next(login);
		// The repeated password differs, so the screen refuses before any request is sent.
		fillRegister(register, "13911110001", "新会员", "abc124");
		click(register, R.id.register);
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		type(register, R.id.rePsw, "abc123");
		click(register, R.id.register);
		// This is read right after the click, before the answer is processed, so the button still
		// shows the pending text.
		assertEquals("正在注册...", ((Button) register.findViewById(R.id.register)).getText().toString());
		await(register::isFinishing);
		// A successful registration also closes the login screen that opened it.
		assertTrue(login.isFinishing());
		assertEquals("新会员", user().getName());

		RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		fillRegister(again, "13911110001", "重复", "abc123");
		click(again, R.id.register);
		// The server refuses the same number the second time, and the button goes back to its idle
		// text.
		awaitToast("该手机号已注册");
		assertEquals("注册", ((Button) again.findViewById(R.id.register)).getText().toString());
	}

	static void fillRegister(RegisterActivity register, String tel, String name, String rePsw) {
		type(register, R.id.tel, tel);
		type(register, R.id.name, name);
		type(register, R.id.psw, "abc123");
		type(register, R.id.rePsw, rePsw);
	}

	@Test
	public void passwordResetWithTheSmsCode() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.findPsw);
		GetPhoneCodeActivity getCode = next(login);
		type(getCode, R.id.tel, "13922220000");
		click(getCode, R.id.getCodeBtn);
		// An unregistered number gets the server's refusal and no code.
		awaitToast("该手机号未注册");

		type(getCode, R.id.tel, "13800000011");
		click(getCode, R.id.getCodeBtn);
		Button getCodeBtn = (Button) getCode.findViewById(R.id.getCodeBtn);
		// A sent code starts a countdown on the button, and the button cannot be clicked while the
		// countdown runs.
		await(() -> getCodeBtn.getText().toString().endsWith("秒后重试"));
		assertFalse(getCodeBtn.isClickable());
		// Tapping next with no code typed is refused on the phone.
		click(getCode, R.id.nextBtn);
		assertEquals("验证码输入不正确", ShadowToast.getTextOfLatestToast());
		// the code goes by SMS, not in the answer; the server checks it with the new password
		type(getCode, R.id.code, "000000x");
		click(getCode, R.id.nextBtn);
		resetTo(next(getCode), "newpass1");
		awaitToast("验证码不正确");
		// Backend.codes is looked up by phone number to get the code that was sent.
		type(getCode, R.id.code, Backend.codes.get("13800000011"));
		click(getCode, R.id.nextBtn);
		FindPswActivity findPsw = next(getCode);
		assertEquals("13800000011", BrowseTest.text(findPsw, R.id.tel));
		resetTo(findPsw, "newpass1");
		awaitToast("修改成功");
		// Success also closes the code screen, and from then on only the new password logs in.
		assertTrue(getCode.isFinishing());

		login("13800000011", "123456");
		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
		assertTrue(login("13800000011", "newpass1").isFinishing());
	}

	static void resetTo(FindPswActivity findPsw, String psw) {
		type(findPsw, R.id.psw, psw);
		type(findPsw, R.id.repsw, psw);
		click(findPsw, R.id.confirmBtn);
	}

	@Test
	public void profileSavesFieldsAndUploadsThePhoto() throws Exception {
		login("13800000002", "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// When logged in, the mine tab opens the profile screen filled in from the stored user.
		click(main, R.id.tab_mine);
		XiuGaiZiLiaoActivity profile = next(main);
		assertEquals("小李", ((EditText) profile.findViewById(R.id.et_name)).getText().toString());
		assertEquals(R.id.nv, ((android.widget.RadioGroup) profile.findViewById(R.id.sexRadioGroup)).getCheckedRadioButtonId());
		type(profile, R.id.et_name, "李小姐");
		click(profile, R.id.confirmBtn);
		awaitToast("保存成功");
		assertEquals("李小姐", user().getName());
		assertEquals("女", user().getSex());

		profile = Robolectric.buildActivity(XiuGaiZiLiaoActivity.class).setup().get();
		click(profile, R.id.iv);
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		// Item 0 is the album choice, which starts ACTION_PICK for a result.
		shadowOf(chooser).clickOnItem(0);
		Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A 300 × 300 JPEG is written to the cache and returned as the picked image's file Uri.
		File album = new File(profile.getCacheDir(), "album.jpg");
		try (FileOutputStream out = new FileOutputStream(album)) {
			Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(album)));
		Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The picked Uri is passed on unchanged to the crop request.
		assertEquals(Uri.fromFile(album), crop.getData());
		Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		// The crop answer carries a 150 × 150 Bitmap under "data", the size and extra that
		// startPhotoZoom asks for.
		shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		awaitToast("头像修改成功");

		String photo = user().getPhoto();
		// The stored photo address contains this user's ID. Fetching it must return bytes that
		// begin with the JPEG marker 0xFF 0xD8.
		assertTrue(photo.startsWith("http://api.example/photo/u" + user().getID()));
		HttpURLConnection conn = (HttpURLConnection) new URL(photo).openConnection();
		assertEquals(200, conn.getResponseCode());
		try (InputStream in = conn.getInputStream()) {
			byte[] jpeg = in.readAllBytes();
			assertEquals((byte) 0xFF, jpeg[0]);
			assertEquals((byte) 0xD8, jpeg[1]);
		}
	}

	@Test
	public void staleAppPassShowsReLoginWhichClearsTheUser() {
		login("13800000010", "123456");
		String first = user().getAppPass();
		// the same member logs in on another phone
		AjaxParams ap = new AjaxParams();
		ap.put("Tel", "13800000010");
		ap.put("Pass", "123456");
		final String[] answer = new String[1];
		new FinalHttp().post("https://service.example/app/Member/Login", ap, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				answer[0] = t;
			}
		});
		await(() -> answer[0] != null);
		assertFalse(answer[0].contains(first));

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Starting MainActivity sends requests. An answer with Status 2 reaches onReLogin, which
		// shows this dialog.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "您的账号已在其他设备登录，如非本人操作请修改密码"
				.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming clears the stored user, closes the main screen and opens LoginActivity.
		await(() -> "".equals(userId()));
		assertTrue(main.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
