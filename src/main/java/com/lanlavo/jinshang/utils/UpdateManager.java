/*
 * Downloads an update APK in the background, shows its progress in a custom notification with a
 * pause/resume button, and installs it when the download is done. The constructor reads url,
 * filename and fileSize from the map and registers a cancel-broadcast receiver. showNotification
 * must be called first, because it creates the builder that every notification update uses, and it
 * then starts the download thread. The thread writes into temp.apk under DOWNLOAD_DIR and posts
 * DOWNLOAD, DOWNLOAD_FINISH or DOWNLOAD_ERROR to mHandler, which updates the notification, renames
 * the file and launches the installer. Pausing and resuming share the volatile cancelUpdate flag.
 */
package com.lanlavo.jinshang.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.lanlavo.jinshang.R;
import com.lanlavo.jinshang.app.AppContext;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** 文件下载 **/
public class UpdateManager {
	/* 下载中 */
	private static final int DOWNLOAD = 1;
	/* 下载结束 */
	private static final int DOWNLOAD_FINISH = 2;
	private static final int DOWNLOAD_ERROR = -1;
	HashMap<String, String> mHashMap;
	/* 应用程序Context */
	private Context mContext;
	/* 是否取消更新 */
	private volatile boolean cancelUpdate = false;
	private NotificationManager notificationMgr;
	NotificationCompat.Builder mBuilder;
	private String tempName = "temp.apk";
	private String filePath;
	private String tempPath;
	private String fileName;
	int notificationId = 90;
	int lengthAll;
	AppContext app;
	/**
	 * fileSize must be a decimal integer string; a missing or non-numeric value makes
	 * Integer.parseInt throw here, before the receiver is registered.
	 */
	public UpdateManager(Context context, Map<String, String> hashmap,AppContext app) {
		this.mContext = context;
		this.mHashMap = (HashMap<String, String>) hashmap;
		notificationMgr = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		String name = hashmap.get("filename");
		// Only the last path segment of filename is kept, so any directory parts in filename are
		// dropped.
		fileName = name == null ? null : new File(name).getName();
		lengthAll = Integer.parseInt(hashmap.get("fileSize"));
		filePath = Variable.DOWNLOAD_DIR + "/" + fileName;
		tempPath = Variable.DOWNLOAD_DIR + "/" + tempName;
		IntentFilter filter = new IntentFilter();
		filter.addAction(Variable.CANCEL_BROADCAST);
		// The receiver is registered on the application context, so it outlives the passed
		// context; it is unregistered when the download finishes or fails.
		mContext.getApplicationContext().registerReceiver(receiver, filter);
		this.app=app;
	}

	public void showNotification() {
		mBuilder = new NotificationCompat.Builder(mContext);
		mBuilder.setWhen(System.currentTimeMillis()).setContentIntent(getDefaultIntent(0)).setPriority(Notification.PRIORITY_DEFAULT)
				.setOngoing(false).setSmallIcon(R.drawable.ic_launcher);
		downloadApk();
	}

