/*
 * Shows TuiJian entries as rows with a phone number and registration time. Inflated rows are
 * reused through a ViewHolder tag, and item ids are list positions.
 */
package com.lanlavo.jinshang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanlavo.jinshang.R;
import com.lanlavo.jinshang.bean.TuiJian;

import java.util.List;

public class TuiJianListAdapter extends BaseAdapter{
	private List<TuiJian> mList;
	private LayoutInflater lf;
	
	public TuiJianListAdapter(Context context,List<TuiJian> list){
		this.mList=list;
		this.lf=LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder vh=null;
		if(contentView==null){
			// The first use inflates list_item_wodetuijian and caches its two text views in the
			// tag; recycled rows read them back.
			contentView=lf.inflate(R.layout.list_item_wodetuijian, null);
			vh=new ViewHolder();
			vh.tv_phone=(TextView)contentView.findViewById(R.id.tv_phone);
			vh.tv_time=(TextView)contentView.findViewById(R.id.tv_time);
			contentView.setTag(vh);
		}else{
			vh=(ViewHolder)contentView.getTag();
		}
		TuiJian tuiJian=mList.get(position);
		vh.tv_phone.setText(tuiJian.getTel());
		vh.tv_time.setText(tuiJian.getRegTime());
		
		return contentView;
	}

	class ViewHolder{
		TextView 
			tv_phone,
			tv_time;
	}
	
}
