/*
 * Which way the chart pages, with None staying on the current page.
 */
package com.norribex.chart;

/**
 * 图表翻页方向：当前、向前、向后
 */
public enum Enum_ChartOrientation {
	None, Left, Right
}
