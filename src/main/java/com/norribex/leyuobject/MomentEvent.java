package com.norribex.leyuobject;

/**
 * Posted when an upload of a moment ended: flag tells success, inSuccessNum the upload it was.
 */
public class MomentEvent {
	private boolean flag;
	private MomentBean bean;
	private int inSuccessNum;
	private String babyId;

	public MomentEvent(boolean flag, MomentBean bean, int inSuccessNum, String babyId) {
		this.flag = flag;
		this.bean = bean;
		this.inSuccessNum = inSuccessNum;
		this.babyId = babyId;
	}

	public boolean isFlag() {
		return flag;
	}

	public MomentBean getBean() {
		return bean;
	}

	public int getInSuccessNum() {
		return inSuccessNum;
	}

	public String getBabyId() {
		return babyId;
	}
}
