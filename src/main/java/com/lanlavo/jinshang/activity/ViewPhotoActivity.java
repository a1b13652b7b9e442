/*
 * Shows a swipeable set of image URLs from the "images" extra, starting at the "position" extra
 * (default 0). It hands the layout containers, the array, fb and the start index to
 * ScrollImageUtil, whose bindMainImages builds the pages.
 */
package com.lanlavo.jinshang.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lanlavo.jinshang.R;
import com.lanlavo.jinshang.utils.ScrollImageUtil;

public class ViewPhotoActivity extends BaseActivity {

	private LinearLayout pagerLayout;
	private ViewGroup group;
	String[] mainImages;
	int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_photo);
		setActionBar("图片详情");
		pagerLayout = (LinearLayout) findViewById(R.id.view_pager_content);
		group = (ViewGroup) findViewById(R.id.viewGroup);

		mainImages = getIntent().getStringArrayExtra("images");
		position=getIntent().getIntExtra("position",0);
		
		ScrollImageUtil siUtil = new ScrollImageUtil(getActivity(), pagerLayout, mainImages, fb, group, position);
		siUtil.bindMainImages();
	}

}
