/*
 * Chooses between the two share paths: chart capture or list.
 */
package com.norribex.chart;

/**
 * 分享的内容：图表截图或列表
 */
public enum Enum_ShareType {
	Chart, List
}
