/*
 * Turns a type and path into an image-loader URI and starts the load on the view. The style
 * chooses between circle options and plain image options. The one shared instance keeps no state
 * of its own.
 */
package com.norribex.ui.pullview;

import android.widget.ImageView;

import com.norribex.tool.ToolUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 通过 ImageLoader 显示网络或本地图片。type 1 为网络地址，2 为本地文件路径；
 * optionStyle 1 为圆形头像，其他为普通图片
 */
public class LoadLocalImageUtil {
	private static LoadLocalImageUtil instance;

	/**
	 * Creates the instance lazily; synchronized so two first callers get the same one.
	 */
	public static synchronized LoadLocalImageUtil getInstance() {
		if (instance == null) {
			instance = new LoadLocalImageUtil();
		}
		return instance;
	}

	public void displayImage(int type, String path, ImageView view, int optionStyle) {
		displayImage(type, path, view, null, optionStyle);
	}

	public void displayImage(int type, String path, ImageView view, ImageLoadingListener listener, int optionStyle) {
		// Style 1 selects the circular options; any other value falls back to the plain image
		// options.
		DisplayImageOptions options = optionStyle == 1 ? ToolUtil.getCircleImageOptions() : ToolUtil.getImageOptions();
		ImageLoader.getInstance().displayImage(getUri(type, path), view, options, listener);
	}

	/** 本地文件加上 file:// 前缀，网络地址原样使用 */
	static String getUri(int type, String path) {
		if (type == 2 && path != null && !path.startsWith("file://")) {
			return "file://" + path;
		}
		return path;
	}

	/**
	 * Stops any pending load bound to this view, so a reused view doesn't later receive an old
	 * image.
	 */
	public void CancelDownload(ImageView view) {
		ImageLoader.getInstance().cancelDisplayTask(view);
	}
}
