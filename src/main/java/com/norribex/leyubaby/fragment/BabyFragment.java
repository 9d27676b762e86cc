/*
 * Builds a ViewPager with one MomentPage per baby of the user passed in, at most two, and each
 * page starts loading its moments as soon as it is built. The current page decides which list goes
 * to GrowingTimeActivity's sticky layout and which page receives detail-page updates. Turning the
 * page re-registers the list and posts a StateMsgEvent with the new position. MomentPage is also
 * used by CardFragment with a null baby_id, where it lists the user's posts instead. It loads
 * further pages by create_date and opens DetailActivity on taps.
 */
package com.norribex.leyubaby.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.norribex.leyubaby.DetailActivity;
import com.norribex.leyubaby.GrowingTimeActivity;
import com.norribex.leyubaby.adapter.CollectAdapter;
import com.norribex.leyubaby.foreign.R;
import com.norribex.leyuobject.BabyBean;
import com.norribex.leyuobject.CommentMsgEvent;
import com.norribex.leyuobject.MomentBean;
import com.norribex.leyuobject.StateMsgEvent;
import com.norribex.leyuobject.UserBean;
import com.norribex.network.NetInfoHandle;
import com.norribex.tool.BitmapUtil;
import com.norribex.tool.NetWorkUtil;
import com.norribex.tool.ToolUtil;
import com.norribex.ui.dialog.MomentDialog;
import com.norribex.ui.pullview.PullToRefreshLayout;
import com.norribex.ui.pullview.RefreshListview;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户主页的成长时光：每个宝宝一页动态，两个宝宝时左右翻页并发出 StateMsgEvent(页号)
 */
public class BabyFragment extends Fragment implements ViewPager.OnPageChangeListener {
	/**
	 * baby1 backs page 0 and baby2 backs page 1; either stays null when the user has fewer babies.
	 */
	public MomentPage baby1, baby2;
	private ViewPager mViewPager;

	/**
	 * Only tmpInfo goes into the arguments; onCreateView reads it back as "info".
	 */
	public static BabyFragment newInstance(String title, UserBean tmpInfo, long mType) {
		BabyFragment babyFragment = new BabyFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("info", tmpInfo);
		babyFragment.setArguments(bundle);
		return babyFragment;
	}

	/**
	 * 当前页的列表，交给吸顶布局处理滑动
	 */
	public View getMyView() {
		MomentPage page = currentPage();
		// Null when no page exists, i.e. the user has no babies.
		return page == null ? null : page.lv;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		UserBean info = (UserBean) getArguments().getSerializable("info");
		mViewPager = (ViewPager) inflater.inflate(R.layout.fragment_userinfo_listview_growtime, container, false);
		final List<View> views = new ArrayList<View>();
		BabyBean[] babies = info.getBabies();
		// Stops at the end of the array or after two babies; a null array gives an empty pager.
		for (int i = 0; babies != null && i < babies.length && i < 2; i++) {
			MomentPage page = new MomentPage(getActivity(), inflater.inflate(R.layout.babyfragment, mViewPager, false),
					info.getUser_id(), babies[i].getBaby_id(), ToolUtil.DETAIL_GROWTIME_USER);
			views.add(page.view);
			if (i == 0) {
				baby1 = page;
			} else {
				baby2 = page;
			}
		}
		mViewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// The pager items are the page views themselves, so an identity check is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The views live in the views list and are only attached to and detached from the
				// container, so a page keeps its loaded list when it scrolls out.
				container.addView(views.get(position));
				return views.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		mViewPager.setOnPageChangeListener(this);
		// Registers the first page's list straight away, because onPageSelected is not called for
		// the initial page.
		setStickyView();
		return mViewPager;
	}

	private MomentPage currentPage() {
		// Any item other than 1 maps to baby1, as does a call made before the pager exists.
		return mViewPager != null && mViewPager.getCurrentItem() == 1 ? baby2 : baby1;
	}

	private void setStickyView() {
		if (null != GrowingTimeActivity.mStickyNavLayout && getMyView() != null) {
			GrowingTimeActivity.mStickyNavLayout.setView(getMyView());
		}
	}

