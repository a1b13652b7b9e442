/*
 * ViewPager adapter over views built beforehand, one per page; the page count is the size of that
 * list.
 */
package com.lanlavo.jinshang.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 图片浏览的ViewPager适配器，每页一个视图
 */
public class ScrollImageAdapter extends PagerAdapter {
	private List<View> pageViews;

	public ScrollImageAdapter(Context context, List<View> pageViews, String[] images) {
		this.pageViews = pageViews;
	}

	@Override
	public int getCount() {
		return pageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * Adds the prebuilt view and returns the view itself as the page key, which is why
	 * isViewFromObject can compare by identity.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(pageViews.get(position));
		return pageViews.get(position);
	}

	/**
	 * Only detaches the view. The list still holds it, so paging back re-adds the same view
	 * object.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
