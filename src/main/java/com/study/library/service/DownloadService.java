/*
 * Downloads files over HTTP as a started service, with one background thread per request, and
 * reports progress and results in status-bar notifications. onStartCommand builds a DownloadTask
 * from the intent extras: either an AppAd JSON or an explicit url, name and path. It drops the
 * task if one with the same url is already running, and otherwise starts a DownloadThread. The
 * thread calls downloadUpdateFile, which names and places the file, resumes from any bytes already
 * on disk and streams the rest while updating a progress bar. The thread then posts a result
 * message to UpdateHandler on the main thread, and always removes the task from the shared list.
 */
package com.study.library.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.study.library.R;
import com.study.library.model.AppAd;
import com.study.library.tools.SharedPreferencesUtil;
import com.study.library.tools.ToolUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.channels.FileChannel;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 下载界面Service
 */
public class DownloadService extends Service {

	/**
	 * 下载目录
	 */
	public static final String ADS_DIR = Environment.getExternalStorageDirectory() + "/download";
	/**
	 * Message.what codes sent by DownloadThread and switched on in UpdateHandler.
	 */
	public static final int DOWN_OK = 3;
	public static final int DOWN_ERROR = 4;
	public static final int REQUEST_TIME_OUT = 5;
	/**
	 * Connect and read timeout in milliseconds, applied to every connection.
	 */
	private static final int TIMEOUT = 30000;
	
	// bundle key
	public static String SHOWINNOTIFICATION = "showInNotification";
	public static String APPAD = "AppAd";
	/**
	 * Extra naming a SharedPreferences key that is saved as true after a successful download.
	 */
	public static String SHALLKEEPKEY = "keepDownResultKey";
	
	public static String OPENG_APP_ACTION = "openAppAction";


	/**
	 * Created in onCreate on the main thread, so toasts and result notifications posted from
	 * download threads run there.
	 */
	private Handler mHandler;
	/**
	 * Overwritten by every start intent and copied onto the new task, so each task keeps the value
	 * from its own request.
	 */
	private boolean showInNotification = true;
	/**
	 * Copy-on-write because onStartCommand iterates it on the main thread while download threads
	 * remove finished tasks.
	 */
	private List<DownloadTask> mDownloadTaskList = new CopyOnWriteArrayList<>();
	private NotificationManager mNotificationManager;

	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			showInNotification = intent.getBooleanExtra(SHOWINNOTIFICATION, true);
			String keepKey = intent.getStringExtra(SHALLKEEPKEY);
			DownloadTask downloadTask = null;
			if (intent.hasExtra(APPAD)) {
				// An ad supplies only url and name; path stays null, so downloadUpdateFile falls
				// back to ADS_DIR.
				AppAd ad = JSON.parseObject(intent.getStringExtra(APPAD), AppAd.class);
				downloadTask = new DownloadTask();
				downloadTask.keepDownResultKey = keepKey;
				// The timestamp also serves as the notification id after an int cast.
				downloadTask.id = System.currentTimeMillis() ;
				downloadTask.url = ad.getLink();
				downloadTask.name = ad.getName();
			}else{
				String fileName = intent.getStringExtra("file_name");
				String downloadUrl = intent.getStringExtra("download_url");
				String savePath = intent.getStringExtra("save_path");
				if (!TextUtils.isEmpty(downloadUrl)) {
					downloadTask = new DownloadTask();
					downloadTask.id = System.currentTimeMillis();
					downloadTask.url = downloadUrl;
					downloadTask.name = fileName;
					downloadTask.path = savePath;
					downloadTask.keepDownResultKey = keepKey;
				}
			}
	
