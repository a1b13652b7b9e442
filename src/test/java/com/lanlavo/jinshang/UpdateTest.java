/*
 * Tests the update flow against Backend, which offers version 1.1. It serves a 1 MiB file of
 * random bytes in 8192-byte chunks, with a 10 ms sleep after each, which is slow enough to pause
 * mid-way. The main test accepts the update dialog, toggles the download with CANCEL_BROADCAST and
 * follows it until the temp file is gone. The other tests check when no dialog appears and the
 * toast for a missing file. notification and shown(int) read the progress notification posted
 * under id 90.
 */
package com.lanlavo.jinshang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanlavo.jinshang.activity.MainActivity;
import com.lanlavo.jinshang.app.AppContext;
import com.lanlavo.jinshang.utils.UpdateManager;
import com.lanlavo.jinshang.utils.Variable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import stubserver.Backend;

public class UpdateTest extends AppTest {
	static final File TEMP = new File(Variable.DOWNLOAD_DIR, "temp.apk");
	static final File APK = new File(Variable.DOWNLOAD_DIR, "jinshang-" + Backend.LATEST_VERSION + ".apk");

	/**
	 * Leaving no temp file from an earlier run means TEMP.length() measures only this test's
	 * download.
	 */
	@Before
	public void mounted() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		TEMP.delete();
	}

	static Notification notification() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getNotification(90);
	}

	static String shown(int id) {
		// Applying the RemoteViews into a throwaway FrameLayout yields real views to read the text
		// from.
		View v = notification().contentView.apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * This is a real sleep, because the download and Backend's pacing run on real threads and
	 * wall-clock time.
	 */
	static void pause(long ms) throws InterruptedException {
		Thread.sleep(ms);
	}

	@Test
	public void newerVersionDownloadsPausesResumesAndChecksTheSignature() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本，是否更新？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> notification() != null && TEMP.length() > 0);
		assertTrue(shown(R.id.tv_progress).startsWith("正在下载："));
		assertFalse(AppContext.getInstance().isDownload());
		// a pause and a quick resume go on with the one download
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Variable.CANCEL_BROADCAST));
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Variable.CANCEL_BROADCAST));
		await(() -> true);
		// A single thread of the download class shows that the quick second broadcast did not
		// start a second worker.
		assertEquals(1, Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t.getClass().getName().endsWith("$downloadApkThread")).count());

		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Variable.CANCEL_BROADCAST));
		await(() -> true);
		pause(300);
		long stopped = TEMP.length();
		pause(300);
		// At 8192 bytes per 10 ms, about 800 KB/s, the full 1048576 bytes take at least about 1.3
		// s. An unchanged length over 300 ms therefore means writing stopped partway.
		assertEquals(stopped, TEMP.length());
		long size = 1024 * 1024;
		assertTrue(stopped < size);

		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Variable.CANCEL_BROADCAST));
		await(() -> "暂停".equals(shown(R.id.bt_stop)));
		// the worker goes on from where the temp file stopped; wait for it before the looper renames the file
		long end = System.currentTimeMillis() + 10000;
		while (TEMP.length() < size && System.currentTimeMillis() < end) {
			pause(20);
		}
		pause(100);
		// An exact size shows that the resumed part neither repeated nor skipped bytes.
		assertEquals(size, TEMP.length());

		await(() -> !TEMP.exists());
		// random bytes carry no signature of this app's, so the renamed file is deleted, not installed
		assertFalse(APK.exists());
		assertNull(notification());
		assertTrue(AppContext.getInstance().isDownload());
	}

	@Test
	public void noDialogForTheCurrentVersionOrWhileDownloading() throws Exception {
		String version = Variable.VERSION;
		// Backend compares Version as a string, and "1.1".compareTo("1.1") is 0, so CheckVersion
		// returns no data and no dialog.
		Variable.VERSION = Backend.LATEST_VERSION;
		Robolectric.buildActivity(MainActivity.class).setup();
		Variable.VERSION = version;
		// false is the value the first test saw mid-download, so this activity starts as if a
		// download were running.
		AppContext.getInstance().setDownload(false);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		await(() -> Start.list(main).getAdapter() != null);
		// The sleep gives any version check time to answer before the test looks for a dialog.
		pause(300);
		await(() -> true);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void missingFileOnTheServerToasts() {
		Map<String, String> map = new HashMap<String, String>();
		// Backend holds no file at this path, so the GET is answered with 404.
		map.put("url", "http://api.example/download/missing.apk");
		map.put("fileSize", "1000");
		map.put("filename", "missing.apk");
		// The UpdateManager is built directly, which skips CheckVersion and the dialog.
		new UpdateManager(RuntimeEnvironment.getApplication(), map, AppContext.getInstance()).showNotification();
		awaitToast("更新文件不存在");
		assertNull(notification());
	}
}
