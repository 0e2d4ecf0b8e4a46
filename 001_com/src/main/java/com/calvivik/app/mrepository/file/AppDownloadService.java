/*
 * Downloads app files on pool threads and shows their progress in a status bar notification.
 * onCreate must run before downNewFile, since it sets the static context, notification manager and
 * handler. The shared map, keyed by notification ID, blocks a second start for an ID that is still
 * in progress. The worker streams the URL into a file under ConfigRep.app_path and posts messages
 * to the handler: what 3 for each gain of a whole percent, 2 on success and 4 on failure. The
 * handler updates or cancels the notification, shows a toast, frees the map entry, and on success
 * calls the registered listener.
 */
package com.calvivik.app.mrepository.file;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.calvivik.app.mrepository.ConfigRep;
import com.calvivik.app.mrepository.ui.RpAppActivity;
import com.calvivik.utils.FileUtils;
import com.calvivik.utils.UIHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.client.ClientProtocolException;

public class AppDownloadService extends Service {

	/**
	 * Shared by every download: while it is true, the read loop stops and the partial file is
	 * deleted instead of reporting success.
	 */
	private static boolean cancelUpdate = false;
	/**
	 * The static handler, manager and context are all set in onCreate, and downNewFile reads them,
	 * so calling it before the service is created would use null references.
	 */
	private static MyHandler myHandler;
	private static NotificationManager nm;
	private static Notification notification;
	public static Context mContext;
	/**
	 * At most five downloads run at once; further tasks wait in the pool's queue.
	 */
	private static ExecutorService executorService = Executors.newFixedThreadPool(5);
	// 每个应用只下载一次
	public static Map<Integer, Integer> download = Collections.synchronizedMap(new HashMap<Integer, Integer>());

	/**
	 * Each download thread sets this to its target; the success handler passes the file carried
	 * by its message to the listener.
	 */
	private static File file = null;

	/**
	 * Returning null means the service cannot be bound and is used only as a started service.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// The handler is tied to the looper of the thread running onCreate, so handleMessage runs
		// there and not on the download threads.
		myHandler = new MyHandler(Looper.myLooper(), this);
		mContext = this;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 下载应用
	 * 
	 * @param path
	 *            下载地址
	 * @param notificationId
	 *            通知ID
	 */
	public static void downNewFile(String path,int notificationId, String name) {
		// An ID already in the map is ignored until the handler removes it on success (case 2),
		// failure (case 4) or case 0.
		if (!download.containsKey(notificationId)) {

			// One static notification object is shared: each new download replaces it, and later
			// handler updates for any ID modify whichever object was created last.
			notification = new Notification();
			
			//设置下载图标
			notification.icon = android.R.drawable.stat_sys_download;
			notification.tickerText = name + "开始下载";
			
			//通知时间的毫秒数
			notification.when = System.currentTimeMillis();
			// Only the default light is used, with no default sound or vibration.
			notification.defaults = Notification.DEFAULT_LIGHTS;
			
			//将此通知放到通知栏的"正在运行"一栏(ONGOING_EVENT),且不可被清除(NO_CLEAR)
			notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;

			// contentIntent :设置跳转的Activity
			Intent intent=new Intent(mContext,RpAppActivity.class);
			// Using notificationId as the request code gives each download its own PendingIntent
			// instead of one shared between IDs.
			PendingIntent contentIntent = PendingIntent.getActivity(mContext,notificationId, intent, 0);
			notification.setLatestEventInfo(mContext,name, "0%", contentIntent);

			//把第一次下载进度的值进行一个初始化
			download.put(notificationId, 0);
			nm.notify(notificationId, notification);
			//notification一旦调用notify()方法之后，状态栏就开始显示该通知,然后启动一个新线程去下载应用
			downFile(path, notificationId, name);
		}
	}

