/*
 * Lists the gallery's images by folder, then lets the user pick up to MAX_NUM of them and add a
 * note, all in one activity that swaps between two layouts. scanImages reads MediaStore on a
 * worker thread and hands the grouped paths to the UI thread. The folder list is shown while
 * curPaths is null, and the grid is shown while curPaths holds the opened folder's list.
 * checkedPaths stays the same when the user switches folders, so one selection can span several
 * folders. Preview passes the picks to PreviewActivity, and send returns them through setResult
 * and finishes.
 */
package com.norribex.leyubaby;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norribex.leyubaby.adapter.CommonAdapter;
import com.norribex.leyubaby.adapter.ViewHolder;
import com.norribex.leyubaby.foreign.R;
import com.norribex.setting.Content;
import com.norribex.tool.ToolUtil;
import com.norribex.ui.pullview.LocalImageHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地相册：先列出图片文件夹，点开后勾选最多 9 张图片并填写附言，
 * 发送时以 "path"（ArrayList<String>）和 "text" 返回，结果码为 Content.photo
 */
public class LocalAlbumActivity extends Base_Bar_Activity {
	/**
	 * Enforced only in the grid's click handler: once nine paths are checked, tapping another
	 * shows a toast and adds nothing.
	 */
	private static final int MAX_NUM = 9;
	/** 文件夹名 → 其中的图片路径（新的在前） */
	private final Map<String, List<String>> folders = new LinkedHashMap<String, List<String>>();
	/**
	 * Backing list of the folder ListView adapter, held by reference; it is filled once, on the UI
	 * thread, after the scan.
	 */
	private final List<String> folderNames = new ArrayList<String>();
	/**
	 * Kept in tap order. It is not cleared in showFolder, so picks made in one folder stay checked
	 * in the others. The list itself is put into the result as "path".
	 */
	private final ArrayList<String> checkedPaths = new ArrayList<String>();
	/**
	 * Decides whether showFolders shows the progress bar; it turns true only after the scan
	 * results are merged.
	 */
	private boolean scanned = false;
	/** 打开的文件夹中的图片；为 null 时显示文件夹列表 */
	private List<String> curPaths;
	private TextView select_number_tv;
	private EditText more_et;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setShowActionBarLeft(true, R.drawable.top_left_back);
		setShowActionBarRigth(false);
		// The folder list is shown first, empty and with a spinner, so the screen is not blank
		// while the scan runs.
		showFolders();
		scanImages();
	}

	/**
	 * 在子线程中按文件夹整理系统图库中的图片
	 */
	private void scanImages() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Filled on the worker thread and merged into the fields only inside
				// runOnUiThread, so the shared collections are only touched on the UI thread.
				final Map<String, List<String>> map = new LinkedHashMap<String, List<String>>();
				Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME },
						null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
				if (cursor != null) {
					while (cursor.moveToNext()) {
						String path = cursor.getString(0);
						// Images with a null bucket name are grouped under the empty-string key.
						String name = cursor.getString(1) == null ? "" : cursor.getString(1);
						// Rows with a null path are skipped, so every folder list has at least one
						// entry; paths.get(0) at 109 relies on this.
						if (path != null) {
							if (!map.containsKey(name)) {
								map.put(name, new ArrayList<String>());
							}
							map.get(name).add(path);
						}
					}
					cursor.close();
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						folders.putAll(map);
						folderNames.addAll(map.keySet());
						scanned = true;
						// The list is rebuilt only if the folder screen is showing, which also
						// hides the progress bar now that scanned is true.
						if (curPaths == null) {
							showFolders();
						}
					}
				});
			}
		}).start();
	}

	private void showFolders() {
		// Nulling curPaths marks the folder screen as current; onBackPressed and the scan callback
		// both test it.
		curPaths = null;
		setContentView(R.layout.local_album);
		setActionBarTitle(R.string.photo_dia_album);
		findViewById(R.id.progress_bar).setVisibility(scanned ? View.GONE : View.VISIBLE);
		ListView list = (ListView) findViewById(R.id.local_album_list);
		list.setAdapter(new CommonAdapter<String>(this, folderNames, R.layout.item_albumfoler) {
			@Override
			public void convert(ViewHolder viewHolder, String name, int position) {
				List<String> paths = folders.get(name);
				((TextView) viewHolder.getView(R.id.textview)).setText(name + "(" + paths.size() + ")");
				ImageLoader.getInstance().displayImage("file://" + paths.get(0),
						(ImageView) viewHolder.getView(R.id.imageView), ToolUtil.getImageOptions());
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showFolder(folderNames.get(position));
			}
		});
	}

	/**
	 * 一个文件夹的图片，点击勾选或取消
	 */
	private void showFolder(String name) {
		// The map's own list, not a copy; the grid adapter reads it through curPaths on every
		// call.
		curPaths = folders.get(name);
		setContentView(R.layout.local_album_detail);
		setActionBarTitle(name);
		select_number_tv = (TextView) findViewById(R.id.select_number_tv);
		// Starts from the selection carried over from other folders, not from zero.
		select_number_tv.setText(String.valueOf(checkedPaths.size()));
		more_et = (EditText) findViewById(R.id.photo_dia_more_et);
		// Each grid cell is a square whose side is a quarter of the screen width, e.g. 1080 px
		// wide gives 270 px cells.
		final int size = getResources().getDisplayMetrics().widthPixels / 4;
		GridView grid = (GridView) findViewById(R.id.gridview);
		final BaseAdapter adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return curPaths.size();
			}

			@Override
			public String getItem(int position) {
				return curPaths.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled cell is reused as is; a new square, center-cropped ImageView is made
				// only when there is none.
				ImageView image = (ImageView) convertView;
				if (image == null) {
					image = new ImageView(LocalAlbumActivity.this);
					image.setLayoutParams(new AbsListView.LayoutParams(size, size));
					image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				}
				ImageLoader.getInstance().displayImage("file://" + getItem(position), image, ToolUtil.getImageOptions());
				// 选中的图片蒙上一层绿色
				if (checkedPaths.contains(getItem(position))) {
					image.setColorFilter(Color.argb(136, 72, 155, 60));
				} else {
					// Needed because a recycled cell may still carry the green tint of a
					// previously checked image.
					image.clearColorFilter();
				}
				return image;
			}
		};
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = curPaths.get(position);
				// A tap toggles the image: a checked path is removed, otherwise it is added unless
				// the cap is reached.
				if (checkedPaths.contains(path)) {
					checkedPaths.remove(path);
				} else if (checkedPaths.size() >= MAX_NUM) {
					Toast.makeText(LocalAlbumActivity.this, R.string.photo_dia_nine, Toast.LENGTH_SHORT).show();
				} else {
					checkedPaths.add(path);
				}
				select_number_tv.setText(String.valueOf(checkedPaths.size()));
				// Redraws the grid so the tint follows the new selection.
				adapter.notifyDataSetChanged();
			}
		});
		// 选中的图片在 PreviewActivity 中大图预览
		findViewById(R.id.preview_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkedPaths.isEmpty()) {
					Toast.makeText(LocalAlbumActivity.this, R.string.photo_dia_choose, Toast.LENGTH_SHORT).show();
					return;
				}
				ArrayList<LocalImageHelper.LocalFile> files = new ArrayList<LocalImageHelper.LocalFile>();
				for (String path : checkedPaths) {
					LocalImageHelper.LocalFile file = new LocalImageHelper.LocalFile();
					file.setOriginalUri("file://" + path);
					files.add(file);
				}
				startActivity(new Intent(LocalAlbumActivity.this, PreviewActivity.class).putExtra("LocalFile", files));
			}
		});
		findViewById(R.id.send_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkedPaths.isEmpty()) {
					Toast.makeText(LocalAlbumActivity.this, R.string.photo_dia_choose, Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent();
				intent.putStringArrayListExtra("path", checkedPaths);
				intent.putExtra("text", more_et.getText().toString());
				// The result code is Content.photo rather than RESULT_OK, so the caller must test
				// for that code.
				setResult(Content.photo, intent);
				finish();
			}
		});
	}

	@Override
	protected void ActionbarLeftClick(View view) {
		super.ActionbarLeftClick(view);
		// The toolbar back arrow goes through onBackPressed, so inside a folder it returns to the
		// folder list instead of closing.
		onBackPressed();
	}

	/**
	 * 在文件夹中时回到文件夹列表
	 */
	@Override
	public void onBackPressed() {
		if (curPaths != null) {
			showFolders();
		} else {
			super.onBackPressed();
		}
	}
}
