/*
 * Lets the user crop the image named by the "path" extra and returns result code 130, with
 * "repeat" true to pick again or false once the cropped image has replaced the file. The image is
 * decoded at screen width into a ClipImageView, whose clip() gives the cropped bitmap.
 */
package com.norribex.leyubaby;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.Button;

import com.norribex.leyubaby.foreign.R;
import com.norribex.tool.BitmapUtil;
import com.norribex.tool.ToolUtil;
import com.norribex.ui.circleimage.ClipImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** * @Description 头像编辑界面
 *  
 */
public class PhotoCropActivity extends BaseActivity implements View.OnClickListener{
	private Button leftButton;
	private Button rightButton;
	private ClipImageView clipImageView;
	private Intent intent;
	String path;
	private Bitmap bitmap;
	private Animation anim ;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 这段代码必须写在setContentView之前
		setContentView(R.layout.circle_head_layout);
		path = this.getIntent().getStringExtra("path");
		Log.e("helloworld", "PhotocropActivity");
		initView();
		initListner();
	
	}
	
	/**
	 * @Description 设置监听事件
	 */
	private void initListner() {
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		
	}
	
	/**
	 * @Description 初始化控件
	 */
	private void initView() {
		leftButton =(Button) findViewById(R.id.btn_left);
		rightButton =(Button) findViewById(R.id.btn_right);
		clipImageView = (ClipImageView) findViewById(R.id.src_pic);
		leftButton.setText(getResources().getString(R.string.settting_update_head_redo));
		rightButton.setText(getResources().getString(R.string.settting_update_head_use));
		bitmap = BitmapUtil.getBitpMap(this, path, ToolUtil.SCREENWIDTH);
		clipImageView.setImageDrawable(BitmapUtil.bitmapToDrawable(bitmap));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Retake: the source file is deleted before returning, so the caller finds no image at
		// path.
		case R.id.btn_left:
			intent = new Intent();
			intent.putExtra("repeat", true);
			File file = new File(path);
			try {
				if(file.exists()){
					file.delete();	
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			setResult(130,intent);
			finish();
			break;
		case R.id.btn_right:
			intent = new Intent();
			intent.putExtra("repeat", false);
			// The cropped area is written as PNG over the file at path, so the caller reads the
			// result from the same path it passed in.
			Bitmap bmp = clipImageView.clip();
			File file1 = new File(path);
			try {
				if(file1.exists()){
					file1.delete();
					file1.createNewFile();
				}
				FileOutputStream fos;
				fos = new FileOutputStream(file1);
				bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();	
				// Recycled once it is written, since only the file is used afterwards.
				bmp.recycle();
			} catch (IOException e) {
				e.printStackTrace();
				// If writing fails, the caller gets RESULT_CANCELED instead of 130.
				setResult(RESULT_CANCELED);
				finish();
				return;
			}	
			setResult(130,intent);
			finish();
			break;

		default:
			break;
		}
		
	}

}
