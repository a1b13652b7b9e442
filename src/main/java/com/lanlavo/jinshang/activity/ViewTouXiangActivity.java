/*
 * Hides the action bar and loads the single image URL from the "imageUrl" extra into one ImageView
 * through fb.display.
 */
package com.lanlavo.jinshang.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.lanlavo.jinshang.R;

public class ViewTouXiangActivity extends BaseActivity {
	
	private ImageView iv;
	private String imageUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_touxiang);
		getSupportActionBar().hide();
		imageUrl= getIntent().getStringExtra("imageUrl");
		iv = (ImageView) findViewById(R.id.iv);
		
		fb.display(iv, imageUrl);
	}
	
}
