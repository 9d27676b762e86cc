/*
 * Serializable wrapper that lets a list of care beans travel as one Intent extra.
 */
package com.norribex.tool;

import com.norribex.leyuobject.CareAndCommentDetailBean;

import java.io.Serializable;
import java.util.List;

/**
 * 在 Intent 中传递关怀列表
 */
public class SaveList implements Serializable {
	private static final long serialVersionUID = 1L;

	public List<CareAndCommentDetailBean> serialBeans;
}
