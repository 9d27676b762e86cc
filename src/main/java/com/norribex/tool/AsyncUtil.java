/*
 * Saves a list of TempBean records for one babyid to LeyuDB on a background thread while a loading
 * dialog is shown, through one shared AsyncUtil instance. initAsync must be called before
 * saveDeviceSync with an Activity context, because the task casts mContext to Activity and uses
 * the dialog created there. When the save finishes, the dialog is dismissed and any listener set
 * through setOnTempSyncCallBack receives the Post state.
 */
package com.norribex.tool;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.norribex.database.LeyuDB;
import com.norribex.leyuobject.TempBean;
import com.norribex.ui.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class AsyncUtil {

	/**
	 * Created lazily by getInstance and then shared by every caller.
	 */
	private static AsyncUtil async = null;

	private LoadingDialog loadingDialog;

	private AsyncUtil() {

	}

	/**
	 * Set by initAsync; it must be an Activity, because the task's pre and post hooks cast it to
	 * post work to the UI thread.
	 */
	private Context mContext;

	/**
	 * Synchronized so that two threads calling this for the first time cannot each create an
	 * instance.
	 */
	public static synchronized AsyncUtil getInstance() {
		if (async == null)
			async = new AsyncUtil();
		return async;
	}

	/**
	 * Each call replaces both the context and the dialog, so the dialog of the most recent caller
	 * is the one shown and dismissed.
	 */
	public void initAsync(Context context) {
		mContext = context;
		loadingDialog = new LoadingDialog(context);
	}

	private enum AsyncState {
		Pre, Post, Background
	}

	public interface OnTempSyncListener {
		public void returnAsyncState(AsyncState state);
	}

	protected class SaveDeviceSyncAsyn extends
			AsyncTask<Void, Void, List<TempBean>> {

		private ArrayList<TempBean> list;
		private String babyid;

		public SaveDeviceSyncAsyn(ArrayList<TempBean> list, String babyid) {
			this.list = list;
			this.babyid = babyid;
		}

		@Override
		protected List<TempBean> doInBackground(Void... params) {
			// Runs on the AsyncTask worker thread and hands the same list on to onPostExecute.
			LeyuDB.getInstance().saveListTemp(list, babyid);
			return list;
		}

		@Override
		protected void onPostExecute(List<TempBean> result) {
			super.onPostExecute(result);
			((Activity) mContext).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (loadingDialog != null && loadingDialog.isShowing())
						loadingDialog.dismiss();
				}
			});
			// The listener is read when the task ends, so one set after execute still gets
			// notified; this code sends only the Post state.
			if (onTempSyncCallBack != null)
				onTempSyncCallBack.returnAsyncState(AsyncState.Post);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			((Activity) mContext).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					loadingDialog.setTitle("同步中");
					loadingDialog.show();
				}
			});
		}

	}

	/**
	 * 将数据保存到数据库
	 * 
	 * @param list
	 * @param babyid
	 */
	public void saveDeviceSync(final ArrayList<TempBean> list, String babyid) {
		// Every call starts a separate task, and overlapping tasks show and dismiss the same
		// shared dialog.
		new SaveDeviceSyncAsyn(list, babyid).execute();
	}

	/**
	 * Stays null until a listener is set; while it is null, nothing is notified.
	 */
	private OnTempSyncListener onTempSyncCallBack;

	public void setOnTempSyncCallBack(OnTempSyncListener callback) {
		this.onTempSyncCallBack = callback;
	}
}
