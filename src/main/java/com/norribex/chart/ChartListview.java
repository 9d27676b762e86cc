/*
 * A composite view that switches between a CEMDrawView chart and a pinned-header list of the same
 * readings, toggled by a checkbox. Every constructor calls initView, which inflates the layout and
 * then runs loadUI to find the children and configure them. AddTemp pushes readings into the
 * chart, redraws it, and sets the title to the chart's current date range. Switching to the list
 * copies the chart's displayed data into it. lastWeekData reads readings from LeyuDB on a
 * background AsyncTask and passes them to AddTemp on the UI thread.
 */
package com.norribex.chart;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norribex.database.LeyuDB;
import com.norribex.leyubaby.foreign.R;
import com.norribex.leyuobject.TempBean;
import com.norribex.tool.ToolUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChartListview extends RelativeLayout implements CompoundButton.OnCheckedChangeListener
{
	private Context							mContext;
	private CEMDrawView						chartVIew;
	private ChartShowPinnedHeaderListView	listview;
	private CheckBox							mSwitch;
	private SimpleDateFormat					sdfTime;
	private TextView							titletime;
	
	public ChartListview( Context context )
	{
		super( context );
		this.mContext = context;
		initView( );
	}
	
	public ChartListview( Context context, AttributeSet attrs )
	{
		super( context, attrs );
		this.mContext = context;
		initView( );
	}
	
	public ChartListview( Context context, AttributeSet attrs, int defStyle )
	{
		super( context, attrs, defStyle );
		this.mContext = context;
		initView( );
	}
	
	private void initView( )
	{
		sdfTime = new SimpleDateFormat( getResources( ).getString( R.string.app_time_format_ymd_ch ) );// $NON-NLS-1$
		View view = ( (LayoutInflater) getContext( ).getSystemService( Context.LAYOUT_INFLATER_SERVICE ) )
				.inflate( R.layout.chartlist_layout, null );
		addView( view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT );
		// Must run after addView, because findViewById only searches views already attached to
		// this layout.
		loadUI( );
	}
	
	public void loadUI( )
	{
		mSwitch = (CheckBox) findViewById( R.id.char_list_Switch );
		mSwitch.setOnCheckedChangeListener( this );
		chartVIew = (CEMDrawView) findViewById( R.id.char_view );
		chartVIew.setDrawSelectobj( false );
		listview = (ChartShowPinnedHeaderListView) findViewById( R.id.list_view );
		// Hiding the list header also turns off the adapter's padding, swipe-to-delete and date
		// headers, since setShowHeard passes the same flag down.
		listview.setShowHeard( false );
		chartVIew.setGroupColorX( 0xffc3c3c3 );
		titletime = (TextView) findViewById( R.id.char_list_time );
		setShowType( EnumTimeType.Week );
	}
	
	public ListView getListView( )
	{
		return listview;
	}
	
	public boolean isListView( )
	{
		return listview.getVisibility( ) == View.VISIBLE;
	}
	
	public void setShowType( EnumTimeType timetype )
	{
		chartVIew.setTimetype( timetype );
	}
	
	@Override
	public void onCheckedChanged( CompoundButton buttonView, boolean isChecked )
	{
		
		// Checked shows the list and refreshes it from the chart each time. Unchecked shows the
		// chart. The button text is set to the view the user can switch to.
		if( isChecked )
		{
			listview.setVisibility( View.VISIBLE );
			chartVIew.setVisibility( View.GONE );
			buttonView.setText( R.string.chart_text );
			updataList( );
		}
		else
		{
			chartVIew.setVisibility( View.VISIBLE );
			listview.setVisibility( View.GONE );
			buttonView.setText( R.string.list_text );
		}
	}
	
	private void updataList( )
	{
		// Passes the chart's isUpdata flag, so the list rebuilds its entries only when that flag
		// is set or the list is empty.
		listview.setShowData( chartVIew.isUpdata( ), chartVIew.getShowDataList( ), chartVIew.getTimetype( ) );
	}
	
	public void AddTemp( List<ChartTempObj> listobj )
	{
		chartVIew.AddTemp( listobj );
		chartVIew.UpdataAll( );
		// Stays empty when listobj is null or the chart reports no dates.
		String strtime = "";// $NON-NLS-1$
		if( listobj != null )
		{
			List<Date> date = chartVIew.getCurrentTime( );
			if( date != null && date.size( ) > 0 )
			{
				// Uses the first and last dates from getCurrentTime, giving "start - end" in the
				// ymd format.
				strtime = new StringBuilder( sdfTime.format( date.get( 0 ) ) ).append( " - " )
						.append( sdfTime.format( date.get( date.size( ) - 1 ) ) ).toString( );
			}
		}
		titletime.setText( strtime );
	}
	
	public void lastWeekData( )
	{
		// A new task is created on each call, because an AsyncTask instance can execute only once.
		new ReadDBTask( ).execute( );
	}
	
	private class ReadDBTask extends AsyncTask<Void, Void, List<TempBean>>
	{
		private Enum_ChartOrientation	orientation	= Enum_ChartOrientation.None;
		private EnumTimeType			timetype	= EnumTimeType.Week;
		
		@Override
		protected List<TempBean> doInBackground( Void... params )
		{
			LeyuDB leyuDB = LeyuDB.getInstance( );
			// Runs off the UI thread. When no reading is stored, the task returns null and the
			// chart gets null.
			TempBean temp = leyuDB.getLastTempInfo( );
			List<TempBean> templist = null;
			if( temp != null )
			{
				// Queries around the time of the newest stored reading, using this task's week
				// type and None orientation.
				templist = leyuDB.getTempInfo( ToolUtil.StringToDate( temp.getTime_created( ) ), orientation, timetype );
			}
			return templist;
		}
		
		@Override
		protected void onPostExecute( List<TempBean> result )
		{
			List<ChartTempObj> listobj = null;
			if( result != null )
			{
				listobj = new ArrayList<ChartTempObj>( );
				ChartTempObj obj;
				for( TempBean tempBean : result )
				{
					obj = new ChartTempObj( );
					// Copies only value, time, image and ids; state, colour and display text are
					// left unset here.
					obj.setTemp( ToolUtil.StringToTemp( tempBean.getTemperature( ) ) );
					obj.setTime( ToolUtil.StringToDate( tempBean.getTime_created( ) ) );
					obj.setImage( tempBean.getImage( ) );
					obj.setId( tempBean.getId( ) );
					obj.setE_id( tempBean.getE_id( ) );
					listobj.add( obj );
				}
			}
			AddTemp( listobj );
			super.onPostExecute( result );
		}
	}
	
}
