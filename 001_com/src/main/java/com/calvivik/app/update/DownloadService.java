/*
 * Downloads an update APK in a background thread while showing progress in a single notification.
 * onStartCommand prepares the target file first, then the notification, then the thread, because
 * the thread writes to FileUtil.updateFile and the handler updates the notification. The download
 * thread posts progress, success or error messages to a handler, which updates the custom
 * notification view. On success the handler also opens the installer and makes the notification
 * open it when tapped.
 */
package com.calvivik.app.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.calvivik.app.R;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadService extends Service {

	/**
	 * Used for both the connect and read timeouts, in milliseconds.
	 */
	private static final int TIMEOUT = 10 * 1000;
	private String down_url;
	private final static int DOWN_OK = 1;
	private final static int DOWN_ERROR = 0;
	private final static int DOWN_ING = 2;
	private Notification notification;
	private NotificationManager notificationManager;
	private PendingIntent pendingIntent;
	private Intent updateIntent;
	RemoteViews remoteViews;
	private int notification_id = 0;
	/**
	 * Percentage step between progress messages; updateCount grows by this amount at most once per
	 * buffer read.
	 */
	int down_step = 1;// 提示step
	long totalSize;// 文件总大小
	long downloadCount = 0;// 已经下载好的大小
	int updateCount = 0;// 已经通知的下载进度百分比

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {

			down_url = intent.getStringExtra("down_url");
			FileUtil.createFile("EBT.app");
			createNotification();
			createThread();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Created while the service is constructed, so messages from the download thread are handled
	 * on the thread that created the service.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_OK:
				// Opens the package installer on the downloaded file at once, and reuses the same
				// intent for the notification tap.
				Uri uri = Uri.fromFile(FileUtil.updateFile);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(uri,
						"application/vnd.android.package-archive");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				pendingIntent = PendingIntent.getActivity(DownloadService.this,
						0, intent, 0);
				notification.defaults = Notification.DEFAULT_SOUND;// 铃声提醒
				notification.flags = Notification.FLAG_AUTO_CANCEL;

				notification.setLatestEventInfo(DownloadService.this,
						"EBT.app", "下载成功，点击安装", pendingIntent);
				notificationManager.notify(notification_id, notification);
				break;
			case DOWN_ERROR:
				// The notification is re-sent with FLAG_AUTO_CANCEL, replacing the ongoing flag so
				// the user can dismiss it.
				remoteViews.setTextViewText(R.id.notificationTitle, "下载失败！");
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				notificationManager.notify(notification_id, notification);

				break;
			case DOWN_ING:
				// Shows updateCount, the stepped counter, rather than the exact percentage
				// received.
				remoteViews.setTextViewText(R.id.notificationPercent,
						updateCount + "%");

				remoteViews.setProgressBar(R.id.notificationProgress, 100,
						updateCount, false);
				notification.defaults = 8;

				notificationManager.notify(notification_id, notification);

				break;
			default:
				break;
			}
		}
	};

	/***
	 * 创建线程 做下载工作
	 */
	public void createThread() {
		// Any exception from the download, including the 404 check, ends the thread with a
		// DOWN_ERROR message.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					downloadUpdateFile(down_url,
							FileUtil.updateFile.toString());
				} catch (Exception e) {
					e.printStackTrace();
					Message message = new Message();
					message.what = DOWN_ERROR;
					handler.sendMessage(message);
				}
			}
		}).start();
	}

	/***
	 * 创建通知，告诉用户下载进度
	 */
	public void createNotification() {
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification();
		notification.icon = R.drawable.ic_launcher;
		notification.defaults = Notification.DEFAULT_SOUND;// 铃声提醒
		// Ongoing until the handler replaces the flags on success or error; the same
		// notification_id keeps every later update in one notification.
		notification.flags = Notification.FLAG_ONGOING_EVENT;

		remoteViews = new RemoteViews(getPackageName(),
				R.layout.notification_item);

		remoteViews.setTextViewText(R.id.notificationTitle, "正在下载");
		remoteViews.setTextViewText(R.id.notificationPercent, "0%");
		remoteViews.setProgressBar(R.id.notificationProgress, 100, 0, false);

		notification.contentView = remoteViews;
		notificationManager.notify(notification_id, notification);
	}

	/***
	 * 下载文件的具体方法
	 * 
	 * @param down_url
	 * @param file
	 * @throws Exception
	 */
	public void downloadUpdateFile(String down_url, String file)
			throws Exception {
		URL url = new URL(down_url);
		HttpURLConnection httpURLConnection = (HttpURLConnection) url
				.openConnection();

		httpURLConnection.setConnectTimeout(TIMEOUT);
		httpURLConnection.setReadTimeout(TIMEOUT);
		// getContentLength gives -1 when the length is unknown, and then no progress messages are
		// sent.
		totalSize = httpURLConnection.getContentLength();
		if (httpURLConnection.getResponseCode() == 404) {
			throw new Exception("fail!");
		}
		downloadCount = 0;
		updateCount = 0;
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
			inputStream = httpURLConnection.getInputStream();
			// false opens in overwrite mode, so a previous download in the same file is truncated.
			outputStream = new FileOutputStream(file, false);// 文件存在则覆盖掉
			byte buffer[] = new byte[1024];
			int readsize = 0;

			// Example: for a total of 2048 bytes and 1024-byte reads, the first read gives 50
			// percent, which is at least 0 + 1, so updateCount becomes 1 and DOWN_ING is sent; the
			// second read gives 100, so DOWN_OK is sent. Progress therefore advances one step per
			// read, not jumping to the real percentage.
			while ((readsize = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, readsize);
				downloadCount += readsize;// 时时获取下载到的大小
				/**
				 * 每次增长 down_step%
				 */
				if (totalSize > 0 && downloadCount * 100 / totalSize != 100
						&& (downloadCount * 100 / totalSize) >= updateCount
								+ down_step) {
					updateCount += down_step;
					// 改变通知栏
					Message msg = new Message();
					msg.what = DOWN_ING;
					msg.arg1 = updateCount;
					handler.sendMessage(msg);
				} else if (totalSize > 0
						&& downloadCount * 100 / totalSize == 100) {
					updateCount += down_step;
					// 改变通知栏
					Message msg = new Message();
					msg.what = DOWN_OK;
					msg.arg1 = updateCount;
					handler.sendMessage(msg);
				}

			}
		} finally {
			// Disconnects, then closes the output; the nested finally closes the input even if
			// closing the output throws.
			if (httpURLConnection != null) {
				httpURLConnection.disconnect();
			}
			try {
				if (outputStream != null) {
					outputStream.close();
				}
			} finally {
				if (inputStream != null) {
					inputStream.close();
				}
			}
		}
		// With an unknown length, success is reported only after the whole stream has been read.
		if (totalSize <= 0) {
			Message msg = new Message();
			msg.what = DOWN_OK;
			handler.sendMessage(msg);
		}

	}

}
