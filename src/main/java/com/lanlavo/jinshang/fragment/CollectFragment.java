/*
 * Shows the signed-in member's saved merchants as a paged list. On view creation it reads the
 * stored user, installs a custom action-bar header and empties the inherited list. loadData then
 * posts the user's credentials, the globally shared coordinates and the inherited page number to
 * the favourites endpoint, and it rebinds the list through setListAdapter. Each row shows the
 * merchant's main photo, its text fields and its comma-separated photo set as one image or as a
 * grid. Tapping a row opens the merchant detail, and tapping a photo opens the photo viewer.
 */
package com.lanlavo.jinshang.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlavo.jinshang.R;
import com.lanlavo.jinshang.activity.MainActivity;
import com.lanlavo.jinshang.adapter.CollectPhotoGridAdapter;
import com.lanlavo.jinshang.bean.ShangHu;
import com.lanlavo.jinshang.bean.User;
import com.lanlavo.jinshang.utils.ChangeToUtil;
import com.lanlavo.jinshang.utils.MyAjaxCallBack;
import com.lanlavo.jinshang.utils.SharedPreferencesUtils;
import com.lanlavo.jinshang.utils.Variable;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

public class CollectFragment extends BaseListFragment<ShangHu> {

	private User user;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		System.out.println("CollectFragment.onViewCreated()");
		super.onViewCreated(view, savedInstanceState);

		// loadData reads user, so it must be loaded here before any request is made.
		user = SharedPreferencesUtils.getUserInfo(getActivity());
		
		// The cast requires the host to be MainActivity; any other host throws ClassCastException.
		MainActivity activity = (MainActivity) getActivity();
		ActionBar mActionBar = activity.getSupportActionBar();
		mActionBar.setBackgroundDrawable(new ColorDrawable(getResources()
				.getColor(R.color.actionBarBlue)));
		mActionBar.setTitle("");
		View v = LayoutInflater.from(activity).inflate(R.layout.header_mine,
				new LinearLayout(activity), false);
		
		((TextView)v.findViewById(R.id.title)).setText("我的收藏");
		
		mActionBar.setDisplayShowCustomEnabled(true); 
	    mActionBar.setHomeButtonEnabled(false); 
	    mActionBar.setDisplayHomeAsUpEnabled(false); 
	    mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setCustomView(v);

		// Emptied on each view creation so rows from a previous view are not shown again.
		if (mList == null) {
			mList = new ArrayList<ShangHu>();
		} else {
			mList.clear();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = lf.inflate(R.layout.list_item_shoucang, null);
			vh.iv = (ImageView) convertView.findViewById(R.id.iv);
			vh.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			vh.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
			vh.tv_time = (TextView) convertView.findViewById(R.id.tv_time);

			vh.iv_single = (ImageView) convertView.findViewById(R.id.iv_single);
			vh.gv_more = (GridView) convertView.findViewById(R.id.gv_more);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		final ShangHu shangHu = mList.get(position);

		// Photos is a comma-separated list: "a.jpg,b.jpg" splits into two and uses the grid,
		// "a.jpg" gives length 1 and the single image, and an empty value hides both. Every branch
		// sets both visibilities because a recycled row keeps the previous item's state.
		if (!TextUtils.isEmpty(shangHu.getPhotos())) {
			final String[] images = shangHu.getPhotos().split(",");
			if (images.length > 1) {
				vh.gv_more.setVisibility(View.VISIBLE);
				vh.iv_single.setVisibility(View.GONE);

				CollectPhotoGridAdapter adapter = new CollectPhotoGridAdapter(
						getActivity(), images);
				vh.gv_more.setAdapter(adapter);
				
				// Listeners are set again on every bind so a recycled row opens the current item's
				// photos at the tapped index.
				vh.gv_more.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int index, long id) {
						ChangeToUtil.toViewPhoto(getActivity(), images, index);
					}
				});
			} else {
				vh.gv_more.setVisibility(View.GONE);
				vh.iv_single.setVisibility(View.VISIBLE);

				fb.display(vh.iv_single, images[0]);
				vh.iv_single.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ChangeToUtil.toViewPhoto(getActivity(), images, 0);
					}
				});
			}
		} else {
			vh.gv_more.setVisibility(View.GONE);
			vh.iv_single.setVisibility(View.GONE);
		}

		vh.tv_time.setText(shangHu.getAddTime());
		vh.tv_title.setText(shangHu.getShangHu_Name());
		vh.tv_desc.setText(shangHu.getShuoMing());

		fb.display(vh.iv, shangHu.getPhoto());

		return convertView;
	}

	@Override
	public void loadData() {
		AjaxParams ap = new AjaxParams();

		ap.put("MemberId", user.getID());
		ap.put("AppPass", user.getAppPass());
		ap.put("Lat", Variable.LAT + "");
		ap.put("Lng", Variable.LNG + "");
		ap.put("PageNumber", pageNo + "");
		// Pages hold 10 items; page 1 is the first page, since onReceiveData clears the list only
		// then.
		ap.put("PageSize", "10");

		fh.post("https://api.example/app/Member/MyShouCang", ap, new MyAjaxCallBack() {

			@Override
			public void onReceiveError(String msg) {
				showToast(msg);
				// A failed page is rolled back so the next pull asks for it again: a failing page
				// 3 leaves pageNo at 2. Page 1 is never lowered.
				if (pageNo > 1) {
					pageNo--;
				}
				setListAdapter();
			}

			@Override
			public void onReceiveData(String data) {
				if (pageNo == 1) {
					mList.clear();
				}

				// A null parse result adds nothing, but the adapter is still rebound.
				if (ShangHu.parseList(data) != null) {
					mList.addAll(ShangHu.parseList(data));
				}
				setListAdapter();
			}

			@Override
			public void onReLogin() {
				showReLoginDialog();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position is shifted by one, so row position 1 maps to mList index 0.
		ChangeToUtil.toShangHuDetail(getActivity(), mList.get(position - 1));
	}

	class ViewHolder {
		ImageView iv, iv_single;
		TextView tv_title, tv_time, tv_desc;
		GridView gv_more;
	}
}
