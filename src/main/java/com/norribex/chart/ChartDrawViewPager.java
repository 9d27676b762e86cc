/*
 * A three-page ViewPager of CEMDrawView charts that keeps the user on the middle page. Swiping to
 * page 0 or 2 requests the previous or next time range for the middle view and snaps back to page
 * 1. RequestData doesn't load data itself. It takes the first and last dates of the range and
 * reports them, with the direction and time type, to the DrawViewDataChangeCallback, which is left
 * to fill the chart. The time type and the chart callback are applied to all three views.
 */
package com.norribex.chart;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChartDrawViewPager extends ViewPager {

	private ArrayList<CEMDrawView> drawviewList;

	public ChartDrawViewPager(Context context) {
		super(context);
		initView();
	}
	public ChartDrawViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	private void initView(){
		drawviewList=new ArrayList<CEMDrawView>();
		// There are three pages: 0 is the earlier range, 1 is the range shown and 2 is the later
		// range.
		for(int i=0;i<3;i++){
			CEMDrawView drawview=new CEMDrawView(getContext());
			drawviewList.add(drawview);
		}
		MyPagerAdapter  adapter = new MyPagerAdapter();
		this.setAdapter(adapter);
		this.setCurrentItem(1);
		LoadMiddleData(Enum_ChartOrientation.None);
		
		// paging away from the middle page loads the neighbouring range and recentres
		this.addOnPageChangeListener(new OnPageChangeListener(){
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageSelected(int arg0) {
				Enum_ChartOrientation ori=Enum_ChartOrientation.None;
				switch(arg0){
				case 0:ori = Enum_ChartOrientation.Left;break;
				case 2:ori = Enum_ChartOrientation.Right;break;
				}
				// Selecting the middle page, including the setCurrentItem(1) call below, triggers
				// no reload.
				if(arg0!=1){
					LoadMiddleData(ori);
					ChartDrawViewPager.this.setCurrentItem(1);
				}
			}
		});
	}
	
	
	public CEMDrawView getMiddleVIew(){
		if(drawviewList.size()>1)
		return drawviewList.get(1);
		return null;
	}
	
	public void setUserSelectObj(ChartTempObj obj){
		if(getMiddleVIew()!=null)
		getMiddleVIew().setUserSelectObj(obj);
	}
	
	private void LoadMiddleData(Enum_ChartOrientation orientation){
		CEMDrawView drawview= drawviewList.get(1);
		RequestData(drawview,orientation);
	}
	
	
	public void setOnChartDataCallBack(ProcessView.ChartDataCallBack callback){
		for(CEMDrawView drawview:drawviewList){
			drawview.setOnChartDataCallBack(callback);
		}
	}
	
	public  void DelectTemp(ChartTempObj obj){
		// The current-item accessors index drawviewList by the current page, which the listener
		// resets to 1 after each swipe.
		drawviewList.get(this.getCurrentItem()).DelectTemp(obj);
	}
	
	public ChartTempObj getUserSelectObj(){
		return drawviewList.get(this.getCurrentItem()).getUserSelectObj();
	}
	
	public List<ChartTempObj> getShowDataList(){
		return drawviewList.get(this.getCurrentItem()).getShowDataList();
	}
	
	public EnumTimeType getTimetype() {
		return drawviewList.get(this.getCurrentItem()).getTimetype();
	}
	
	public void setTimetype(EnumTimeType type) {
		for(CEMDrawView drawview:drawviewList){
			drawview.setTimetype(type);
		}
		// Every view gets the new time type, but only the middle view's current range is requested
		// again.
		LoadMiddleData(Enum_ChartOrientation.None);
	}
	
	
	public boolean isUpdata(){
		return drawviewList.get(this.getCurrentItem()).isUpdata();
	}



	private void RequestData(CEMDrawView mDrawview,Enum_ChartOrientation ori){
		List<Date> list;
		// Left uses getUpTime, Right uses getNextTime and anything else uses getCurrentTime.
		switch (ori) {
		case Left:
			list=mDrawview.getUpTime();
			break;
		case Right:
			list=mDrawview.getNextTime();
			break;
		default:
			list=mDrawview.getCurrentTime();
			break;
		}
		Date data1,data2;
		data1=list.get(0);
		// The range is the first and last dates of the chosen list, so the list must not be empty.
		data2=list.get(list.size()-1);
		if(callback!=null){
			callback.onChange(ori, mDrawview.getTimetype(), data1, data2);
		}
	}
	
	public interface DrawViewDataChangeCallback {
		abstract void onChange(Enum_ChartOrientation orientation,EnumTimeType timetype,Date time1, Date time2);
	}
	
	private DrawViewDataChangeCallback callback;
	
	public void setOnDrawViewDataChangeCallback(DrawViewDataChangeCallback callback){
		this.callback =callback;
	}



	public class MyPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return drawviewList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page object is the view itself, so an identity comparison is enough.
			return arg0 == arg1;
		}
		@Override
		public View instantiateItem(ViewGroup container, int position) {
			CEMDrawView drawview = drawviewList.get(position);
			// The views are added to the container only while it holds fewer children than there
			// are views. A view removed by destroyItem can then be added again.
			if (container.getChildCount() < drawviewList.size())
				container.addView(drawview, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			return drawview;
		}

		@Override
		public void destroyItem(ViewGroup view, int position, Object object) {
			view.removeView(drawviewList.get(position));
		}
	}

}
