/*
 * Builds the row and header views for a sectioned list of temperature readings kept in a
 * DataViewArrayList, which is set through setDataList. getItemView reuses rows through a
 * ListItemView holder stored as the row's tag and fills it with the reading at (section,
 * position). When padding mode is on, it also adds a touch listener: a left swipe shows a delete
 * button for that row, and a tap is passed to the callback. Deleting removes the entry from the
 * shared list, tells the onDelDataCallBack, and refreshes the adapter. The showPaing flag also
 * chooses between date headers and empty placeholder headers.
 */
package com.norribex.chart;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norribex.leyubaby.foreign.R;
import com.norribex.ui.pinnedheaderlistview.SectionedBaseAdapter;

import java.text.SimpleDateFormat;

public class ChartListSectionedAdapter extends SectionedBaseAdapter
{
	/**
	 * Gets delete and tap events. It may be null, and every use checks for that first.
	 */
	private onDelDataCallBack	callback;
	private DataViewArrayList	listdata;
	/**
	 * True by default. When false, rows lose their padding and get no swipe listener, and headers
	 * become bare empty views. getItemView reads it only when it inflates a row, so recycled rows
	 * keep the behaviour they were built with.
	 */
	private boolean			showPaing	= true;
	/**
	 * X position of the latest ACTION_DOWN. One value is shared by all rows and read during
	 * ACTION_MOVE.
	 */
	private int				downX;
	private SimpleDateFormat	sdfTime	= new SimpleDateFormat("HH:mm:ss");					//$NON-NLS-1$
	
	/**
	 * The row whose delete button was revealed most recently. The next ACTION_DOWN on any row
	 * hides it, so at most one button stays open at a time.
	 */
	private ListItemView		userItem;
	
	class ListItemViewHead
	{
		private TextView time;
	}
	
	/**
	 * Row holder. section, position and tempobj are rewritten on every bind, so the handlers act
	 * on the reading shown now rather than the one shown when the row was inflated.
	 */
	class ListItemView
	{
		private ImageView		imageview;
		private TextView		temp;
		private TextView		status;
		private TextView		time;
		private View			del;
		int						section;
		private int				position;
		private ChartTempObj	tempobj;
	}
	
	public void setDataList( DataViewArrayList listdata )
	{
		this.listdata = listdata;
	}
	
	public void setShowPaing( boolean show )
	{
		this.showPaing = show;
	}
	
	/**
	 * Items are not exposed here; getItemView reads listdata directly.
	 */
	@Override
	public Object getItem( int section, int position )
	{
		return null;
	}
	
	@Override
	public long getItemId( int section, int position )
	{
		return 0;
	}
	
	@Override
	public int getSectionCount()
	{
		// With no list set, there are no sections, so nothing is bound before setDataList is
		// called.
		return listdata != null ? listdata.getSectionSize() : 0;
	}
	
	@Override
	public int getCountForSection( int section )
	{
		return listdata != null ? listdata.getCountForSectionSize( section ) : 0;
	}
	
