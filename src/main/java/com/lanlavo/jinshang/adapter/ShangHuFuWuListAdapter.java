/*
 * Binds FuWu service entries to rows that show the description, the add time and the first image
 * from a comma-separated photo list. Rows are reused through a ViewHolder tag, and item ids are
 * list positions.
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
import com.lanlavo.jinshang.bean.FuWu;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class ShangHuFuWuListAdapter extends BaseAdapter{
	private List<FuWu> mList;
	private LayoutInflater lf;
	private FinalBitmap fb;
	
	public ShangHuFuWuListAdapter(Context context,List<FuWu> list){
		this.mList=list;
		this.lf=LayoutInflater.from(context);
		this.fb=FinalBitmap.create(context);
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
			contentView=lf.inflate(R.layout.list_item_youhui, null);
			vh=new ViewHolder();
			
			vh.tv_desc=(TextView)contentView.findViewById(R.id.tv_desc);
			vh.tv_time=(TextView)contentView.findViewById(R.id.tv_time);
			vh.iv=(ImageView)contentView.findViewById(R.id.iv);
			
			contentView.setTag(vh);
		}else{
			vh=(ViewHolder)contentView.getTag();
		}
		FuWu fuWu=mList.get(position);
		
		vh.tv_desc.setText(fuWu.getShuoMing());
		vh.tv_time.setText(fuWu.getAddTime());
		
		// Clears the image so a recycled row never shows the previous entry's picture when this
		// entry has none.
		vh.iv.setImageDrawable(null);
		if(fuWu.getPhotos()!=null){
			// Only the first comma-separated URL is shown: "a.jpg,b.jpg" shows a.jpg, while
			// ",b.jpg" gives an empty first entry, so no image is loaded.
			String[] images=fuWu.getPhotos().split(",");
			if(images!=null){
				if(images.length!=0){
					if(!TextUtils.isEmpty(images[0])){
						fb.display(vh.iv, images[0]);
					}
				}
			}
		}
		
		return contentView;
	}

	class ViewHolder{
		TextView 
			tv_desc,
			tv_time;
		ImageView iv;
	}
	
}
