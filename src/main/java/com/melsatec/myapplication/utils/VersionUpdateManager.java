/*
 * Downloads an APK over HTTP into external storage, or into the app's files directory when none is
 * mounted, while a non-cancellable dialog shows bytes received. It then checks that the archive
 * carries the same signatures as the installed app before handing it to the package installer.
 * loaderApk builds the dialog and starts downFileThread, which reports through handler codes 0
 * (size known), 1 (progress), 2 (finished) and -1 (failure). On success, done() posts the
 * dismissal and update() to the handler. The keepDownloading flag is shared by the cancel button
 * and the thread, and getInstance must be called first because it sets the static context used
 * throughout.
 */
package com.melsatec.myapplication.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melsatec.myapplication.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 版本更新管理器， 可以控制整个升级的过程，包括下载并覆盖安装。
 */
public class VersionUpdateManager {

	public static String version;

	/**
	 * Eagerly built singleton; getInstance only swaps the static context, so the latest caller's
	 * context is used for dialogs, toasts and the installer launch.
	 */
	private static VersionUpdateManager mInstance = new VersionUpdateManager();

	private static Context mContext;

	private Dialog downloadAlertDialog;// 下载对话框

	/**
	 * Response Content-Length in bytes, written by the download thread and read by the handler;
	 * negative when the server sends no length.
	 */
	private float filelength;

	/**
	 * Bytes written so far, reset to 0 just before the read loop.
	 */
	private float downlength;

	/**
	 * Cleared by the cancel button; the download loop checks it before writing each chunk.
	 */
	private boolean keepDownloading = true;

	private ProgressBar updateProgress;

	private TextView updatePercentage;

	private TextView updateDownlength;

	private TextView updateFilelength;

	private Button update_cancelBt;

	/**
	 * Most recent download thread; each loaderApk call replaces it.
	 */
	downFileThread downFileThread;

	/**
	 * File name inside getPath(); the cancel handler and update() rebuild the full path from it.
	 */
	private String apkName = "anshifuyun.apk";

	private VersionUpdateManager() {
	};

	public static VersionUpdateManager getInstance(Context context) {
		mContext = context;
		return mInstance;
	}

