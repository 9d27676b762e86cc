/*
 * Keeps user settings and login data in fields backed by the key-value store of PrefsClassBase.
 * Init(Context) must run first: it reads each setting into its field and supplies defaults for
 * values not yet stored. Each save method writes the field and the store together, and getters
 * return the field. The cookie, user id and current baby id are re-read from the store while their
 * field is null, and the family request values are never cached.
 */
package com.norribex.setting;

import android.content.Context;

/**
 * 用户系统的参数设置
 *
 */
public class LeYuPrefsClass extends PrefsClassBase {

	/******************缓存的键值*************/
	private static final String LEYU_FAMLILY = "leyu_family";//家庭请求
	/**
	 * These keys name entries in the inherited store; renaming one leaves values saved under the
	 * old name unread.
	 */
	private static final String LEYU_FAMLILY_ID = "leyu_family_id";//家庭请求的id
	private static final String APP_FIRST_USE = "app_first_use";
	private static final String APP_BODY_LOWTOAST = "app_body_lowtoast";
	private static final String APP_BODY_RUN = "app_body_run";
	private static final String APP_FACE_RUN = "app_face_run";
	private static final String APP_VOICE_ON = "app_voice_on";
	private static final String APP_UNIT_C = "app_unit_c";
	private static final String USER_NAME = "user_name";//账号
	private static final String USER_PASSWORK = "user_password";//密码
	private static final String USER_LOGIN_TYPE = "user_login_type";//登录的方式
	private static final String USER_COOKIE = "user_cookie";//用户Cookie
	private static final String USER_ID = "user_id";//用户Id
	private static final String USER_CURRENT_BABY = "user_current_baby";//用户baby Id
	private static final String FACE_MILK_MAX = "face_milk_max";
	private static final String FACE_MILK_MIN = "face_milk_min";
	private static final String FACE_BATHWATER_MAX = "face_bathwater_max";
	private static final String FACE_BATHWATER_MIN = "face_bathwater_min";
	private static final String FACE_BATHROOM_MAX = "face_bathroom_max";
	private static final String FACE_BATHROOM_MIN = "face_bathroom_min";
	private static final String FACE_BED_MAX = "face_bed_max";
	private static final String FACE_BED_MIN = "face_bed_min";
	
	
	
	/* 冲牛奶参数 */
	private int mMilkMax;
	private int mMilkMin;
	/* 洗澡水参数 */
	private int mWaterMax;
	private int mWaterMin;
	/* 洗澡参数 */
	private int mRoomMax;
	private int mRoomMin;
	/* 哄睡 */
	private int mBedMax;
	private int mBedMin;
	/* 体温过低提示 */
	private boolean mBodyLow = true;
	private boolean mBodyRun = true;
	/* 微笑抓拍 */
	private boolean mFaceRun = true;
	/* 语音播报 */
	private boolean mVoiceOn = true;
	private boolean mUnitC = true;
	private boolean family_request;

	/* 是否第一次使用 */
	private boolean mFirstUse = true;

	private String mUserName;
	private String mUserPasswork;
	private int mLoginType;
	private String mCookie; 
	private String user_id;
	/**
	 * Starts null so that the first getCurrentBabyId reads from the store; Init does not load it.
	 */
	private String currentBabyId = null;

	private static LeYuPrefsClass instance;

	private LeYuPrefsClass() {
	}

	/**
	 * Creates the object without a Context; Init must be called once before any read or save
	 * reaches the store.
	 */
	public synchronized static LeYuPrefsClass getInstance() {
		if (instance == null) {
			instance = new LeYuPrefsClass();
		}
		return instance;
	}

