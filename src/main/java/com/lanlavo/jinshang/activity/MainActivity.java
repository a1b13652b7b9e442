/*
 * Main screen with a tab bar. The home tab shows MainFragment, and the collect tab shows
 * CollectFragment. The mine tab opens the profile screen. The collect and mine tabs work only for
 * a logged-in user and otherwise open LoginActivity. On creation the screen also asks the server
 * about a newer version, and when the answer has a download address it offers to start the
 * download through UpdateManager.
 */
package com.lanlavo.jinshang.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.lanlavo.jinshang.R;
import com.lanlavo.jinshang.app.AppContext;
import com.lanlavo.jinshang.fragment.CollectFragment;
import com.lanlavo.jinshang.fragment.MainFragment;
import com.lanlavo.jinshang.utils.MyAjaxCallBack;
import com.lanlavo.jinshang.utils.UpdateManager;
import com.lanlavo.jinshang.utils.Variable;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {

	/**
	 * Both fragments are created once with the activity and reused, so switching tabs back and
	 * forth swaps the same instances into the content container.
	 */
	private MainFragment mainFragment = new MainFragment();
	private CollectFragment collectFragment = new CollectFragment();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		findViewById(R.id.tab_home).setOnClickListener(this);
		findViewById(R.id.tab_collect).setOnClickListener(this);
		findViewById(R.id.tab_mine).setOnClickListener(this);

		showFragment(mainFragment);
		checkVersion();
	}

	private void showFragment(Fragment fragment) {
		// replace removes whatever fragment occupies R.id.content before adding this one, so one
		// tab's content is attached at a time.
		getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tab_home:
			showFragment(mainFragment);
			break;
		case R.id.tab_collect:
			if (isLogin()) {
				showFragment(collectFragment);
			} else {
				myStartActivityOnly(LoginActivity.class);
			}
			break;
		case R.id.tab_mine:
			if (isLogin()) {
				myStartActivityOnly(XiuGaiZiLiaoActivity.class);
			} else {
				myStartActivityOnly(LoginActivity.class);
			}
			break;
		default:
			break;
		}
	}

	// 检查新版本，有新版本且没有正在下载时提示更新
	private void checkVersion() {
		AjaxParams ap = new AjaxParams();
		ap.put("Version", Variable.VERSION);
		ap.put("ShouJi_OS", Variable.ShouJi_OS);
		fh.post("https://api.example/app/Public/CheckVersion", ap, new MyAjaxCallBack() {
			// A failed version check is ignored, and no prompt appears.
			@Override
			public void onReceiveError(String msg) {
			}

			@Override
			public void onReceiveData(String data) {
				try {
					JSONObject jo = new JSONObject(data);
					if (!jo.has("url") || !AppContext.getInstance().isDownload()) {
						return;
					}
					// url, fileSize and filename are all read with getString. If fileSize or
					// filename is missing, the JSONException is caught and printed, and no dialog
					// is shown.
					final Map<String, String> map = new HashMap<String, String>();
					map.put("url", jo.getString("url"));
					map.put("fileSize", jo.getString("fileSize"));
					map.put("filename", jo.getString("filename"));
					showUpdateDialog(map);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onReLogin() {
				showReLoginDialog();
			}
		});
	}

	private void showUpdateDialog(final Map<String, String> map) {
		new AlertDialog.Builder(this).setTitle("提醒").setMessage("发现新版本，是否更新？")
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Runs only when the user taps the update button; the map hands the
						// download address, size and file name to UpdateManager.
						new UpdateManager(MainActivity.this, map, AppContext.getInstance()).showNotification();
					}
				}).show();
	}
}
