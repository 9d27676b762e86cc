/*
 * Chart time span values, with None meaning no span is chosen.
 */
package com.norribex.chart;

/**
 * 图表的时间跨度：天、周、月
 */
public enum EnumTimeType {
	Day, Week, Mouth, None
}