	public void Init(Context contxt) {
		super.Init(contxt);
		mUserName = readString(USER_NAME);
		mUserPasswork = readString(USER_PASSWORK);
		// Read without a default, so a missing value gives whatever the one-argument readInt
		// returns.
		mLoginType = readInt(USER_LOGIN_TYPE);
		mCookie = readString(USER_COOKIE);
		mFirstUse = readBoolean(APP_FIRST_USE, true);
		mVoiceOn = readBoolean(APP_VOICE_ON, true);
		mFaceRun = readBoolean(APP_FACE_RUN, true);
		mBodyRun = readBoolean(APP_BODY_RUN, true);
		mBodyLow = readBoolean(APP_BODY_LOWTOAST, true);
		mUnitC = readBoolean(APP_UNIT_C, true);
		// The defaults keep each minimum below its maximum (milk 2 to 5, bath water 1 to 5,
		// bathroom 7 to 10, bed 4 to 8); the save methods store any value, so callers must keep
		// that order themselves.
		mMilkMax = readInt(FACE_MILK_MAX, 5);
		mMilkMin = readInt(FACE_MILK_MIN, 2);
		mWaterMax = readInt(FACE_BATHWATER_MAX, 5);
		mWaterMin = readInt(FACE_BATHWATER_MIN, 1);
		mRoomMax = readInt(FACE_BATHROOM_MAX, 10);
		mRoomMin = readInt(FACE_BATHROOM_MIN, 7);
		mBedMax = readInt(FACE_BED_MAX, 8);
		mBedMin = readInt(FACE_BED_MIN, 4);
	}
	
	

	public int getMilkMax() {
		return mMilkMax;
	}
	public void saveMilkMax(int milkMax) {
		// Every save method below follows this order: update the cached field, then persist under
		// its key.
		this.mMilkMax = milkMax;
		saveInt(FACE_MILK_MAX, milkMax);
	}

	public int getMilkMin() {
		return mMilkMin;
	}
	public void saveMilkMin(int milkMin) {
		this.mMilkMin = milkMin;
		saveInt(FACE_MILK_MIN, milkMin);
	}

	public int getWaterMax() {
		return mWaterMax;
	}
	public void saveWaterMax(int waterMax) {
		this.mWaterMax = waterMax;
		saveInt(FACE_BATHWATER_MAX, waterMax);
	}

	public int getWaterMin() {
		return mWaterMin;
	}
	public void saveWaterMin(int waterMin) {
		this.mWaterMin = waterMin;
		saveInt(FACE_BATHWATER_MIN, waterMin);
	}

	public int getRoomMax() {
		return mRoomMax;
	}
	public void saveRoomMax(int roomMax) {
		this.mRoomMax = roomMax;
		saveInt(FACE_BATHROOM_MAX, roomMax);
	}

	public int getRoomMin() {
		return mRoomMin;
	}
	public void saveRoomMin(int roomMin) {
		this.mRoomMin = roomMin;
		saveInt(FACE_BATHROOM_MIN, roomMin);
	}

	public int getBedMax() {
		return mBedMax;
	}
	public void saveBedMax(int bedMax) {
		this.mBedMax = bedMax;
		saveInt(FACE_BED_MAX, bedMax);
	}

	public int getBedMin() {
		return mBedMin;
	}
	public void saveBedMin(int bedMin) {
		this.mBedMin = bedMin;
		saveInt(FACE_BED_MIN, bedMin);
	}
	
	public boolean isBodyLow() {
		return mBodyLow;
	}
	public void saveBodyLow(boolean bodyLow) {
		this.mBodyLow = bodyLow;
		saveBoolean(APP_BODY_LOWTOAST, bodyLow);
	}

	public boolean isBodyRun() {
		return mBodyRun;
	}
	public void saveBodyRun(boolean bodyRun) {
		this.mBodyRun = bodyRun;
		saveBoolean(APP_BODY_RUN, bodyRun);
	}

	public boolean isFaceRun() {
		return mFaceRun;
	}
	public void saveFaceRun(boolean faceRun) {
		this.mFaceRun = faceRun;
		saveBoolean(APP_FACE_RUN,faceRun);
	}

