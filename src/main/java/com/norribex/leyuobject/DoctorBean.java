/*
 * Carries the doctor service reply: text fields, an html5_url and two flags, chunyu_server and
 * data_success, all read through getters.
 */
package com.norribex.leyuobject;

/**
 * Reply of the doctor service request.
 */
public class DoctorBean {
	private String information;
	private String note;
	private String html5_url;
	private boolean chunyu_server;
	private boolean data_success;

	public String getInformation() {
		return information;
	}

	public String getNote() {
		return note;
	}

	public String getHtml5_url() {
		return html5_url;
	}

	public boolean isChunyu_server() {
		return chunyu_server;
	}

	public boolean isData_success() {
		return data_success;
	}
}
