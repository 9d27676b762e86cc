/*
 * A set of static helpers for an Android app. It turns epoch-second timestamps into formatted
 * strings using shared static formatters, checks phone and email strings, makes hex and MD5
 * strings, and works out photo grid widths from screen metrics. It also builds image loader
 * display options, derives a child's age from a "yyyy-MM-dd" birth date, maps temperatures to
 * colours and labels, and starts camera, email and SMS intents. The width helpers read
 * SCREENWIDTH, marginLeft, marginRight and paddingX, so setScreen must run first; until then
 * SCREENWIDTH is -1 and every width comes out negative. The hex helpers chain: macToSystemId
 * decodes with hexStringToBytes and re-encodes with bytesToHexString.
 */
package com.norribex.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.norribex.leyubaby.foreign.R;
import com.norribex.leyuobject.MomentBean;
import com.norribex.ui.pullview.CircleDisplayer;
import com.norribex.ui.pullview.GridViewNoScroll;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ToolUtil {
	/**
	 * Share target codes 0 to 5, each a distinct int so callers can switch on them.
	 */
	public static final int LEYU_SHARE_QQ = 0;
	public static final int LEYU_SHARE_QZONE = 1;	
	public static final int LEYU_SHARE_WEXIN = 2;
	public static final int LEYU_SHARE_FRIEND = 3;
	public static final int LEYU_SHARE_SINA = 4;
	public static final int LEYU_SHARE_EMAIL = 5;
	
	public final static int USER_PIC = 1;		//爸爸妈妈
	public final static int OTHER_PIC = 2;	    //其他人
	
	public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";			//qq应用的APP_ID
	public static final String QQ_APP_KEY = "YOUR_QQ_APP_KEY";		//qq应用的APP_KEY
	public static final String SINA_APP_KEY = "YOUR_SINA_APP_KEY";		//sina应用的APP_KEY
	public static final String SINA_APP_SECRET = "YOUR_SINA_APP_SECRET";		//sina应用的密码
	public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";			
	public static final String WECHAT_APP_SECRET = "YOUR_WECHAT_APP_SECRET";
	
	public static final String BD_API_KEY = "YOUR_BD_API_KEY";			//百度推送服务应用对应的key
	public static final String BD_CHANNEL_ID = "bd_channel_id";						//百度推送应用的频道ID
	
	public static final String QQ = "qq";
	public static final String WECHAT = "wechat";
	public static final String WEIBO = "weibo";
	
	public static final String THIRDPART_TOKEN = "thirdpart_token";
	public static final String THIRDPART_ID = "thirdpart_id";
	public static final String EXPIRES_IN = "thirdpart_expired_date";
	public static final String LEYU_UNREAD_INFO = "leyu_unread_info";
	public static final String TIME_LASTSYNC = "time_lastsync";
	
	/**
	 * 响铃分享样式模板
	 */
	public static final int SHARE_TEMP_STYLE = 1;
	/**
	 * 其他宝宝涂鸦分享样式模板
	 */
	public static final int SHARE_OTHER_BABY_STYLE = 2;
	/**
	 * 自己宝宝涂鸦分享样式模板
	 */
	public static final int SHARE_OWEN_BABY_STYLE = 3;
	/**
	 * 荣耀分享样式模板
	 */
	public static final int SHARE_RECOMMEND_STYLE = 4;
	/**
	 * 藏宝图参与项目相关分享样式模板
	 */
	public static final int SHARE_GROWTIEM_COLLECT_STYLE = 5;
	/**
	 * 藏宝图参与用户生成卡片（爸爸妈妈）以及好友相关分享样式模板
	 */
	public static final int SHARE_GROWTIEM_CARD_STYLE = 6;
	/**
	 *  摄像头分享临时模板
	 */
	public static final int SHARE_CAMERA_TEMP_STYLE = 7;
	/**
	 *  仅邮件分享模板
	 */
	public static final int SHARE_ONLY_EMAIL = 8;
	
	
	
	public static final int TEMP_SERAILIZE = -5;
	
	/**
	 * Lowercase hex digit table indexed 0 to 15 by byteToHexString; md5Encode upper-cases the
	 * result afterwards.
	 */
	private static String[] hexDigits = {"0", "1", "2", "3", "4", "5",  
		"6", "7", "8", "9", "a", "b", "c", "d", "e", "f"}; 
	
	public static final int CameraCode = 100; //自定义Camera返回
	public static final int DcimCode = 200;
	public static final int Refreshing = 1; //正在刷新
	public static final int Loading = 2; //加载中
	public static final String DETAIL_PROJECT = "detail_project";
	public static final String DETAIL_ARTICAL = "detail_artical";
	public static final String DETAIL_MAIN = "detail_main";
	public static final String DETAIL_RANK = "detail_rank";
	public static final String DETAIL_COMMUNICATY = "detail_communicaty";
	public static final String DETAIL_MESSAGE = "detail_message";
	public static final String DETAIL_GROWTIME_COLLECT = "detail_growtime_collect";
	public static final String DETAIL_GROWTIME_CARD = "detail_growtime_card";
	public static final String DETAIL_GROWTIME_USER = "detail_growtime_user";
	/**
	 * Uses the same pattern as messageFormat, so getLongHeadTime can parse what getShowTime
	 * prints. Like every static formatter here, it takes the default time zone and locale when the
	 * class loads.
	 */
	private static SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * tempFormat only parses (getTempTime) and detailFormat only formats (getDetailTime), although
	 * their patterns are identical.
	 */
	private static SimpleDateFormat tempFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	private static SimpleDateFormat detailFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	private static SimpleDateFormat momentFormat = new SimpleDateFormat("MM/dd HH:mm");
	private static SimpleDateFormat sickFormat = new SimpleDateFormat("yyyy/MM/dd");
	/**
	 * The percent pattern multiplies by 100 before formatting, so 0.256 prints as "25.6%";
	 * heighFormat1 keeps one decimal, so 3.14159 prints as "3.1".
	 */
	private static DecimalFormat heighFormat2=new DecimalFormat("#0.0%");
	private static DecimalFormat heighFormat1 = new DecimalFormat("#0.0");
	
	private static SimpleDateFormat messageFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	private static SimpleDateFormat headFormatter=new SimpleDateFormat("yyyy-MM-dd");
	
	public static long photoFlag = 3;
	
	/**
	 * Margins are in dp and go through dpTopx inside the width helpers; both default to 0.
	 */
	public static int marginLeft;
	public static int marginRight;
	/**
	 * Stays -1 until setScreen fills these in from the display metrics.
	 */
	public static int SCREENWIDTH = -1;
	public static int SCREENHEIGHT = -1;
	public static int CURVEWIDTH = -1;
	public static int CURVEHEIGHT = -1;
	/**
	 * Gap between grid cells in dp; getRealThreeWidth and getRealTwoWidth subtract a share of it.
	 */
	public static int paddingX = 4;
	public static int paddingY = 4;
	
	public static int CARE = 0; //关注
	public static int COMMENT = 1; //评论
	public static int PRIVACY = 2; //隐私
	public static int DELETE = 3; //删除
	
	/**
	 * Used as the intent extra key in takePhotos.
	 */
	public static String Camera = "camera";
	public static String Dcim = "dcim";
	public static int id = 100;
	
	public static long lastPushTime = 0; //上一次推送事件
	
	/**
	 * Takes seconds since the epoch; multiplying by 1000 in long arithmetic gives the milliseconds
	 * Date expects.
	 */
	public static String getShowTime(long time){
		Date date=new Date(time * 1000);
		String t=formatter.format(date);
		return t;
	}
	
	public static String getHeadTime(long time){
		Date date = new Date(time * 1000);
		String t = headFormatter.format(date);
		return t;
	}
	/**
	 * Parses the full "yyyy-MM-dd HH:mm:ss" pattern rather than headFormatter's date-only one, and
	 * returns epoch seconds. A date-only string fails to parse, prints a stack trace and returns
	 * 0.
	 */
	public static long getLongHeadTime(String t){
		long time = 0;
		try {
			time = formatter.parse(t).getTime() / 1000;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;
	}
	
	public static String getMessageTime(long time){
		Date date=new Date(time * 1000);
		String t=messageFormat.format(date);
		return t;
	}
	
	public static String getDetailTime(long time) {
		Date date=new Date(time * 1000);
		String t=detailFormat.format(date);
		return t;
	}
	
	/**
	 * Returns epoch milliseconds as a decimal string, not seconds as the other helpers use;
	 * returns null when the text does not match "yyyy/MM/dd HH:mm:ss".
	 */
	public static String getTempTime(String time) {
		String s = null;
		try {
			Date date = tempFormat.parse(time);
			s = String.valueOf(date.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return s;
	}
	
	/**
	 * Month, day and time with no year, so timestamps a year apart print the same.
	 */
	public static String getMomentTime(long time) {
		Date date = new Date(time * 1000);
		String t = momentFormat.format(date);
		return t;
	}
	
	public static String getSickTime(long time) {
		Date date = new Date(time * 1000);
		return sickFormat.format(date);
	}
	
	/**
	 * Type 1 gives one decimal, type 2 a percentage, and type 3 multiplies by 100 without a
	 * percent sign ("0.256" gives "25.6"). A null or empty input returns a zero string in the
	 * matching style, any other type returns null, and non-numeric text throws
	 * NumberFormatException from Double.valueOf.
	 */
	public static String getHeightStr(String str,int type){
		String result=null;
		if(type==1){
			if(checkString(str)){
				result=heighFormat1.format(Double.valueOf(str));					
			}else{
				result="0.0";
			}
			
		}else if(type==2){
			if(checkString(str)){
				result=heighFormat2.format(Double.valueOf(str));				
			}else{
				result="0.0%";
			}
			
		}else if(type==3){
			if(checkString(str)){
				result=heighFormat1.format(Double.valueOf(str)*100);				
			}else{
				result="0.0";
			}
			
		}
		return result;
	}
	
	
	/**
	 * 判断网络是否可用
	 * @param context 上下文
	 * @return true代表可用，false为不可用
	 */
	public static boolean isNetworkAvailable(Context context) {    
		// Any exception here leaves the result false, including the SecurityException Android
		// throws when network-state permission is missing.
		boolean result = false;    
		try {        
			ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);        
			if (connectivity != null) {
				NetworkInfo info = connectivity.getActiveNetworkInfo();            
				if (info != null && info.isConnected()) {               
					// Requires both isConnected and the CONNECTED state before reporting the
					// network as available.
					if (info.getState() == NetworkInfo.State.CONNECTED) {                   
						result = true;                
					}            
				}        
			}    
		} catch (Exception e) {
		}    
		return result;
	}
	
	
	/**
	 * 验证是否是电话号码
	 * @param mobiles 要验证的字符串
	 * @return true是，false不是
	 */
	public static boolean isValidMobile(String mobiles) {
		// Eleven digits in total: a three-digit prefix from 13x, 14x, 16x, 17x, 18x, or 15
		// followed by any digit except 4, then eight more digits. "13812345678" matches;
		// "15412345678" does not. The pattern is compiled on every call.
		String moible ="^((13[0-9])|(14[0-9])|(16[0-9])|(17[0-9])|(15[^4,\\D])|(18[0,0-9]))\\d{8}$";
		Pattern p =Pattern.compile(moible);
		Matcher m =p.matcher(mobiles);
		return m.matches();
	}
	
	/**
	 *验证一个字符串是否是邮箱
	 *@param emails 要验证的字符串
	 *@return true是
	 */
	public static boolean isValidEmail(String emails){
		String email = "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}";
		Pattern p = Pattern.compile(email);
		Matcher m= p.matcher(emails);
		return m.matches();
	}
	
	
	/**
	 * Hashes the platform-default-charset bytes of the input and returns 32 uppercase hex
	 * characters.
	 */
	public static String md5Encode(String origin) { 
		String resultString = null; 
		try { 
			resultString = new String(origin); 
			MessageDigest md = MessageDigest.getInstance("MD5");
			resultString = byteArrayToHexString(md.digest(resultString.getBytes()));
		} catch (Exception e) { 
			e.printStackTrace();
		} 
		return resultString.toUpperCase();
	} 

	/**
	 * Writes two lowercase characters per byte, so a 16-byte digest becomes 32 characters; an
	 * empty array gives "".
	 */
	public static String byteArrayToHexString(byte[] b) {
		StringBuffer resultSb = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			resultSb.append(byteToHexString(b[i]));
		}
		return resultSb.toString();
	}
	
	/**
	 * A negative byte is moved into 0..255 by adding 256: -1 becomes 255, which splits into 15 and
	 * 15 and gives "ff"; 10 gives "0a".
	 */
	public static String byteToHexString(byte b) {
		int n = b;
		if (n < 0)
			n = 256 + n;
		int d1 = n / 16;
		int d2 = n % 16;
		return hexDigits[d1] + hexDigits[d2];
	}
	
	
	/**
     * dp转px
     * @param context 上下文
     * @param dp 要转换的dp值
     * @return dp对应的px值
     */
    public static int dpTopx(Context context, int dp){
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: at density
        // 1.5, 3 dp is 4.5 + 0.5 = 5.
        float scale = context.getResources().getDisplayMetrics().density;
       return (int) (dp * scale + 0.5f);  
    }
    
    
    
    
    /**
     * Must run before any width helper. Example: a 1080 px wide screen at density 3 gives
     * CURVEWIDTH = 1080 - 300 = 780, and CURVEHEIGHT = 780 / 1080 × 630 = 455.
     */
    public static void setScreen(Context context) {
    	WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    	DisplayMetrics outMetrics = new DisplayMetrics();   
    	wm.getDefaultDisplay().getMetrics(outMetrics);  
    	SCREENWIDTH = outMetrics.widthPixels;
    	SCREENHEIGHT = outMetrics.heightPixels;
    	CURVEWIDTH = SCREENWIDTH - dpTopx(context, 100);
    	// The 1.0 forces floating-point division; in int arithmetic 780 / 1080 would be 0 and so
    	// would the height.
    	CURVEHEIGHT = (int) (CURVEWIDTH * 1.0 / SCREENWIDTH * dpTopx(context, 210));
    }
    
    
    
    public static int getThreePerWidth(Context context) {
    	// Example: with 1080 px and 10 dp margins at density 3, (1080 - 30 - 30) / 3 = 340.
    	// Integer division drops any remainder.
    	int perWidth = (SCREENWIDTH - dpTopx(context, marginLeft) - dpTopx(context, marginRight)) / 3;
		return perWidth;
    }
    
    public static int getRealThreeWidth(Context context) {
    	// Two gaps are shared by three cells, so each cell gives up two thirds of one padding.
    	// With 4 dp at density 3, 12 × 2 / 3 = 8, and 340 - 8 = 332.
    	return getThreePerWidth(context) - dpTopx(context, paddingX) * 2 / 3;
	}
    
    
    /**
     * Same available width split in two: 1020 / 2 = 510 in the earlier example.
     */
    public static int getTwoPerWidth(Context context) {
    	int perWidth = (SCREENWIDTH - dpTopx(context, marginLeft) - dpTopx(context, marginRight)) / 2;
		return perWidth;
    }
    
    public static int getRealTwoWidth(Context context) {
    	// One gap shared by two cells: 510 - 12 / 2 = 504.
    	return getTwoPerWidth(context) - dpTopx(context, paddingX) / 2;
	}
    
    
    public static int getOnePerWidth(Context context) {
    	// A single photo also reserves 70 dp: 1080 - 60 - 210 = 810 in the earlier example.
    	int perWidth = SCREENWIDTH - dpTopx(context, marginLeft) - dpTopx(context, marginRight) - dpTopx(context, 70);
		return perWidth;
    }
      
	
    /**
     * The adapter must already be set. One item uses one column; two or four items use two
     * columns, so four form a 2×2 block; three or five or more use three columns. The width is the
     * per-cell width times the column count, and a count of 0 leaves the layout unchanged.
     */
    public static void updateGridViewLayoutParams(Context mContext, GridViewNoScroll gv) {
    	int count = gv.getAdapter().getCount();
    	if (count > 0) {
			ViewGroup.LayoutParams lp = gv.getLayoutParams();
			if (count == 1) { //一张照片
				gv.setNumColumns(1);
				lp.width = getOnePerWidth(mContext);
			} else if (count == 2 || count == 4) {
				gv.setNumColumns(2);
				lp.width = getTwoPerWidth(mContext) * 2;
			} else {
				gv.setNumColumns(3);
				lp.width = getThreePerWidth(mContext) * 3;
			}
			gv.setLayoutParams(lp);
		}
    }
    
    
    /**
     * Builds a new options object on each call. Images are cached in memory and on disk, rotated
     * by EXIF, subsampled, and decoded as RGB_565, which has no alpha and uses half the memory of
     * ARGB_8888. The empty_photo drawable shows while loading and on failure, after a 100 ms
     * delay.
     */
    public static DisplayImageOptions getImageOptions() {
		DisplayImageOptions options2 =  
		new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).resetViewBeforeLoading(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.empty_photo)
				.showImageOnFail(R.drawable.empty_photo)
				.delayBeforeLoading(100)
				.build();

		return options2;
    }
    
    
    /**
     * Same as getImageOptions, plus corners rounded with a 15 px radius.
     */
    public static DisplayImageOptions getRoundImageOptions() {
		DisplayImageOptions options2 =  
		new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).resetViewBeforeLoading(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.empty_photo)
				.showImageOnFail(R.drawable.empty_photo)
				.delayBeforeLoading(100)
				.displayer(new RoundedBitmapDisplayer(15))
				.build();

		return options2;
    }
    
    
    /**
     * Uses the head placeholder, a 10 px corner radius and no loading delay.
     */
    public static DisplayImageOptions getUserImageOptions() {
		DisplayImageOptions options2 =  
		new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).resetViewBeforeLoading(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.addbaby_default_head)
				.showImageOnFail(R.drawable.addbaby_default_head)
				.displayer(new RoundedBitmapDisplayer(10))
				.build();

		return options2;
    }
    /**
     * Same as getUserImageOptions but without rounded corners.
     */
    public static DisplayImageOptions getCurrentImageOptions() {
		DisplayImageOptions options2 =  
		new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).resetViewBeforeLoading(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.addbaby_default_head)
				.showImageOnFail(R.drawable.addbaby_default_head)
				.build();

		return options2;
    }
    
    
	/**
	 * The only option set that also shows the placeholder for an empty URI; the bitmap is drawn
	 * through CircleDisplayer.
	 */
	public static DisplayImageOptions getCircleImageOptions() {
		DisplayImageOptions options2 = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.resetViewBeforeLoading(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.addbaby_default_head)
				.showImageOnFail(R.drawable.addbaby_default_head)
				.showImageForEmptyUri(R.drawable.addbaby_default_head)
				.displayer(new CircleDisplayer(0)).build();

		return options2;
	}
    
    /**
     * Whitespace-only strings count as present here, unlike isEmpty.
     */
    public static boolean checkString(String str){
    	return (str != null && !str.isEmpty());
    }
    public static boolean checkList(List<MomentBean> beans) {
    	return (beans != null && beans.size() > 0);
	}
    
    
    /**
     * Takes milliseconds, unlike the other time helpers which take seconds, and builds its own
     * formatter on each call.
     */
    public static String getCurrentTime(long time) {
    	Date date = new Date(time);
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    	return  sdf.format(date);
    }
    
    /**
     * The birth string must have at least three dash-separated integers in year, month, day order;
     * otherwise parsing or indexing throws. A null birth date returns the one-month label.
     */
    public static String calculateAge(String babyBirth) {
		if (babyBirth != null) {
			String currentTime = getCurrentTime(System.currentTimeMillis());
			String[] births = babyBirth.split("-");
			String[] currents = currentTime.split("-");
			int[] dates = new int[3];
			for(int i = 0; i < 3; i++) {
				dates[i] = Integer.parseInt(currents[i]) - Integer.parseInt(births[i]);
			}
			// A negative day difference borrows one month. For differences (1, -1, -5) this step
			// gives month -2; the next step gives 10 months and 0 years, so the label shows months
			// only.
			if(dates[2] < 0){
				dates[1]--;
			}
			if (dates[1] < 0) {
				dates[1] += 12;
				dates[0]--;
			}
			// Any leftover positive day count rounds the month up: differences (1, 2, 10) become 1
			// year 3 months. The carry below turns a 12th month into a year.
			if (dates[2] > 0) {
				dates[1]++;
			}
			if(dates[1] >= 12){
				dates[1] -= 12;
				dates[0]++;
			}
			
			String result = null;
			// Zero years and zero months fall through to the one-month label, so the result is
			// never below one month.
			if(dates[0] > 0 && dates[1] > 0){
				result = "宝宝"+String.valueOf(dates[0])+"岁" + String.valueOf(dates[1]) + "个月";
			}else if(dates[0] > 0 && dates[1] <= 0){
				result = "宝宝"+String.valueOf(dates[0])+"岁";
			}else if(dates[0] <= 0 && dates[1] > 0){
				result = "宝宝"+String.valueOf(dates[1])+"个月";
			}else{
				result = "宝宝1个月";
			}
			
			return result;
		}
		return "宝宝1个月";
	}
    
    /**
     * Uses the same borrowing as calculateAge but does not round partial months up, and returns
     * years × 100 + months, so 2 years 7 months is 207. A null birth date throws when split is
     * called.
     */
    public static int calculateBabyAge(String babyBirth) {
    	int age; 
		String currentTime = getCurrentTime(System.currentTimeMillis());
		String[] births = babyBirth.split("-");
		String[] currents = currentTime.split("-");
		int[] dates = new int[3];
		for(int i = 0; i < 3; i++) {
			dates[i] = Integer.parseInt(currents[i]) - Integer.parseInt(births[i]);
		}
		if(dates[2] < 0){
			dates[1]--;
		}
		if (dates[1] < 0) {
			dates[1] += 12;
			dates[0]--;
		}
		
		age = (dates[0] * 100 + dates[1]);
		
		return age;
	}
    
    /**
     * Every key must be an integer string, or parseInt throws. The keys are sorted as numbers, so
     * "10" comes after "2", and values are returned in that order; a key whose value getString
     * rejects is skipped. The key list and the result are both logged.
     */
    public static ArrayList<String> handleJsonPicture(JSONObject jObject) {
		ArrayList<String> picList = new ArrayList<String>();
		List<Integer> keyList = new ArrayList<Integer>();
		Iterator it = jObject.keys();
		while(it.hasNext()) {
			keyList.add(Integer.parseInt(it.next().toString()));
		}
		Collections.sort(keyList); //排序
		LogUtil.e("JSON解析", keyList.toString());
		for (Integer i : keyList) {
			try {
				String str = jObject.getString(String.valueOf(i));
				picList.add(str);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		LogUtil.e("JSON解析", picList.toString());
		return picList;
	}
    
    /**
     * Reads the media DATA column from the first row; an empty cursor gives null. If the resolver
     * returns no cursor, the URI path itself is used, but only when it ends in ".jpg", ".png" or
     * ".gif" (case-sensitive).
     */
    public static String getRealPathFromURI(Context context, Uri contentUri) {
		String photoPath = null;
	    String[] filePathColumn = { MediaStore.Images.Media.DATA };
	    Cursor cursor = context.getContentResolver().query(contentUri,filePathColumn, null, null, null);
	    if (cursor != null) {
	        if (cursor.moveToFirst()) {
	            int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
	            photoPath = cursor.getString(columnIndex);
	        }
	        cursor.close();
	    }else if(contentUri != null){
	    	String tmpPath = contentUri.getPath();
	    	if(tmpPath!=null&&(tmpPath.endsWith(".jpg")||tmpPath.endsWith(".png")||tmpPath.endsWith(".gif"))){
	    		photoPath = tmpPath;
	    	}
	    }
	    return photoPath;
	}
    
    
    /**
     * Bands: below 35, 35 up to and including 37.5, up to 38, up to 38.5, then below 40.5, with
     * 40.5 and above in the last colour. NaN fails every comparison and also gets the last colour.
     * The label method puts its top band at 42, so 41 gets the top colour but the "Highfever"
     * label.
     */
    public static int  getFeverStatusColor(float temp)
	{
    	int color;
		if ((temp < 35))
		{
			color = Color.argb(255, 0, 0, 255);
		}
		else if ((temp >= 35) && (temp <= 37.5))
		{
			color = Color.argb(255, 57, 210, 30);
		}
		else if ((temp > 37.5) && (temp <= 38))
		{
			color = Color.argb(255, 249, 228, 72);
		}
		else if ((temp > 38) && (temp <= 38.5))
		{
			color = Color.argb(255, 254, 149, 84);
		}
		else if ((temp > 38.5) && (temp < 40.5))
		{
			color = Color.argb(255, 251, 111, 93);
		}
		else
		{
			color = Color.argb(255, 239, 36, 36);
		}
		return color;
	}
    
    /**
     * Below 35, 42 and above, and NaN all return "..."; each boundary value belongs to the lower
     * band, so 37.5 is "Normal".
     */
    public static String getFeverStatusStr(float temp)
	{
    	 String strsta;
		if ((temp < 35))
		{
			strsta = "...";
		}
		else if ((temp >= 35) && (temp <= 37.5))
		{
			strsta = "Normal";
		}
		else if ((temp > 37.5) && (temp <= 38))
		{
			strsta = "Lowfever";
		}
		else if ((temp > 38) && (temp <= 38.5))
		{
			strsta = "Midfever";
		}
		else if ((temp > 38.5) && (temp < 42))
		{
			strsta = "Highfever";
		}
		else
		{
			strsta = "...";
		}
		return strsta;
	}
    
    
    /**
     * The input is in tenths of a degree: "375" becomes 37.5. Null or non-numeric text gives 0,
     * which the fever helpers place in the below-35 band.
     */
    public static float StringToTemp(String tempstr)
    {
    	float temp = 0;
    	try{
    		temp = Float.parseFloat(tempstr)/10;
    	}catch (Exception e) {
		}
    	
    	return temp;
    }
    /**
     * Expects epoch milliseconds as decimal text; returns null on null or bad input.
     */
    public static Date StringToDate(String timestr)
    {
    	Date date = null;
    	try{
    		date = new Date(Long.parseLong(timestr));
    	}catch (Exception e) {
		}
    	
    	return date;
    }

	/**
	 * The context must be a FragmentActivity or the cast throws; the result comes back to that
	 * activity with request code 120, and the camera writes its image to the given file path.
	 */
	public static void takePhotos(Context mContext, String s) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(s)));
		intent.putExtra(Camera, "Camrea");
		((FragmentActivity) mContext).startActivityForResult(intent, 120);
	}
	
    /**
     * Only space, tab, CR and LF count as blank; other whitespace characters such as form feed
     * count as content.
     */
    public static boolean isEmpty(String input) {
        if (input == null || "".equals(input))
            return true;

        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Strips the colons, inserts "0000" after the first six hex characters to make 8 bytes, then
     * reverses the byte order. "01:23:45:67:89:AB" becomes "01234500006789AB", and the reversed
     * result is "ab89670000452301". More than 8 decoded bytes would index past sysid.
     */
    public static String macToSystemId(String address){
    	StringBuilder str = new StringBuilder("");
    	byte[] addr = ToolUtil.hexStringToBytes(str.append(address.replace(":", "")).insert(6, "0000").toString());
		byte[] sysid = new byte[8];
		for(int i = 0; i < addr.length; i++){
			sysid[addr.length - i - 1] = addr[i];
		}
		return bytesToHexString(sysid);
    }
    
    /**
     * Each byte is masked to 0..255 and zero-padded to two lowercase characters. Null or empty
     * input returns null, whereas byteArrayToHexString returns "".
     */
    public static String bytesToHexString(byte[] src){
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }
    
    /**
     * Upper-cases first so lowercase digits are accepted; with an odd length the last character is
     * dropped, so "0A1" decodes to the single byte 0x0A.
     */
    public static byte[] hexStringToBytes(String hexString) {
    	byte[] d = null;
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        hexString = hexString.toUpperCase();
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            // The high nibble is shifted left by 4 and ORed with the low nibble. A non-hex
            // character maps to -1, which sign-extends and sets every bit of the byte.
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }  
    private static byte charToByte(char c) {
        // The index in the uppercase digit string is the nibble value, or -1 when the character is
        // not found.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }
    
    
    /**
	 * 发送邮件
	 * @param activity Activity
	 * @param subject String
	 * @param content String
	 * @param path String
	 */
	public static void sendMail(Activity activity, String subject, String content, String path){		
		// Null subject or content is simply left out. An existing regular file is attached as
		// image/png; a null or empty path makes the mail text/plain. A non-empty path to a missing
		// file sets neither the attachment nor the type. The chooser's result returns with request
		// code 1001.
		Intent intent = new Intent(Intent.ACTION_SEND);
		if(subject != null){
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		}
		if(content != null){
			intent.putExtra(Intent.EXTRA_TEXT, content);
		}
		if(path != null && (!path.equals(""))){
			File f = new File(path);
			if(f!= null && f.exists() && f.isFile()){
				intent.setType("image/png");
				Uri u = Uri.fromFile(f);
				intent.putExtra(Intent.EXTRA_STREAM, u);
			}
		}else{
			intent.setType("text/plain");
		}
		activity.startActivityForResult(Intent.createChooser(intent, "请选择邮件发送内容"),1001);
	}
	
	/**
	 * 发送邮件
	 * @param subject int
	 * @param content int
	 * @param path String
	 */
	public static void sendMail(Activity activity, int subject, int content, String path){		
		// -1 means leave that field out; any other value is read as a string resource id.
		Intent intent = new Intent(Intent.ACTION_SEND);
		if(subject != -1){
			intent.putExtra(Intent.EXTRA_SUBJECT, activity.getResources().getString(subject));
		}
		if(content != -1){
			intent.putExtra(Intent.EXTRA_TEXT, activity.getResources().getString(content));
		}
		if(path != null && (!path.equals(""))){
			File f = new File(path);
			if(f!= null && f.exists() && f.isFile()){
				intent.setType("image/png");
				Uri u = Uri.fromFile(f);
				intent.putExtra(Intent.EXTRA_STREAM, u);
			}
		}else{
			intent.setType("text/plain");
		}
		activity.startActivityForResult(Intent.createChooser(intent, "请选择邮件发送内容"), 1001);
	}

	/**
	 * Intent.setType clears the smsto: data passed to the constructor, so the intent is resolved
	 * by the messaging MIME type alone; the result returns with request code 1002.
	 */
	public static void sendSMS(Activity activity, String smsBody){
		Uri smsToUri = Uri.parse("smsto:");
		Intent sendIntent = new Intent(android.content.Intent.ACTION_VIEW, smsToUri);
		sendIntent.putExtra("sms_body", smsBody);
		sendIntent.setType("vnd.android-dir/mms-sms");
		activity.startActivityForResult(sendIntent, 1002);
	}
	
	/**
	 * An existing regular file turns the intent into ACTION_SEND with an image/png attachment. A
	 * null or empty path switches it to a typed ACTION_VIEW, and a missing file leaves the plain
	 * ACTION_SENDTO to smsto: with only the body.
	 */
	public static void sendSMS(Activity activity, String smsBody, String path){
		Uri smsToUri = Uri.parse("smsto:");
		Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		sendIntent.putExtra("sms_body", smsBody);
		if(path != null && (!path.equals(""))){
			File f = new File(path);
			if(f!= null && f.exists() && f.isFile()){
				Uri u = Uri.fromFile(f);        
				sendIntent .putExtra(Intent.EXTRA_STREAM, u);
				sendIntent .setAction(Intent.ACTION_SEND);
				sendIntent .setType("image/png");  
			}
		}else{
			sendIntent.setAction(Intent.ACTION_VIEW);
			sendIntent.setType("vnd.android-dir/mms-sms");
		}
        activity.startActivityForResult(sendIntent, 1002);
	}
}