	@Override
	public View getItemView( final int section, final int position, View convertView, ViewGroup parent )
	{
		ListItemView viewitem;
		// Only a new row is inflated and wired with listeners; a recycled row brings its holder
		// and listeners back through its tag.
		if( convertView == null )
		{
			viewitem = new ListItemView( );
			convertView = ViewGroup.inflate( parent.getContext( ), R.layout.chart_list_item, null );
			viewitem.imageview = (ImageView) convertView.findViewById( R.id.Chart_list_image );
			viewitem.temp = (TextView) convertView.findViewById( R.id.Chart_list_temp );
			viewitem.status = (TextView) convertView.findViewById( R.id.Chart_list_status );
			viewitem.time = (TextView) convertView.findViewById( R.id.Chart_list_time );
			viewitem.del = convertView.findViewById( R.id.Chart_list_delete );
			if( !showPaing )
				convertView.findViewById( R.id.Chart_listItem ).setPadding( 0, 0, 0, 0 );
			viewitem.del.setOnClickListener( new View.OnClickListener( ) {
				@Override
				public void onClick( View v )
				{
					// The delete button's tag is set to its holder only when a swipe reveals the
					// button, so the holder is read here rather than captured at inflation.
					ListItemView item = (ListItemView) v.getTag( );
					listdata.remove( item.section, item.position );
					item.del.setVisibility( View.GONE );
					if( callback != null )
						callback.onDelete( item.tempobj );
					// Rebinds all rows, because the positions after the removed entry shift down
					// by one.
					notifyDataSetChanged( );
				}
			} );
			if( showPaing )
			{
				convertView.setOnTouchListener( new View.OnTouchListener( ) {
					@Override
					public boolean onTouch( View v, MotionEvent event )
					{
						// Returning true consumes every event, so the row's click behaviour comes
						// only from the ACTION_UP branch below.
						switch( event.getAction( ) )
						{
							case MotionEvent.ACTION_DOWN:
								downX = (int) event.getX( );
								if( userItem != null )
									userItem.del.setVisibility( View.GONE );
								break;
							case MotionEvent.ACTION_UP:
								ListItemView item2 = (ListItemView) v.getTag( );
								// A touch release counts as a tap only while the delete button is
								// hidden, so lifting the finger after a revealing swipe does not
								// fire onClick.
								if( item2.del.getVisibility( ) != View.VISIBLE )
								{
									if( callback != null )
										callback.onClick( item2.tempobj );
								}
								break;
							// Example: down at x=300, then move to x=180 gives 120, which is over
							// 100, so the button shows. Moving back to x=250 gives 50, so it hides
							// again.
							case MotionEvent.ACTION_MOVE:
								ListItemView item = (ListItemView) v.getTag( );
								// a swipe to the left of more than 100px reveals the delete button
								if( downX - event.getX( ) > 100 )
								{
									item.del.setTag( item );
									item.del.setVisibility( View.VISIBLE );
									userItem = item;
								}
								else
								{
									item.del.setVisibility( View.GONE );
								}
								break;
						}
						return true;
					}
				} );
			}
			convertView.setTag( viewitem );
		}
		else
		{
			viewitem = (ListItemView) convertView.getTag( );
		}
		// getCountForSection returns zero while listdata is null, so binding only happens once a
		// list has been set.
		ChartTempObj tempobj = listdata.get( section, position );
		viewitem.temp.setText( tempobj.getShowTemp( ) );
		viewitem.temp.setTextColor( tempobj.getTempColr( ) );
		viewitem.status.setText( tempobj.getState( ) );
		viewitem.status.setBackgroundColor( tempobj.getTempColr( ) );
		viewitem.time.setText( sdfTime.format( tempobj.getTime( ) ) );
		viewitem.section = section;
		viewitem.position = position;
		viewitem.tempobj = tempobj;
		// INVISIBLE keeps the image's space in the layout, so rows with and without an image stay
		// aligned.
		if( tempobj.getImage( ) == null )
			viewitem.imageview.setVisibility( View.INVISIBLE );
		else
			viewitem.imageview.setVisibility( View.VISIBLE );
		return convertView;
	}
	
	@Override
	public View getSectionHeaderView( int section, View convertView, ViewGroup parent )
	{
		if( showPaing )
		{
			ListItemViewHead viewitem;
			if( convertView == null )
			{
				viewitem = new ListItemViewHead( );
				convertView = ViewGroup.inflate( parent.getContext( ), R.layout.chart_list_head, null );
				viewitem.time = (TextView) convertView.findViewById( R.id.Chart_list_head_time );
				convertView.setTag( viewitem );
			}
			else
			{
				viewitem = (ListItemViewHead) convertView.getTag( );
			}
			viewitem.time.setText( listdata.getSectionText( section ) );
		}
		else
		{
			// Without padding mode, a new empty view is created for every header request.
			convertView = new View( parent.getContext( ) );
		}
		return convertView;
	}
	
	/**
	 * onDelete is called after the entry has left the list; onClick is called for a tap on a row
	 * whose delete button is hidden.
	 */
	public static interface onDelDataCallBack
	{
		public void onDelete( ChartTempObj delobj );
		
		public void onClick( ChartTempObj delobj );
	}
	
	public void setOnDelCallBack( onDelDataCallBack callback )
	{
		this.callback = callback;
	}
}
