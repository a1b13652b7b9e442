/*
 * Stand-in for the quickdev library's list fragment (not served by any registry): a pull-to-refresh
 * list over mList whose rows come from getView; pulling down loads page 1 again, pulling up the
 * next page.
 */
package com.ly.quickdev.library.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public abstract class DevBaseListFragment<T> extends DevBaseFragment
		implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	protected List<T> mList;
	protected int pageNo = 1;
	private PullToRefreshListView mListView;
	private BaseAdapter mAdapter;

	public abstract View getView(int position, View convertView, ViewGroup parent);

	public abstract void loadData();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mListView = new PullToRefreshListView(getActivity(), PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		return mListView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		pageNo = 1;
		loadData();
	}

	public void setListAdapter() {
		if (mAdapter != null && pageNo != 1) {
			mAdapter.notifyDataSetChanged();
		} else {
			mAdapter = new BaseAdapter() {
				public int getCount() { return mList.size(); }

				public Object getItem(int position) { return mList.get(position); }

				public long getItemId(int position) { return position; }

				public View getView(int position, View convertView, ViewGroup parent) {
					return DevBaseListFragment.this.getView(position, convertView, parent);
				}
			};
			mListView.setAdapter(mAdapter);
		}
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
		pageNo++;
		loadData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
