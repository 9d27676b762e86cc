/*
 * Sets up process-wide services once, when the application starts and before any activity runs:
 * the request manager, the preferences singleton, the image loader and the local image helper.
 * super.onCreate runs first so the LitePal base class initialises, then the instance is stored
 * statically for getContext.
 */
package com.norribex.leyubaby;

import android.content.Context;

import com.norribex.network.RequestManager;
import com.norribex.setting.LeYuPrefsClass;
import com.norribex.ui.pullview.LocalImageHelper;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import org.litepal.LitePalApplication;

public class LeYuApplication extends LitePalApplication {
	public static ImageLoader mImageLoader;
	private static Context mContext;

	@Override
	public void onCreate() {
		super.onCreate();
		// Must be set before init, because initImageLoader passes mContext to BaseImageDownloader.
		mContext = this;
		init();
	}

	private void init() {
		RequestManager.init(this);
		LeYuPrefsClass.getInstance().Init(getApplicationContext());
		initImageLoader(getApplicationContext());
		LocalImageHelper.init(this);
	}

	/**
	 * Returns null until the application's onCreate has run.
	 */
	public static Context getContext() {
		return mContext;
	}

	/*
	 * 单例模式，ImageLoader对象在整个生命周期内共同使用一个实例，所有图片的加载完成都是通过该实例来完成的
	 * 获取ImageLoader对象，若对象为空的话，需要获得这个对象的配置ImageLoaderConfiguration的实例，并进行
	 * 相应参数的配置；之后就是初始化ImageLoader实例了
	 */
	// 相应参数的配置
	public void initImageLoader(Context context) {
		// This configuration tuning is custom. You can tune every option, you
		// may tune some of them,
		// or you can create default configuration by
		// ImageLoaderConfiguration.createDefault(this);
		// method.
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY)//设置线程的优先级
				.denyCacheImageMultipleSizesInMemory()//防止内存溢出配置
				.memoryCacheSize((int) (Runtime.getRuntime().maxMemory() / 4))//设置内存缓存的大小
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())//将保存的时候的URI名称用MD5 加密
				.diskCacheSize(100 * 1024 * 1024)//缓存的文件数据内存大小为100M
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.imageDownloader(new BaseImageDownloader(mContext,5 * 1000,5 * 1000))
				.writeDebugLogs();

		// The memory cache gets a quarter of the maximum heap, e.g. 256 MB gives 64 MB; both
		// downloader timeouts are 5000 ms, and LIFO loads the most recently requested images
		// first.
		mImageLoader = ImageLoader.getInstance();
		// Has to finish before any displayImage call, such as the head image in
		// GrowingTimeActivity.
		mImageLoader.init(config.build());
	}
}
