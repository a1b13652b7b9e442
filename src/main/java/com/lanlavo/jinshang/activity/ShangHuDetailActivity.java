/*
 * Shows one merchant, parsed from the JSON string extra "shanghu", along with its service list and
 * a favourite toggle. onCreate fills the views and requests the service list once. onResume
 * reloads the user and, if logged in, asks the server whether this merchant is a favourite, which
 * sets isCollected and the button label. The favourite button calls addCollect or cancelCollect
 * depending on isCollected. The isUpload flag is shared by the three favourite requests: each sets
 * it before posting and clears it in all of its callbacks, so only one runs at a time.
 */
package com.lanlavo.jinshang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlavo.jinshang.R;
import com.lanlavo.jinshang.adapter.ShangHuFuWuListAdapter;
import com.lanlavo.jinshang.bean.FuWu;
import com.lanlavo.jinshang.bean.ShangHu;
import com.lanlavo.jinshang.bean.User;
import com.lanlavo.jinshang.utils.ChangeToUtil;
import com.lanlavo.jinshang.utils.MyAjaxCallBack;
import com.lanlavo.jinshang.utils.SharedPreferencesUtils;

import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ShangHuDetailActivity extends BaseActivity {

	private ShangHu shangHu;
	private User user;
	private TextView tv_tel;
	private TextView tv_title;
	private TextView tv_addr;
	private TextView tv_juli;
	private TextView tv_desc;
	private ImageView iv;
	private ImageView iv_sex;
	private TextView btn_shoucang;
	private TextView btn_email;
	private TextView btn_call;
	private ListView listView;
	private ShangHuFuWuListAdapter adapter;
	private List<FuWu> mList;

	// 用于保存该商户是否是用户的收藏
	private boolean isCollected;
	// 上传请求判断标志量
	private boolean isUpload;
	/**
	 * This overlay is hidden only once the favourite status has arrived, or straight away when no
	 * user is logged in.
	 */
	private LinearLayout loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shanghu_detail);
		setActionBar("商户详情");
		// Every view filled below reads from this parsed merchant.
		shangHu = ShangHu.parse(getIntent().getStringExtra("shanghu"));
		user = SharedPreferencesUtils.getUserInfo(getApplicationContext());
		loading = (LinearLayout) findViewById(R.id.loading);
		tv_tel = (TextView) findViewById(R.id.tv_tel);
		btn_shoucang = (TextView) findViewById(R.id.btn_shoucang);
		btn_email = (TextView) findViewById(R.id.btn_email);
		btn_call = (TextView) findViewById(R.id.btn_call);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_addr = (TextView) findViewById(R.id.tv_addr);
		tv_juli = (TextView) findViewById(R.id.tv_juli);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		iv = (ImageView) findViewById(R.id.iv);
		iv_sex = (ImageView) findViewById(R.id.iv_sex);
		listView = (ListView) findViewById(R.id.listView);

		iv.setOnClickListener(this);
		tv_tel.setOnClickListener(this);
		tv_tel.setText(shangHu.getTel());
		tv_title.setText(shangHu.getShangHu_Name());
		tv_addr.setText(shangHu.getShangHu_DiZhi());
		tv_juli.setText(shangHu.getJuLi());
		tv_desc.setText(shangHu.getShangHu_ShuoMing());
		fb.display(iv, shangHu.getPhoto());

		// Only the exact value "女" selects the nv drawable; an empty, null or any other value
		// shows nan.
		if (!TextUtils.isEmpty(shangHu.getSex()) && shangHu.getSex().equals("女")) {
			iv_sex.setBackgroundResource(R.drawable.nv);
		} else {
			iv_sex.setBackgroundResource(R.drawable.nan);
		}

		btn_shoucang.setOnClickListener(this);
		btn_email.setOnClickListener(this);
		btn_call.setOnClickListener(this);

		// The service list is fetched once per creation, while the favourite status is fetched
		// again on every resume.
		getFuWuData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The user is re-read here because addCollect may send a logged-out user to LoginActivity,
		// and returning from it resumes this screen with a possibly new login.
		user = SharedPreferencesUtils.getUserInfo(getApplicationContext());
		if (isLogin()) {
			getIsCollect();
		} else {
			loading.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv:
			Intent intent = new Intent(this, ViewTouXiangActivity.class);
			intent.putExtra("imageUrl", shangHu.getPhoto());
			startActivity(intent);
			break;
		case R.id.tv_tel:
		// Tapping the phone text and the call button both dial the merchant's number.
		case R.id.btn_call:
			ChangeToUtil.toCall(this, shangHu.getTel());
			break;
		case R.id.btn_email:
			ChangeToUtil.toEmail(this, shangHu.getTel());
			break;
		case R.id.btn_shoucang:
			// The choice follows the last state reported by the server, not a local guess.
			if (isCollected) {
				cancelCollect();
			} else {
				addCollect();
			}
			break;
		default:
			break;
		}
	}

	// 调用接口，判断该商户是否已被当前用户收藏
	private void getIsCollect() {
		// Setting the flag here makes a favourite tap during the status check get rejected with a
		// "please wait" toast instead of starting a second request.
		isUpload = true;

		AjaxParams ap = new AjaxParams();
		ap.put("MemberId", user.getID());
		ap.put("AppPass", user.getAppPass());
		ap.put("JID", shangHu.getID());

		fh.post("https://service.example/app/Member/isShouCang", ap, new MyAjaxCallBack() {
			@Override
			public void onReceiveError(String msg) {
				showToast(msg);
				isUpload = false;
			}

			@Override
			public void onReceiveData(String data) {
				isUpload = false;
				try {
					JSONObject jo = new JSONObject(data);
					int isShouCang = jo.getInt("isShouCang");
					// Zero means not a favourite; any other integer is treated as a favourite.
					if (isShouCang == 0) {
						isCollected = false;
						btn_shoucang.setText("加入收藏");
					} else {
						isCollected = true;
						btn_shoucang.setText("取消收藏");
					}
					loading.setVisibility(View.GONE);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onReLogin() {
				isUpload = false;
				showReLoginDialog();
			}
		});
	}

	// 调用接口，获取服务列表
	private void getFuWuData() {
		AjaxParams ap = new AjaxParams();
		ap.put("MemberId", user.getID());
		ap.put("AppPass", user.getAppPass());
		ap.put("JinShangID", shangHu.getID());
		fh.post("https://service.example/app/YouHui/GetItemsList", ap, new MyAjaxCallBack() {

			@Override
			public void onReceiveError(String msg) {
				showToast(msg);
			}

			@Override
			public void onReceiveData(String data) {
				// Each response builds a fresh adapter over the newly parsed list.
				mList = FuWu.parseList(data);
				adapter = new ShangHuFuWuListAdapter(ShangHuDetailActivity.this, mList);
				listView.setAdapter(adapter);
			}

			@Override
			public void onReLogin() {
				showReLoginDialog();
			}
		});
	}

	// 添加收藏，调用接口
	private void addCollect() {
		// A logged-out user is sent to the login screen, and isUpload stays untouched because no
		// request is made.
		if (!isLogin()) {
			myStartActivityOnly(LoginActivity.class);
			return;
		}
		// This rejects the tap while any favourite request, including the status check, is still
		// pending.
		if (isUpload) {
			showToast("正在添加收藏,请稍候...");
			return;
		}
		isUpload = true;

		AjaxParams ap = new AjaxParams();
		ap.put("MemberId", user.getID());
		ap.put("AppPass", user.getAppPass());
		ap.put("JID", shangHu.getID());

		fh.post("https://service.example/app/Member/AddShouCang", ap, new MyAjaxCallBack() {
			@Override
			public void onReceiveError(String msg) {
				showToast("收藏失败：" + msg);
				isUpload = false;
			}

			@Override
			public void onReceiveData(String data) {
				isUpload = false;
				showToast("收藏成功");
				// The local state and label are updated from this success alone, without asking
				// the server for the status again.
				isCollected = true;
				btn_shoucang.setText("取消收藏");
			}

			@Override
			public void onReLogin() {
				isUpload = false;
				showReLoginDialog();
			}
		});
	}

	// 取消收藏，调用接口
	private void cancelCollect() {
		// This uses the same single-request guard as addCollect; reaching here requires
		// isCollected to be true, which only a logged-in status check or add sets.
		if (isUpload) {
			showToast("正在取消收藏,请稍候...");
			return;
		}
		isUpload = true;

		AjaxParams ap = new AjaxParams();
		ap.put("MemberId", user.getID());
		ap.put("AppPass", user.getAppPass());
		ap.put("JID", shangHu.getID());

		fh.post("https://service.example/app/Member/DelShouCang", ap, new MyAjaxCallBack() {
			@Override
			public void onReceiveError(String msg) {
				isUpload = false;
				showToast("取消收藏失败：" + msg);
			}

			@Override
			public void onReceiveData(String data) {
				isUpload = false;
				showToast("取消收藏成功");
				isCollected = false;
				btn_shoucang.setText("加入收藏");
			}

			@Override
			public void onReLogin() {
				isUpload = false;
				showReLoginDialog();
			}
		});
	}

}