	/**
	 * 下载应用，写入文件
	 * 
	 * @param remotePath
	 *            地址
	 * @param notificationId
	 *            nId
	 */
	private static void downFile(final String remotePath,final int notificationId, final String name) {
		// All the network and file work below runs on a pool thread, and it reports back only
		// through handler messages.
		executorService.execute(new Runnable() {
			public void run() {
				HttpURLConnection httpConn = null;
				File file = null;
				InputStream is = null;
				FileOutputStream fos = null;
				try {

					URL url2 = new URL(remotePath);
					httpConn = (HttpURLConnection) url2.openConnection();
					// Only the connect timeout, 5 seconds, is set on this connection.
					httpConn.setConnectTimeout(5000);
					httpConn.setRequestMethod("GET");
					httpConn
							.setRequestProperty("Accept",
									"image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, text/html, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword,video/mpeg, */*");
					httpConn.setRequestProperty("Accept-Charset", "UTF-8");
					httpConn.setRequestProperty("Connection", "Keep-Alive");
					is = httpConn.getInputStream();
					// The Content-Length value is the divisor for the percentage computed in the
					// read loop.
					long length = httpConn.getContentLength();
					if (is != null) {
						File rootFile = new File(ConfigRep.app_path);
						if (!rootFile.exists()) {
							rootFile.mkdirs();
						}

						// The name is joined to the download folder, and names that resolve
						// outside it (such as one starting with "../") are rejected; the
						// IOException is caught below and reported with what 4.
						File target = new File(ConfigRep.app_path + File.separator + name);
						if (!isInsideFolder(rootFile, target)) {
							throw new IOException("Invalid file name: " + name);
						}
						file = target;
						AppDownloadService.file = file;
						// Any earlier file with the same name is deleted, so the stream starts
						// from an empty file.
						if (file.exists()) {
							file.delete();
						}
						fos = new FileOutputStream(file, false);
						long count = 0;
						byte[] buf = new byte[1024];

						while (true) {
							int numRead = is.read(buf);
							// The loop ends at end of stream or as soon as the cancel flag is set,
							// whichever comes first.
							if (numRead != -1 && !cancelUpdate) {

								fos.write(buf, 0, numRead);

								// Example: after 5120 of 204800 bytes the percentage is 2.5, and
								// the int cast makes it 2.
								count += numRead;
								// 计算下载百分比
								int percent = (int) ((double) count / length * 100);
								// 更新进度，每次增长超过一才写入通知栏,这里也是控制通知栏闪烁的关键
								
								if (percent - download.get(notificationId) >= 1) {
									// The stored value is advanced so the next message waits for
									// another whole point; with 2 stored, a new value of 3 posts a
									// message, while 3 again does not.
									download.put(notificationId, percent);

									// The percentage goes into obj, but case 3 of the handler
									// reads it from the map instead.
									Message message = myHandler.obtainMessage(3, percent);
									Bundle bundle=new Bundle();
									bundle.putString("name", name);
									message.setData(bundle);
									message.arg1 = notificationId;
									myHandler.sendMessage(message);
								}
							} else {
								break;
							}
						}

						// 关闭文件
						fos.flush();
						fos.close();
						is.close();
					}

					// 下载成功
					if (cancelUpdate) {
						// A cancelled download's partial file is removed, and this branch posts no
						// message.
						file.delete();
					} else {
						// what 2 carries the finished File as obj; the handler passes it to the
						// listener.
						Message message = myHandler.obtainMessage(2, file);
						message.arg1 = notificationId;
						Bundle bundle=new Bundle();
						bundle.putString("name", name);
						message.setData(bundle);
						myHandler.sendMessage(message);
					}

				} catch (ClientProtocolException e) {
					// ClientProtocolException is a subclass of IOException, so this catch must
					// stay before the IOException one.
					e.printStackTrace();
					if (file != null && file.exists()) {
						file.delete();
					}
					Message message = myHandler.obtainMessage(4, name + "下载失败" + "：网络异常！");
					message.arg1 = notificationId;
					myHandler.sendMessage(message);
				} catch (IOException e) {
					e.printStackTrace();
					if (file != null && file.exists()) {
						file.delete();
					}
					Message message = myHandler.obtainMessage(4, name + "下载失败" + "：文件传输异常");
					message.arg1 = notificationId;
					myHandler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
					// Any other failure adds the exception's message to the text shown in the
					// toast.
					if (file != null && file.exists()) {
						file.delete();
					}
					Message message = myHandler.obtainMessage(4, name + "下载失败" + "," + e.getMessage());
					message.arg1 = notificationId;
					myHandler.sendMessage(message);
				} finally {
					// This runs on every exit path, so streams opened before a failure are closed
					// as well.
					FileUtils.closeQuietly(fos);
					FileUtils.closeQuietly(is);
					if (httpConn != null) {
						httpConn.disconnect();
					}
				}
			}
		});
	}

