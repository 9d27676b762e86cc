/*
 * Inflates the temperature chart screen and wires its parts together. These are a two-tab host
 * holding a paged chart and a pinned-header list, the day/week/month and chart/list selectors, a
 * header for the selected reading, and share buttons. Readings go in through AddTemp to the middle
 * page of the paged chart. Range changes, deletions, list taps and shares are forwarded to the
 * LeyuChartCallBack given to setOnLeyuChartCallBack. The list is rebuilt from the chart's
 * displayed readings when its tab is chosen, or when a reading list arrives while that tab is
 * current.
 */
package com.norribex.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.norribex.leyubaby.foreign.R;
import com.norribex.ui.segmentedcontrol.SegmentedGroup;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DrawScrollView extends RelativeLayout{

	private Context mContext;
	private TabHost tabHost; 
	private ChartDrawViewPager mDrawview;
	private ChartShowPinnedHeaderListView listView_show;
	private TextView Chart_headDate;
	private ImageView Chart_trendline;
	private TextView Chart_headTemperature;
	private ImageView Chart_faceImage;
	private float Chart_trendline_whith;
	private TextView Chart_bottom_time;
	private SimpleDateFormat sdfTime,sdfDay,sdfMonth;	
		
	private Bitmap shareBitmap; 
	private LeyuChartCallBack callback;

	public DrawScrollView(Context context, AttributeSet attrs, int defStyle){
		super(context,attrs,defStyle);
		mContext = context;
		initView();
	}
		
	public DrawScrollView(Context context, AttributeSet attrs){
		super(context, attrs);
		mContext = context;
		initView();
	}
		
	public DrawScrollView(Context context){
		super(context);
		mContext = context;
		initView();
	}

	/**
	 * loadTab must run before loadChart and loadList, which find their views through
	 * tabHost.getChildAt(0). sdfTime puts the time of day on one line and the date on the next,
	 * for the header.
	 */
	private void initView(){ 
			
		sdfTime = new SimpleDateFormat("HH:mm:ss\n"+ 
									getResources().getString(R.string.app_time_format_ymd));
		sdfDay = new SimpleDateFormat( getResources().getString(R.string.app_time_format_ymd));
		sdfMonth  = new SimpleDateFormat( getResources().getString(R.string.app_time_format_ym));
		
		View view = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.chart_layout, null);
		// -1 is MATCH_PARENT for both width and height.
		addView(view,-1,-1); 
	
		loadTab();
		loadUI();
		loadChart();
		loadList();
		
		// Tapping the container clears the chart's selection and hides the trend marker.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Chart_trendline.setVisibility(View.INVISIBLE);
					mDrawview.setUserSelectObj(null);
			}
		});
	}
	
	/**
	 * A TabHost found by id needs setup() before addTab. Tab 0 holds the chart and tab 1 the list;
	 * groupOnCheck and AddTemp rely on these indexes.
	 */
	private void loadTab(){
		tabHost = (TabHost) findViewById(R.id.tabHost);
		tabHost.setup();
		TabHost.TabSpec tabSpec1 = tabHost.newTabSpec("Tab 1");
		tabSpec1.setContent(R.id.Chart_grouph);		
		tabSpec1.setIndicator("1");
		
		TabHost.TabSpec tabSpec2 = tabHost.newTabSpec("Tab 2");
		tabSpec2.setIndicator("2");
		tabSpec2.setContent(R.id.Chart_list);
	
		tabHost.addTab(tabSpec1);
		tabHost.addTab(tabSpec2); 
	}
	
	private void loadUI(){
 		RadioGroup tabGroup = (RadioGroup) findViewById(R.id.Chart_tab_group); 
		tabGroup.setOnCheckedChangeListener(new groupOnCheck()); 
		Chart_bottom_time = (TextView) findViewById(R.id.Chart_bottom_time);
		
	}
	
	
	private void loadChart(){
		View view = tabHost.getChildAt(0);
		
		mDrawview = (ChartDrawViewPager) view.findViewById(R.id.cemdrawview); 
		Chart_trendline = (ImageView) view.findViewById(R.id.Chart_trendline);
		// A change of the chart's range hides the trend marker and asks the callback for readings
		// between start and end.
		mDrawview.setOnDrawViewDataChangeCallback(new ChartDrawViewPager.DrawViewDataChangeCallback() {
					
			@Override
			public void onChange(Enum_ChartOrientation orientation,
					EnumTimeType timetype, Date start, Date end) {
				Chart_trendline.setVisibility(View.INVISIBLE);
	
				 if(callback!=null){
					 callback.onRequestData(start, end, orientation, timetype);
				 }
					
			}
		});
		
		SegmentedGroup modeGroup = (SegmentedGroup) findViewById(R.id.Chart_segmented);
		modeGroup.setOnCheckedChangeListener(new groupOnCheck()); 
	 
		mDrawview.setOnChartDataCallBack(new onChartClick()); 
		Chart_headDate = (TextView) view.findViewById(R.id.Chart_headDate);
		Chart_headTemperature = (TextView) view.findViewById(R.id.Chart_headTemperature);
		ImageView Chart_sharebtn = (ImageView) view.findViewById(R.id.Chart_sharebtn);
		Chart_faceImage =  (ImageView) view.findViewById(R.id.Chart_faceImage);

		Chart_sharebtn.setOnClickListener(new viewClick());
		
	}
	
	public CEMDrawView getDrawView(){
		return mDrawview.getMiddleVIew();
	}
	
	/**
	 * Recycles the previous capture first, so the bitmap handed to a share callback is recycled on
	 * the next share. The copy made by createBitmap outlives disabling the drawing cache.
	 */
	private Bitmap getViewBitmap(){
		if(shareBitmap != null &&!shareBitmap.isRecycled()){
			shareBitmap.recycle();
			shareBitmap=null;
		}
		setDrawingCacheEnabled(true);
		buildDrawingCache();
		shareBitmap=Bitmap.createBitmap(getDrawingCache());
		setDrawingCacheEnabled(false);
		return  shareBitmap;
	}
	
	public void AddTemp(float temp){
		AddTemp(temp, null);
	}
	/**
	 * Stamps the reading with the current time; imagepath may be null.
	 */
	public void AddTemp(float temp, String imagepath){		
		ChartTempObj obj = new ChartTempObj();
		obj.setTemp(temp);
		obj.setTime(new Date());
		obj.setImage(imagepath);
		AddTemp(obj);
	}

	
	public void AddTemp(ChartTempObj tempObj){
		mDrawview.getMiddleVIew().AddTemp(tempObj);
	}
	
  	/**
  	 * A null list shows the no-data text and clears the bottom date; otherwise the info text shows
  	 * and the temperature blanks. Either way the list goes to the chart. The list tab is refreshed
  	 * here only when current, because choosing that tab refreshes it too.
  	 */
  	public void AddTemp(List<ChartTempObj> timelist){ 
  		if(timelist==null){
  			Chart_headDate.setText(R.string.chart_info2);
  			Chart_bottom_time.setText("");
  		}else{
  			Chart_headDate.setText(R.string.chart_info1);
  			Chart_headTemperature.setText("");
  		}
  		mDrawview.getMiddleVIew().AddTemp(timelist);
  		
  		if(tabHost.getCurrentTab() == 1 ){
  			updataList();
  		}
  	}
  	
  	public void ClearAll(){
  		mDrawview.getMiddleVIew().ClearAll();
  	}
  	
 
  	
  	public void UpdataAll(){
  		mDrawview.getMiddleVIew().UpdataAll();
  	}
  	
	private void loadList(){
		listView_show = (ChartShowPinnedHeaderListView) tabHost.getChildAt(0).findViewById(R.id.Chart_pinnedListView); 
		// A deletion is applied to the chart first; the marker hides if nothing remains selected.
		// The list is rebuilt from the chart's remaining readings, and only then is the callback
		// told.
		listView_show.setOnDeleteDataCallcack(new ChartListSectionedAdapter.onDelDataCallBack() {
			@Override
			public void onDelete(ChartTempObj obj) {
				mDrawview.DelectTemp(obj);
				if(mDrawview.getUserSelectObj()==null)
					Chart_trendline.setVisibility(View.INVISIBLE);
				
				listView_show.updataInfo(mDrawview.getShowDataList(), mDrawview.getTimetype());
				if(callback!=null){
					callback.onDeleteData(obj);
				}
			}
			
			@Override
			public void onClick(ChartTempObj obj) {				
				if(callback!=null){
					callback.onListClick(obj); 
				}
			}
		});
		
		 listView_show.setOnShartCallback(new viewClick());
	}
	
	private void updataList(){
		listView_show.setShowData(mDrawview.isUpdata(), mDrawview.getShowDataList(), mDrawview.getTimetype());
	}
	
	/**
	 * Moves the trend marker by setting its left padding to the reading's x minus half the
	 * marker's width. That half width is cached once it is non-zero; a 40 px marker at x = 200
	 * gets padding 180. A reading of 37.5 or more shows the crying image, otherwise the smiling
	 * one. A null reading shows the no-data text, hides the marker and sets text color 0, which is
	 * fully transparent.
	 */
	private void setStatus(ChartTempObj obj){
		String time = "";
		String temp = null;
		int tempColor = 0;
		if(obj!=null){
			time = sdfTime.format(obj.getTime());
			temp = obj.getShowTemp();
			tempColor = obj.getTempColr();
			
			if(Chart_trendline_whith == 0)
				Chart_trendline_whith = Chart_trendline.getWidth()/2f;
			
			if(Chart_trendline.getVisibility()!=View.VISIBLE)
				Chart_trendline.setVisibility(View.VISIBLE);
	
			Chart_trendline.setPadding((int)(obj.getTempPoint().x-Chart_trendline_whith),
					Chart_trendline.getPaddingTop(), 
					Chart_trendline.getPaddingRight(),
					Chart_trendline.getPaddingBottom()); 
			
			if(Chart_trendline.getVisibility()!=View.VISIBLE)
				Chart_trendline.setVisibility(View.VISIBLE);
			
			if(obj.getTemp()>=37.5){
				Chart_faceImage.setImageResource(R.drawable.crying);
			}else{
				Chart_faceImage.setImageResource(R.drawable.smiling);
			}
			
		}else{
			time = getResources().getString(R.string.chart_info2);
			Chart_trendline.setVisibility(View.INVISIBLE);
			Chart_faceImage.setImageResource(R.drawable.smiling);
		}
		
		Chart_headDate.setText(time);
		Chart_headTemperature.setText(temp);
		Chart_headTemperature.setTextColor(tempColor);
	}
	
	/**
	 * Shared by the chart/list radio group and the day/week/month segmented group. Each check
	 * records an analytics event, then changes the chart's time type or switches tab, rebuilding
	 * the list when the list tab is chosen.
	 */
	class groupOnCheck implements RadioGroup.OnCheckedChangeListener{
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) { 
			MobclickAgent.onEvent(mContext, "Temperature_curve");
			switch (checkedId) {
			case R.id.Chart_month:
				mDrawview.setTimetype(EnumTimeType.Mouth);
				break;
			case R.id.Chart_week:
				mDrawview.setTimetype(EnumTimeType.Week);		
				break;
			case R.id.Chart_day:
				mDrawview.setTimetype(EnumTimeType.Day); 
				break;
				
			case R.id.Chart_group_button:
				tabHost.setCurrentTab(0); 
				break;
				
			case R.id.Chart_list_button:
				tabHost.setCurrentTab(1); 
				updataList();
				break;
			default:
				break;
			}
		}
	};
 

	class onChartClick implements ProcessView.ChartDataCallBack{

		@Override
		public void onSelectObject(ChartTempObj obj) {
			setStatus(obj);
		}

		/**
		 * The bottom label uses the day format in Day mode and the month format for any other
		 * type.
		 */
		@Override
		public void onLoadData(Date time) {
			String str = "";
			if(mDrawview.getTimetype() == EnumTimeType.Day){
				str = sdfDay.format(time);
			}else {
				str = sdfMonth.format(time);
			}
			
			Chart_bottom_time.setText(str);
		} 
	};
	
	/**
	 * Serves both the chart's share button and the list's. Each captures this whole view and
	 * passes it with the chart's displayed readings, tagged Chart or List.
	 */
	class viewClick implements View.OnClickListener{
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.Chart_sharebtn:		
				if(callback!=null){
					callback.onShare(Enum_ShareType.Chart, getViewBitmap(), mDrawview.getShowDataList());
				}
				break;
			case R.id.Chart_List_sharebtn:	
				if(callback!=null){
					callback.onShare(Enum_ShareType.List, getViewBitmap(), mDrawview.getShowDataList());
				} 
				break;
			default:
				break;
			}
		}
		
	};
	
	
	/**
	 * Until a callback is set, every forwarded event is dropped, since each call site checks for
	 * null.
	 */
	public void setOnLeyuChartCallBack(LeyuChartCallBack callback){
		this.callback=callback;
	}
	
	/**
	 * Events passed to the host. onRequestData fires for a new visible range, and onDeleteData
	 * only after the reading has left the chart and the list has been rebuilt.
	 */
	public interface LeyuChartCallBack{
		public void onShare(Enum_ShareType type,Bitmap bitmap,List<ChartTempObj> list);
		public void onRequestData(Date start, Date end,Enum_ChartOrientation orientation,EnumTimeType timetype);
		public void onDeleteData(ChartTempObj obj);
		public void onListClick(ChartTempObj obj); 
	} 
	
}
