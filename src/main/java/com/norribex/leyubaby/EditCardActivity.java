/*
 * Lets a user write a post with a title, body text and up to nine attached pictures, then sends
 * them out as a CardMsgEvent on the default EventBus. A one-time layout listener sizes the picture
 * grid, and compressBitmap later divides by the column count it sets. onActivityResult decodes
 * each chosen picture into bmps and keeps its path at the same index in picPaths. handle removes
 * an entry from both lists by position, and each change resends the whole bitmap list to the
 * PictureViewGroup.
 */
package com.norribex.leyubaby;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.norribex.leyubaby.foreign.R;
import com.norribex.leyuobject.CardMsgEvent;
import com.norribex.tool.BitmapUtil;
import com.norribex.tool.LogUtil;
import com.norribex.tool.ToolUtil;
import com.norribex.ui.dialog.ActionSheetDialog;
import com.norribex.ui.pullview.PictureViewGroup;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class EditCardActivity extends Base_Bar_Activity implements PictureViewGroup.DeleteClickListener, View.OnClickListener {
	
	private Intent intent;
	private EditText title;
	private EditText content;
	private PictureViewGroup container;
	/**
	 * Decoded thumbnails, kept index-aligned with picPaths so a delete by position removes the
	 * matching path.
	 */
	private List<Bitmap> bmps;
	private View line1;
	private ImageView pic;
	/**
	 * Path stored when the first action-sheet item runs, read back when result code 100 arrives.
	 */
	private String BmpSourcePath;
	private ArrayList<String> picPaths;
	/**
	 * Set only by the layout listener; stays 0 until the container has been laid out.
	 */
	int columNumber;
	int containerWidth;
	int containerHeight;
	int perWidth;
	int margin = 10;
	int oneLeftMargin;
	int onePadding;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.community_editcard_layout);
		initView();
		initListener();
	}

	private void initView() {
		setShowActionBarLeft(false);
		setActionBarLefttext("取消", R.color.statusbar_titleColor);
		setActionBarRigthtext("发帖");
		setActionBarTitle("发表帖子", R.color.statusbar_titleColor);
		setShowActionBarLeft(true, R.drawable.top_left_back);
		bmps = new ArrayList<Bitmap>();
		picPaths = new ArrayList<String>();
		title = (EditText) findViewById(R.id.id_editcard_title);
		content = (EditText) findViewById(R.id.id_editcard_content);
		container = (PictureViewGroup) findViewById(R.id.id_editcard_container);
		pic = (ImageView) findViewById(R.id.id_editcard_pic);
		line1 = findViewById(R.id.id_editcard_line1);
		container.setDeleteClickListener(this);
		container.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@SuppressLint("NewApi")
					@Override
					public void onGlobalLayout() {
						// Removed first so the sizing runs once, on the first layout pass only.
						container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						containerWidth = container.getMeasuredWidth();
						containerHeight = container.getMeasuredHeight();
						LogUtil.e("容器宽高","宽=" + containerWidth+"  ;高="+containerHeight);

						// 获取每张图片的宽
						perWidth = (containerHeight-ToolUtil.dpTopx(EditCardActivity.this, 10)*3)/2;
						// 分成几列
						int tmpNum = containerWidth/perWidth;
						
						//计算每个图片每边的空隙
						int tmpRemainder = containerWidth-(perWidth*(tmpNum));                       // 余数
						// Drops a column when the leftover width can't fit a margin on each side;
						// with the numbers above, tmpNum = 6 and the remainder is 60, and 7 * 20 =
						// 140 > 60, so columNumber = 5.
						if((tmpNum+1)*ToolUtil.dpTopx(EditCardActivity.this, margin)>tmpRemainder){
							columNumber=tmpNum-1;
						}else{
							columNumber=tmpNum;
						}
						
						// Centres the grid: (1080 - 850 - 4 * 20) / 2 = 75 px on the left, and
						// onePadding becomes 20 + 170 = 190.
						oneLeftMargin=(containerWidth-perWidth*columNumber-(columNumber-1)*ToolUtil.dpTopx(EditCardActivity.this, margin))/2;
						onePadding=ToolUtil.dpTopx(EditCardActivity.this, margin)+perWidth;
						container.setParams(perWidth, columNumber,oneLeftMargin,onePadding);
					}
				});
		pic.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Bitmap bmp=null;
		// Either branch adds a path only when decoding succeeded, so picPaths never grows without
		// a matching bitmap.
		if(requestCode==100){
			bmp = compressBitmap(BmpSourcePath);
			if(bmp!=null){
				picPaths.add(BmpSourcePath);
			}
		}else if(requestCode==200){
			if (data != null) {
				Uri originalUri = data.getData();
				String path = ToolUtil.getRealPathFromURI(this, originalUri);
				Log.e("获取相册路径","地址为："+path);
				bmp = compressBitmap(path);
				if(bmp!=null){
					picPaths.add(path);
				}
			}
		}
		if (bmp != null) {
			bmps.add(bmp);
			// The divider shows once the pictures spill past the first row of columNumber items.
			if(bmps.size()>columNumber){
				line1.setVisibility(View.VISIBLE);
			}else{
				line1.setVisibility(View.GONE);	
			}
			container.addDatas(bmps);
			// At nine pictures the add button stops taking clicks; handle attaches the listener
			// again after a delete.
			if(bmps.size()>=9){
				pic.setPressed(false);
				pic.setOnClickListener(null);
			} 
		}
	}
	
	// 调用BitmapFactory.decodeFile()方法加载位图(获取原始图片大小)
	public Bitmap compressBitmap(String file) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file, options);
		// Targets one column's share of the screen; the first decode reads only the bounds, with
		// no pixels loaded.
		options.inSampleSize = calculateInSampleSize(options, ToolUtil.SCREENWIDTH/columNumber,ToolUtil.SCREENHEIGHT/columNumber);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(file, options);
	}

	// 计算缩小比率inSampleSize
	public int calculateInSampleSize(BitmapFactory.Options opts, int w, int h) {
		// 拿到图片的尺寸 高宽
		int width = opts.outWidth;
		int height = opts.outHeight;
		int inSampleSize = 1;
		// Example: a 4000 by 3000 picture against 216 by 384 gives ratios 19 and 8, and the
		// smaller one (8) is used. This keeps at least one side of the decoded picture near or
		// above its target.
		if (width > w || height > h) {
			int widthRadio = Math.round((float)width / w);  // 宽度的缩放比
			int heightRadio = Math.round((float)height / h);
			if (widthRadio > heightRadio)
				inSampleSize = heightRadio;
			else
				inSampleSize = widthRadio;
		}
		return inSampleSize;
	}
	
	
	
	
	@Override
	protected void ActionbarLeftClick(View view) {
		super.ActionbarLeftClick(view);
		onBackPressed();
	}

	@Override
	protected void ActionbarRightClick(View view) {
		super.ActionbarRightClick(view);
		// Title is checked before content, so only the first empty field gets the toast and focus.
		if(title.getText().toString().isEmpty()){
			Toast.makeText(EditCardActivity.this, "标题不能为空", Toast.LENGTH_SHORT).show();
			title.requestFocus();
			title.setFocusable(true);
			title.setFocusableInTouchMode(true);
		}else if(content.getText().toString().isEmpty()){
			Toast.makeText(EditCardActivity.this, "内容不能为空", Toast.LENGTH_SHORT).show();
			content.requestFocus();
			content.setFocusable(true);
			content.setFocusableInTouchMode(true);
		}else{
			// Passes the picPaths list object itself, in the same order as the bitmaps.
			EventBus.getDefault().post(new CardMsgEvent(title.getText().toString(),content.getText().toString(),picPaths));
			finish();
		}
	}

	private void initListener() {
	}
	
	/**
	 * 删除一张图片
	 */
	@Override
	public void handle(int position) {
		// Position must be valid for both lists; they shrink together to stay aligned.
		bmps.remove(position);
		picPaths.remove(position);
		if(bmps.size()>columNumber){
			line1.setVisibility(View.VISIBLE);
		}else{
			line1.setVisibility(View.GONE);
		}
		container.addDatas(bmps);
		// A button that is not in the pressed state gets pressed again and its click listener
		// back.
		if(!pic.isPressed()){
			pic.setPressed(true);
			pic.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_editcard_pic:
			showPhotoChooseDialog();
			break;
		default:
			break;
		}
	}
	protected ActionSheetDialog actionSheetDialog;
	public void showPhotoChooseDialog() {
		// The sheet is built once and cached; later calls only show it again, with a different
		// argument to showComment.
		if (actionSheetDialog == null) {
			actionSheetDialog = new ActionSheetDialog(this).builder()
					.setCancelable(true).setCanceledOnTouchOutside(true)
					.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
							new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									BmpSourcePath = BitmapUtil.takePhotos(EditCardActivity.this, "Leyu/.tmp");
								}
							})
					.addSheetItem("从相册选取", ActionSheetDialog.SheetItemColor.Blue,
							new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									BitmapUtil.openPhotos(EditCardActivity.this);
								}
							});
			actionSheetDialog.showComment(1);
		} else {
			actionSheetDialog.showComment(0);
		}
	}
}
