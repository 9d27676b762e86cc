/*
 * Holds one static Context for the whole process and a serializable picked-picture record.
 */
package com.norribex.ui.pullview;

import android.content.Context;

import java.io.Serializable;

/**
 * 本地相册图片的帮助类；init 在应用启动时记下应用的 Context
 */
public class LocalImageHelper {
	private static Context context;

	public static void init(Context appContext) {
		// Keeps the application context rather than the one passed, so an activity isn't held in a
		// static field.
		context = appContext.getApplicationContext();
	}

	/** 相册中选中的一张本地图片，可放进 Intent 传给预览界面 */
	public static class LocalFile implements Serializable {
		private static final long serialVersionUID = 1L;
		private String originalUri;

		public String getOriginalUri() {
			return originalUri;
		}

		public void setOriginalUri(String originalUri) {
			this.originalUri = originalUri;
		}
	}
}
