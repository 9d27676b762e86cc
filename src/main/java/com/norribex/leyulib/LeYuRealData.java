package com.norribex.leyulib;

//实时温度：Temp 体温，Temp2 体表温（℃），未测的一项为 0
public class LeYuRealData {
    public float Temp;
    public float Temp2;
}
