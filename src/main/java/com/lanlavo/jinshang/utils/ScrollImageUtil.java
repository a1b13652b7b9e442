/*
 * Builds a swipeable image gallery. bindMainImages fills a new ViewPager inside pagerLayout with
 * one zoomable ImageTouchView per image URL, loaded through FinalBitmap, and adds one indicator
 * dot per page to group. AdPageChangeListener keeps the dots and the shared atomicInteger page
 * counter in step with the selected page. atomicOption advances that counter with wraparound, for
 * a caller that pages automatically. The context must be a BaseActivity, because the constructor,
 * the page views and the layout listener all cast it.
 */
package com.lanlavo.jinshang.utils;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lanlavo.jinshang.R;
import com.lanlavo.jinshang.activity.BaseActivity;
import com.lanlavo.jinshang.adapter.ScrollImageAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.tsz.afinal.FinalBitmap;

public class ScrollImageUtil {
    private ImageView[] circleImageViews;
    private boolean isContinue = true;
    private ViewPager vp;
    private LinearLayout pagerLayout;
    private ScrollImageAdapter mPagerAdapter;
    private List<View> pageViews;
    private Context mcontext;
    String[] mainImages=null;
    FinalBitmap fb;
    ViewGroup group;
    RelativeLayout imageMainFrament;
    Thread thread;
    int position;
    private AtomicInteger atomicInteger=new AtomicInteger(0);
    private ViewTreeObserver viewTreeObserver;  
    private int state_height;  
          
    private int window_width;  
    private int window_height;
    /**
     * Reads the full display size once; the layout listener later subtracts the status bar height
     * from it. A context that is not a BaseActivity makes this cast throw.
     */
    public ScrollImageUtil(Context context, LinearLayout pagerLayout,String[] mainImages,FinalBitmap fb,ViewGroup group,int position) {
        this.mcontext=context;
        this.pagerLayout=pagerLayout;
        this.mainImages=mainImages;
        this.fb=fb;
        this.group=group;
        this.position=position;
        
      //获得屏幕高度和宽度  
        WindowManager manager = ((BaseActivity) mcontext)  
                .getWindowManager();  
        window_width = manager.getDefaultDisplay().getWidth();  
        window_height = manager.getDefaultDisplay().getHeight();
    }

    /**
     * Order matters here. The page views must exist before the dots are sized from pageViews. The
     * listener is attached before setCurrentItem, so jumping to a nonzero position fires
     * onPageSelected and moves the focused dot off page 0.
     */
    public void bindMainImages(){
        pagerLayout.removeAllViews();
        
        vp = new ViewPager(mcontext);
        pagerLayout.addView(vp);
        initPageAdapter();
        initCirclePoint();
        vp.setAdapter(mPagerAdapter);
        vp.setOnPageChangeListener(new AdPageChangeListener());
        vp.setCurrentItem(position);
        
     
    }
    public void initPageAdapter() {
        // 填充ViewPager的数据适配器
        pageViews = new ArrayList<View>();

        for (int i = 0; i < mainImages.length; i++) {
            ImageTouchView img=new ImageTouchView(mcontext);
            fb.display(img, mainImages[i]);
            img.setmActivity((BaseActivity) mcontext);
            setTreeObserver(img);
            pageViews.add(img);
        }

        mPagerAdapter = new ScrollImageAdapter(mcontext, pageViews,mainImages);
        
    }
    /** 首次布局时把可用屏幕尺寸（去掉状态栏）传给图片视图 */
	private void setTreeObserver(final ImageTouchView imageView) {
		viewTreeObserver = imageView.getViewTreeObserver();
		viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// state_height is shared by all pages, so sizes are passed only by
						// callbacks that run while it is still 0. Once one view measures a nonzero
						// status bar, later callbacks do nothing, but the listener stays
						// registered and rechecks on every layout pass.
						if (state_height == 0) {
							// 获取状况栏高度
							Rect frame = new Rect();
							((BaseActivity) mcontext).getWindow().getDecorView() .getWindowVisibleDisplayFrame(frame);
							// The top of the visible window frame is the status bar height; for
							// example, a display height of 1920 with top 75 gives a usable height
							// of 1845.
							state_height = frame.top;
							imageView.setScreen_H(window_height - state_height);
							imageView.setScreen_W(window_width);
									
						}

					}
				});
	}

    /**
     * Steps the counter one page and wraps it past the last dot: with 3 dots, 2 becomes 3, then 3
     * - 3 gives 0. It then blocks the calling thread for 3 seconds, so callers should run it off
     * the main thread.
     */
    public void atomicOption() {
        atomicInteger.incrementAndGet();
        if (atomicInteger.get() > circleImageViews.length - 1) {
            atomicInteger.getAndAdd(-circleImageViews.length);
        }
        try {
            Thread.sleep(3000);
        } catch (InterruptedException e) {
        }
    }

    private void initCirclePoint() {
        group.removeAllViews();
        // Dot size and margins are in pixels, and dot 0 starts focused to match the pager's
        // initial page.
        circleImageViews = new ImageView[pageViews.size()];

        for (int i = 0; i < pageViews.size(); i++) {
            ImageView circleImage = new ImageView(mcontext);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(10, 10);
            lp.setMargins(4, 4, 4, 4);
            circleImage.setLayoutParams(lp);
            circleImageViews[i] = circleImage;
            if (i == 0) {
                circleImageViews[i].setBackgroundResource(R.drawable.point_focused);

            } else {
                circleImageViews[i].setBackgroundResource(R.drawable.point_unfocused);
            }
            group.addView(circleImageViews[i]);
        }
    }

    public final class AdPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Syncs the counter with manual swipes, so atomicOption continues from the page the
            // user chose.
            atomicInteger.getAndSet(position);
            for (int i = 0; i < circleImageViews.length; i++) {
                circleImageViews[position].setBackgroundResource(R.drawable.point_focused);
                if (position != i) {
                    circleImageViews[i].setBackgroundResource(R.drawable.point_unfocused);
                }
            }

        }

    }
}
