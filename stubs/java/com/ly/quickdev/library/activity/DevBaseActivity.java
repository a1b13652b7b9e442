/*
 * Stand-in for the quickdev library's base activity (not served by any registry): an action bar
 * with a back button and a title, optionally a right button, both sent to onClick; toasts.
 */
package com.ly.quickdev.library.activity;

import android.app.Activity;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ly.quickdev.library.R;

public class DevBaseActivity extends ActionBarActivity implements View.OnClickListener {

	public void setActionBar(String title) {
		View v = LayoutInflater.from(getActionBar().getThemedContext()).inflate(R.layout.dev_action_bar, null);
		((TextView) v.findViewById(R.id.actionbar_title)).setText(title);
		v.findViewById(R.id.back).setOnClickListener(this);
		v.findViewById(R.id.right).setOnClickListener(this);
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setCustomView(v);
	}

	public void setActionBarRight(String title) {
		setActionBar(title);
		getActionBar().getCustomView().findViewById(R.id.right).setVisibility(View.VISIBLE);
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public Activity getActivity() {
		return this;
	}

	@Override
	public void onClick(View v) {
	}
}
