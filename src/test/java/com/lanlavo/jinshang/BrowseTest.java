/*
 * Tests the browsing screens against Backend: the merchant list with paging, search and a place
 * picked on the map, the merchant detail, row recycling in two adapters, and the photo viewer with
 * ImageTouchView's zoom limits. Rows are read from the list's adapter, keeping only ShangHu items,
 * and distances are compared after converting them to kilometres.
 */
package com.lanlavo.jinshang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlavo.jinshang.activity.ChooseAddressInMapActivity;
import com.lanlavo.jinshang.activity.MainActivity;
import com.lanlavo.jinshang.activity.ShangHuDetailActivity;
import com.lanlavo.jinshang.activity.ViewPhotoActivity;
import com.lanlavo.jinshang.activity.ViewTouXiangActivity;
import com.lanlavo.jinshang.adapter.MainShangHuListAdapter;
import com.lanlavo.jinshang.adapter.ShangHuFuWuListAdapter;
import com.lanlavo.jinshang.bean.FuWu;
import com.lanlavo.jinshang.bean.ShangHu;
import com.lanlavo.jinshang.fragment.MainFragment;
import com.lanlavo.jinshang.utils.ImageTouchView;
import com.lanlavo.jinshang.utils.Variable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BrowseTest extends AppTest {

	static List<ShangHu> rows(MainActivity main) {
		ListView list = Start.list(main);
		List<ShangHu> rows = new ArrayList<ShangHu>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Items of other types in the adapter are skipped, so only merchants are counted.
			if (list.getAdapter().getItem(i) instanceof ShangHu) {
				rows.add((ShangHu) list.getAdapter().getItem(i));
			}
		}
		return rows;
	}

	static double km(ShangHu s) {
		String juLi = s.getJuLi();
		// The km suffix is checked first because it also ends in m, so "1.5km" gives 1.5 and
		// "800m" gives 0.8.
		return juLi.endsWith("km") ? Double.parseDouble(juLi.replace("km", "")) : Double.parseDouble(juLi.replace("m", "")) / 1000;
	}

	static void assertNearestFirst(List<ShangHu> rows) {
		for (int i = 1; i < rows.size(); i++) {
			// Distances must not decrease down the list.
			assertTrue(km(rows.get(i - 1)) <= km(rows.get(i)));
		}
	}

	@Test
	public void launcherShowsNearestMerchantsFirstAndPages() {
		MainActivity main = Start.launch();
		assertTrue(shown(main.findViewById(R.id.list)));
		// The first page holds 10 merchants.
		assertEquals(10, rows(main).size());
		assertNearestFirst(rows(main));

		MainFragment home = (MainFragment) main.getSupportFragmentManager().findFragmentById(R.id.content);
		// The refresh callbacks are called directly with no view. Pulling up appends page 2, which
		// adds 2 rows, and pulling down reloads only the first page.
		home.onPullUpToRefresh(null);
		await(() -> rows(main).size() == 12);
		assertEquals(2, home.pageNo);
		home.onPullDownToRefresh(null);
		await(() -> rows(main).size() == 10);
	}

	@Test
	public void searchByButtonAndEnterKeyListsOnlyMatches() {
		MainActivity main = Start.launch();
		View bar = main.getActionBar().getCustomView();
		TextView search = (TextView) bar.findViewById(R.id.et_search);

		bar.findViewById(R.id.btn_search).performClick();
		// An empty search is refused on the phone with a toast.
		assertEquals("请输入搜索内容!", ShadowToast.getTextOfLatestToast());

		search.setText("开锁");
		bar.findViewById(R.id.btn_search).performClick();
		await(() -> rows(main).size() == 1);
		assertEquals("张记开锁", rows(main).get(0).getShangHu_Name());

		search.setText("眼镜");
		// Pressing the Enter key searches the same way the button does.
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		// The wait checks the name too, because the previous search already left one row.
		await(() -> rows(main).size() == 1 && "明亮眼镜店".equals(rows(main).get(0).getShangHu_Name()));
	}

	@Test
	public void placePickedOnTheMapReloadsTheList() {
		// The starting position is set through Variable's statics and put back to 0 in finally, so
		// later tests start from the same values.
		Variable.LAT = 30.2741;
		Variable.LNG = 120.1551;
		try {
			MainActivity main = Start.launch();
			List<ShangHu> before = rows(main);
			main.findViewById(R.id.tv_map).performClick();
			Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
			assertEquals(30.2741, request.getDoubleExtra("lat", 0), 1e-9);
			// Built from the request Intent, so the map screen gets the starting coordinates as
			// extras.
			ChooseAddressInMapActivity map = Robolectric.buildActivity(ChooseAddressInMapActivity.class, request).setup().get();
			// Idling once lets the screen's posted work run.
			await(() -> true);

			// drag the map 200 px left and 200 px up: its centre moves east and south
			View mapView = map.getSupportFragmentManager().findFragmentById(R.id.map).getView();
			long t = SystemClock.uptimeMillis();
			mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 400, 0));
			mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 200, 300, 0));
			mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 200, 0));
			await(() -> true);
			// The action bar's right button confirms the place. The result carries the new centre
			// and an address text, and the map screen closes.
			map.getActionBar().getCustomView().findViewById(R.id.right).performClick();
			assertTrue(map.isFinishing());
			Intent result = shadowOf(map).getResultIntent();
			assertTrue(result.getDoubleExtra("lng", 0) > 120.1551);
			assertTrue(result.getDoubleExtra("lat", 0) < 30.2741);
			String addr = result.getStringExtra("addr");
			assertTrue(addr.startsWith("北纬"));

			// Handing the result to the main screen relabels the location and reloads the list;
			// the wait lasts until the nearest row's distance has changed.
			shadowOf(main).receiveResult(request, Activity.RESULT_OK, result);
			assertEquals("当前:" + addr, ((TextView) main.findViewById(R.id.tv_location)).getText().toString());
			await(() -> !rows(main).get(0).getJuLi().equals(before.get(0).getJuLi()));
			assertNearestFirst(rows(main));
		} finally {
			Variable.LAT = 0;
			Variable.LNG = 0;
		}
	}

	@Test
	public void detailShowsMerchantServicesAndContacts() {
		MainActivity main = Start.launch();
		ListView list = Start.list(main);
		// Finds the first merchant with sex 女, so that the detail's sex icon can be checked
		// against R.drawable.nv.
		int position = 0;
		while (!(list.getAdapter().getItem(position) instanceof ShangHu)
				|| !"女".equals(((ShangHu) list.getAdapter().getItem(position)).getSex())) {
			position++;
		}
		ShangHu shangHu = (ShangHu) list.getAdapter().getItem(position);
		// A null view is enough, because the click is dispatched by position.
		list.performItemClick(null, position, 0);
		ShangHuDetailActivity detail = next(main);

		assertEquals(shangHu.getShangHu_Name(), text(detail, R.id.tv_title));
		assertEquals(shangHu.getShangHu_DiZhi(), text(detail, R.id.tv_addr));
		assertEquals(shangHu.getJuLi(), text(detail, R.id.tv_juli));
		assertEquals(shangHu.getShangHu_ShuoMing(), text(detail, R.id.tv_desc));
		assertEquals(R.drawable.nv, shadowOf(detail.findViewById(R.id.iv_sex).getBackground()).getCreatedFromResId());
		ListView services = (ListView) detail.findViewById(R.id.listView);
		// The service list fills after the screen opens, so the test waits for rows before reading
		// them.
		await(() -> services.getAdapter() != null && services.getAdapter().getCount() > 0);
		assertTrue(((com.lanlavo.jinshang.bean.FuWu) services.getAdapter().getItem(0)).getShuoMing()
				.startsWith(shangHu.getShangHu_Name()));

		// The call and message buttons produce the same dial and smsto intents as
		// ChangeToUtil.toCall and toEmail, built from the merchant's phone. Tapping the photo
		// opens the avatar viewer with the photo's address.
		click(detail, R.id.btn_call);
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:" + shangHu.getTel(), call.getDataString());
		click(detail, R.id.btn_email);
		assertEquals("smsto:" + shangHu.getTel(), shadowOf(detail).getNextStartedActivity().getDataString());
		click(detail, R.id.iv);
		Intent photo = shadowOf(detail).getNextStartedActivity();
		assertEquals(ViewTouXiangActivity.class.getName(), photo.getComponent().getClassName());
		assertEquals(shangHu.getPhoto(), photo.getStringExtra("imageUrl"));
	}

	@Test
	public void recycledRowsWithoutAPhotoShowNone() {
		Context app = RuntimeEnvironment.getApplication();
		ShangHu shop = new ShangHu(), bare = new ShangHu();
		shop.setPhoto("http://api.example/photo/m1.png");
		shop.setSex("男");
		bare.setSex("女");
		// Each adapter gets a row with a photo followed by a row without one.
		assertRecycledRowDropsThePhoto(new MainShangHuListAdapter(app, Arrays.asList(shop, bare)));
		FuWu service = new FuWu(), plain = new FuWu();
		service.setPhotos("http://api.example/photo/m2.png");
		assertRecycledRowDropsThePhoto(new ShangHuFuWuListAdapter(app, Arrays.asList(service, plain)));
	}

	static void assertRecycledRowDropsThePhoto(BaseAdapter adapter) {
		// A fresh row for position 0 is bound and its photo waited for. Binding position 1 into
		// that same row must leave no image behind.
		View row = adapter.getView(0, null, null);
		ImageView iv = (ImageView) row.findViewById(R.id.iv);
		await(() -> iv.getDrawable() != null);
		assertNull(((ImageView) adapter.getView(1, row, null).findViewById(R.id.iv)).getDrawable());
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void photoViewerPagesDotsAndZoom() {
		String[] images = { "http://api.example/photo/m1.png", "http://api.example/photo/m2.png",
				"http://api.example/photo/m3.png" };
		// Opening at position 1 of three images shows the second page, with one dot per image and
		// the second dot focused.
		Intent intent = new Intent().putExtra("images", images).putExtra("position", 1);
		ViewPhotoActivity viewer = Robolectric.buildActivity(ViewPhotoActivity.class, intent).setup().get();
		ViewGroup dots = (ViewGroup) viewer.findViewById(R.id.viewGroup);
		ViewPager pager = (ViewPager) ((ViewGroup) viewer.findViewById(R.id.view_pager_content)).getChildAt(0);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(3, dots.getChildCount());
		assertEquals(1, pager.getCurrentItem());
		assertFocusedDot(dots, 1);
		// Paging moves the focus to the matching dot.
		pager.setCurrentItem(2);
		assertFocusedDot(dots, 2);

		// A separate view with a 200 × 100 bitmap on a 400 × 600 screen. FIT_CENTER scales by
		// min(400/200, 600/100) = 2, which becomes fitScale.
		ImageTouchView page = new ImageTouchView(viewer);
		page.setImageDrawable(new BitmapDrawable(viewer.getResources(), Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
		page.setScreen_W(400);
		page.setScreen_H(600);
		page.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
		page.layout(0, 0, 400, 600);
		float fit = values(page)[Matrix.MSCALE_X];
		// Fingers 50 px apart spread to 150 px, so the target is 2 × 150 / 50 = 6, within the
		// limit 4 × 2 = 8.
		pinch(page, 50, 150);
		float[] zoomed = values(page);
		assertTrue(zoomed[Matrix.MSCALE_X] > fit);
		assertTrue(zoomed[Matrix.MSCALE_X] <= fit * 4 + 1e-3);
		// a drag far to the right stops where the zoomed image's left edge meets the screen's
		long t = SystemClock.uptimeMillis();
		// Moving 1900 px right would put the 1200 px wide image's left edge at 1500; keepInScreen
		// pulls the translation back to 0.
		page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 2000, 300, 0));
		assertEquals(0f, values(page)[Matrix.MTRANS_X], 1e-3);
		// Squeezing from 150 px to 10 px asks for 6 × 10 / 150 = 0.4, which is held at the fitted
		// scale 2.
		pinch(page, 150, 10);
		assertEquals(fit, values(page)[Matrix.MSCALE_X], 1e-3);
	}

	static void assertFocusedDot(ViewGroup dots, int focused) {
		for (int i = 0; i < dots.getChildCount(); i++) {
			// Each dot is compared by the drawable resource its background was created from.
			assertEquals(i == focused ? R.drawable.point_focused : R.drawable.point_unfocused,
					shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId());
		}
	}

	static float[] values(ImageTouchView v) {
		float[] values = new float[9];
		v.getImageMatrix().getValues(values);
		return values;
	}

	/** Two fingers from from px apart to to px apart around the centre. */
	static void pinch(View v, float from, float to) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(event(t, MotionEvent.ACTION_DOWN, 1, from));
		// Pointer index 1 is packed into the action, so the second finger's down and up events
		// name the right pointer.
		v.dispatchTouchEvent(event(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, from));
		v.dispatchTouchEvent(event(t, MotionEvent.ACTION_MOVE, 2, to));
		v.dispatchTouchEvent(event(t, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, to));
		v.dispatchTouchEvent(event(t, MotionEvent.ACTION_UP, 1, to));
	}

	static MotionEvent event(long t, int action, int count, float apart) {
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			// Pointer 0 sits apart/2 to the left of x 200 and pointer 1 apart/2 to the right, both
			// at y 300, so their spacing is exactly apart; for 50 they are at 175 and 225.
			coords[i].x = 200 + (i == 0 ? -apart : apart) / 2;
			coords[i].y = 300;
		}
		return MotionEvent.obtain(t, t, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}
}
