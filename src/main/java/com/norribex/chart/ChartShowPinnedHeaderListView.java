/*
 * A pinned-header list that owns a ChartListSectionedAdapter and its own DataViewArrayList, plus
 * an optional header view that summarises the shown readings. setShowData refills the list when
 * asked to or when it is empty, then calls updataInfo if the header is enabled. updataInfo builds
 * the summary text: the date range, a count for each state, the highest and lowest readings with
 * their times, and the total count. setShowHeard adds or removes the header and passes the same
 * flag to the adapter, which uses it for row padding, swipe-to-delete and header style.
 */
package com.norribex.chart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norribex.leyubaby.foreign.R;
import com.norribex.ui.pinnedheaderlistview.PinnedHeaderListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChartShowPinnedHeaderListView extends PinnedHeaderListView
{
	/**
	 * Inflated once and then added or removed as needed, never recreated.
	 */
	private View									headerView;
	private ChartListSectionedAdapter			adapter;
	private SimpleDateFormat					sdfday;
	private SimpleDateFormat					sdfmonth;
	private SimpleDateFormat					sdftime;
	private boolean							showHeader	= true;
	private TextView							Chart_listView_info;
	private TextView							Chart_listView_count;
	private ImageView							sharebtn;
	private DataViewArrayList					datalist;
	/**
	 * Maps each state string to the number of readings with that state. updataInfo clears it
	 * before counting. HashMap order is not defined, so the order of states in the summary is not
	 * fixed.
	 */
	private Map<String, Integer>				dataStats;
	
	public ChartShowPinnedHeaderListView( Context context )
	{
		super( context );
		initview( );
	}
	
	public ChartShowPinnedHeaderListView( Context context, AttributeSet attrs )
	{
		super( context, attrs );
		initview( );
	}
	
	public ChartShowPinnedHeaderListView( Context context, AttributeSet attrs, int defStyle )
	{
		super( context, attrs, defStyle );
		initview( );
	}
	
	private void initview( )
	{
		adapter = new ChartListSectionedAdapter( );
		datalist = new DataViewArrayList( );
		// The header is added before setAdapter, which older ListView versions require.
		loadHeader( );
		setAdapter( adapter );
		// Time-only format, used for the range when the time type is Day.
		sdfday = new SimpleDateFormat( "HH:mm:ss" );// $NON-NLS-1$
		sdfmonth = new SimpleDateFormat( getResources( ).getString( R.string.app_time_format_ymd ) );
		sdftime = new SimpleDateFormat( new StringBuilder( getResources( ).getString( R.string.app_time_format_md ) )
				.append( " HH:mm:ss" )// $NON-NLS-1$
				.toString( ) );
		dataStats = new HashMap<String, Integer>( );
	}
	
	public void setShowHeard( boolean show )
	{
		showHeader = show;
		if( showHeader )
		{
			// Checks the count so the header is never added twice.
			if( getHeaderViewsCount( ) < 1 )
			{
				addHeaderView( headerView );
			}
		}
		else
		{
			removeHeaderView( headerView );
		}
		adapter.setShowPaing( show );
	}
	
	public void setOnDeleteDataCallcack( ChartListSectionedAdapter.onDelDataCallBack callback )
	{
		adapter.setOnDelCallBack( callback );
	}
	
	private void loadHeader( )
	{
		headerView = inflate( getContext( ), R.layout.chart_listview_header, null );
		addHeaderView( headerView );
		Chart_listView_info = (TextView) headerView.findViewById( R.id.Chart_listView_info );
		Chart_listView_count = (TextView) headerView.findViewById( R.id.Chart_listView_count );
		sharebtn = (ImageView) headerView.findViewById( R.id.Chart_List_sharebtn );
	}
	
	public void setOnShartCallback( OnClickListener collback )
	{
		sharebtn.setOnClickListener( collback );
	}
	
	public void setShowData( boolean updata, List<ChartTempObj> listdata, EnumTimeType type )
	{
		// Rebuilds when updata is true or the list is empty; otherwise the current entries stay
		// and only the header is refreshed. On the rebuild path listdata must not be null, because
		// the loop iterates it.
		if( updata || datalist.getAllCount( ) < 1 )
		{
			datalist.removeAll( );
			for( ChartTempObj chartTempObj : listdata )
			{
				// do count
				if( !dataStats.containsKey( chartTempObj.getState( ) ) )
				{
					dataStats.put( chartTempObj.getState( ), 1 );
				}
				else
				{
					int count = dataStats.get( chartTempObj.getState( ) );
					count++;
					dataStats.put( chartTempObj.getState( ), count );
				}
				datalist.add( chartTempObj );
			}
			adapter.setDataList( datalist );
			adapter.notifyDataSetChanged( );
		}
		if( showHeader )
		{
			updataInfo( listdata, type );
		}
	}
	
	public void updataInfo( List<ChartTempObj> listdata, EnumTimeType type )
	{
		if( listdata != null && listdata.size( ) > 0 )
		{
			dataStats.clear( );
			ChartTempObj maxTempObj = null, minTempObj = null;
			// Takes only the first and last readings and swaps them if they are out of order, so
			// lists in either ascending or descending time order give start before end.
			Date starttime = listdata.get( 0 ).getTime( ), endtime = listdata.get( listdata.size( ) - 1 ).getTime( );
			if( starttime.after( endtime ) )
			{
				starttime = listdata.get( listdata.size( ) - 1 ).getTime( );
				endtime = listdata.get( 0 ).getTime( );
			}
			StringBuffer strarr = new StringBuffer( );
			if( type == EnumTimeType.Day )
			{
				strarr.append( sdfday.format( starttime ) );
				strarr.append( " ~ " );// $NON-NLS-1$
				strarr.append( sdfday.format( endtime ) );
			}
			else
			{
				strarr.append( sdfmonth.format( starttime ) );
				strarr.append( " ~ " );// $NON-NLS-1$
				strarr.append( sdfmonth.format( endtime ) );
			}
			strarr.append( "\n" );// $NON-NLS-1$
			for( ChartTempObj chartTempObj : listdata )
			{
				// do count
				if( !dataStats.containsKey( chartTempObj.getState( ) ) )
				{
					dataStats.put( chartTempObj.getState( ), 1 );
				}
				else
				{
					int count = dataStats.get( chartTempObj.getState( ) );
					count++;
					dataStats.put( chartTempObj.getState( ), count );
				}
				// The first reading sets both the maximum and the minimum; the rest are compared
				// against it.
				if( maxTempObj == null || minTempObj == null )
				{
					maxTempObj = chartTempObj;
					minTempObj = chartTempObj;
					continue;
				}
				// Strict comparisons, so on a tie the earlier reading in list order is kept.
				if( chartTempObj.getTemp( ) > maxTempObj.getTemp( ) )
				{
					maxTempObj = chartTempObj;
				}
				if( chartTempObj.getTemp( ) < minTempObj.getTemp( ) )
				{
					minTempObj = chartTempObj;
				}
			}
			// Puts two state entries on each line. Example with A(3), B(2), C(1): this gives
			// "A(3)… B(2)…", a newline, then "C(1)…", each entry followed by the chart_count text.
			int index = 0;
			for( String key : dataStats.keySet( ) )
			{
				int value = dataStats.get( key );
				index++;
				strarr.append( new StringBuilder( key ).append( "(" ).append( value )// $NON-NLS-1$
						.append( ")" ).append( getResources( ).getString( R.string.chart_count ) ).toString( ) );// $NON-NLS-1$
				if( index % 2 == 0 )
				{
					strarr.append( "\n" );// $NON-NLS-1$
				}
				else
				{
					strarr.append( "  " );// $NON-NLS-1$
				}
			}
			// Makes sure the max line starts on its own line when an odd number of state entries
			// left the text without a trailing newline.
			if( strarr.lastIndexOf( "\n" ) != strarr.length( ) - 1 )// $NON-NLS-1$
			{
				strarr.append( "\n" );// $NON-NLS-1$
			}
			if( maxTempObj != null )
			{
				strarr.append( new StringBuilder( getResources( ).getString( R.string.chart_maxtemp ) ).append(
						maxTempObj.getShowTemp( ) ).append( " " ).append( sdftime.format( maxTempObj.getTime( ) ) )
						.toString( ) );
				strarr.append( "\n" );// $NON-NLS-1$
			}
			if( minTempObj != null )
			{
				strarr.append( new StringBuilder( getResources( ).getString( R.string.chart_mintemp ) ).append(
						minTempObj.getShowTemp( ) ).append( " " ).append( sdftime.format( minTempObj.getTime( ) ) )
						.toString( ) );
			}
			Chart_listView_info.setText( strarr.toString( ) );
			Chart_listView_count.setText( new StringBuilder( getResources( ).getString( R.string.chart_alldata ) )
					.append( " " ).append( listdata.size( ) ).append( " " ) // $NON-NLS-1$ // $NON-NLS-2$
					.append( getResources( ).getString( R.string.chart_count ) ).toString( ) );
			if( headerView.getVisibility( ) != View.VISIBLE )
				headerView.setVisibility( View.VISIBLE );
		}
		else
		{
			// An empty or null list hides the whole summary header.
			headerView.setVisibility( View.GONE );
		}
	}
}
