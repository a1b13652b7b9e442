/*
 * Stand-in for the quickdev library's base fragment (not served by any registry): toasts and a
 * click listener for its subclasses.
 */
package com.ly.quickdev.library.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

public class DevBaseFragment extends Fragment implements View.OnClickListener {

	public void showToast(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
	}
}
