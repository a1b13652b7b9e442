/*
 * Home screen that lists nearby merchants with paging, keyword search and a location picked on a
 * map. After the view is built it wires a pull-to-refresh list, the location label and the search
 * header in the action bar, and onActivityCreated then loads page one. Search, pull down, pull up
 * and a new location each set pageNo and call loadData. loadData posts the keyword, the current
 * coordinates and, when logged in, the member's credentials. The response callback replaces or
 * appends rows in mList, and setListAdapter rebinds the list and ends the refresh animation.
 */
package com.lanlavo.jinshang.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanlavo.jinshang.R;
import com.lanlavo.jinshang.activity.ChooseAddressInMapActivity;
import com.lanlavo.jinshang.activity.MainActivity;
import com.lanlavo.jinshang.adapter.MainShangHuListAdapter;
import com.lanlavo.jinshang.bean.ShangHu;
import com.lanlavo.jinshang.bean.User;
import com.lanlavo.jinshang.utils.ChangeToUtil;
import com.lanlavo.jinshang.utils.MyAjaxCallBack;
import com.lanlavo.jinshang.utils.SharedPreferencesUtils;
import com.lanlavo.jinshang.utils.Variable;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

public class MainFragment extends BaseFragment
		implements
			AdapterView.OnItemClickListener,
			PullToRefreshBase.OnRefreshListener2<ListView>
{

	private ImageView btn_search;

	public View mEmptyView;
	public View mLoadingView;

	public PullToRefreshListView mListView;
	public MainShangHuListAdapter mAdapter;
	private TextView tv_map;

	public int pageNo;
	/**
	 * These start from the shared location read when the fragment is constructed; after that, only
	 * a map result changes the three values.
	 */
	private double lat = Variable.LAT;
	private double lng = Variable.LNG;
	private String addr = Variable.ADDR;
	private TextView tv_location;
	private List<ShangHu> mList;
	private EditText et_search;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_main, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The cast requires MainActivity as host.
		MainActivity activity = (MainActivity) getActivity();
		ActionBar mActionBar = activity.getSupportActionBar();
		mActionBar.setBackgroundDrawable(new ColorDrawable(getResources()
				.getColor(R.color.actionBarBlue)));
		mActionBar.setTitle("");
		View v = LayoutInflater.from(activity).inflate(R.layout.header_main,
				new LinearLayout(activity), false);
		mActionBar.setDisplayShowCustomEnabled(true); 
	    mActionBar.setHomeButtonEnabled(false); 
	    mActionBar.setDisplayHomeAsUpEnabled(false); 
	    mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setCustomView(v);

		tv_map = (TextView) view.findViewById(R.id.tv_map);
		tv_location = (TextView) view.findViewById(R.id.tv_location);
		mLoadingView = view.findViewById(R.id.loading);
		mEmptyView = view.findViewById(R.id.empty);
		mListView = (PullToRefreshListView) view.findViewById(R.id.list);
		mListView.setEmptyView(mEmptyView);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		// BOTH lets the list be pulled down to reload page one and pulled up to fetch the next
		// page.
		mListView.setMode(getRefreshMode());

		tv_location.setText("当前:" + addr);
		tv_map.setOnClickListener(this);

		btn_search = (ImageView) v.findViewById(R.id.btn_search);
		btn_search.setOnClickListener(this);
		
		et_search = (EditText) v.findViewById(R.id.et_search);
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// The listener acts only when a key event comes with the action, and it returns
				// false so the editor keeps its default handling.
				if (event != null) {
					if(et_search.getText().toString().equals("")){
						showToast("请输入搜索内容!");
					} else {
						pageNo = 1;
						loadData();
					}
				}
				return false;
			}
		});
	
		// mList must exist before loadData's callbacks run, since they clear and fill it.
		mList = new ArrayList<ShangHu>();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.tv_map :
				Intent intent = new Intent(getActivity(),
						ChooseAddressInMapActivity.class);
				// Hands the current place to the map picker; request code 101 is matched in
				// onActivityResult.
				intent.putExtra("addr", addr);
				intent.putExtra("lat", lat);
				intent.putExtra("lng", lng);
				startActivityForResult(intent, 101);
				break;
			case R.id.btn_search:
				if(et_search.getText().toString().equals("")){
					showToast("请输入搜索内容!");
				} else {
					pageNo = 1;
					loadData();
				}
				break;
			default :
				break;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		if(mList==null||mList.isEmpty()){
			pageNo=1;
			loadData();
		} else {
			mAdapter=new MainShangHuListAdapter(getActivity(), mList);
			mListView.setAdapter(mAdapter);
			showList();
		}
	}

	public PullToRefreshBase.Mode getRefreshMode() {
		return PullToRefreshBase.Mode.BOTH;
	}

	public void showList() {
		mLoadingView.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
	}

	public void setListAdapter() {
		// A new adapter is built for page one or when none exists, so a refresh replaces the rows;
		// later pages only notify the existing adapter of the appended items.
		if (mAdapter != null && pageNo != 1) {
			mAdapter.notifyDataSetChanged();
		} else {
			mAdapter = new MainShangHuListAdapter(getActivity(), mList);
			mListView.setAdapter(mAdapter);
		}
		showList();

		// onRefreshComplete is posted to the main-thread queue rather than called inline, so the
		// refresh header is reset after the current update finishes.
		new Handler().post(new Runnable() {
			public void run() {
				mListView.onRefreshComplete();
			}
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageNo = 1;
		loadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-up advances the page before loading; if that request fails, the error callback
		// steps it back.
		pageNo++;
		loadData();
	}

	public void loadData(){
		String searchWord = et_search.getText().toString();
		
		AjaxParams ap = new AjaxParams();
		// Credentials are added only for a logged-in user. The keyword is always sent, and it is
		// empty when the search box is blank.
		if(isLogin()){
			User user=SharedPreferencesUtils.getUserInfo(getActivity());
			ap.put("MemberId", user.getID());
			ap.put("AppPass", user.getAppPass());
		}
		ap.put("key", searchWord);
		ap.put("Lat", lat + "");
		ap.put("Lng", lng + "");
		ap.put("PageNumber", pageNo + "");
		ap.put("PageSize", "10");

		fh.post("https://api.example/app/Member/HomeData", ap, new MyAjaxCallBack() {

			@Override
			public void onReceiveError(String msg) {
				showToast(msg);
				// A failed later page is undone: if page 4 fails, pageNo goes back to 3, so the
				// next pull-up retries page 4. Page 1 stays at 1.
				if (pageNo > 1) {
					pageNo--;
				}
				setListAdapter();
			}

			@Override
			public void onReceiveData(String data) {
				// Page 1 replaces the rows; later pages append to them.
				if (pageNo == 1) {
					mList.clear();
				}
				
				mList.addAll(ShangHu.parseList(data));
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
		// Shifted by one: list position 1 is mList index 0.
		ChangeToUtil.toShangHuDetail(getActivity(), mList.get(position - 1));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the map picker's successful result is handled, and missing lat or lng extras become
		// 0. The new place is shown, and results reload from page one.
		if (resultCode == Activity.RESULT_OK
				&& requestCode == 101) {
			addr = data.getStringExtra("addr");
			lat = data.getDoubleExtra("lat", 0);
			lng = data.getDoubleExtra("lng", 0);

			tv_location.setText("当前:" + addr);

			pageNo = 1;
			loadData();
		}
	}
}
