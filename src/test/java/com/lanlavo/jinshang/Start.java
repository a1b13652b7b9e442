package com.lanlavo.jinshang;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanlavo.jinshang.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a launcher does, under Robolectric with the backend stand-in, and prints the
 * home screen: mvn -q test -Dtest=Start
 */
public class Start extends AppTest {

	/** Robolectric creates the application, then the launcher activity, which loads the home list. */
	public static MainActivity launch() {
		// The package's launch intent, as a launcher would send it.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		MainActivity main = (MainActivity) Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// A set adapter means the home list has loaded.
		await(() -> list(main).getAdapter() != null);
		return main;
	}

	public static ListView list(MainActivity main) {
		// The id names the pull-to-refresh wrapper; the rows live in its inner ListView.
		return ((PullToRefreshListView) main.findViewById(R.id.list)).getRefreshableView();
	}

	@Test
	public void show() {
		MainActivity main = launch();
		System.out.println(main.getTitle() + " | " + ((TextView) main.findViewById(R.id.tv_location)).getText());
		ListView list = list(main);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Header and footer items are not ShangHu and are skipped.
			Object item = list.getAdapter().getItem(i);
			if (item instanceof com.lanlavo.jinshang.bean.ShangHu) {
				com.lanlavo.jinshang.bean.ShangHu s = (com.lanlavo.jinshang.bean.ShangHu) item;
				System.out.println(s.getShangHu_Name() + " | " + s.getShangHu_ShuoMing() + " | " + s.getJuLi());
			}
		}
	}
}
