package com.norribex.leyuobject;

/**
 * Reply of bmi_rank.
 */
public class HeightRankBean {
}
