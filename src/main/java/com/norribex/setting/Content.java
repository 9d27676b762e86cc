package com.norribex.setting;

/**
 * 公共参数类
 */
public class Content {
    public static final String LOOP_MOMENT = "loop_moment";//循环播放的动态的Moment的对象的JSON字符串
    public static final String SHOW_BABY_MOMENT = "showbaby";
    /**
     * Same key text as the LEYU_FAMLILY preference key in LeYuPrefsClass, which stores an int
     * there; used with that class's save(), both name one stored slot.
     */
    public static final String LEYU_FAMILY = "leyu_family";//家庭请求对象的JSON 字符串
    public static final String PUSH_TEMPTURE_TYPE = "push_tempture_type";//推送体温的类型
    public static final String BD_CHANNEL_ID = "bd_channel_id";//推送获得的频道iD值
    /**
     * Fields from here on are not final, so any code can reassign them at runtime and every later
     * reader sees the new value.
     */
    public static String WEBVIEW_URL = "webview_url";//webview url链接
    public static String WEBVIEW_DISEASES = "diseases";//webview 常见疾病
    public static String WEBVIEW_MEDICINE = "medicine";//webview 用药指导
    public static String WEBVIEW_REMIND = "remind";//webview 温馨提示
    public static String WEBVIEW_PROTOCOL = "protocol";//webview 协议
    public static String WEBVIEW_FIRSTUSE = "firstuse";//webview 首次使用
    public static String WEBVIEW_RESERVATION = "reservation";//webview 预约
    public static String CM = "cm";//cm值
    public static String KG = "kg";//kg值
    public static String CENTIGRADE = "℃";//摄氏温度
    public static String FAHRENHEIT = "℉";//华氏温度
    public static String FACE_SET_MILK = "milk";//冲牛奶时设置的参数
    public static String FACE_SET_BATHWATER = "bathwater";//洗澡时设置的水的参数
    public static String FACE_SET_BATHROOM = "bathroom";//洗澡时设置的房间的参数
    public static String FACE_SET_BED = "bed";//入睡前设置的床的参数
    public static String AddBabySet = "addbabyset";//添加宝宝页面设置值
    public static String AddBabyReg = "addbabyreg";//添加宝宝页面返回时的site值
    /**
     * Request codes are told apart only by value, so CameraCode and DcimCode must stay different
     * from each other.
     */
    public static int CameraCode = 100;//打开相机时的code请求值
    public static int DcimCode = 200;//打开相册时的code请求值
    public static String Camera = "camera";//拍照值
    public static String Dcim = "dcim";//相册值
    public static String MobilePhone = "mobilephone";//手机号
    public static String UserName = "username";//用户名
    public static String PassWord = "password";//密码
    public static String BabyName = "babyname";//宝宝姓名
    public static String Sex = "sex";//性别
    public static String Birthday = "birthday";//出生时间
    public static String BabyName2 = "babyname2";//宝宝姓名
    public static String Sex2 = "sex2";//性别
    public static String Birthday2 = "birthday2";//出生时间
    /**
     * Keep these codes distinct from each other and from the two above for the same reason.
     */
    public static int vaccine = 500;//疫苗
    public static int heigh = 400;//身高
    public static int photo = 1000;//相册list
    public static int temp = 300;//体温
    public static int sick = 600;//生病记录
    public static String BitMapSrc = "bitmapsrc";//bitmap
    public static String BindEmail = "bindEmail";//绑定邮箱
    public static String BindMobile = "bindMobile";//绑定手机
    public static String AddFamily = "addFamily";//添加家庭
    public static String UpdatePassword = "updatePassword";//修改密码
    public static int Identifying_Over = 0;//倒计时结束
}