	/**
	 * Canonical paths resolve ".." and symbolic links before comparing; the trailing separator
	 * stops a base of /a/apps from matching /a/apps2/x.
	 */
	private static boolean isInsideFolder(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return targetPath.startsWith(prefix);
	}

	/**
	 * Dispatches worker messages on message.what, with arg1 holding the notification ID.
	 */
	class MyHandler extends Handler {
		private Context context;

		public MyHandler(Looper looper, Context context) {
			super(looper);
			this.context = context;
		}

		public void handleMessage(Message message) {
			super.handleMessage(message);
			PendingIntent contentIntent;
			Intent intent;

			if (message != null) {
				switch (message.what) {
				case 2:
					/**
					 * 下载完成
					 */
					intent = new Intent(AppDownloadService.this, RpAppActivity.class);
					contentIntent = PendingIntent.getActivity(AppDownloadService.this, message.arg1, intent, 0);
					// The notification is set to 100% and then cancelled right away, so the
					// lasting signal of completion is the toast.
					notification.setLatestEventInfo(AppDownloadService.this, message.getData().getString("name")+"下载完成", "100%",contentIntent);
					nm.notify(message.arg1, notification);
					// Removing the ID allows a new download under the same notification ID.
					download.remove(message.arg1);

					nm.cancel(message.arg1);
					
					UIHelper.makeToast(context, message.getData().getString("name")+"下载完成!");
					// Code 1 means success; with no listener registered the file is not passed on.
					if (mOnDownloadListener != null) {
						mOnDownloadListener.onDownloading(1, (File) message.obj);
					}
					
					break;
				case 0:
					/**
					 * 提示信息并移除下载记录
					 */
					Toast.makeText(context, message.obj.toString(), Toast.LENGTH_SHORT).show();
					// Shows obj as text and frees the ID, without cancelling the notification.
					download.remove(message.arg1);
					break;
				case 3:
					/**
					 * 更新进度
					 */
					intent = new Intent(AppDownloadService.this, RpAppActivity.class);
					contentIntent = PendingIntent.getActivity(AppDownloadService.this, message.arg1, intent, 0);
					// The map may already hold a newer percentage than the one this message was
					// sent for.
					notification.setLatestEventInfo(AppDownloadService.this, message.getData().getString("name")+"正在下载", download.get(message.arg1)
							+ "%", contentIntent);
					nm.notify(message.arg1, notification);

					break;
				case 4:
					// Failure: shows the error text, frees the ID and removes the notification.
					Toast.makeText(context, message.obj.toString(), Toast.LENGTH_SHORT).show();
					download.remove(message.arg1);

					nm.cancel(message.arg1);
					break;
				default:
					break;
				}
			}
		}

	}

	/**
	 * A single static listener serves every download; each set call replaces the previous one.
	 */
	private static OnDownloadListener mOnDownloadListener;

	// 回调接口
	public interface OnDownloadListener {
		/**
		 * 下载状态回调
		 * 
		 * @param code
		 *            状态码 1下载成功
		 * @param file
		 *            下载成功的file
		 */
		void onDownloading(int code, File file);
	}

	// 下载监听
	public static void setmOnDownloadListener(OnDownloadListener mOnDownloadListener) {
		AppDownloadService.mOnDownloadListener = mOnDownloadListener;
	}
}