	/**
	 * 详情页返回的修改作用于当前显示的宝宝
	 */
	public void updateListView(CommentMsgEvent msg) {
		currentPage().updateListView(msg);
	}

	@Override
	public void onPageSelected(int position) {
		setStickyView();
		// Posts the new page position, 0 or 1.
		EventBus.getDefault().post(new StateMsgEvent(position));
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * 一页动态列表：baby_id 不为空时是该宝宝的动态，为空时是该用户的帖子；只能上拉加载更多
	 */
	public static class MomentPage implements CollectAdapter.OnBabyDataAdapterCallback,
			PullToRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {
		private Context mContext;
		private String user_id, baby_id, detailType;
		private List<MomentBean> mBeans = new ArrayList<MomentBean>();
		private CollectAdapter adapter;
		private PullToRefreshLayout mRefreshLayout;
		private MomentDialog dialog;
		/**
		 * Set from the server's nextFlag on each successful load; while it is false, pulling up
		 * only ends the load animation.
		 */
		private boolean nextPageFlag = false;
		public View view;
		public RefreshListview lv;

		public MomentPage(Context context, View v, String user_id, String baby_id, String detailType) {
			mContext = context;
			view = v;
			this.user_id = user_id;
			this.baby_id = baby_id;
			this.detailType = detailType;
			mRefreshLayout = (PullToRefreshLayout) v.findViewById(R.id.id_stickynavlayout_viewpager);
			mRefreshLayout.setOnRefreshListener(this);
			lv = (RefreshListview) v.findViewById(R.id.id_stickynavlayout_innerscrollview);
			// Pull-down is switched off, and onRefreshing is empty; this list only grows by
			// pulling up.
			lv.setPullDown(false);
			adapter = new CollectAdapter(mContext, mBeans, lv);
			adapter.setOnBabyDataAdapterCallback(this);
			lv.setAdapter(adapter);
			lv.setOnItemClickListener(this);
			dialog = new MomentDialog(mContext);
			// The first load uses cursor 0 with loading false, so it finishes through
			// refreshFinished rather than loadFinihsed.
			loadDatas(0L, false);
		}

		/**
		 * 以 time 为游标取下一页，结果追加到列表
		 */
		private void loadDatas(long time, final boolean loading) {
			// With no network nothing is requested; the pending refresh or load is finished at
			// once, by the call that matches the mode.
			if (!NetWorkUtil.isNetworkAvailable(mContext)) {
				if (loading) {
					mRefreshLayout.loadFinihsed(1, false);
				} else {
					mRefreshLayout.refreshFinished(0);
				}
				return;
			}
			NetInfoHandle.OnMultiNetWorkListener listener = new NetInfoHandle.OnMultiNetWorkListener() {
				@SuppressWarnings("unchecked")
				@Override
				public <T> void handleResult(T flag, T resultBeans, T nextFlag) {
					// The three generic results are cast to Boolean, List<MomentBean> and Boolean;
					// the listener relies on the request sending those types.
					boolean ok = (Boolean) flag;
					if (ok) {
						nextPageFlag = (Boolean) nextFlag;
						List<MomentBean> tempBeans = (List<MomentBean>) resultBeans;
						// Results are always appended, never replacing the list; a null or empty
						// page leaves the list unchanged.
						if (ToolUtil.checkList(tempBeans)) {
							mBeans.addAll(tempBeans);
							adapter.notifyDataSetChanged();
						}
					}
					// The layout is finished on both success and failure, with ok passed along.
					if (loading) {
						mRefreshLayout.loadFinihsed(1, ok);
					} else {
						mRefreshLayout.refreshFinished(ok ? 0 : 1);
					}
				}
			};
			// A null baby_id, as CardFragment passes, selects the user's articles instead of a
			// baby's moments.
			if (baby_id != null) {
				NetInfoHandle.getInstance().selectUserMomentInfo(mContext, user_id, baby_id, time, listener);
			} else {
				NetInfoHandle.getInstance().selectUserArticleInfo(mContext, user_id, time, listener);
			}
		}

		public void updateListView(CommentMsgEvent msg) {
			adapter.updateItem(msg.getIndex(), msg.getEventType(), msg.getNum());
		}

		public void checkLayout() {
			// When the layout is in state 2 it gets refreshFinished(1); in state 4 it gets
			// loadFinihsed(1, false). Other states are left alone. This runs before any detail
			// page opens.
			if (mRefreshLayout.mCurrentState == 2) {
				mRefreshLayout.refreshFinished(1);
			} else if (mRefreshLayout.mCurrentState == 4) {
				mRefreshLayout.loadFinihsed(1, false);
			}
		}

		/**
		 * 打开详情；温度值过多时存到本地文件，不随对象传递
		 */
		public void startComment(MomentBean obj, int index, boolean isShow) {
			checkLayout();
			dialog.show();
			// Beans with more than 400 temperature values have the array serialized to a file
			// named after the moment id and stripped from the bean before it goes into the Intent.
			// For example, a 500-value array is written on the first open and reused on later
			// opens. Because obj is the list's own bean, it keeps a null array afterwards.
			if (null != obj.getTemperatures() && obj.getTemperatures().length > 400) {
				String path = BitmapUtil.getRealDirPath("Leyu/tempBean") + File.separator + obj.getMoment_id() + ".txt";
				// A file from an earlier open counts as stored and is not written again.
				boolean stored = new File(path).exists();
				if (!stored) {
					try {
						ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(path));
						oos.writeObject(obj.getTemperatures());
						oos.close();
						stored = true;
					} catch (Exception e) {
						e.printStackTrace();
						// A failed write removes the partial file, so stored stays false and the
						// bean keeps its array.
						new File(path).delete();
					}
				}
				if (stored) {
					obj.setTemperatures(null);
					// Set only together with nulling the array, i.e. only when the values are on
					// disk.
					obj.setInSuccessNum(-5);
				}
			}
			Bundle bundle = new Bundle();
			bundle.putSerializable("item", obj);
			bundle.putInt("position", index);
			bundle.putString("type", detailType);
			bundle.putBoolean("isShow", isShow);
			Intent intent = new Intent(mContext, DetailActivity.class);
			intent.putExtras(bundle);
			mContext.startActivity(intent);
			dialog.dismiss();
		}

		@Override
		public void onRefreshing(PullToRefreshLayout pullToRefreshLayout) {
		}

		@Override
		public void onLoading(PullToRefreshLayout pullToRefreshLayout) {
			// When there is no next page, the load finishes at once without a request.
			if (!nextPageFlag) {
				mRefreshLayout.loadFinihsed(0, true);
			} else {
				// The cursor is the create_date of the last loaded item, or 0 when the list is
				// empty.
				long time = adapter.getCount() > 0 ? adapter.getItem(adapter.getCount() - 1).getCreate_date() : 0;
				loadDatas(time, true);
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			startComment(mBeans.get(position), position, false);
		}

		@Override
		public void onHeadCallback(MomentBean dataobj, int index) {
		}

		@Override
		public void onPraiseCallback(MomentBean bean, final int position) {
			// An already-cared post sends no second request; it opens the detail page instead.
			if (bean.isCared()) {
				startComment(bean, position, false);
				return;
			}
			NetInfoHandle.getInstance().sendCareComment(mContext, bean.getMoment_id(), bean.getInner_type(), true,
					new NetInfoHandle.OnUserNetWorkListener() {
						@Override
						public <T> void handleResult(boolean flag, T str) {
							if (flag) {
								// On success the care count at that position goes up by 1; on
								// failure updateFailItemPraise is called and a toast is shown.
								adapter.updateItem(position, ToolUtil.CARE, 1);
							} else {
								adapter.updateFailItemPraise(position);
								Toast.makeText(mContext, "点赞失败，请重试！", Toast.LENGTH_SHORT).show();
							}
						}
					});
		}

		@Override
		public void onMessageCallback(MomentBean dataobj, int index) {
			// Only the message callback opens the detail page with isShow true; all the other
			// callbacks pass false.
			startComment(dataobj, index, true);
		}

		@Override
		public void onContentCallback(MomentBean dataobj, int index) {
			startComment(dataobj, index, false);
		}

		@Override
		public void onItemCallback(MomentBean dataobj, int index) {
			startComment(dataobj, index, false);
		}

		@Override
		public void onItemBlankCallback(MomentBean dataObj, int index) {
			startComment(dataObj, index, false);
		}
	}
}
