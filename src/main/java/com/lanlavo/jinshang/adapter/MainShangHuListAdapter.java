/*
 * Binds a list of ShangHu merchants to rows that show the name, description, distance, photo and a
 * sex icon. Inflated rows are reused through a ViewHolder kept in each row's tag. The list is kept
 * by reference, not copied.
 */
package com.lanlavo.jinshang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlavo.jinshang.R;
import com.lanlavo.jinshang.bean.ShangHu;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class MainShangHuListAdapter extends BaseAdapter{
	private List<ShangHu> mList;
	private LayoutInflater lf;
	private FinalBitmap fb;
	
	public MainShangHuListAdapter(Context context,List<ShangHu> list){
		this.mList=list;
		this.lf=LayoutInflater.from(context);
		this.fb=FinalBitmap.create(context);
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public ShangHu getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup parent) {
		ViewHolder vh=null;
		// The first use of a row inflates it and caches its views in the tag; a recycled row reads
		// them back and skips findViewById.
		if(view==null){
			vh=new ViewHolder();
			view=lf.inflate(R.layout.list_item_shanghu, null);
			vh.iv_sex=(ImageView)view.findViewById(R.id.iv_sex);
			vh.iv=(ImageView)view.findViewById(R.id.iv);
			vh.tv_title=(TextView)view.findViewById(R.id.tv_title);
			vh.tv_type=(TextView)view.findViewById(R.id.tv_type);
			vh.tv_juli=(TextView)view.findViewById(R.id.tv_juli);
			view.setTag(vh);
		}else{
			vh=(ViewHolder)view.getTag();
		}
		
		ShangHu shangHu=mList.get(i);
		vh.tv_title.setText(shangHu.getShangHu_Name());
		vh.tv_type.setText(shangHu.getShangHu_ShuoMing());
		vh.tv_juli.setText(shangHu.getJuLi());
		
		// Clears the image first so a recycled row does not keep the previous merchant's photo
		// while a new one loads, or when this merchant has none.
		vh.iv.setImageDrawable(null);
		if(!TextUtils.isEmpty(shangHu.getPhoto())){
			fb.display(vh.iv, shangHu.getPhoto());
		}
		
		// Only the exact value "女" gets the nv icon; every other value gets nan.
		if (shangHu.getSex().equals("女")) {
			vh.iv_sex.setBackgroundResource(R.drawable.nv);
		} else {
			vh.iv_sex.setBackgroundResource(R.drawable.nan);
		}
		
		return view;
	}

	class ViewHolder{
		ImageView iv,iv_sex;
		TextView 
			tv_title,
			tv_juli,
			tv_type;
	}
}
