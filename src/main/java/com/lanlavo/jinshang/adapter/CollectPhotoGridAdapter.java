/*
 * Grid adapter over an array of image addresses. Each cell is a square ImageView 80 dp wide that
 * the grid may recycle. fb.display runs on every bind, so a recycled cell is pointed at its new
 * position's image.
 */
package com.lanlavo.jinshang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import net.tsz.afinal.FinalBitmap;

/**
 * 收藏列表中的多图网格
 */
public class CollectPhotoGridAdapter extends BaseAdapter {
	private Context context;
	private String[] images;
	private FinalBitmap fb;

	public CollectPhotoGridAdapter(Context context, String[] images) {
		this.context = context;
		this.images = images;
		this.fb = FinalBitmap.create(context);
	}

	@Override
	public int getCount() {
		return images.length;
	}

	@Override
	public String getItem(int position) {
		return images[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv = (ImageView) convertView;
		if (iv == null) {
			iv = new ImageView(context);
			// Converts 80 dp to pixels, so at density 2.0 the cell is 160 × 160 px.
			int size = (int) (80 * context.getResources().getDisplayMetrics().density);
			iv.setLayoutParams(new AbsListView.LayoutParams(size, size));
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		fb.display(iv, images[position]);
		return iv;
	}
}
