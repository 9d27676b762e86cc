package com.norribex.chart;

/**
 * 列表数据的排列顺序：Order 为时间正序，Reverse 为倒序
 */
public enum Enum_Sequence_data {
	Order, Reverse
}
