package com.lanlavo.jinshang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.lanlavo.jinshang.activity.MainActivity;
import com.lanlavo.jinshang.bean.ShangHu;

import org.junit.Test;

public class HomeTest extends AppTest {

	@Test
	public void launcherShowsNearestMerchantsFirst() {
		MainActivity main = Start.launch();
		ListView list = Start.list(main);
		assertTrue(shown(main.findViewById(R.id.list)));
		assertEquals(10, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		ShangHu first = (ShangHu) list.getAdapter().getItem(1);
		ShangHu second = (ShangHu) list.getAdapter().getItem(2);
		assertTrue(km(first) <= km(second));
		assertEquals("当前:", ((android.widget.TextView) main.findViewById(R.id.tv_location)).getText().toString());
	}

	static double km(ShangHu s) {
		return Double.parseDouble(s.getJuLi().replace("km", ""));
	}
}
