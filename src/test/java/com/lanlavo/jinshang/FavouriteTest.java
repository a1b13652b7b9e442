/*
 * Checks favourites end to end under Robolectric, with the app's HTTP calls answered by Backend.
 * One test follows the detail screen's button from the login redirect to adding a favourite, then
 * removes it on a second screen for the same merchant. The other test posts eleven favourites
 * straight to AddShouCang. It then checks the collect tab's paging, its photo layouts, the
 * photo-viewer and detail intents, and how a recycled row is redrawn.
 */
package com.lanlavo.jinshang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanlavo.jinshang.activity.LoginActivity;
import com.lanlavo.jinshang.activity.MainActivity;
import com.lanlavo.jinshang.activity.ShangHuDetailActivity;
import com.lanlavo.jinshang.bean.ShangHu;
import com.lanlavo.jinshang.bean.User;
import com.lanlavo.jinshang.fragment.CollectFragment;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

public class FavouriteTest extends AppTest {

	/**
	 * The activity gets the merchant only from the JSON in the shanghu extra; setup() takes it
	 * through create, start and resume before returning.
	 */
	static ActivityController<ShangHuDetailActivity> detail(String id) {
		ShangHu shangHu = new ShangHu();
		shangHu.setID(id);
		shangHu.setShangHu_Name("商户" + id);
		Intent intent = new Intent().putExtra("shanghu", ShangHu.toJson(shangHu));
		return Robolectric.buildActivity(ShangHuDetailActivity.class, intent).setup();
	}

	@Test
	public void addAndCancelOnTheDetailAfterLoggingInFromIt() {
		ActivityController<ShangHuDetailActivity> controller = detail("5");
		ShangHuDetailActivity detail = controller.get();
		TextView button = (TextView) detail.findViewById(R.id.btn_shoucang);
		assertTrue(!shown(detail.findViewById(R.id.loading)));
		button.performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

		login("13800000003", "123456");
		// Resuming runs the activity's resume path again now that a member is signed in; the label
		// is read only after the private isUpload flag clears.
		controller.pause().resume();
		await(() -> !(Boolean) ReflectionHelpers.getField(detail, "isUpload"));
		assertEquals("加入收藏", button.getText().toString());
		button.performClick();
		awaitToast("收藏成功");
		assertEquals("取消收藏", button.getText().toString());

		// A new activity for merchant 5 shares no state with the first, so it must read the
		// favourite back from Backend.
		ShangHuDetailActivity again = detail("5").get();
		await(() -> !shown(again.findViewById(R.id.loading)));
		TextView againButton = (TextView) again.findViewById(R.id.btn_shoucang);
		assertEquals("取消收藏", againButton.getText().toString());
		againButton.performClick();
		awaitToast("取消收藏成功");
		assertEquals("加入收藏", againButton.getText().toString());
	}

	@Test
	public void myFavouritesListPagesPhotosAndRows() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.tab_collect);
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		login("13800000004", "123456");
		User user = AccountTest.user();
		// A one-element array lets the anonymous callbacks count; a failed post never counts, so
		// the wait below would not reach 11.
		final int[] added = new int[1];
		// Eleven is one more than the first page of ten, so the pull-up below must fetch a second
		// page.
		for (int id = 1; id <= 11; id++) {
			AjaxParams ap = new AjaxParams();
			ap.put("MemberId", user.getID());
			ap.put("AppPass", user.getAppPass());
			ap.put("JID", String.valueOf(id));
			new FinalHttp().post("https://service.example/app/Member/AddShouCang", ap, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					added[0]++;
				}
			});
		}
		await(() -> added[0] == 11);

		click(main, R.id.tab_collect);
		await(() -> main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof CollectFragment);
		CollectFragment collect = (CollectFragment) main.getSupportFragmentManager().findFragmentById(R.id.content);
		ListView list = ((PullToRefreshListView) ((ViewGroup) collect.getView()).getChildAt(0)).getRefreshableView();
		// The adapter counts header and footer views too, so the ten rows are checked on top of
		// them.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10 + list.getHeaderViewsCount() + list.getFooterViewsCount());
		collect.onPullUpToRefresh(null);
		await(() -> list.getAdapter().getCount() == 11 + list.getHeaderViewsCount() + list.getFooterViewsCount());

		// Rows are found by name because MyShouCang puts each favourite ahead of the earlier ones.
		// Seed 0 (老王汽车维修) has i % 3 = 0, so it has one service with one photo. Seed 2 (张记开锁) has
		// three services, and the newest (j = 2) lists three photos.
		View one = row(list, "老王汽车维修"), three = row(list, "张记开锁");
		assertEquals("老王汽车维修优惠1：汽车保养八折", ((TextView) one.findViewById(R.id.tv_desc)).getText().toString());
		// Backend builds AddTime from day 10 + i and hour 1j, so seed 0, service 0 gives day 10 at
		// 10:00.
		assertEquals("2026-11-10 10:00", ((TextView) one.findViewById(R.id.tv_time)).getText().toString());
		assertTrue(shown(one.findViewById(R.id.iv_single)) && !shown(one.findViewById(R.id.gv_more)));
		one.findViewById(R.id.iv_single).performClick();
		Intent photo = shadowOf(main).getNextStartedActivity();
		assertEquals(1, photo.getStringArrayExtra("images").length);
		assertEquals(0, photo.getIntExtra("position", -1));

		GridView grid = (GridView) three.findViewById(R.id.gv_more);
		assertTrue(shown(grid) && !shown(three.findViewById(R.id.iv_single)));
		assertEquals(3, grid.getAdapter().getCount());
		grid.performItemClick(null, 2, 2);
		photo = shadowOf(main).getNextStartedActivity();
		assertEquals(3, photo.getStringArrayExtra("images").length);
		assertEquals(2, photo.getIntExtra("position", -1));

		// Data rows start after the header views, so the first merchant sits at
		// getHeaderViewsCount().
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(((ShangHu) list.getAdapter().getItem(list.getHeaderViewsCount())).getID(),
				ShangHu.parse(detail.getStringExtra("shanghu")).getID());
		// An empty queue shows that the row click started exactly one activity.
		assertNull(shadowOf(main).getNextStartedActivity());

		// a merchant with a photo but no service photos, drawn into the row that showed three
		ShangHu bare = new ShangHu();
		bare.setPhoto("http://api.example/photo/m1.png");
		List<ShangHu> items = ReflectionHelpers.getField(collect, "mList");
		items.add(bare);
		// With three as convertView, getView recycles a row whose grid was visible. This checks
		// that both photo views are hidden again for an item with no Photos.
		View reused = collect.getView(items.size() - 1, three, list);
		assertTrue(!shown(reused.findViewById(R.id.gv_more)) && !shown(reused.findViewById(R.id.iv_single)));
	}

	/**
	 * Header and footer items fail the instanceof check. Each match gets a fresh view with no
	 * convertView, and a missing title fails the test with the title as its message.
	 */
	static View row(ListView list, String title) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof ShangHu && title.equals(((ShangHu) item).getShangHu_Name())) {
				return list.getAdapter().getView(i, null, (ViewGroup) list);
			}
		}
		throw new AssertionError(title);
	}
}
