/*
 * One reading for the chart and list. It adds a state label, a display colour, a display string
 * and a chart point to LeYuBaseObj. The point is created lazily, so it is never null once asked
 * for.
 */
package com.norribex.chart;

import android.graphics.PointF;

import com.norribex.leyuobject.LeYuBaseObj;

public class ChartTempObj extends LeYuBaseObj
{
	private String	state;
	private int		tempColr;
	private PointF	tempPoint;
	private String	showTemp;
	
	public String getState( )
	{
		return state;
	}
	
	public void setState( String state )
	{
		this.state = state;
	}
	
	/**
	 * Returns the stored instance itself, so changes the caller makes to it change this object's
	 * point.
	 */
	public PointF getTempPoint( )
	{
		if( tempPoint == null )
			tempPoint = new PointF( );
		return tempPoint;
	}
	
	public void setTempPoint( float x, float y )
	{
		if( tempPoint == null )
			tempPoint = new PointF( );
		tempPoint.set( x, y );
	}
	
	public int getTempColr( )
	{
		return tempColr;
	}
	
	public void setTempColr( int tempColr )
	{
		this.tempColr = tempColr;
	}
	
	public String getShowTemp( )
	{
		return showTemp;
	}
	
	public void setShowTemp( String showTemp )
	{
		this.showTemp = showTemp;
	}
}
