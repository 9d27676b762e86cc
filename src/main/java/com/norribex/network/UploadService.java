/*
 * Runs moment and card uploads outside any screen and reports the end of each one on EventBus.
 * onStartCommand tells the two kinds apart by the circle_id extra, fills missing paths and text
 * from the bundle for moments, and hands the work to NetInfoHandle with a listener from uploaded.
 * That listener posts a MomentEvent and counts down uploading, stopping the service once no upload
 * is left.
 */
package com.norribex.network;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.norribex.leyuobject.MomentBean;
import com.norribex.leyuobject.MomentEvent;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 后台上传服务：成长记录（0 文字、1 图片、2 身高体重、3 疫苗、4 体温、5 生病）和圈子帖子。
 * 每次上传结束发一个 MomentEvent，带调用者的 inSuccessNum：成功时带服务器返回的 bean；
 * 成长记录带宝宝 id，帖子不带。
 */
public class UploadService extends Service {

	/**
	 * Indexed by the moment type, so type must be 0 to 5; any other value throws in
	 * onStartCommand.
	 */
	private static final String[] MOMENT_URLS = { VolleyApi.MOMENTS_MOMENT_WORDS_PUBISH,
			VolleyApi.MOMENTS_MOMENT_PICTURES_PUBISH, VolleyApi.MOMENTS_MOMENT_BMI_PUBISH,
			VolleyApi.MOMENTS_MOMENT_VACCINE_PUBISH, VolleyApi.MOMENTS_MOMENT_TEMPERATURE_PUBISH,
			VolleyApi.MOMENTS_MOMENT_ILLNESS_PUBISH };

	private int uploading; // 未结束的上传数

	/**
	 * 上传成长记录；paths 为空时用 b 中的 "path"（生病记录用 "pictures"），text 为空时用 b 中的 "text"
	 */
	public static void startUploading(Context context, ArrayList<String> paths, String text, Bundle b,
			String userId, String babyId, int privacy, int inSuccessNum, int type) {
		Intent intent = new Intent(context, UploadService.class);
		intent.putStringArrayListExtra("paths", paths);
		intent.putExtra("text", text);
		intent.putExtra("bundle", b);
		intent.putExtra("baby_id", babyId);
		intent.putExtra("privacy", privacy);
		intent.putExtra("inSuccessNum", inSuccessNum);
		intent.putExtra("type", type);
		context.startService(intent);
	}

	/**
	 * 发表圈子帖子
	 */
	public static void startCardUpLoading(Context context, String title, String text, List<String> pics,
			String userId, String circleId, int inSuccessNum) {
		Intent intent = new Intent(context, UploadService.class);
		intent.putExtra("title", title);
		intent.putExtra("text", text);
		intent.putStringArrayListExtra("paths", new ArrayList<String>(pics));
		intent.putExtra("circle_id", circleId);
		intent.putExtra("inSuccessNum", inSuccessNum);
		context.startService(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		uploading++;
		ArrayList<String> paths = intent.getStringArrayListExtra("paths");
		String text = intent.getStringExtra("text");
		int inSuccessNum = intent.getIntExtra("inSuccessNum", 0);
		// Only startCardUpLoading puts circle_id, so its presence alone selects the card branch.
		if (intent.hasExtra("circle_id")) {
			NetInfoHandle.getInstance().publishCard(this, intent.getStringExtra("circle_id"),
					intent.getStringExtra("title"), text, paths, uploaded(inSuccessNum, null));
		} else {
			Bundle b = intent.getBundleExtra("bundle");
			// Fallbacks run in order: explicit paths, then the bundle's path list, then a one-item
			// list holding pictures. If none of them is present, paths stays null.
			if (paths == null && b != null) {
				paths = b.getStringArrayList("path");
			}
			if (paths == null && b != null && b.getString("pictures") != null) {
				paths = new ArrayList<String>(java.util.Collections.singletonList(b.getString("pictures")));
			}
			// Likewise, an explicit text wins over the bundle's text.
			if (text == null && b != null) {
				text = b.getString("text");
			}
			int type = intent.getIntExtra("type", 0);
			NetInfoHandle.getInstance().publishMoment(this, MOMENT_URLS[type], type,
					intent.getIntExtra("privacy", 0), text, null, null, paths, b,
					uploaded(inSuccessNum, intent.getStringExtra("baby_id")));
		}
		// If the system kills the service, it is not restarted with these intents.
		return START_NOT_STICKY;
	}

	private NetInfoHandle.OnUserNetWorkListener uploaded(final int inSuccessNum, final String babyId) {
		return new NetInfoHandle.OnUserNetWorkListener() {

			@Override
			public <T> void handleResult(boolean success, T data) {
				EventBus.getDefault().post(
						new MomentEvent(success, success ? (MomentBean) data : null, inSuccessNum, babyId));
				// Counts down once per finished upload. Two started uploads raise uploading to 2;
				// the first end leaves 1 and the second leaves 0, and only then does the service
				// stop.
				if (--uploading == 0) {
					stopSelf();
				}
			}
		};
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