	private void showCustomProgressNotify(String status, int type) {
		RemoteViews mRemoteViews = new RemoteViews(mContext.getPackageName(), R.layout.download_notification_layout);
		Intent setAlertIntent = new Intent();
		setAlertIntent.setAction(Variable.CANCEL_BROADCAST);
		PendingIntent pendingIntentStop = PendingIntent.getBroadcast(mContext, 101, setAlertIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mRemoteViews.setOnClickPendingIntent(R.id.bt_stop, pendingIntentStop);
		// Type 0 relabels the stop button (pause/resume), and any other type writes the status
		// into the progress text. In both cases the bar shows the current progress field.
		if(type==0){
			mRemoteViews.setTextViewText(R.id.bt_stop, status);
		}else{
			mRemoteViews.setTextViewText(R.id.tv_progress, status);
		}
		
		mRemoteViews.setProgressBar(R.id.progressbar, 100, progress, false);
		mBuilder.setContent(mRemoteViews).setContentIntent(getDefaultIntent(0)).setTicker(mContext.getResources().getString(R.string.app_name));
		Notification notification = mBuilder.build();
		notification.contentView = mRemoteViews;
		notificationMgr.notify(notificationId, notification);
	}

	/**
	 * 
	 * 下载apk
	 */

	private void downloadApk() {
		// Starts a new thread only when none is running, so a resume tapped while the old thread
		// is still alive starts nothing.
		if (thread == null || !thread.isAlive()) {
			thread = new downloadApkThread();
			thread.start();
		}

	}

	private downloadApkThread thread;
	private int progress = 0;// 下载进度

	private class downloadApkThread extends Thread {

		@Override
		public void run() {
			try {
				// 判断SD卡是否存在
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					File apkFile = new File(tempPath);
					// The temp file's length is the resume point: with 4096 bytes already saved,
					// the request asks for "bytes=4096-" and writing continues at offset 4096.
					int downLength = (int) apkFile.length();// 已经下载文件长度
					URL url = new URL(mHashMap.get("url"));
					// 创建连接
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setRequestProperty("Range", "bytes=" + downLength + "-");
					conn.connect();
					int status = conn.getResponseCode();
					// Any 2xx status is accepted; a 200 ignored the Range and sends the whole file.
					if (status / 100 == 2) {
						// A 200 reply carries the whole file, so writing restarts from offset 0
						// over the old temp data.
						if (status == HttpURLConnection.HTTP_OK) {
							downLength = 0;
						}
						InputStream is = conn.getInputStream();
						RandomAccessFile oSavedFile = new RandomAccessFile(tempPath, "rw");
						oSavedFile.seek(downLength);
						// 创建字节流
						byte[] buf = new byte[1024];
						double m = (downLength / lengthAll);
						if (!apkFile.exists()) {
							apkFile.mkdir();
						}
						while (true) {
							// 计算 百分比
							int numread = is.read(buf, 0, 1024);
							downLength += numread;
							double temp = ((float) downLength / lengthAll) * 100;
							// m rises by one each time the percentage reaches it, which limits
							// handler messages to about one per percent; for example, 50000 of
							// 200000 bytes gives a progress of 25.
							if (temp >= m) {
								Log.i("TAG", "读取字节循环中的count" + temp);
								m += 1;
								progress = (int) (((float) downLength / lengthAll) * 100);
								// 向Handler 发送更新进度
								mHandler.sendEmptyMessage(DOWNLOAD);
							}
							// 循环判断，如果下载完毕就退出循环，表示下载APK文件完毕
							if (numread <= 0) {
								// 下载完毕，开始安装
								mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
								// 下载完毕以后，退出循环
								break;
							}
							// 写入文件
							oSavedFile.write(buf, 0, numread);
							// Checked after each write of up to 1024 bytes. Cancelling closes the
							// stream and ends the thread, and the partial temp file is kept for
							// resuming.
							if (cancelUpdate) {
								break;
							}
						}
						// 关闭
						oSavedFile.close();
						is.close();
						conn.disconnect();
					} else {
						mHandler.sendEmptyMessage(DOWNLOAD_ERROR);
					}
				}
			}

			catch (MalformedURLException e) {

				e.printStackTrace();

			}

			catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 
	 * 安装APK文件
	 */
	private void installApk() {
		File apkfile = new File(filePath);
		if (!apkfile.exists()) {
			return;
		}
		notificationMgr.cancel(notificationId);
		// The APK is installed only if its signing certificates equal those of the running app;
		// otherwise it is deleted.
		if (!isSignedLikeThisApp(apkfile)) {
			apkfile.delete();
			return;
		}
		// 通过Intent安装APK文件
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
		mContext.startActivity(i);
	}

	private boolean isSignedLikeThisApp(File apk) {
		PackageManager pm = mContext.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the two signature arrays element by element, in order.
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Created with the no-argument constructor, so it is tied to the Looper of the thread that
	 * constructs UpdateManager; that thread must have one, which is normally the main thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 正在下载
			case DOWNLOAD:
				app.setDownload(false);
				// 设置进度条
				showCustomProgressNotify("正在下载：" + progress + "% ", 1);
				break;
			case DOWNLOAD_FINISH:
				// 安装文件
				File file = new File(tempPath);
				if (file.exists()) {
					// The temp file is renamed to the final name before installApk runs, because
					// installApk looks only at filePath.
					file.renameTo(new File(filePath));
				}
				installApk();
				app.setDownload(true);
				// Pairs with the registration in the constructor, so pause/resume stops responding
				// once the download ends.
				mContext.getApplicationContext().unregisterReceiver(receiver);
				break;
			case DOWNLOAD_ERROR:
				notificationMgr.cancel(notificationId);
				Toast.makeText(mContext, "更新文件不存在", Toast.LENGTH_SHORT).show();
				mContext.getApplicationContext().unregisterReceiver(receiver);
				break;
			default:
				break;
			}

		};
	};

	public PendingIntent getDefaultIntent(int flags) {
		return PendingIntent.getActivity(mContext, 1, new Intent(), flags);
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// The same broadcast toggles the download. The first one sets cancelUpdate and
			// relabels the button "开始". The next one clears the flag, relabels the button "暂停" and
			// restarts the thread, which resumes from the temp file.
			if (intent.getAction().equals(Variable.CANCEL_BROADCAST)) {
				if (!cancelUpdate) {
					cancelUpdate = true;
					showCustomProgressNotify("开始", 0);
				} else {
					cancelUpdate = false;
					showCustomProgressNotify("暂停", 0);
					downloadApk();
				}
			}
		};
	};
}
