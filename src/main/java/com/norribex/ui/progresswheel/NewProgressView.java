/*
 * Draws a circular temperature gauge made of a background drawable, an optional centred ready
 * bitmap, the temperature with a status badge and unit, a timestamp, and an arc whose sweep grows
 * with the reading. setSesameValues maps a reading to a target sweep, colour, label and Lo/Hi
 * mode. startAnim then runs two one-second animators: one eases mCurrentAngle from 0 to the
 * target, and the other counts mMinNum from 35 to the reading. Each frame posts a redraw that
 * onDraw picks up from these fields. The radius and arc rectangle are fixed in onSizeChanged.
 */
package com.norribex.ui.progresswheel;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.norribex.leyubaby.foreign.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NewProgressView extends View {

	private String tag = getClass().getSimpleName();
	private boolean debug = true;
	/**
	 * Writes msg at error level under the class name while debug is true; null messages are
	 * dropped.
	 */
	private void showLog(String msg){
		if(debug && msg != null ){
			Log.e(tag, msg);
		}
	}
	
	private Paint mTextPaint;
	private Paint mStatusPaint;
	private Paint mStatusBgPaint;
	private Paint mUnitPaint;
	private Paint mArcProgressPaint;
	private Paint mTimePaint;
	
	/**
	 * mMinNum is the number drawn in the centre and is animated toward mMaxNum, the target; both
	 * start at the ends of the 35 to 42 range.
	 */
	private float mMinNum = 35;
	private float mMaxNum = 42;
	private static final float mStartAngle = 130;
	private static final float mEndAngle = 280;
	private static final int defaultPadding = 20;

	/**
	 * mCurrentAngle is the sweep drawn now, animated toward mTotalAngle; 280 degrees is the full
	 * sweep, reached at 42.
	 */
	private float mCurrentAngle = 0;
	private float mTotalAngle = 280;
	

	/**
	 * Starts at 0, a fully transparent colour, so the text and arc stay invisible until
	 * setSesameValues or setmTextColor supplies a colour.
	 */
	private int mTextColor;
	private int radius;
	private String sesameLevel = "";
	private String evaluationTime = "";

	private int barWidth = 30;
	private int viewSize = 300;
	
	private float textSize = 200;
	private float statusSize = 40;
	private float unitSize = 80;
	private float timeSize = 40;
	
	private int paddingMultiple = 2;
	
	private String tempStr="";
	
	public int getPaddingMultiple() {
		return paddingMultiple;
	}

	public void setPaddingMultiple(int paddingMultiple) {
		this.paddingMultiple = paddingMultiple;
	}

	/**
	 * True while the reading is in the 35 to 42 range; false switches drawCenterText to the plain
	 * Lo or Hi text.
	 */
	private boolean tempOk = true;
	
	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public float getStatusSize() {
		return statusSize;
	}

	public void setStatusSize(float statusSize) {
		this.statusSize = statusSize;
	}

	public float getUnitSize() {
		return unitSize;
	}

	public void setUnitSize(float unitSize) {
		this.unitSize = unitSize;
	}

	public float getTimeSize() {
		return timeSize;
	}

	public void setTimeSize(float timeSize) {
		this.timeSize = timeSize;
	}

	public int getmTextColor() {
		return mTextColor;
	}

	public void setmTextColor(int mTextColor) {
		this.mTextColor = mTextColor;
	}
	
	
	public int getBarWidth() {
		return barWidth;
	}

	/**
	 * The stroke changes at once, but the arc's inset rectangle keeps the old width until the next
	 * onSizeChanged.
	 */
	public void setBarWidth(int barWidth) {
		this.barWidth = barWidth;
		if (mArcProgressPaint != null) {
			mArcProgressPaint.setStrokeWidth(barWidth);
		}
	}

	public int getViewSize() {
		return viewSize;
	}

	public void setViewSize(int viewSize) {
		this.viewSize = viewSize;
	}
	

	/* 画弧形用 */
	private int width;
	private int height;
	private float[] pos = null;
	private float[] tan = null;
	private RectF mMiddleProgressRect;

	private Bitmap readyBit;

	private Paint readyPaint;

	private boolean hideReady;
	/*
	 * 控制是否隐藏中间的准备图片
	 */
	public void setHideReady(boolean isHide) {
		this.hideReady = isHide;
	}

	public boolean isReadyHide() {
		return this.hideReady;
	}

	private int defaultSize;
	private Matrix matrix;
	private ValueAnimator mAngleAnim;
	private ValueAnimator mNumAnim;

	/**
	 * The shorter constructors chain to this one, so init runs exactly once whichever constructor
	 * is used.
	 */
	public NewProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);


		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {  
			setBackground(context.getResources().getDrawable(R.drawable.temp_scale1));  
        } else {  
        	setBackgroundDrawable(context.getResources().getDrawable(R.drawable.temp_scale1));    
        }  

		init();
	}

	public NewProgressView(Context context) {
		this(context, null);
	}

	
	public NewProgressView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void init() {
		defaultSize = dp2px(viewSize);
		showLog("===111==="+viewSize);
		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setColor(Color.RED);
		mTextPaint.setTextSize(textSize);
		mTextPaint.setStyle(Paint.Style.STROKE);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		
		Typeface typeFace =Typeface.createFromAsset(getContext().getAssets(),"AppFont.TTF"); 
		mTextPaint.setTypeface(typeFace);
		
		mStatusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mStatusPaint.setColor(Color.WHITE);
		mStatusPaint.setTextSize(statusSize);
		mStatusPaint.setTextAlign(Paint.Align.CENTER);
		
		mStatusBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mStatusBgPaint.setColor(Color.RED);
		mStatusBgPaint.setTextAlign(Paint.Align.CENTER);
		
		mUnitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mUnitPaint.setColor(Color.RED);
		mUnitPaint.setTextSize(unitSize);
		mUnitPaint.setTextAlign(Paint.Align.CENTER);
		
		mTimePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTimePaint.setColor(Color.rgb(16, 183, 190));
		mTimePaint.setTextSize(timeSize);
		mTimePaint.setTextAlign(Paint.Align.CENTER);
		
		mArcProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// setBarWidth also updates the stroke. onSizeChanged reads barWidth for the inset.
		mArcProgressPaint.setStrokeWidth(barWidth);
		mArcProgressPaint.setColor(Color.GREEN);
		mArcProgressPaint.setStyle(Paint.Style.STROKE);
		mArcProgressPaint.setStrokeCap(Paint.Cap.ROUND);	

		readyBit = BitmapFactory.decodeResource(getResources(),
				R.drawable.img_ready);
		
		readyPaint = new Paint();
		readyPaint.setStyle(Paint.Style.FILL);
		readyPaint.setAntiAlias(true);

		pos = new float[2];
		tan = new float[2];
		matrix = new Matrix();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Recomputed on every measure, so a setViewSize value is honoured at the next layout pass.
		defaultSize = dp2px(viewSize);

		setMeasuredDimension(resolveMeasure(widthMeasureSpec, defaultSize),
				resolveMeasure(heightMeasureSpec, defaultSize));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		width = w;
		height = h;
		// The view is treated as square: radius, half the width, serves as both the x and the y of
		// the centre for the bitmap, text and timestamp.
		radius = width / 2;

		// With the defaults this gives 20 + 30 * 2 = 80 px of inset on each side; later changes to
		// paddingMultiple also apply only at the next size change.
		int middlePadding = defaultPadding + barWidth * paddingMultiple;
		// 内层弧线矩形区域
		mMiddleProgressRect = new RectF(middlePadding, middlePadding, w - middlePadding, h - middlePadding);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Drawn first, so the text and arc paint over the bitmap.
		if (!hideReady) { // 是否隐藏准备图片
			drawReady(canvas);
		}
		drawCenterText(canvas);
		drawRingProgress(canvas);

	}

	private void drawReady(Canvas canvas) {
		matrix.reset();
		matrix.postTranslate(radius - readyBit.getWidth() / 2, radius - readyBit.getHeight() / 2);
		canvas.drawBitmap(readyBit, matrix, readyPaint);
	}

	private void drawCenterText(Canvas canvas) {
		// Colours and sizes are reapplied every frame, so their setters need no extra call and
		// take effect on the next draw.
		mTextPaint.setColor(mTextColor);	
		mStatusBgPaint.setColor(mTextColor);	
		mUnitPaint.setColor(mTextColor);
		mTextPaint.setTextSize(textSize);
		mStatusPaint.setTextSize(statusSize);
		mUnitPaint.setTextSize(unitSize);
		mTimePaint.setTextSize(timeSize);
		
		if (tempOk) {
			int txtwidth = textWidth(String.valueOf(mMinNum), mTextPaint);
			int statuswidth = textWidth(sesameLevel, mStatusPaint);
			// All text paints are centre-aligned, so these x values are text centres. The animated
			// number sits 50 px left of centre with its baseline 60 px below it.
			canvas.drawText(String.valueOf(mMinNum), radius-50, radius + 60, mTextPaint);		

			
			RectF rect = new RectF();
			// The badge is 10 px wider than the label and centred on radius + txtwidth / 2 + 10,
			// the label's x below. Vertically it spans two to three label heights below radius
			// minus the number's height, and the label baseline sits at three.
			rect.left = radius + txtwidth / 2 + 5
					- statuswidth / 2;
			rect.right = radius + txtwidth / 2 + 15
					+ statuswidth / 2;
			rect.top = radius
					- textHight(String.valueOf(mMinNum), mTextPaint)
					+ textHight(sesameLevel, mStatusPaint) * 2;
			rect.bottom = radius
					- textHight(String.valueOf(mMinNum), mTextPaint)
					+ textHight(sesameLevel, mStatusPaint) * 3 + 10;
			canvas.drawRoundRect(rect, 10, 10, mStatusBgPaint);

			canvas.drawText(
					sesameLevel,
					radius + txtwidth / 2
							+ 10,
					radius
							- textHight(
									String.valueOf(mMinNum),
									mTextPaint) + textHight(sesameLevel, mStatusPaint)*3,
					mStatusPaint);
			canvas.drawText("℃",
					radius + txtwidth / 2,
					radius + 60, mUnitPaint);
		} else {
			// Reached only when setSesameValues has set tempStr to Lo or Hi; the unit's position
			// comes from the measured width of that text.
			canvas.drawText(tempStr, radius - textWidth("℃", mUnitPaint)/2,
					radius + 60, mTextPaint);
			canvas.drawText("℃", radius + textWidth(tempStr, mTextPaint) - textWidth("℃", mUnitPaint) + 5,
					radius + 60, mUnitPaint);
			
		}
		
		canvas.drawText(evaluationTime, radius ,
				radius + 180, mTimePaint);

	}

	/**
	 * Measures the glyph bounds from getTextBounds, not the advance width, and returns 0 for null
	 * text.
	 */
	private int textWidth(String text, Paint paint) {
		if (text != null) {
			Rect rect = new Rect();
			paint.getTextBounds(text, 0, text.length(), rect);
			return rect.width();
		}
		return 0;
	}

	private float textHight(String text, Paint paint) {
		Rect rect = new Rect();
		paint.getTextBounds(text, 0, text.length(), rect);
		return rect.height();
	}
	
	private void drawRingProgress(Canvas canvas) {
		Path path = new Path();
		// Angles run clockwise from 3 o'clock, so the full 280-degree sweep from 130 ends at 410,
		// that is 50 degrees, leaving an 80-degree gap at the bottom.
		path.addArc(mMiddleProgressRect, mStartAngle, mCurrentAngle);
		PathMeasure pathMeasure = new PathMeasure(path, false);
		pathMeasure.getPosTan(pathMeasure.getLength() * 1, pos, tan);
		mArcProgressPaint.setColor(mTextColor);//更改弧形颜色
		canvas.drawPath(path, mArcProgressPaint);
		if (mCurrentAngle == 0) {

		}
	}

	/**
	 * EXACTLY uses the parent's size, AT_MOST caps the default by it, and UNSPECIFIED uses the
	 * default; a 600 px default under AT_MOST 500 gives 500.
	 */
	public int resolveMeasure(int measureSpec, int defaultSize) {
		int result = 0;
		int size = MeasureSpec.getSize(measureSpec);
		switch (MeasureSpec.getMode(measureSpec)) {
		case MeasureSpec.EXACTLY:
			result = size;
			break;
		case MeasureSpec.AT_MOST:
			result = Math.min(size, defaultSize);
			break;
		case MeasureSpec.UNSPECIFIED:
			result = defaultSize;
			break;
		default:
			result = defaultSize;
			break;
		}
		return result;
	}

	public void setSesameValues(float value, String time) {
		// Every call restarts from 35 and angle 0, so both animations replay even when the reading
		// is unchanged.
		mMinNum = 35;
		mCurrentAngle = 0;
		// Readings outside 35 to 42 draw no arc and show Lo or Hi instead of the number.
		if(value < 35){
			mMaxNum = value;
			mTotalAngle = 0;
			sesameLevel = "";
			tempOk = false;
			tempStr = "Lo";
		}else if (value == 35) {
			// Gives a minimal nonzero sweep at exactly 35 instead of none.
			mTotalAngle = 0.1f;
			mMaxNum = value;
			sesameLevel = getFeverStatusStr(value);
			tempOk = true;
			tempStr = value+"";
		}else if (value > 35 && value <= 42) {
			mMaxNum = value;
			// Uses 40 degrees of sweep per degree of temperature, so 37.5 gives 100 and 42 gives
			// the full 280.
			mTotalAngle = (value - 35) * 40;
			sesameLevel = getFeverStatusStr(value);
			tempOk = true;
			tempStr = value+"";
		}else if(value > 42){
			mMaxNum = value;
			mTotalAngle = 0;
			tempOk = false;		
			tempStr = "Hi";
		}
		// The colour is chosen for every reading, Lo and Hi included, so the Lo or Hi text takes
		// the colour of its band.
		mTextColor = getFeverStatusColor(value);
		// A null time is replaced by the current time, formatted as yyyy-MM-dd HH:mm:ss.
		if(time != null){
			this.evaluationTime = time;	
		}else {
			this.evaluationTime = getCurrentTime()+"";	
		}
		startAnim();
	}

	
	private int getFeverStatusColor(float value) {	
		int color = 0;
		// The bands are: below 35 blue, up to 37.5 green, up to 38.0 yellow, up to 38.5 orange,
		// below 40.5 a light red, and from 40.5 up, above 42 included, a deep red; 38.2, for
		// example, is orange.
		if(value < 35){
			color = Color.argb(255,0,0,255);
		}else if(value >= 35 && value <= 37.5){
			color = Color.argb(255,57,210,30);
		}else if(value > 37.5 && value <= 38.0){
			color = Color.argb(255, 249, 228, 72);
		}else if(value > 38.0 && value <= 38.5){
			color = Color.argb(255, 254, 149, 84);
		}else if(value > 38.5 && value < 40.5){
			color = Color.argb(255, 251, 111, 93);
		}else{
			color = Color.argb(255, 239, 36, 36);
		}
		return color;
	}
	
	private String getFeverStatusStr(float value) {
		String strsta = "";
		// Labels run from normal through low and moderate to high fever. The high label covers
		// 38.5 to 42.0 and so does not split at 40.5 as the colours do. Readings below 35 or above
		// 42 get an empty label.
		if(value < 35){
			strsta = "";
		}else if(value >= 35 && value <= 37.5){
			strsta = "正常";
		}else if(value > 37.5 && value <= 38.0){
			strsta = "低烧";
		}else if(value > 38.0 && value <= 38.5){
			strsta = "中烧";
		}else if(value > 38.5 && value <= 42.0){
			strsta = "高烧";
		}
		return strsta;
	}

	public void startAnim() {
		// Cancelling any running animators first keeps two sets of listeners from writing the same
		// fields when readings arrive less than a second apart.
		if (mAngleAnim != null) {
			mAngleAnim.cancel();
		}
		if (mNumAnim != null) {
			mNumAnim.cancel();
		}
		mAngleAnim = ValueAnimator.ofFloat(mCurrentAngle,
				mTotalAngle);
		mAngleAnim.setInterpolator(new AccelerateDecelerateInterpolator());
		mAngleAnim.setDuration(1000);
		mAngleAnim
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator valueAnimator) {
						mCurrentAngle = (Float) valueAnimator.getAnimatedValue();
						postInvalidate();
					}
				});

		mAngleAnim.start();

		// Runs linearly beside the eased angle animation, both for 1000 ms, so the number and the
		// arc finish together.
		mNumAnim = ValueAnimator.ofFloat(mMinNum, mMaxNum);
		mNumAnim.setDuration(1000);
		mNumAnim.setInterpolator(new LinearInterpolator());
		mNumAnim
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator valueAnimator) {
						mMinNum = (Float) valueAnimator.getAnimatedValue();
						// 保留一位小数，固定使用点作为小数分隔符以便解析
						mMinNum = Float.valueOf(
								new DecimalFormat("#.0",
										DecimalFormatSymbols.getInstance(Locale.US))
										.format(mMinNum));
						postInvalidate();
					}
				});
		mNumAnim.start();
	}

	public int dp2px(int values) {
		float density = getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 300 dp at density 2.625 gives
		// 787.5 + 0.5, truncated to 788.
		return (int) (values * density + 0.5f);
	}

	@SuppressLint("SimpleDateFormat") 
	public String getCurrentTime() {
		// Formats in the default locale and time zone.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		return formatter.format(curDate);
	}

}
