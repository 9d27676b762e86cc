/*
 * Builds the app's main screen as a two-page horizontal pager of pages built from inflated
 * layouts. Page 0 is a layout holding a VerticalViewPager that stacks the measuring view over the
 * chart view, and page 1 is the growth timeline. Page-change listeners on both pagers turn
 * positions into one MainViewPageType, which is kept in SelType and passed to the registered
 * callback. Temperature readings are range-checked against the chart, written to the measure view,
 * and only in-range ones are added to the chart. AddView must run before nearly every other
 * method, since it fills the view fields and the vertical pager.
 */
package com.norribex.ui.hvview;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.text.style.TypefaceSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norribex.chart.CEMDrawView;
import com.norribex.chart.ChartTempObj;
import com.norribex.chart.DrawScrollView;
import com.norribex.leyubaby.foreign.R;
import com.norribex.leyuobject.CommentMsgEvent;
import com.norribex.leyuobject.MomentEvent;
import com.norribex.leyuobject.TempBean;
import com.norribex.tool.ToolUtil;
import com.norribex.ui.arcmenu.ArcMenuView;
import com.norribex.ui.progresswheel.ProgressWheel;
import com.norribex.ui.pullview.GrowtimeView;
import com.norribex.ui.temp.textview.TempView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MainViewPager extends MyViewPager
{

	/**
	 * Logical pages: Measure and Chart both live at horizontal position 0 and differ only by the
	 * vertical pager's item, while growUp is horizontal position 1.
	 */
	public enum MainViewPageType {
		Measure, growUp, Chart
	}

	private VerticalViewPager vvpage;

	/**
	 * The page type last selected or reported; it starts as Measure because both pagers start at
	 * item 0.
	 */
	private MainViewPageType SelType = MainViewPageType.Measure;

	/**
	 * Pages handed to the horizontal pager; list order gives positions, so index 0 is the vertical
	 * container and index 1 the growth view.
	 */
	private ArrayList<View> baseList = null;

	private ImageView main_camera_iv, measureHelp;
	private View measureView, measureTemp, measureCamera;
	private GrowtimeView growtimeView;
	private DrawScrollView chartView;
	private ProgressWheel tempProgess;
	private TempView tempText;
	private TextView tempTime, bleStatus;
	private ArcMenuView main_arcMenu;

	private OnMainViewPageChangeListener callback = null;

	/**
	 * Day-first date with 24-hour time, used for the time shown under the temperature.
	 */
	private SimpleDateFormat sdfTime = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

	private Typeface typeFace;

	public interface OnMainViewPageChangeListener
	{
		void onPageSelected(MainViewPageType pageType);
	}

	public MainViewPager(Context context)
	{
		super(context);
		initView();
	}

	public MainViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView();
	}

	private void initView()
	{
		typeFace = Typeface.createFromAsset(getContext().getAssets(), "AppFont.TTF");
		baseList = new ArrayList<View>();
		// Horizontal page changes are mapped to a type only while a callback is set; with no
		// callback SelType is left as it was.
		this.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{

			@Override
			public void onPageSelected(int arg0)
			{
				if (callback != null)
				{
					switch (arg0)
					{
						case 1:
							SelType = MainViewPageType.growUp;
							callback.onPageSelected(MainViewPageType.growUp);
							break;
						case 0:
							// Back at horizontal page 0, the vertical pager decides the type: if
							// it still rests on item 1 the user returns to the chart, otherwise to
							// measuring.
							if (vvpage != null && vvpage.getCurrentItem() == 1)
							{
								SelType = MainViewPageType.Chart;
								callback.onPageSelected(MainViewPageType.Chart);
							}
							else
							{
								SelType = MainViewPageType.Measure;
								callback.onPageSelected(MainViewPageType.Measure);
							}
							break;
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{

			}

			@Override
			public void onPageScrollStateChanged(int arg0)
			{

			}
		});
	}

	/**
	 * Throws if called before AddView, because vvpage is only assigned there.
	 */
	public void setVerticalScroll(boolean scroll)
	{
		vvpage.setScanScroll(scroll);
	}

	public MainViewPageType getPageType()
	{
		return SelType;
	}

	/**
	 * SelType is set first, then each pager is moved only when not already on the target item.
	 * Chart and Measure both need horizontal item 0 plus the matching vertical item, while growUp
	 * changes only the horizontal pager.
	 */
	public void setPageType(MainViewPageType pageType)
	{
		SelType = pageType;
		switch (pageType)
		{
			case Measure:
				if (getCurrentItem() != 0)
				{
					setCurrentItem(0);
				}
				if (vvpage.getCurrentItem() != 0)
				{
					vvpage.setCurrentItem(0);
				}
				break;
			case growUp:
				if (getCurrentItem() != 1)
				{
					setCurrentItem(1);
				}
				break;
			case Chart:
				if (getCurrentItem() != 0)
				{
					setCurrentItem(0);
				}
				if (vvpage.getCurrentItem() != 1)
				{
					vvpage.setCurrentItem(1);
				}
				break;
		}
	}

	public void setOnPageChangeListener(OnMainViewPageChangeListener callback)
	{
		this.callback = callback;
	}

	public void setOnLeyuChartCallBack(DrawScrollView.LeyuChartCallBack callback)
	{
		chartView.setOnLeyuChartCallBack(callback);
	}

	/**
	 * Inflates the three layouts with no parent, so they get no layout params from a container,
	 * then hands them to the View overload.
	 */
	public void AddView(int view1ID, int view2ID, int view3ID)
	{
		View view1 = inflate(getContext(), view1ID, null);
		View view2 = inflate(getContext(), view2ID, null);
		View view3 = inflate(getContext(), view3ID, null);
		AddView(view1, view2, view3);
	}

	private void loadMeasure(View view)
	{
		measureView = view;
		main_camera_iv = (ImageView) view.findViewById(R.id.main_camera_iv);
		tempProgess = (ProgressWheel) view.findViewById(R.id.main_progressWheel);
		bleStatus = (TextView) view.findViewById(R.id.main_ble_status);
		measureHelp = (ImageView) view.findViewById(R.id.main_measure_help);
		tempText = (TempView) view.findViewById(R.id.main_temp_textview);
		tempText.setTypeface(typeFace);
		tempTime = (TextView) view.findViewById(R.id.main_temp_time_textview);
		measureTemp = view.findViewById(R.id.main_click_measure);
		measureCamera = view.findViewById(R.id.main_click_cmera);
		main_arcMenu = (ArcMenuView) view.findViewById(R.id.main_arcMenu);
		// The arc menu starts hidden until other code shows it.
		main_arcMenu.setVisibility(View.INVISIBLE);
	}

	public void hideReady(boolean hide)
	{
		if (tempProgess != null)
		{
			tempProgess.setHideReady(hide);
		}
	}

	public boolean isReadyHide()
	{
		// Reports false when the measure view has not been loaded yet.
		return tempProgess != null ? tempProgess.isReadyHide() : false;
	}

	public void setCameraTempViewPath(String path)
	{
		// A null or empty path leaves the icon and its image unchanged.
		if (path != null && !path.equals(""))
		{
			main_camera_iv.setVisibility(View.VISIBLE);
			String str = "file://" + path;
			ImageLoader.getInstance().displayImage(str, main_camera_iv, ToolUtil.getCircleImageOptions());
		}
	}

	public void setCameraTempViewUrl(String url)
	{
		if (url != null && !url.equals(""))
		{
			main_camera_iv.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(url, main_camera_iv, ToolUtil.getCircleImageOptions());
		}
	}

	public void hideCameraIcon(boolean hide)
	{
		if (main_camera_iv != null)
		{
			if (hide)
			{
				// INVISIBLE keeps the icon's space in the layout, so the surrounding views do not
				// shift.
				main_camera_iv.setVisibility(View.INVISIBLE);
			}
			else
			{
				main_camera_iv.setVisibility(View.VISIBLE);
			}
		}
	}

	public boolean isShowArcMenu()
	{
		return main_arcMenu.isShow();
	}

	public GrowtimeView getGrowtimeView()
	{
		return growtimeView;
	}

	public DrawScrollView getDrawScrollView()
	{
		return chartView;
	}

	public View getMeasureView()
	{
		return measureView;
	}

	public void publishMoment(Bundle b, int type)
	{
		growtimeView.publishMoment(b, type);
	}

	public void setMsgbox()
	{
		growtimeView.caculateMsgbox();
	}

	public void hideInputBox()
	{
		growtimeView.hideInputBox();
	}

	public void updateMoment(MomentEvent momentEvent)
	{
		growtimeView.updateMoment(momentEvent);
	}
	public void updateList(CommentMsgEvent momentEvent)
	{
		growtimeView.updateList(momentEvent);
	}

	public void refreshGrowtime()
	{
		growtimeView.firstRefreshMoment();
	}

	private void LoadGoupUp(View view)
	{
		growtimeView = (GrowtimeView) view.findViewById(R.id.id_growtime_view);
	}

	private void loadChart(View view)
	{
		chartView = (DrawScrollView) view.findViewById(R.id.Chart_view);
	}

	public void setOnHelpClickListener(View.OnClickListener listener)
	{
		measureHelp.setOnClickListener(listener);
	}

	public void setOnCameraClickListener(View.OnClickListener listener)
	{
		measureCamera.setOnClickListener(listener);
	}

	public void setOnMeasureClickListener(View.OnClickListener listener)
	{
		measureTemp.setOnClickListener(listener);
	}

	public void setOnCameraIconClickListener(OnClickListener listener)
	{
		main_camera_iv.setOnClickListener(listener);
	}

	public void setTemp(TempBean temp)
	{
		if (temp != null)
		{
			String tempstr = temp.getTemperature();
			// Any parse failure in the temperature or date strings is swallowed, leaving the
			// display as it was.
			try
			{
				setTemp(ToolUtil.StringToTemp(tempstr), ToolUtil.StringToDate(temp.getTime_created()));
			}
			catch (Exception e)
			{
			}
		}
	}

	public void AddTemp(float temp)
	{
		AddTemp(temp, null);
	}

	/**
	 * The reading is always shown on the measure view, but it reaches the chart only when setTemp
	 * reports it in range, so Lo or Hi readings are never charted.
	 */
	public void AddTemp(float temp, String imagepaht)
	{
		if (setTemp(temp, new Date()))
		{
			chartView.AddTemp(temp, imagepaht);
		}
	}

	/**
	 * Each bean's string fields are parsed into a chart object. A null list is passed on to the
	 * chart as null, while an empty list gives an empty chart list.
	 */
	public void AddTemp(List<TempBean> templist)
	{
		List<ChartTempObj> listobj = null;
		if (templist != null)
		{
			listobj = new ArrayList<ChartTempObj>();
			for (TempBean tempBean : templist)
			{
				ChartTempObj chartTempObj = new ChartTempObj();
				chartTempObj.setTemp(ToolUtil.StringToTemp(tempBean.getTemperature()));
				chartTempObj.setTime(ToolUtil.StringToDate(tempBean.getTime_created()));
				chartTempObj.setImage(tempBean.getImage());
				chartTempObj.setId(tempBean.getId());
				chartTempObj.setE_id(tempBean.getE_id());
				listobj.add(chartTempObj);
			}
		}
		chartView.AddTemp(listobj);
	}

	/**
	 * Returns true only for a reading within the chart's min and max. If the chart has no draw
	 * view nothing is displayed and false is returned.
	 */
	private boolean setTemp(float temp, Date time)
	{
		boolean isRight = false;
		CEMDrawView chartDrawView = chartView.getDrawView();
		if (chartDrawView != null)
		{
			String status = null;
			String tempstr;
			// Below the chart minimum the text becomes Lo and above the maximum Hi. Neither gets a
			// fever status, but the progress wheel, colour and time are still updated.
			if (temp < chartDrawView.getMinTemp())
			{
				tempstr = "Lo";
			}
			else if (temp > chartDrawView.getMaxTemp())
			{
				tempstr = "Hi";
			}
			else
			{
				isRight = true;
				status = ToolUtil.getFeverStatusStr(temp);
				tempstr = temp + "";
			}
			tempstr += chartView.getDrawView().getTempUnit();
			// the last two characters are the unit, drawn in a smaller plain font
			SpannableStringBuilder multiWord = new SpannableStringBuilder();
			multiWord.append(tempstr);
			// With a two-character unit, Lo gives a string of length 4, so the app font covers 0
			// to 2 and the unit 2 to 4. A reading of 36.5 gives length 6, with the number over 0
			// to 4 and the unit over 4 to 6 at half size.
			multiWord.setSpan(typeFace, 0, tempstr.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			multiWord.setSpan(new TypefaceSpan("sans"), tempstr.length() - 2, tempstr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			multiWord.setSpan(new RelativeSizeSpan((float) 0.5), tempstr.length() - 2, tempstr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			if (tempProgess != null)
			{
				tempProgess.setProgress(temp);
			}
			tempText.setTextColor(ToolUtil.getFeverStatusColor(temp));
			tempText.setText(multiWord);
			tempText.setTempStatus(status);
			// The timestamp is the reading's own time for beans and the current time for live
			// readings.
			tempTime.setText(sdfTime.format(time));
		}
		return isRight;
	}

	public void setBleTitle(String str)
	{
		bleStatus.setText(str);
	}

	public void setBleTitle(int strID)
	{
		bleStatus.setText(strID);
	}

	/**
	 * The first view goes to the vertical pager's item 0 and the third to its item 1, while the
	 * second becomes horizontal page 1. The view fields are loaded before the pages are assembled
	 * so the getters work at once.
	 */
	public void AddView(View view1, View view2, View view3)
	{
		loadMeasure(view1);
		LoadGoupUp(view2);
		loadChart(view3);
		View mView = inflate(getContext(), R.layout.main_view_pager, null);
		baseList.add(mView);
		baseList.add(view2);

		ViewGroup view = (ViewGroup) mView;
		// Only direct children of the inflated container are scanned, and the loop stops at the
		// first VerticalViewPager; if none is found vvpage stays null.
		for (int i = 0; i < view.getChildCount(); i++)
		{
			View v = view.getChildAt(i);
			if (v instanceof VerticalViewPager)
			{
				List<View> oneListFragments = new ArrayList<View>();
				oneListFragments.add(view1);
				oneListFragments.add(view3);
				VerticalPagerAdapter fragmentAdapter = new VerticalPagerAdapter(oneListFragments);
				vvpage = (VerticalViewPager) (v);
				vvpage.setAdapter(fragmentAdapter);
				vvpage.setOnPageChangeListener(new VerticalViewPager.OnPageChangeListener()
				{
					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2)
					{
					}

					@Override
					public void onPageSelected(int position)
					{
						if (callback != null)
						{
							switch (position)
							{
								case 1:
									SelType = MainViewPageType.Chart;
									callback.onPageSelected(MainViewPageType.Chart);
									// The chart item passes false to setIsCanScroll and the
									// measure item passes true, so this call runs on every
									// vertical page change.
									setIsCanScroll(false);
									break;
								case 0:
									SelType = MainViewPageType.Measure;
									callback.onPageSelected(MainViewPageType.Measure);
									setIsCanScroll(true);
									break;
							}
						}
						else
						{
							// Without a callback the type is not updated, but setIsCanScroll still
							// receives false for the chart item and true otherwise.
							setIsCanScroll(position != 1);
						}
					}

					@Override
					public void onPageScrollStateChanged(int arg0)
					{
					}
				});
				break;
			}
		}
		// The horizontal pages are set only after the vertical pager has been configured.
		setPageViewList(baseList);
	}
}
