/*
 * Shows today's temperature readings: the time span from the first to the last reading and the
 * highest value. After layout it renders the summary view into a PNG at the path passed in as
 * curPath. The complete button returns the typed note, that image path and the span's start and
 * end in seconds with result code 100.
 */
package com.norribex.leyubaby;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norribex.database.LeyuDB;
import com.norribex.leyubaby.foreign.R;
import com.norribex.leyuobject.TempBean;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TempTimeActivity extends Base_Bar_Activity implements View.OnTouchListener{
	
	private TextView time_interval_tx,maxtemp_tx,noDataView;
	private EditText temp_more;
	String path;
	private String view_path;
	private Bitmap view_bit;
	private long startTimeStamp,endTimeStamp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.temptime_layout);
		// Read before initView, because showTodayTemp schedules the snapshot that is written to
		// this path.
		path = getIntent().getStringExtra("curPath");
		initView();
		initListener();
	}
	
	public void initView() {
		setActionBarLefttext(R.string.cancel,R.color.statusbar_titleColor);
		setActionBarTitle(R.string.temp);
		setActionBarRigthtext(R.string.complete,R.color.statusbar_titleColor);
		setShowActionBarLeft(false);
		setShowActionBarRigth(false);
		time_interval_tx = (TextView) findViewById(R.id.time_interval_tx);
		maxtemp_tx = (TextView) findViewById(R.id.maxtemp_tx);
		temp_more = (EditText) findViewById(R.id.temp_more);
		noDataView = (TextView) findViewById(R.id.id_temptime_nodata);
		showTodayTemp();
	}

	/**
	 * 当前宝宝今天的体温：时间段（秒）、最高温度，画面存到 path；没有数据时显示 noDataView
	 */
	private void showTodayTemp() {
		// Readings are fetched from local midnight up to the current moment.
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		List<TempBean> temps = LeyuDB.getInstance().getTemp(today.getTime(), new Date());
		// With no list the no-data view is shown, the stamps stay 0 and view_path stays null, and
		// the result later carries those values.
		if (temps == null) {
			noDataView.setVisibility(View.VISIBLE);
			return;
		}
		// Temperatures are stored as integer strings and divided by 10 for display: "375" shows as
		// 37.5℃; max starts at 0, so the shown value is never below 0.
		int max = 0;
		for (TempBean bean : temps) {
			max = Math.max(max, Integer.parseInt(bean.getTemperature()));
		}
		// The first and last list entries give the span; created times are milliseconds, kept here
		// in seconds and multiplied back by 1000 for HH:mm formatting.
		startTimeStamp = Long.parseLong(temps.get(0).getTime_created()) / 1000;
		endTimeStamp = Long.parseLong(temps.get(temps.size() - 1).getTime_created()) / 1000;
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		time_interval_tx.setText(format.format(new Date(startTimeStamp * 1000)) + " - "
				+ format.format(new Date(endTimeStamp * 1000)));
		maxtemp_tx.setText(getString(R.string.growtime_maxtemp) + max / 10f + "℃");
		final View tempView = findViewById(R.id.weektempview_rl);
		// Posting waits until the view has been laid out, so getWidth and getHeight are no longer
		// 0 when the bitmap is sized.
		tempView.post(new Runnable() {
			@Override
			public void run() {
				view_bit = Bitmap.createBitmap(tempView.getWidth(), tempView.getHeight(), Bitmap.Config.ARGB_8888);
				tempView.draw(new android.graphics.Canvas(view_bit));
				try {
					view_path = saveToFile(view_bit);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	protected void ActionbarLeftClick(View view) {
		super.ActionbarLeftClick(view);
		this.onBackPressed();
	}
   
	@Override
	protected void ActionbarRightClick(View view) {
		super.ActionbarRightClick(view);
		Intent intent = new Intent(); // 创建Intent对象
		Bundle bundle = new Bundle();
		String text = temp_more.getText().toString();
		bundle.putString("text", text);
		bundle.putString("path", view_path);
		bundle.putString("startStamp", String.valueOf(startTimeStamp));
		bundle.putString("endStamp", String.valueOf(endTimeStamp));
		intent.putExtras(bundle);
		setResult(100, intent);
		finish();
	}

	public void initListener() {
		temp_more.setOnTouchListener(this);
	}
	
	/**
	 * Replaces any file at path with a PNG of bmp, where quality 100 has no effect because PNG is
	 * lossless, and returns path even if writing failed.
	 */
	public String saveToFile(Bitmap bmp) throws FileNotFoundException {
		try {
			 File file = new File(path);
			 if (file.exists())
			  file.delete();
			 FileOutputStream fos = new FileOutputStream(path);
			 bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
			 fos.flush();
			 fos.close();
	   } catch (IOException e) {
		   e.printStackTrace();
	   }
	   return path;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (view_bit != null && !view_bit.isRecycled()) {
			view_bit.recycle();
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (view.getId()) {
		case R.id.temp_more:
			// The parent may not intercept the gesture until ACTION_UP, so drags stay in the note
			// field.
			view.getParent().requestDisallowInterceptTouchEvent(true);
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_UP:
				view.getParent().requestDisallowInterceptTouchEvent(false);
				break;
			}
			// let the EditText handle the touch itself
			return false;
		}
		return true;
	}
}
