/*
 * Limits swipe-open rows to the comment rows. It does this by overriding canSlide against the list
 * handed in through setComment.
 */
package com.norribex.ui.pullview;

import android.content.Context;
import android.util.AttributeSet;

import com.norribex.leyuobject.CareAndCommentDetailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态详情的评论列表：只有评论行（头部在 0，评论在 1..size，之后是底部）可以左滑露出删除/举报
 */
public class MySlideCutListView extends RefreshListview {
	private List<CareAndCommentDetailBean> comments = new ArrayList<CareAndCommentDetailBean>();

	public MySlideCutListView(Context context) {
		this(context, null);
	}

	public MySlideCutListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setType(1);
	}

	public void setComment(List<CareAndCommentDetailBean> comments) {
		// Stores the list by reference, so canSlide sees later changes to its size.
		this.comments = comments;
	}

	@Override
	protected boolean canSlide(int position) {
		// With 3 comments, positions 1 to 3 slide, while 0 (the header) and 4 stay fixed.
		return position >= 1 && position <= comments.size();
	}
}