	public boolean isVoiceOn() {
		return mVoiceOn;
	}
	public void saveVoiceOn(boolean voiceOn) {
		this.mVoiceOn = voiceOn;
		saveBoolean(APP_VOICE_ON,voiceOn);
	}

	public boolean isUnitOn() {
		return mUnitC;
	}
	/**
	 * The value is stored in mUnitC under APP_UNIT_C, and Init defaults it to true.
	 */
	public void saveUnitOn(boolean unitOn) {
		this.mUnitC = unitOn;
		saveBoolean(APP_UNIT_C,unitOn);
	}
	
	public boolean isFirstUse() {
		return mFirstUse;
	}
	public void saveFirstUse(boolean firstUse) {
		this.mFirstUse = firstUse;
		saveBoolean(APP_FIRST_USE, firstUse);
	}

	public String getUserName() {
		return mUserName;
	}
	public void saveUserName(String userName) {
		this.mUserName = userName;
		saveString(USER_NAME, userName);
	}

	public String getUserPasswork() {
		return mUserPasswork;
	}
	public void saveUserPasswork(String userPasswork) {
		this.mUserPasswork = userPasswork;
		saveString(USER_PASSWORK, userPasswork);
	}

	public int getLoginType() {
		return mLoginType;
	}
	/**
	 * Persists the value like the save methods do.
	 */
	public void setLoginType(int loginType) {
		this.mLoginType = loginType;
		saveInt(USER_LOGIN_TYPE,loginType);
		
	}

	public void saveCookie(String cookie) {
		this.mCookie = cookie;
		saveString(USER_COOKIE, cookie);
	}
	public String getCookie(){
		// Covers the case where Init has not run or the value was absent; a null result is not
		// kept, so each call retries the store until a value exists.
		if(mCookie == null){
			mCookie = readString(USER_COOKIE);
		}
		return mCookie;
	}
	public void saveUserId(String id){
		this.user_id = id;
		saveString(USER_ID, id);
	}
	public String getUserId(){
		if(user_id == null){
			user_id = readString(USER_ID);
		}
		return user_id;
	}
	/**
	 * GlobalUserInfo reads this value only while its own currentBabyId is null, so saving here
	 * alone does not change the id GlobalUserInfo already holds.
	 */
	public void saveCurrenBabyId(String babyId){
		currentBabyId = babyId;
		saveString(USER_CURRENT_BABY, currentBabyId);
	}
	
	public String getCurrentBabyId(){
		if(currentBabyId == null){
			currentBabyId = readString(USER_CURRENT_BABY);
		}
		return currentBabyId;
	}
	
	public void saveFamilyRequest(int request){
		saveInt(LEYU_FAMLILY, request);
	}
	
	/**
	 * Not cached: every call reads the store and returns 0 when nothing has been saved.
	 */
	public int getFamilyRequest(){
		return readInt(LEYU_FAMLILY,0);
	}
	
	public void saveFamilyRequestId(String request_id){
		saveString(LEYU_FAMLILY_ID, request_id);
	}
	
	/**
	 * Returns null when no id has been saved.
	 */
	public String getFamilyRequestId(){
		return readString(LEYU_FAMLILY_ID,null);
	}

	

	/**
	 * 按键值移除单个数据
	 * 
	 * @param key
	 *            键值
	 */
	public void removeKey(String key) {
		// Only the stored entry is removed; a cached field for that key keeps its value until Init
		// runs again.
		remove(key);
	}

	/** 清空配置 */
	public void clearSetting() {
		// Other cached fields are not cleared, so their getters keep returning the old values until
		// Init() is called again.
		clear();
		// Reset so that the next getUserId reads the cleared store instead of returning the
		// previous account's id.
		user_id = null;
	}

	/**
	 * Raw-key access to the same store; using one of the keys above here skips its cached field,
	 * so that field's getter can disagree with the store.
	 */
	public void save(String key, String value) {
		saveString(key, value);
	}

	public String get(String key) {
		return readString(key);
	}

	public String get(String key, String value) {
		return readString(key, value);
	}
}
