/*
 * Chart view for an explicit date range. LoadListData stores two dates and starts a background
 * task that reads TempBean rows from LeyuDB, then converts them to ChartTempObj on the UI thread
 * and hands them to the chart. The view starts with time type None, no selection line and no
 * max/min markers.
 */
package com.norribex.chart;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;

import com.norribex.database.LeyuDB;
import com.norribex.leyuobject.TempBean;
import com.norribex.tool.ToolUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChartArrayView extends CEMDrawView{
	private Date data1,data2;
	
	public ChartArrayView(Context context) {
		super(context);
		initArrayView();
	}
	public ChartArrayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initArrayView();
	}
	public ChartArrayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initArrayView();
	}

	private void initArrayView(){
		this.timetype = EnumTimeType.None;
		this.drawSelectobj=false;
		this.drawMaxMin=false;
	}
	public void LoadListData(Date data1, Date data2){
		this.data1=data1;
		this.data2=data2;
		// Nothing is loaded unless both dates are set. The task reads the data1 and data2 fields
		// when it runs, not when it is created.
		if(data1!=null&&data2!=null)
			new ReadDBTask().execute();
	}
	private class ReadDBTask extends AsyncTask<Void, Void, List<TempBean>> {
		@Override
		protected List<TempBean> doInBackground(Void... arg) {
			LeyuDB leyuDB = LeyuDB.getInstance();
			List<TempBean> templist = leyuDB.getTemp(data1,data2);
			return templist;
		}

		@Override
		protected void onPostExecute(List<TempBean> result) {
			// A null query result is passed to AddTemp as null rather than as an empty list.
			List<ChartTempObj> listobj=null;
			if(result!=null){
				listobj=new ArrayList<ChartTempObj>();
				for(TempBean tempBean :result){
					 ChartTempObj obj=new ChartTempObj();
					 // Temperature and time strings go through ToolUtil conversions. The other
					 // fields are copied as they are, so each chart object can be traced back to
					 // its database row.
					 obj.setTemp(ToolUtil.StringToTemp(tempBean.getTemperature()));
					 obj.setTime(ToolUtil.StringToDate(tempBean.getTime_created()));
					 obj.setImage(tempBean.getImage());
					 obj.setId(tempBean.getId());
					 obj.setE_id(tempBean.getE_id());
					 listobj.add(obj);
				}
			}
			AddTemp(listobj);
			UpdataAll();
			super.onPostExecute(result);
		}
	}
}
