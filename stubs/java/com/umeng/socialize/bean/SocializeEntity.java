/*
 * Stand-in for com.umeng.socialize.bean.SocializeEntity (Umeng social SDK, not served): the share a
 * result is reported for. The app only receives it.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {
}
