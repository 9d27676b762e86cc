package com.norribex.tool;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;

import com.norribex.setting.Content;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import uk.co.senab.photoview.PhotoView;

/**
 * 图片与图片文件的工具
 */
public class BitmapUtil {
	public static int SCREENWIDTH;
	/** 外部存储根目录，以 "/" 结尾 */
	public static String SAVE_SDCARD = Environment.getExternalStorageDirectory().getPath() + "/";

	public static void setScreen(Activity activity) {
		SCREENWIDTH = activity.getResources().getDisplayMetrics().widthPixels;
	}

	/** A new bitmap (the caller may recycle it; a BitmapDrawable's own is shared by the resource cache). */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable)
			return ((BitmapDrawable) drawable).getBitmap().copy(Bitmap.Config.ARGB_8888, false);
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
				Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	public static Drawable bitmapToDrawable(Bitmap bitmap) {
		return new BitmapDrawable(Resources.getSystem(), bitmap);
	}

	/** JPEG bytes for an upload. */
	public static byte[] bitmapToBytes(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return out.toByteArray();
	}

	/**
	 * Decodes the file, scaled down by a whole factor to about reqWidth pixels wide.
	 */
	public static Bitmap getBitpMap(Context context, String path, int reqWidth) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = reqWidth > 0 ? Math.max(1, options.outWidth / reqWidth) : 1;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	public static String getRealPathFromURI(Context context, Uri uri) {
		return ToolUtil.getRealPathFromURI(context, uri);
	}

	/**
	 * Starts the camera (request code Content.CameraCode) and returns the file the photo goes to.
	 */
	public static String takePhotos(Context context, String dir) {
		String path = getRealFilePath(dir, System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
		((Activity) context).startActivityForResult(intent, Content.CameraCode);
		return path;
	}

	/** Opens the gallery (request code Content.DcimCode). */
	public static void openPhotos(Context context) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		((Activity) context).startActivityForResult(intent, Content.DcimCode);
	}

	/** The folder SAVE_SDCARD + relDir, made when missing, without a trailing "/". */
	public static String getRealDirPath(String relDir) {
		File dir = new File(SAVE_SDCARD + relDir);
		dir.mkdirs();
		return dir.getPath();
	}

	public static String getRealFilePath(Context context, String relDir, String name) {
		return getRealFilePath(relDir, name);
	}

	public static String getRealFilePath(String relDir, String name) {
		return getRealDirPath(relDir) + "/" + name;
	}

	/** Writes the app icon to Leyu/userInfo/leyu.png. */
	public static void saveAppIconToDisk(Context context) {
		Bitmap icon = drawableToBitmap(context.getApplicationInfo().loadIcon(context.getPackageManager()));
		savePhotoDisk(icon, getRealDirPath("Leyu/userInfo"), "leyu.png");
	}

	/**
	 * Writes the bitmap (PNG for a ".png" name, else JPEG) and returns its path, or null when it
	 * can't be written.
	 */
	public static String savePhotoDisk(Bitmap bitmap, String dir, String name) {
		new File(dir).mkdirs();
		File file = new File(dir, name);
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
			return file.getPath();
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Shows the picture full screen, zoomable; a tap closes it. type 1 is a URL, 2 a local file.
	 */
	public static void showBigImg(Context context, int type, String path) {
		final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		PhotoView view = new PhotoView(context);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		ImageLoader.getInstance().displayImage(type == 2 ? "file://" + path : path, view, ToolUtil.getImageOptions());
		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * The pictures as one upload: a ZIP whose entries are named 1, 2, ... in list order. A file
	 * that can't be read is left out.
	 */
	public static byte[] newGetSrcToBitmaps(List<String> paths) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (int i = 0; i < paths.size(); i++) {
				String path = paths.get(i);
				try {
					byte[] data = readFile(path);
					zip.putNextEntry(new ZipEntry(String.valueOf(i + 1)));
					zip.write(data);
					zip.closeEntry();
				} catch (IOException e) {
					LogUtil.e("newGetSrcToBitmaps", path + ": " + e);
				}
			}
		} catch (IOException e) {
			return null;
		}
		return bytes.toByteArray();
	}

	/** Base64 of the file, or null when it can't be read. */
	public static String GetImageStr(String path) {
		try {
			return Base64.encodeToString(readFile(path), Base64.NO_WRAP);
		} catch (IOException e) {
			return null;
		}
	}

	private static byte[] readFile(String path) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = new FileInputStream(path)) {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;)
				out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
