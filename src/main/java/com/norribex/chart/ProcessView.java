/*
 * Draws a temperature-over-time chart: it keeps a list of readings, lays out time labels along the
 * bottom and temperature labels down the left, maps each reading to a screen point, tracks the
 * highest and lowest reading, and lets a tap select the nearest reading. New data enters through
 * AddTemp, and layout runs as getBottomTime, then getLeftTemp, then TempObjUpdata. The order
 * matters because each step reads what the one before it set: the bottom label y, then
 * drawTempRect and tempTextHight, with timeCount feeding the x scale. Paging through time periods
 * is handed to ChartTimeTool, anchored on the selected or first reading.
 */
package com.norribex.chart;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.norribex.leyubaby.foreign.R;
import com.norribex.tool.LogUtil;
import com.norribex.tool.ToolUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class ProcessView extends ChartBaseView {
    private ChartTimeTool timeTool;
    /**
     * Span in milliseconds that fills the plot width; getBottomTime sets it and TempObjUpdata
     * divides by it.
     */
    private long timeCount;// 当前时间跨度
    protected ArrayList<ChartTempObj> chartObjList;// 温度数据
    /**
     * Filled by the batch AddTemp when its first reading is dated today; the single AddTemp copies
     * it back in when a reading for today arrives while the list holds another day.
     */
    protected ArrayList<ChartTempObj> TodaychartObjList;// 当天温度数据
    /**
     * Set true by every data or time-type change and cleared only when getShowDataList hands out
     * the list.
     */
    private boolean isUpdata;// 数据是否已经更新
    protected ArrayList<ChartTextObj> leftTempList; // 左边温度显示值和Y坐标
    protected Rect drawTempRect;
    protected ArrayList<ChartTextObj> bottomTimeList; // 底边时间显示值和X轴坐标
    private int paddingNum = 10;
    /**
     * Height of the first left label, set in getLeftTemp; half of it shifts points and grid lines
     * to the text's vertical centre.
     */
    private int tempTextHight;// 温度字体占用的高度
    private Context mContext;
    private SimpleDateFormat sdfDay;
    private SimpleDateFormat sdfWeek;
    private SimpleDateFormat sdfMouth;
    private SimpleDateFormat sdfNone;

    // 最高温度
    protected ChartTempObj maxTempObj;
    protected Rect minStrRect;
    // 最低温度
    protected ChartTempObj minTempObj;
    protected Rect maxStrRect;
    /**
     * One y per left label, rebuilt on each getLeftTemp pass.
     */
    protected ArrayList<Float>  grouphLine;// 用于记录温度刻度线Y坐标

    protected ChartTempObj userSelectObj;// 当前选中点，可以空
    /**
     * Set by setTimetype to whether a reading was selected when the type changed.
     */
    protected boolean updataSelectPoint;// 更新时选中点的显示
    protected String maxstr = "最高";
    protected String minstr = "最低";
    /**
     * Stamped at the start of getBottomTime; TempObjUpdata logs the time elapsed since then.
     */
    protected long viewDrawTime;// 记录计算开始时间
    /**
     * Stays zero until the first size change, and TempObjUpdata maps no points while it is zero.
     */
    protected int viewWith;
    protected int viewHight;
    protected ChartDataCallBack callback;
    protected ChartListLoadCallBack loadCallback;
    private float downX;
    private float downY;
    /**
     * Pixel movement threshold between finger down and up that onTouchEvent uses to decide on a
     * tap.
     */
    private float down_Up_Dis=20;

    public ProcessView(Context context) {
        super(context);

        mContext = context;

        init();
    }

    public ProcessView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        init();
    }

    public ProcessView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
        init();
    }

    /**
     * Builds one left label per whole degree from minTemp up to but not including maxTemp, so
     * minTemp 35 and maxTemp 42 give seven labels, 35 to 41. That label count later divides the
     * plot height. Only the weekday format is pinned to English; the others use the default
     * locale.
     */
    private void init() {
        TodaychartObjList = new ArrayList<ChartTempObj>();
        chartObjList = new ArrayList<ChartTempObj>();
        leftTempList = new ArrayList<ChartTextObj>();// 存储温度Y轴数值
        bottomTimeList = new ArrayList<ChartTextObj>();
        grouphLine = new ArrayList<Float>();
        for (float i = minTemp; i < maxTemp; i++) {
            ChartTextObj obj = new ChartTextObj();
            obj.setText1((int) i + tempUnit);// 设置温度刻度文本
            leftTempList.add(obj); // 显示y轴温度值
        }
        drawTempRect = new Rect();
        timeTool = new ChartTimeTool();
        sdfDay = new SimpleDateFormat("HH:mm:ss");
        sdfWeek = new SimpleDateFormat("E", Locale.ENGLISH);
        sdfMouth = new SimpleDateFormat("d");
        sdfNone = new SimpleDateFormat("yyyyMMdd");
    }

    /**
     * 根据时间类型获取显示在屏幕的X轴坐标
     */
    private void getBottomTime() {
        // Text size is reset first because every measurement below goes through paint, and the
        // Week branch may have shrunk it on the previous pass.
        paint.setTextSize(textSize);
        viewDrawTime = System.currentTimeMillis();// 计算绘画时间
        Date data1 = null;
        Date data2 = null;
        // data2 stays null with fewer than two readings, and data1 falls back to now when there
        // are none.
        if (chartObjList.size() > 0) {
            data1 = chartObjList.get(0).getTime();
            if (chartObjList.size() > 1) {
                data2 = chartObjList.get(chartObjList.size() - 1).getTime();
            }
        }
        if (data1 == null) {
            data1 = new Date();
        }
        // Tick dates for the current time type, derived from the first and last reading.
        ArrayList<Date> timelist = timeTool.getDataList(timetype, data1, data2);
        // Drops surplus label objects left from a longer earlier tick list, since the loop below
        // reuses entries by index.
        if (bottomTimeList.size() > timelist.size()) {
            for (int i = timelist.size(); i < bottomTimeList.size(); i++) {
                bottomTimeList.remove(i);
            }
        }
        // timeCurr is the divisor for the pixel step. For Day it is the tick count, so ticks are
        // spaced evenly, and timeCount is the reading span, or one day for a single reading. For
        // Week and Mouth both hold the first-to-last tick span plus one day, so seven daily ticks
        // cover seven days and tick i sits at i days.
        long timeCurr=0;
        long dayTime=1000*60*60*24;
        switch (timetype) {
        case Day:
            timeCurr = timelist.size();
            if (data2 != null) {
                timeCount=Math.abs(data2.getTime()-data1.getTime());
            }else {
                timeCount=dayTime;
            }
            break;
        case Week:
        case Mouth:
            timeCount=Math.abs(timelist.get(timelist.size()-1).getTime()-timelist.get(0).getTime())+dayTime;
            timeCurr = timeCount;
            break;
        // Shows one date-range label instead of ticks and returns early, so the shared loop below
        // never runs for None.
        case None:
            if (data2 == null) {
                data2 = data1;
            }
            timeCount=Math.abs(data2.getTime()-data1.getTime());
            bottomTimeList.clear();
            ChartTextObj obj = new ChartTextObj();
            obj.setText1(sdfNone.format(data1) + "-" + sdfNone.format(data2));
            int textLeftWith = (int) Math.ceil(getTextRect(
                    leftTempList.get(0).getText1()).width());
            // This local shadows the field viewWith and means the plot width left after the widest
            // left label and padding.
            float viewWith = viewRect.width() - textLeftWith - paddingNum;
            Rect textrect = getTextRect(obj.getText1());
            float x = (viewWith - textrect.width());
            float y = viewRect.bottom - textrect.height() / 1;
            // Halving x centres the range text within the plot width.
            obj.setPoint1(x / 2, y);
            obj.setText2(null);
            bottomTimeList.add(obj);
            return;
        default:
            break;
        }
        bottomTimeList.clear();
        int textLeftWith = (int) Math.ceil(getTextRect(leftTempList.get(0)
                .getText1()).width());
        float viewWith = viewRect.width() - textLeftWith - paddingNum;
        // Week example: width 700 and a span of 7 days make tick 3 land at 3 days of milliseconds
        // times timeStep, which is 300 px past the left labels.
        double timeStep = (double) viewWith / timeCurr;
        int texthight1 = 0;
        int texthight2 = 0;
        // Reuses existing label objects by index and appends new ones only when the list is
        // shorter.
        for (int i = 0; i < timelist.size(); i++) {
            Date time = timelist.get(i);
            ChartTextObj obj;
            if (bottomTimeList.size() <= i) {
                obj = new ChartTextObj();
                bottomTimeList.add(obj);
            } else {
                obj = bottomTimeList.get(i);
            }
            String timestr;
            switch (timetype) {
            case Day:
                timestr = sdfDay.format(time);
                obj.setText1(timestr);
                // The label y is computed once from the first label's text height and then shared
                // by every tick.
                if (texthight1 == 0) {
                    texthight1 = viewRect.bottom
                            - (int) Math.ceil(getTextRect(timestr).height());
                }
                float x = (float) (viewRect.left + textLeftWith + (i * timeStep));
                float y = texthight1;
                obj.setPoint1(x, y);
                obj.setText2(null);
                break;
            case Week:
                // Day of month is drawn above the weekday name; point1 is raised by paddingNum and
                // point2 sits on the bottom line.
                String week = sdfWeek.format(time);
                String day = sdfMouth.format(time);
                obj.setText1(day);
                obj.setText2(week);
                if (texthight1 == 0) {
                    texthight1 = viewRect.bottom
                            - (int) Math.ceil(getTextRect(week).height());
                }
                if (texthight2 == 0) {
                    texthight2 = viewRect.bottom
                            - (int) Math.ceil(getTextRect(week).height()
                                    + getTextRect(day).height());
                }
                float x2 = (float) (viewRect.left + textLeftWith + dayTime *
                        timeStep * i);
                float y2 = texthight2 - paddingNum;
                obj.setPoint1(x2, y2);
                float y3 = texthight1;
                obj.setPoint2(x2, y3);
                break;
            case Mouth:
                // Only every fourth day gets a label. Adding 3 here, plus the loop increment,
                // jumps straight to the next multiple of four, so days 0, 4 and 8 are stored
                // consecutively at indexes 0, 1 and 2.
                if (i % 4 == 0) {
                    String daymouth = sdfMouth.format(time);
                    obj.setText1(daymouth);
                    if (texthight1 == 0) {
                        texthight1 = viewRect.bottom
                                - (int) Math.ceil(getTextRect(daymouth)
                                        .height());
                    }
                    float x3 = (float) (viewRect.left + textLeftWith + dayTime *
                            timeStep * i);
                    float y4 = texthight1;
                    obj.setPoint1(x3, y4);
                    obj.setText2(null);
                    i = i + 3;
                }
                break;
            default:
                break;
            }
        }
        // Shrinks the font when the last weekday name would run past the view width. The next
        // getBottomTime resets the size, so the smaller size lasts only until then.
        if (timetype == EnumTimeType.Week && bottomTimeList != null
                && bottomTimeList.size() > 0) {
            ChartTextObj obj = bottomTimeList.get(bottomTimeList.size() - 1);// 最后一个对象
            if (obj.getText2() != null) {// 如果第二坐标不为空
                int lastw = (int) Math.ceil(getTextRect(obj.getText2())
                        .width());// 获取第二文本宽度
                if (obj.getPoint2().x + lastw > viewRect.width()) {// 如果文本起始点X轴加文本宽度大于边界，则字体校小
                    paint.setTextSize(dip2px(10));
                }
            }
        }
    }

    /**
     * 根据画图高度，获取Y轴坐标
     */
    private void getLeftTemp() {
        if (bottomTimeList.size() < 0) {
            getBottomTime();// 获取X轴坐标
        }
        // Depends on getBottomTime having filled the bottom labels; with none, the plot rectangle
        // and grid lines are left as they were.
        if (bottomTimeList.size() > 0) {// 有底部时间时才计算Y坐标
            ChartTextObj textobj = bottomTimeList.get(0);// 获取第一个X对象
            // All bottom labels share one y, so the first label's y stands for the whole axis.
            float bottomHigth = textobj.getPoint1().y;// 所有X轴高度相当获取第一个
            Rect textRect = getTextRect(leftTempList.get(0).getText1());
            tempTextHight = textRect.height();// 获取温度文本高度
            Rect textRect_bottom = getTextRect(textobj.getText1());
            int textHight = textRect_bottom.height() + paddingNum;
            // The plot area starts right of the first left label plus padding and ends above the
            // bottom labels plus padding.
            drawTempRect.left = viewRect.left
                    + (int) Math.ceil(textRect.width()) + paddingNum;
            drawTempRect.top = viewRect.top;
            drawTempRect.right = viewRect.right - paddingNum;
            drawTempRect.bottom = (int) (bottomHigth - textHight);

            float viewhight = drawTempRect.height();
            grouphLine.clear();
            // Spreads the labels evenly upward from the plot bottom; a 350 px plot with 7 labels
            // puts each 50 px apart, and each grid line sits half a text height above its label's
            // y.
            float tempStep = (float) viewhight / leftTempList.size();
            for (int i = 0; i < leftTempList.size(); i++) {
                ChartTextObj obj = leftTempList.get(i);// 每个温度刻度
                float x = viewRect.left;
                float y = bottomHigth - (i * tempStep) - textHight;
                obj.setPoint1(x, y);
                grouphLine.add(y - tempTextHight / 2.0F);
            }
        }
    }

    /**
     * 刷新主界面刷新数据
     */
    public void UpdataChart() {
        // Only Day recomputes bottom labels and timeCount here; other types reuse the last layout,
        // and the left axis is not recomputed.
        if(timetype==EnumTimeType.Day){
            getBottomTime();// 计算底部时间
        }

        TempObjUpdata();// 更新数据
        invalidate();
    }

    /**
     * 根据当前位置点，页面显示最后一个显示的时间的下一个；然后又timetool调整
     */
    public ArrayList<Date> getNextTime() {
        Date time;
        if (userSelectObj != null) {
            time = userSelectObj.getTime();
        } else {
            if (chartObjList == null || chartObjList.size() < 1) {
                return timeTool.getTimeList();
            }
            time = timeTool.getEndTime();
        }
        userSelectObj = null;
        return timeTool.getNextTime(timetype, time);
    }

    /**
     * 抬起当前页面显示第一个时间的抬起时间
     * @return 在timetool调整时间后的时间段
     */
    public ArrayList<Date> getUpTime() {
        // Same as getNextTime but anchored on timeTool's first time and moving the other way
        // through timeTool.getUpTime.
        Date time;
        if (userSelectObj != null) {
            time = userSelectObj.getTime();
        } else {
            if (chartObjList == null || chartObjList.size() < 1) {
                return timeTool.getTimeList();
            }
            time = timeTool.getFirstTime();
        }
        userSelectObj = null;
        return timeTool.getUpTime(timetype, time);
    }

    /**
     * 获取当前选中点或第一个数据所在的时间段
     */
    public ArrayList<Date> getCurrentTime() {
        // Falls back to the first reading, or passes null to timeTool when there is no data.
        Date time;
        if (userSelectObj != null) {// 如果当前选中点不为空
            time = userSelectObj.getTime();
        } else if (chartObjList != null && chartObjList.size() > 0) {// 如果温度数据不为空
            time = chartObjList.get(0).getTime();// 获取第一个时间
        } else {
            time = null;
        }
        return timeTool.getCurrentTime(timetype, time);// 在时间工具集合中获取在这个时间里面的时间段
    }

    /**
     * Maps every reading to a point inside drawTempRect and finds the max and min. The callback's
     * onLoadData receives the first reading's time on each pass.
     */
    private void TempObjUpdata() {
        maxTempObj = null;
        minTempObj = null;
        if (chartObjList != null && viewWith > 0 && chartObjList.size() > 0) {// 如果温度数据不为空且视图宽度大于0

            int viewWith = drawTempRect.width();
            int viewHight = drawTempRect.height();
            float texthiget = tempTextHight / 2.0F;
            // Pixels per millisecond along x, and pixels per degree along y from the left label
            // count.
            double timeStep = (double) viewWith / timeCount;
            double tempStup = (double) viewHight / leftTempList.size();
            float x = 0, y = 0;

            if (callback != null) {
                callback.onLoadData(chartObjList.get(0).getTime());
            }

            for (ChartTempObj obj : chartObjList) {
                // timeTool's millisecond offset for this reading, which is scaled by timeStep to
                // give x.
                long timec = timeTool.getTimeDifference(obj.getTime());// 本对象时间和最后一个时间时间差
                // The first reading seeds both max and min; the strict comparisons keep the
                // earlier reading on ties.
                if (maxTempObj != null && minTempObj != null) {
                    if (obj.getTemp() > maxTempObj.getTemp()) {
                        maxTempObj = obj;
                    }
                    if (obj.getTemp() < minTempObj.getTemp()) {
                        minTempObj = obj;
                    }
                } else {
                    maxTempObj = obj;
                    minTempObj = obj;
                }
                // When the span and the offset are both zero there is nothing to scale, so the
                // point is centred horizontally.
                if (timec == 0 && timeCount == 0) {
                    x = drawTempRect.left + drawTempRect.width() / 2;
                } else {// 计算当前点X轴
                    x = (float) drawTempRect.left + (float) (timec * timeStep);
                }
                // Example: with minTemp 35 and 50 px per degree, 37.5 lands 125 px above the plot
                // bottom, then moves up half a text height.
                y = (float) drawTempRect.bottom - (float) ((obj.getTemp() - minTemp) * tempStup)
                        - texthiget;// 计算当前点Y轴
                obj.setTempPoint(x, y);// 更新当前点同一设置
                obj.setTempColr(getFeverStatusColor(obj.getTemp()));// 获取颜色
                obj.setState(getFeverStatusStr(obj.getTemp()));// 设置状态
            }
        }
        // Both texts are rebuilt only when readings exist, so an empty list keeps the earlier
        // strings. Their rects are measured at the current paint size.
        if (maxTempObj != null) {
            maxstr = getResources().getString(R.string.chart_maxtemp)
                    + maxTempObj.getTemp() + tempUnit;
            maxStrRect = getTextRect(maxstr);
        }
        if (minTempObj != null) {
            minstr = getResources().getString(R.string.chart_mintemp)
                    + minTempObj.getTemp() + tempUnit;
            minStrRect = getTextRect(minstr);
        }

        LogUtil.e("CEMDrawView", "计算耗时：" + (System.currentTimeMillis() - viewDrawTime));

    }

    /**
     * 判断温度状态信息
     * @param temp
     * @return
     */
    private String getFeverStatusStr(float temp) {
        // Bands run as follows. At least 35 and up to 37.5 is status 1; above 37.5 up to 38 is
        // status 2; above 38 up to 38.5 is status 3; above 38.5 but below maxTemp is status 4.
        // Below minTemp, or anything else, gives "...".
        String strsta;
        if (temp < minTemp) {
            strsta = "...";
        }else if(temp>=35&&temp<=37.5){
            strsta=mContext.getString(R.string.temp_status1);
        } else if (temp > 37.5 && temp <= 38.0) {
            strsta = mContext.getString(R.string.temp_status2);
        } else if (temp > 38.0 && temp <= 38.5) {
            strsta = mContext.getString(R.string.temp_status3);
        } else if (temp > 38.5 && temp < maxTemp) {
            strsta = mContext.getString(R.string.temp_status4);
        } else {
            strsta = "...";
        }
        return strsta;
    }

    private int getFeverStatusColor(float temp) {// 温度颜色
        int color = ToolUtil.getFeverStatusColor(temp);
        return color;
    }

    /**
     * 添加温度
     */
    public void AddTemp(ChartTempObj obj) {
        if (obj != null) {
            Date today = new Date();
            boolean isday=equalsDay(today,obj.getTime());
            if (isday) {
                if (chartObjList.size() > 0) {
                    Date time1 = chartObjList.get(chartObjList.size() - 1).getTime();
                    if (!equalsDay(time1,today)) {
                        ClearAll();
                        for (ChartTempObj objt : TodaychartObjList) {
                            chartObjList.add(objt);
                        }
                    }
                }else {
                    for (ChartTempObj objt : TodaychartObjList) {
                        chartObjList.add(objt);
                    }
                }
            }

            isUpdata = true;
            // possTemp supplies the display text stored alongside the raw value.
            obj.setShowTemp(possTemp(obj.getTemp()));
            chartObjList.add(obj);
            userSelectObj=obj;
            UpdataTemp();
            if (callback!=null) {
                callback.onSelectObject(userSelectObj);
            }
        }
    }

    /**
     * Replaces all content with the batch, judging from the first item alone whether to cache the
     * whole batch as today's. The caller's list is emptied after copying, and loadCallback
     * receives the view's own live list.
     */
    public void AddTemp(List<ChartTempObj> obj) {
        ClearAll();

        if (obj != null && obj.size() > 0) {
            Date today = new Date();
            boolean isday=equalsDay(today,obj.get(0).getTime());
            for (ChartTempObj chartTempObj : obj) {
                chartTempObj.setShowTemp(possTemp(chartTempObj.getTemp()));
                chartObjList.add(chartTempObj);
                if (isday && !TodaychartObjList.contains(chartTempObj)) {
                    TodaychartObjList.add(chartTempObj);
                }
            }
            obj.clear();
        }
        isUpdata = true;
        UpdataAll();
        if (loadCallback!=null) {
            loadCallback.onLoad(chartObjList);
        }
    }

    /**
     * Compares local year, month and day of month, so any two times on the same calendar day
     * match.
     */
    private boolean equalsDay(Date today, Date objday) {
        return objday.getYear() == today.getYear()&& objday.getMonth() == today.getMonth()&&objday.getDate() == today.getDate();
    }

    /**
     * Clears the selection when it is the removed reading, then refreshes through UpdataChart.
     */
    public void DelectTemp(ChartTempObj obj) {
        if (obj != null) {
            chartObjList.size();
            if (chartObjList.contains(obj)) {
            }
            if (userSelectObj != null && userSelectObj.equals(obj)) {
                userSelectObj = null;
            }
            chartObjList.remove(obj);
            isUpdata = true;
            UpdataChart();
        }
    }

    public void DelectTemp(int index) {
        if (chartObjList.size() > index) {
            isUpdata = true;
            ChartTempObj obj = chartObjList.get(index);
            if (userSelectObj != null && userSelectObj.equals(obj)) {
                userSelectObj = null;
            }
            chartObjList.remove(index);
            UpdataChart();
        }
    }

    /**
     * Empties only the chart list; the today cache is kept for the next AddTemp.
     */
    public void ClearAll() {
        chartObjList.clear();
    }

    /**
     * 获取用户选中点
     */
    public ChartTempObj getUserSelectObj() {
        return userSelectObj;
    }

    public void setUserSelectObj(ChartTempObj obj) {
        this.userSelectObj = obj;
        invalidate();
    }

    public ChartTempObj getMaxTempObj() {
        return maxTempObj;
    }

    public ChartTempObj getMinTempObj() {
        return minTempObj;
    }

    /**
     * 获取当前温度集合
     */
    public List<ChartTempObj> getShowDataList() {
        // Returns the live list rather than a copy, and reading it marks the data as consumed.
        isUpdata = false;// 数据已经读取，更新标记置为false
        return chartObjList;
    }

    public EnumTimeType getTimetype() {
        return timetype;
    }

    /**
     * Does nothing for the same type; otherwise it runs a full relayout and redraw.
     */
    public void setTimetype(EnumTimeType timetype) {
        if (timetype != this.timetype) {
            isUpdata = true;
            this.timetype = timetype;
            if (userSelectObj != null) {
                updataSelectPoint = true;
            } else {
                updataSelectPoint = false;
            }
            updataAll(true);
            invalidate();
        }
    }

    public boolean isUpdata() {
        return isUpdata;
    }

    public void UpdataAll() {
        updataAll(true);
    }

    public void UpdataTemp() {
        getBottomTime();
        TempObjUpdata();
        invalidate();
    }

    /**
     * 对温度进行范围，设置合适长度；且进行单位拼接
     */
    private String possTemp(float temp) {
        // Values from minTemp up to 42 inclusive show with the unit appended; anything outside
        // shows "OL".
        String str;
        if (temp>=minTemp&&temp<=42) {
            str=temp + tempUnit;
        }else {
            str="OL";
        }
        return str;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (viewWith != getWidth() || viewHight != getHeight()) {
            viewWith = getWidth();
            viewHight = getHeight();
            viewRect.left = getPaddingLeft();
            viewRect.top = getPaddingTop();
            viewRect.right = viewWith - getPaddingRight();
            viewRect.bottom = viewHight - getPaddingBottom();
            updataAll(false);
        }
    }

    /**
     * 统一设置viewRect的属性值
     */
    public void setViewRect(int w, int h) {
        viewWith = w;
        viewHight = h;
        viewRect.left = paddingNum;
        viewRect.top = 0;
        viewRect.right = viewWith;
        viewRect.bottom = viewHight;
    }

    /**
     * 统一更新页面底部时间、左边温度、温度节点坐标位置
     * @param isUpdata true;则无条件更新页面
     */
    private void updataAll(boolean isUpdata) {
        getBottomTime();
        getLeftTemp();
        TempObjUpdata();
        if (isUpdata) {
            invalidate();
        }
    }

    /**
     * Measures with paint's current text size, so results shift whenever getBottomTime or the Week
     * shrink changes it.
     */
    private Rect getTextRect(String text) {
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        return rect;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downX=event.getX();
            downY=event.getY();
            break;
        case MotionEvent.ACTION_UP:
            if (Math.abs(event.getX()-downX)<down_Up_Dis||Math.abs(event.getY()-downY)<down_Up_Dis) {
                userSelectObj = getPointObj(event.getX(), event.getY());
                if (callback!=null) {
                    callback.onSelectObject(userSelectObj);
                }
                invalidate();
            }
            break;
        default:
            break;
        }
        super.onTouchEvent(event);
        return true;
    }

    /**
     * @param x触摸对应的X坐标
     * @param y触摸Y坐标
     * @return 在触摸点周围10个像素内，如果有对象则返回，否则找出距离X轴最近的点
     */
    private ChartTempObj getPointObj(float x, float y) {
        ChartTempObj obj = null;
        if (chartObjList == null || chartObjList.size() <= 0) {
            return null;
        }
        float f = x - viewRect.left;
        float f1 = y - viewRect.top;
        int rec =10;
        PointF tempPoint;
        Iterator<ChartTempObj> iterator = chartObjList.iterator();
        ChartTempObj tempobj;
        float d = 200000;
        float dis=200000;
        while (iterator.hasNext()) {
            tempobj = iterator.next();
            tempPoint = tempobj.getTempPoint();
            if (tempPoint.x < rec + f && tempPoint.x > f - rec && tempPoint.y < rec + f1 && tempPoint.y > f1 - rec) {
                obj = tempobj;
                break;
            } else {
                d = Math.abs(f - tempPoint.x);
                if (d < dis) {
                    dis = d;
                    obj = tempobj;
                }
                // 距离开始变大时停止查找
                if (dis != d) {
                    break;
                }
            }
        }
        return obj;
    }

    /**
     * Straight-line distance between two points.
     */
    private float TwoPointDis(float x1, float y1, float x2, float y2) {
        float dis = (float) Math.sqrt(Math.pow((x1 - x2), 2) + Math.pow((y1 - y2), 2));
        return dis;
    }

    /**
     * onSelectObject gets the tapped or newly added reading, or null when a tap finds no data;
     * onLoadData gets the first reading's time on each point-mapping pass.
     */
    public interface ChartDataCallBack{
        void onSelectObject(ChartTempObj obj);
        void onLoadData(Date timetype);
    }

    /**
     * Called after a batch load with the view's own list.
     */
    public interface ChartListLoadCallBack{
        void onLoad(List<ChartTempObj> list);
    }

    public void setOnChartDataCallBack(ChartDataCallBack callback) {
        this.callback=callback;
    }

    public void setOnChartListLoadCallBack(ChartListLoadCallBack callback) {
        loadCallback=callback;
    }

}
