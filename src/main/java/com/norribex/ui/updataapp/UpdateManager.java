/*
 * Asks about an optional update, or starts a forced one, then shows a progress dialog built from a
 * caller-supplied layout while a background thread copies the package into filedir. Progress and
 * the final result reach the main thread through handler, which dismisses the dialog and either
 * opens the installer through a FileProvider URI or shows a failure toast. cancelled is shared
 * between the threads: the optional button sets it, and the copy loop checks it before each read.
 */
package com.norribex.ui.updataapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norribex.leyubaby.foreign.R;
import com.norribex.leyuobject.AppUpdateBean;
import com.norribex.network.RequestUtil;
import com.norribex.tool.BitmapUtil;
import com.norribex.tool.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 应用更新：提示有新版本，下载安装包（显示进度）后打开安装界面。
 */
public class UpdateManager {
	/** 安装包下载目录 */
	public static File filedir = new File(BitmapUtil.getRealDirPath("Leyu/download"));

	private final Context mContext;
	private final int layoutId;
	/**
	 * Index 0 must be a ProgressBar and index 1 a TextView inside layoutId.
	 */
	private final int[] viewIds;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AlertDialog downloadDialog;
	private ProgressBar progressBar;
	private TextView progressText;
	private volatile boolean cancelled;

	/**
	 * @param layoutId 下载进度对话框的布局
	 * @param viewIds  其中的进度条和进度文字
	 */
	public UpdateManager(Context context, int layoutId, int[] viewIds) {
		this.mContext = context;
		this.layoutId = layoutId;
		this.viewIds = viewIds;
	}

	/**
	 * 可选更新：询问是否现在下载
	 */
	public void checkUpdateInfo(AppUpdateBean bean) {
		new AlertDialog.Builder(mContext).setTitle(mContext.getString(R.string.about_updataTitle, bean.getVersion()))
				.setMessage(bean.getDescription())
				.setPositiveButton(R.string.about_download, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showDownloadDialog(bean, true);
					}
				}).setNegativeButton(R.string.about_downloadNext, null).show();
	}

	/**
	 * 强制更新：直接下载，不能取消
	 */
	public void updateApp(AppUpdateBean bean) {
		showDownloadDialog(bean, false);
	}

	private void showDownloadDialog(AppUpdateBean bean, boolean cancelable) {
		View view = View.inflate(mContext, layoutId, null);
		progressBar = (ProgressBar) view.findViewById(viewIds[0]);
		progressText = (TextView) view.findViewById(viewIds[1]);
		// Back presses and outside taps cannot close this dialog; it closes only through the
		// optional button or when the worker posts its result.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
				.setTitle(mContext.getString(R.string.about_updataTitle, bean.getVersion())).setView(view)
				.setCancelable(false);
		if (cancelable) {
			builder.setNegativeButton(R.string.about_downloadNext, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The worker sees the flag at its next read and stops; because cancelled is
					// set, it shows no toast afterwards.
					cancelled = true;
				}
			});
		}
		downloadDialog = builder.show();
		// Reset before the thread starts, so a cancel from an earlier dialog does not stop this
		// download.
		cancelled = false;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The file name is always the same, so each download overwrites the previous
				// package.
				download(new File(filedir, "updata.apk"));
			}
		}).start();
	}

	private void download(final File apk) {
		boolean done = false;
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(RequestUtil.serverUrl(mContext.getString(R.string.app_updata_url)))
					.openConnection();
			// This is -1 when the server sends no length; progress is then never shown.
			int length = conn.getContentLength();
			in = conn.getInputStream();
			out = new FileOutputStream(apk);
			byte[] buf = new byte[8192];
			int count = 0, n;
			while (!cancelled && (n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
				count += n;
				if (length > 0) {
					// Computed in long because count * 100 leaves the int range above about 21 MB;
					// for example, 4 MB of 8 MB gives 50.
					showProgress((int) (count * 100L / length));
				}
			}
			out.close();
			in.close();
			// A cancelled loop also exits normally, so a successful download additionally requires
			// that cancelled is still false.
			done = !cancelled;
		} catch (Exception e) {
			LogUtil.e("UpdateManager", "下载失败：" + e);
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception ignored) {
			}
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception ignored) {
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		final boolean ok = done;
		handler.post(new Runnable() {
			@Override
			public void run() {
				downloadDialog.dismiss();
				if (ok) {
					install(apk);
				} else if (!cancelled) {
					Toast.makeText(mContext, R.string.about_updataImageErr, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void showProgress(final int percent) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				progressBar.setProgress(percent);
				progressText.setText(percent + "%");
			}
		});
	}

	private void install(File apk) {
		// The authority must match a FileProvider declared for this package, and the
		// read-permission flag lets the installer open the file.
		Uri uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", apk);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		mContext.startActivity(intent);
	}
}
