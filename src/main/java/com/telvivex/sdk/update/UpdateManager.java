/*
 * Asks the user to update, then downloads the file at downloadURL on a background thread into the
 * app's external files folder under saveName. Percent and speed are fed to a MyNotice notification
 * as the data arrives. When the download ends, the notice is removed and the file goes to the
 * installer only after its package and signatures are checked against the running app.
 * setDownloadURL and setSaveName must be called before showNoticeDialog.
 */
package com.telvivex.sdk.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.telvivex.sdk.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

/**
 * Offers a new version and downloads it, showing the progress in a notification (MyNotice).
 * The downloaded APK is handed to the installer only when its package name and signatures are
 * those of the installed app.
 */
public class UpdateManager {

	private final Activity activity;
	private String downloadURL;
	private String saveName;

	public UpdateManager(Activity activity) {
		this.activity = activity;
	}

	public void setDownloadURL(String downloadURL) {
		this.downloadURL = downloadURL;
	}

	public void setSaveName(String saveName) {
		this.saveName = saveName;
	}

	/** Asks whether to update; OK starts the download. */
	public void showNoticeDialog() {
		new AlertDialog.Builder(activity)
				.setTitle(R.string.soft_update_title)
				.setMessage(R.string.soft_update_info)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						download();
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.show();
	}

	private void download() {
		final MyNotice notice = new MyNotice(activity);
		notice.addNotice(saveName);
		// The notice is created on the calling thread before the worker starts. The file is named
		// saveName inside the app-specific external folder.
		final File file = new File(activity.getExternalFilesDir(null), saveName);
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(downloadURL).openConnection();
					// This is -1 when the server sends no length, and the percent then stays 0.
					int total = conn.getContentLength();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file);
					byte[] buf = new byte[8192];
					long start = System.currentTimeMillis();
					int done = 0;
					int n;
					while ((n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
						done += n;
						long ms = Math.max(System.currentTimeMillis() - start, 1);
						// done * 100L is computed as a long so large files do not overflow the int
						// range: 30,000,000 bytes times 100 already exceeds it. The second value
						// is bytes per millisecond, e.g. 2,048,000 bytes in 1,000 ms gives 2048.
						// ms is at least 1, so the division never divides by zero.
						notice.updateNoticeProgress(total > 0 ? (int) (done * 100L / total) : 0, (int) (done / ms));
					}
					out.close();
					in.close();
					notice.cancelNoticeDownload();
					install(file);
				} catch (Exception e) {
					notice.cancelNoticeDownload();
					// The toast must be shown on the UI thread, and this code runs on the download
					// thread.
					activity.runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(activity, "Download failed!", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}.start();
	}

	private void install(File file) {
		if (file.length() > 0 && isSignedLikeThisApp(file.getAbsolutePath())) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(i);
		}
	}

	private boolean isSignedLikeThisApp(String filePath) {
		PackageManager pm = activity.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(filePath, PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !activity.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the signatures in order, so the archive must carry the same
			// signatures in the same order as the installed package.
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