	/**
	 * 显示下载对话框并开始下载
	 */
	public void loaderApk(String apkurl) {
		View updateView = LayoutInflater.from(mContext).inflate(
				R.layout.update_view, null);
		updateProgress = (ProgressBar) updateView
				.findViewById(R.id.update_bar);
		updatePercentage = (TextView) updateView
				.findViewById(R.id.update_percentage);
		updateDownlength = (TextView) updateView
				.findViewById(R.id.update_data);
		updateFilelength = (TextView) updateView
				.findViewById(R.id.update_data2);
		update_cancelBt = (Button) updateView
				.findViewById(R.id.update_cancelBt);

		updateProgress.setIndeterminate(false);
		downloadAlertDialog = new Dialog(mContext, R.style.LockDialog);
		downloadAlertDialog.setContentView(updateView);
		downloadAlertDialog.setCancelable(false);
		downloadAlertDialog.show();

		// keepDownloading is reset to true so that an earlier cancel does not stop this new run.
		downFileThread = new downFileThread(apkurl);
		keepDownloading = true;
		downFileThread.start();

		// Cancelling stops the loop at its next chunk, deletes the partial file and zeroes the
		// progress views for a later attempt.
		update_cancelBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				downloadAlertDialog.setCancelable(true);
				downloadAlertDialog.cancel();
				downloadAlertDialog.dismiss();
				keepDownloading = false;
				File file = new File(getPath(), apkName);
				if (file.exists()) {
					file.delete();
				}
				updateProgress.setProgress(0);
				updatePercentage.setText("0%");
				updateDownlength.setText("0M/");
				updateFilelength.setText("0M");

			}
		});
	}

	/**
	 * 获取文件保存路径
	 */
	protected String getPath() {
		String dir;
		// Both branches end in "/anshifu/apk/", so callers can append a file name directly, as
		// update() does.
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			dir = Environment.getExternalStorageDirectory().getPath()
					+ "/anshifu/apk/";
		} else {
			// 没有外部存储时存到应用自己的文件目录
			dir = mContext.getFilesDir().getPath() + "/anshifu/apk/";
		}
		return dir;
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (Thread.currentThread().isInterrupted()) {
				return;
			}
			switch (msg.what) {
			case 0:
				// The maximum is the byte count cast to int, so the progress set in case 1 is also
				// in bytes.
				updateProgress.setMax((int) filelength);
				// Integer division by 1000 and then 1024: for 5,242,880 bytes, 5242880/1000 = 5242
				// and 5242/1024 = 5, shown as "5M".
				updateFilelength.setText((int)filelength/1000/1024 + "M");
				break;
			case 1:
				updateProgress.setProgress((int) downlength);
				updateDownlength.setText((int) downlength/1000/1024 + "M/");
				updatePercentage
						.setText(format(downlength / filelength));
				break;
			case 2:
				downloadAlertDialog.setCancelable(true);
				if (downloadAlertDialog != null && downloadAlertDialog.isShowing()) {
					downloadAlertDialog.dismiss();
					Toast.makeText(mContext, "文件下载完成", Toast.LENGTH_SHORT).show();
				}
				break;
			case -1:
				Toast.makeText(mContext, "文件下载失败，请重新下载", Toast.LENGTH_SHORT).show();
				downloadAlertDialog.setCancelable(true);
				if (downloadAlertDialog != null && downloadAlertDialog.isShowing()) {
					downloadAlertDialog.dismiss();
				}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Queues the code on the handler so view updates run on the handler's thread rather than the
	 * download thread.
	 */
	private void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}

	/**
	 * Formats a ratio as a locale percentage with no fraction digits; 0.375 shows as "38%" in an
	 * English locale.
	 */
	private String format(double ratio) {
		NumberFormat nf = NumberFormat.getPercentInstance();
		nf.setMaximumIntegerDigits(5);
		nf.setMinimumFractionDigits(0);
		return nf.format(ratio);
	}

	class downFileThread extends Thread {
		String url;

		downFileThread(String url) {
			this.url = url;
		}

		@Override
		public void run() {
			HttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(url);
			HttpResponse response;
			FileOutputStream fileOutputStream = null;
			try {
				response = client.execute(get);
				// Any status other than 200 is reported as a failure before anything is written.
				if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
					handler.sendEmptyMessage(-1);
					return;
				}
				HttpEntity entity = response.getEntity();
				// When the length is unknown, the file still downloads but no progress messages
				// are sent.
				filelength = entity.getContentLength();
				InputStream is = entity.getContent();
				if (is != null) {
					File f = new File(getPath());
					if (!f.exists()) {
						f.mkdirs();
					}
					File file = new File(getPath(), apkName);
					// false truncates any earlier file of the same name.
					fileOutputStream = new FileOutputStream(file, false);
					byte[] buf = new byte[1024];
					int ch = 0;
					// Message 0 sets the bar's maximum before any progress message arrives.
					sendMsg(0);
					downlength = 0;
					while ((ch = is.read(buf)) != -1) {
						// 用户取消下载时直接结束，不再安装
						if (!keepDownloading) {
							// Returning here skips done(); the finally block still closes the
							// stream and aborts the request.
							return;
						}
						fileOutputStream.write(buf, 0, ch);
						downlength += ch;
						if (filelength > 0) {
							sendMsg(1);
						}
					}
				}

				// done() runs only when a file was opened and read to the end.
				if (fileOutputStream != null) {
					fileOutputStream.flush();
					fileOutputStream.close();
					done();
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(-1);
			} catch (IOException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(-1);
			} finally {
				// 取消或出错时也关闭文件并释放连接
				get.abort();
				if (fileOutputStream != null) {
					try {
						fileOutputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	private void done() {
		// Posting to the handler runs this after any progress messages already queued. sendMsg(2)
		// only queues the dismissal, so update() starts before the dialog closes.
		handler.post(new Runnable() {

			@Override
			public void run() {
				sendMsg(2);
				update();
			}
		});
	}

	/**
	 * 更新apk
	 */
	private void update() {
		// getPath() ends with a slash, so this concatenation names the same file the thread wrote.
		File apk = new File(getPath() + apkName);
		// An archive whose signatures cannot be read, or differ from the installed app's, is
		// deleted and reported as a failed download.
		if (!isSignedLikeThisApp(apk)) {
			if (apk.exists()) {
				apk.delete();
			}
			Toast.makeText(mContext, "文件下载失败，请重新下载", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		// The cast below requires the context last passed to getInstance to be an Activity.
		intent.setDataAndType(Uri.fromFile(apk),
				"application/vnd.android.package-archive");
		((Activity) mContext).startActivityForResult(intent, 0);
	}

	/**
	 * 检查下载的apk与当前应用的签名是否一致
	 */
	private boolean isSignedLikeThisApp(File apk) {
		try {
			PackageManager manager = mContext.getPackageManager();
			PackageInfo archive = manager.getPackageArchiveInfo(apk.getPath(),
					PackageManager.GET_SIGNATURES);
			// Missing or empty signature data from the archive counts as a mismatch.
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0) {
				return false;
			}
			PackageInfo installed = manager.getPackageInfo(
					mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares element by element in order, so both must list the same
			// signatures in the same order.
			return installed.signatures != null
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (Exception e) {
			// Any exception during either lookup yields false, which blocks installation.
			e.printStackTrace();
			return false;
		}
	}
	/**
	 * 获取当前软件版本
	 */
	public String getVersion() {
        // Falls back to the version_name string resource if the package lookup throws.
        String version = "";
		try {
			PackageManager manager = mContext.getPackageManager();
			PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
			version = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			version = mContext.getString(R.string.version_name);
		}
		return version;

	}
}