			if (downloadTask != null) {
				downloadTask.showInNotification = showInNotification;
				// Duplicates are found by url through DownloadTask.equals, so a second request for
				// a url still downloading is ignored.
				for (DownloadTask task : mDownloadTaskList) {
					if (downloadTask.equals(task)) {
						return super.onStartCommand(intent, flags, startId);
					}
				}
				
				// Added before the thread starts so the thread's remove in finally always finds
				// it.
				mDownloadTaskList.add(downloadTask);
				new DownloadThread(downloadTask).start();
			}
		}
		return super.onStartCommand(intent, flags, startId);

	}
	
	@Override
    public void onCreate() {
        super.onCreate();
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mHandler = new UpdateHandler();
    }
	

	/**
	 * 设置状态栏
	 */
	public void createNotification(DownloadTask task) {
		// Starts at 0% with the custom layout; the notification is kept on the task so
		// changeNotification and UpdateHandler update the same one.
		Notification notification = new Notification(R.drawable.download, task.name + "开始下载", System.currentTimeMillis());
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		
		RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification_item);
		contentView.setTextViewText(R.id.notificationTitle, "正在下载");
		contentView.setTextViewText(R.id.notificationPercent, "0%");
		contentView.setProgressBar(R.id.notificationProgress, 100, 0, false);
		notification.contentView = contentView;
		task.notification = notification;
		mNotificationManager.notify((int)task.id, notification);
	}

	/**
	 * 开启线程下载
	 */
	private class DownloadThread extends Thread {
		private DownloadTask task;
		public DownloadThread(DownloadTask task) {
			this.task = task;
		}

		/**
		 * If checkSdcard fails, msg stays null, so no result is shown, but the task is still
		 * removed.
		 */
		public void run() {
			Message msg = null ;
			try {
				if (task.showInNotification)showToast("开始下载" +  (TextUtils.isEmpty(task.name)?"":task.name));
				if (ToolUtil.checkSdcard()) {
					// A result above zero counts as success; it includes bytes that were already
					// on disk before this run.
					if (downloadUpdateFile(task) > 0) {
						msg = Message.obtain();
						msg.what = DOWN_OK;
						msg.obj = task;
						if (!TextUtils.isEmpty(task.keepDownResultKey)) {
							SharedPreferencesUtil.getInstance(
									getApplicationContext()).saveBoolean(
									task.keepDownResultKey, true);
						}
					} else {
						msg = Message.obtain();
						msg.what = DOWN_ERROR;
						msg.obj = task;
					}
				}
			} catch (SocketTimeoutException e) {
				msg = Message.obtain();
				msg.what = REQUEST_TIME_OUT;
				msg.obj = task;
			} catch (IOException e) {
				msg = Message.obtain();
				msg.what = DOWN_ERROR;
				msg.obj = task;
			}finally {
				// Results are reported only for tasks that show notifications; the others finish
				// silently.
				if (msg != null && mHandler != null && task.showInNotification)
					mHandler.sendMessage(msg);
				mDownloadTaskList.remove(task);
			}
		}
	}
	
	/**
	 * Returns the total size of the file on disk, or 0 if the directory can't be made, the target
	 * falls outside it, or the server answers 404.
	 */
	public long downloadUpdateFile(DownloadTask task) throws IOException {
		long downloadSize = 0;
		URL url = new URL(task.url);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        
        // With no name, it takes the text after the last '/' of the URL, decodes it, and cuts
        // again after any '/' that decoding produced.
        if (TextUtils.isEmpty(task.name)) {
	        String filepath = conn.getURL().toString();
	        task.name = filepath.substring(filepath.lastIndexOf("/")+1, filepath.length());
	        task.name = URLDecoder.decode(task.name, "utf-8");
	        task.name = task.name.substring(task.name.lastIndexOf("/")+1, task.name.length());
        }
        //文件名可能包含中文，中文通过对URLEncode之后会带上%等一写特殊字符，只截取最后一个“/”之后的做为文件名，不严谨，先这样搞
        if(task.name.lastIndexOf(".apk") == -1  || task.name.lastIndexOf(".apk") != task.name.length()-4 ){
        	//不是“.apk”结尾的，加上自己的后缀，使用MD5值来判断文件名的唯一性
        	task.name = task.name+ToolUtil.md5(task.url).substring(0, 10) + ".apk";
        }
        // The suffix check above means a name such as "game" becomes "game" plus the first 10
        // characters of ToolUtil.md5(url) plus ".apk", while "a.apk" stays unchanged.
        if (TextUtils.isEmpty(task.path)) {
        	task.path = ADS_DIR;
        }
        
        File pathfile = new File(task.path);
        if (!pathfile.exists() && !pathfile.mkdirs()) {
        	return downloadSize;
        }
		File destFile = new File(task.getFilePath());
		// The canonical check stops a name like "../x" from writing outside task.path.
		if (!isInDirectory(pathfile, destFile)) {
			return downloadSize;
		}
        // Created only after the checks above, so early returns leave no notification behind.
        if (task.showInNotification)createNotification(task);

        // Append mode keeps existing bytes; if 2048 are present, the request asks for
        // "bytes=2048-".
        FileOutputStream fos = new FileOutputStream(destFile, true);
        FileChannel fileChannel = fos.getChannel();
        if (fileChannel.size() > 0) {
            downloadSize = fileChannel.size();
            // Must be set before the first getResponseCode call, because that call sends the
            // request.
            conn.setRequestProperty("RANGE", "bytes=" + downloadSize + "-");
        }
        
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        // A server that ignores the range sends the whole file again, which replaces the old data.
        if (downloadSize > 0 && conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            fileChannel.truncate(0);
            downloadSize = 0;
        }
        // An empty body or 416 (range past the end) means the file is already complete, so the bar
        // is set to 100 and the existing size is returned.
        if (conn.getContentLength() == 0L || conn.getResponseCode() == 416) {
        	if (fos != null) fos.close();
        	if (conn != null) conn.disconnect();
        	if (task.showInNotification)changeNotification(task, 100);
        }else{
        	// Expected full size: the bytes still to come plus the bytes already on disk.
        	long currentSize = conn.getContentLength() + downloadSize;
            if (conn.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
            	if (fos != null)fos.close();
        		if (conn != null) conn.disconnect();
        		downloadSize = 0;
            } else {
            	int percent = 0;
        		InputStream fis = conn.getInputStream();
        		byte[] buff = new byte[1024];
        		int len = 0;
        		while ((len = fis.read(buff)) != -1) {
        			fos.write(buff, 0, len);
        			downloadSize += len;
        			
        			if (task.showInNotification) {
            			// Integer division happens before the cast, and percent rises by 5 per
            			// update. With currentSize 1000, the first chunk sets 5; at 120 bytes
            			// 12-5>=5 gives 10; at 160 bytes 16-5>=10 gives 15.
            			if (percent == 0 || (double) (downloadSize * 100 / currentSize) - 5 >= percent) {
            				percent += 5;
            				changeNotification(task, percent);
            			}
        			}
        		}
        		if (conn != null) conn.disconnect();
        		if (fis != null) fis.close();
        		if (fos != null) fos.close();
            }
        }
        return downloadSize;
	}

	/**
	 * 下载结果通知
	 */
	@SuppressLint("HandlerLeak")
	private class UpdateHandler extends Handler {
		/**
		 * Runs on the main thread. The notification is null when downloadUpdateFile returned
		 * before createNotification ran.
		 */
		public void handleMessage(Message msg) {
			DownloadTask notiTask = (DownloadTask)msg.obj;
			Notification notification = notiTask.notification;
			String content = TextUtils.isEmpty(notiTask.name)? notiTask.url : notiTask.name;
			if (notification == null) {
				notification = new Notification(R.drawable.download, content + "下载失败！", System.currentTimeMillis());
			}
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			// Clearing the custom view lets setLatestEventInfo's standard layout replace the
			// progress bar.
			notification.contentView = null;
			notification.when = System.currentTimeMillis();
			switch (msg.what) {

			case DOWN_OK:
				File file = new File(notiTask.getFilePath());
				if (file != null) {

					Uri uri = Uri.fromFile(file);
					// The MIME type is looked up from the file extension; if none is found, the
					// intent carries no data.
					String ext = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
					String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
					Intent picIntent = new Intent(Intent.ACTION_VIEW);
					picIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					if(!TextUtils.isEmpty(type)){
						picIntent.setDataAndType(uri, type);
					}


					// The same intent is used for tapping the notification and is also launched at
					// once. FLAG_ACTIVITY_NEW_TASK is needed because a Service starts it.
					PendingIntent pendingintent = PendingIntent.getActivity(DownloadService.this, 0, picIntent, 0);
					notification.tickerText = notiTask.name + "下载完成";
					notification.setLatestEventInfo(DownloadService.this, notiTask.name, "下载成功，点击打开", pendingintent);
					startActivity(picIntent);
				}
				break;

			case DOWN_ERROR:

				notification.setLatestEventInfo(DownloadService.this, content, "下载失败", null);
				break;
			case REQUEST_TIME_OUT:
				notification.setLatestEventInfo(DownloadService.this, content, "下载失败，请求超时", null);
				break;
			}
			// 用mNotificationManager的notify方法通知用户生成标题栏消息通知
			mNotificationManager.notify((int)notiTask.id, notification);

		}
	}

	/**
	 * 更新进度条
	 * @param task
	 * @param percent
	 */
	private void changeNotification(DownloadTask task, int percent){
        // Requires task.notification from createNotification; every caller checks
        // showInNotification, the same condition under which it was created.
        RemoteViews contentView = task.notification.contentView;  
        contentView.setTextViewText(R.id.notificationPercent, percent + "%");
        contentView.setTextViewText(R.id.notificationTitle, task.name);
        contentView.setProgressBar(R.id.notificationProgress, 100, percent, false);
        mNotificationManager.notify((int)task.id, task.notification);
	}
	
	/**
	 * A separator is appended so that "/sd/download2/x" does not pass for directory
	 * "/sd/download"; canonical paths resolve ".." and symlinks.
	 */
	private static boolean isInDirectory(File dir, File file) throws IOException {
		String dirPath = dir.getCanonicalPath();
		String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
		return file.getCanonicalPath().startsWith(prefix);
	}

	/**
	 * Posted to the main-thread handler because the download threads that call this have no looper
	 * for a Toast.
	 */
	private void showToast(final String text){
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Always builds a path in ADS_DIR and ignores any custom task path.
	 */
	public static String getFilePath(String filename) {
		return DownloadService.ADS_DIR + File.separator + filename;
	}

	public class DownloadTask {
		public long id;
		public Notification notification;
		public boolean showInNotification;
		public String path;
		public String name;
		public String url;
		public String keepDownResultKey;
		
		/**
		 * path and name are filled in by downloadUpdateFile, so before that runs they may still be
		 * null.
		 */
		public String getFilePath() {
			return path + File.separator + name;
		}
		
		@Override
		public int hashCode() {
			// Hashes the url alone, to match equals.
			return (url == null ? 0 : url.hashCode()) + 31;
		}

		@Override
		public boolean equals(Object o) {
			// Equality is by url only; if either url is null, the result is false.
			if (o != null && o instanceof DownloadTask) {
				DownloadTask other = (DownloadTask) o;
				if (url != null && other.url != null) {
					return url.equals(other.url);
				}
			}
			return false;
		}
	}

}
