package com.norribex.ui.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.norribex.leyubaby.foreign.R;
import com.norribex.ui.msgbox.MessageInputToolBox;

/**
 * 下拉刷新、上拉加载的布局。三个子 View：0 刷新头（内含 R.id.id_refresh_icon、R.id.id_refresh_time），
 * 1 内容（列表），2 加载尾（内含 R.id.id_load_icon、R.id.id_load_text）。
 * 内容在顶部时下拉超过刷新头的高度松手进入刷新（mCurrentState 为 2），回调 onRefreshing；
 * 在底部时上拉超过加载尾的高度松手进入加载（mCurrentState 为 4），回调 onLoading。
 * 调用方用 refreshFinished / loadFinihsed 结束，result 0 为成功、1 为失败
 */
public class PullToRefreshLayout extends ViewGroup {
	public static final int INIT = 0;
	public static final int RELEASE_TO_REFRESH = 1;
	public static final int REFRESHING = 2;
	public static final int RELEASE_TO_LOAD = 3;
	public static final int LOADING = 4;
	public static final int DONE = 5;

	public int mCurrentState = INIT;

	/** 拖动距离与移动距离之比 */
	private static final float RESISTANCE = 2f;
	/** 结束后头/尾停留的时间 */
	private static final int HIDE_DELAY = 300;

	private OnRefreshListener mListener;
	private View headView, pullableView, footView;
	private TextView refreshText, loadText;
	/** >0 时刷新头露出的高度，<0 时加载尾露出的高度 */
	private float pullDownY, pullUpY;
	private float lastY, downX, downY;
	private boolean dragging, pullingDown;
	private boolean noMoreData;
	private final int touchSlop;
	private final float minDistance;

	private int mType;
	private boolean isHasHeader;
	private RefreshListview refreshListview;
	private MessageInputToolBox box;

	private final Runnable hide = new Runnable() {
		@Override
		public void run() {
			pullDownY = 0;
			pullUpY = 0;
			changeState(INIT);
			requestLayout();
		}
	};

	public PullToRefreshLayout(Context context) {
		this(context, null);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		minDistance = 50 * context.getResources().getDisplayMetrics().density;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/** 1 为成长时光，2 为普通列表界面 */
	public void setType(int type) {
		mType = type;
	}

	/** 列表带有头部视图（头部随列表滚动） */
	public void setIsHasHeader(boolean hasHeader) {
		isHasHeader = hasHeader;
	}

	/** 开始拖动时收起这个列表已滑开的行 */
	public void setRefreshListview(RefreshListview lv) {
		refreshListview = lv;
	}

	/** 开始拖动时收起这个输入框的选择面板 */
	public void setBox(MessageInputToolBox box) {
		this.box = box;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		headView = getChildAt(0);
		pullableView = getChildAt(1);
		footView = getChildAt(2);
		refreshText = (TextView) headView.findViewById(R.id.id_refresh_time);
		loadText = (TextView) footView.findViewById(R.id.id_load_text);
		changeState(INIT);
	}

	/** 第一次进入时自动显示刷新头并刷新 */
	public void firstEntranceLoaing() {
		removeCallbacks(hide);
		pullUpY = 0;
		pullDownY = refreshDistance();
		changeState(REFRESHING);
		requestLayout();
		if (mListener != null) {
			mListener.onRefreshing(this);
		}
	}

	public void refreshFinished(int result) {
		noMoreData = false;
		finish();
	}

	/** noMore 为 true 时之后上拉显示已全部加载 */
	public void loadFinihsed(int result, boolean noMore) {
		noMoreData = noMore;
		finish();
	}

	private void finish() {
		changeState(DONE);
		removeCallbacks(hide);
		postDelayed(hide, HIDE_DELAY);
	}

	private void changeState(int state) {
		mCurrentState = state;
		switch (state) {
		case INIT:
			refreshText.setText(R.string.pull_to_refresh_pull_label);
			loadText.setText(noMoreData ? R.string.load_finish : R.string.load_more);
			break;
		case RELEASE_TO_REFRESH:
			refreshText.setText(R.string.pull_to_refresh_release_label);
			break;
		case REFRESHING:
			refreshText.setText(R.string.pull_to_refresh_refreshing_label);
			break;
		case LOADING:
			loadText.setText(R.string.msg_load_ing);
			break;
		}
	}

	private float refreshDistance() {
		return Math.max(headView.getMeasuredHeight(), minDistance);
	}

	private float loadDistance() {
		return Math.max(footView.getMeasuredHeight(), minDistance);
	}

	private boolean canScroll(int direction) {
		if (pullableView instanceof AbsListView) {
			return ((AbsListView) pullableView).canScrollList(direction);
		}
		return pullableView.canScrollVertically(direction);
	}

	private boolean canPullDown() {
		if (pullableView instanceof RefreshListview && !((RefreshListview) pullableView).isPullDown()) {
			return false;
		}
		return !canScroll(-1);
	}

	private boolean canPullUp() {
		return !canScroll(1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = lastY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			if (mCurrentState == INIT && Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(ev.getX() - downX)
					&& (dy > 0 ? canPullDown() : canPullUp())) {
				startDrag(ev.getY(), dy > 0);
			}
			break;
		}
		return dragging;
	}

	private void startDrag(float y, boolean down) {
		dragging = true;
		pullingDown = down;
		lastY = y;
		if (refreshListview != null && refreshListview.mOpenView != null) {
			refreshListview.mOpenView.scrollTo(0, 0);
			refreshListview.mOpenView = null;
		}
		if (box != null && box.isDialogShow()) {
			box.hideGrowDialog1();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging) {
				return onInterceptTouchEvent(ev);
			}
			float delta = (ev.getY() - lastY) / RESISTANCE;
			lastY = ev.getY();
			if (pullingDown) {
				pullDownY = Math.max(0, pullDownY + delta);
				changeState(pullDownY >= refreshDistance() ? RELEASE_TO_REFRESH : INIT);
			} else {
				pullUpY = Math.min(0, pullUpY + delta);
				changeState(!noMoreData && -pullUpY >= loadDistance() ? RELEASE_TO_LOAD : INIT);
			}
			requestLayout();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				release();
			}
			return true;
		}
		return dragging;
	}

	/** 松手：够距离则进入刷新/加载并回调，否则收回 */
	private void release() {
		if (mCurrentState == RELEASE_TO_REFRESH) {
			pullDownY = refreshDistance();
			changeState(REFRESHING);
			if (mListener != null) {
				mListener.onRefreshing(this);
			}
		} else if (mCurrentState == RELEASE_TO_LOAD) {
			pullUpY = -loadDistance();
			changeState(LOADING);
			if (mListener != null) {
				mListener.onLoading(this);
			}
		} else {
			pullDownY = 0;
			pullUpY = 0;
		}
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth(), height = getMeasuredHeight();
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		headView.measure(exactWidth, unspecified);
		pullableView.measure(exactWidth, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		footView.measure(exactWidth, unspecified);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int offset = (int) (pullDownY + pullUpY);
		int width = r - l;
		headView.layout(0, offset - headView.getMeasuredHeight(), width, offset);
		pullableView.layout(0, offset, width, offset + pullableView.getMeasuredHeight());
		int contentBottom = offset + pullableView.getMeasuredHeight();
		footView.layout(0, contentBottom, width, contentBottom + footView.getMeasuredHeight());
	}

	public interface OnRefreshListener {
		void onRefreshing(PullToRefreshLayout pullToRefreshLayout);

		void onLoading(PullToRefreshLayout pullToRefreshLayout);
	}
}
