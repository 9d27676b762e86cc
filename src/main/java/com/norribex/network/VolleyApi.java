/*
 * Holds only public static final constants: absolute HTTPS endpoint URLs, one int, and code
 * strings that a response can carry. All URLs share one host. Their first path segment splits them
 * into a small root group plus user, social, business, messages and configure services. There are
 * no methods, instances or mutable state, so nothing here needs a call order. Every field has a
 * literal initializer, which makes it a compile-time constant that javac copies into each class
 * that reads it, so after changing a value every such class must be recompiled, not just this one.
 */
package com.norribex.network;

/**
 * Volley使用的全部接口
 */
public class VolleyApi {

    /**
     * The only int in the class, so it can never equal one of the String codes below even where
     * digits look alike; as a compile-time constant its 110 is copied into each class that uses
     * it.
     */
    public static final int START_ADDBABYACTIVITY = 110;

    /**
     * Sits under /mCloud/v1 with no service suffix, unlike the /mCloud_User, /mCloud_Social and
     * /mCloud_Business groups below, so editing those prefixes leaves this URL and VERSION
     * untouched.
     */
    public static final String PING = "https://api.cloud.example/mCloud/v1/ping";//服务端心跳连接

    /**
     * Shares the final segment version with LEYU_APP_UPDATE but not its path: this one is under
     * /mCloud/v1, that one under /mcloud_configure/v1, so they are two distinct endpoints.
     */
    public static final String VERSION = "https://api.cloud.example/mCloud/v1/version";


    //用户接口
    public static final String USER_LOGIN = "https://api.cloud.example/mCloud_User/v1/users/login"; //登录
    /**
     * From here down to USER_BINDING_WX, user-service and social or business entries are
     * interleaved; the second path segment, not the position in the file, tells which service a
     * URL belongs to.
     */
    public static final String USER_REGISTER = "https://api.cloud.example/mCloud_User/v1/users/register"; //注册
    /**
     * These three validity checks differ only in their last segment and share the
     * mCloud_User/v1/users prefix used by login and register.
     */
    public static final String USER_VALID_EMAIL = "https://api.cloud.example/mCloud_User/v1/users/valid_email";//验证邮箱是否存在
    public static final String USER_VALID_MOBILE = "https://api.cloud.example/mCloud_User/v1/users/valid_mobile";//验证手机是否存在
    public static final String USER_VALID_NICKNAME = "https://api.cloud.example/mCloud_User/v1/users/valid_nickname";//验证昵称是否存在
    public static final String USER_LOGOUT = "https://api.cloud.example/mCloud_User/v1/users/logout";//用户退出登录
    public static final String USER_CHANGE_INFO = "https://api.cloud.example/mCloud_User/v1/users/change_info";//修改用户信息
    public static final String USER_CHANGE_USER_ICON = "https://api.cloud.example/mCloud_User/v1/users/change_user_icon";//修改用户头像
    public static final String USER_CHANGE_PASSWORD = "https://api.cloud.example/mCloud_User/v1/users/change_password";//修改密码
    public static final String USER_LOCK_MOBILE = "https://api.cloud.example/mCloud_User/v1/users/lock_mobile";//锁定手机
    public static final String USER_GETSMS_VERIFY_CODE = "https://api.cloud.example/mCloud_User/v1/users/getsms_verify_code";//请求短信验证码
    public static final String USER_LOCK_EMAIL = "https://api.cloud.example/mCloud_User/v1/users/lock_email";//锁定邮箱
    public static final String USER_FORGOT_PSW_BY_SMS = "https://api.cloud.example/mCloud_User/v1/users/forgotpswbysms";//手机找回密码
    public static final String USER_FORGOT_PSW_BY_GETMAIL = "https://api.cloud.example/mCloud_User/v1/users/forgotpswbygetmail";//邮箱找回密码
    public static final String USER_BINDING_QQ = "https://api.cloud.example/mCloud_User/v1/users/binding_qq";//绑定QQ
    public static final String USER_BINDING_WEIBO = "https://api.cloud.example/mCloud_User/v1/users/binding_weibo";//绑定微博
    /**
     * First of the /mCloud_Social/v1/square entries; the moments entries further down use the same
     * service under /moments instead of /square.
     */
    public static final String LEYU_BABY_RANK = "https://api.cloud.example/mCloud_Social/v1/square/baby_rank";//广场宝宝排行
    public static final String LEYU_PROJECT_LIST = "https://api.cloud.example/mCloud_Social/v1/square/get_projects";//广场项目列表
    public static final String LEYU_PROJECR_ARTICLE = "https://api.cloud.example/mCloud_Social/v1/square/get_projects_articles";//获取项目文章
    /**
     * Lives in the business service under business_bbb, not the social one, even though its name
     * shares the LEYU prefix with the square URLs around it, so a constant's name prefix does not
     * track its service.
     */
    public static final String LEYU_DOCTOR_SERVICE = "https://api.cloud.example/mCloud_Business/v1/business_bbb/ask_chunyu_service";//向纯鱼请求医疗服务
    /**
     * Ends in temdata_upload, a different segment from temp_upload in BUSINESS_TEMP_UPLOAD, so the
     * two constants reach different endpoints.
     */
    public static final String LEYU_DOCTOR_UPLOAD_DATA = "https://api.cloud.example/mCloud_Business/v1/business_bbb/temdata_upload";//上传体温数据
    public static final String USER_BINDING_WX = "https://api.cloud.example/mCloud_User/v1/users/binding_wechat";//微信绑定
    /**
     * Same URL as LEYU_SOLUTION_WB; they are separate fields, so editing one string leaves the
     * other unchanged.
     */
    public static final String USER_SOLUTION_WEIBO = "https://api.cloud.example/mCloud_User/v1/users/solution_weibo";//微博解除绑定
    /**
     * Same URL as LEYU_SOLUTION_QQ, and likewise each copy has to be edited on its own.
     */
    public static final String USER_SOLUTION_QQ = "https://api.cloud.example/mCloud_User/v1/users/solution_qq"; //QQ解绑
    /**
     * The push token update sits in the user service under /users, not in the lowercase messages
     * service used by the other message URLs.
     */
    public static final String LEYU_PUSH = "https://api.cloud.example/mCloud_User/v1/users/token_update";//更新推送token
    public static final String LEYU_CIRCLE_LIST = "https://api.cloud.example/mCloud_Social/v1/square/get_circles";//获取广场圈子列表
    public static final String SELECT_CIRCLE_CONTENT = "https://api.cloud.example/mCloud_Social/v1/square/get_circle_articles";//获取圈子文章
    /**
     * The only square URL whose last segment names a publish action; the other square entries
     * start with get_ or end with rank.
     */
    public static final String PUBLISH_CIRCLE_CARD = "https://api.cloud.example/mCloud_Social/v1/square/article_publish";//发布圈子卡片


    /**
     * Same URL as LEYU_SERVICE_ID; both use /device rather than /users inside the user service.
     */
    public static final String DEVICE_RECORD = "https://api.cloud.example/mCloud_User/v1/device/record"; //绑定设备
    /**
     * The messages service segment is lowercase mcloud_messages, unlike mCloud_User; URL paths are
     * case-sensitive, so the case must be kept exactly as written.
     */
    public static final String LEYU_GET_MESSAGE = "https://api.cloud.example/mcloud_messages/v1/message"; //获取消息
    public static final String LEYU_GET_MESSAGE_NEW = "https://api.cloud.example/mcloud_messages/v1/get_new_messages"; //获取新消息
    public static final String LEYU_EARLIER_MESSAGE = "https://api.cloud.example/mcloud_messages/v1/dope"; //拉取更多消息
    /**
     * Alias of DEVICE_RECORD: an identical string under a second name, stored as its own field.
     */
    public static final String LEYU_SERVICE_ID = "https://api.cloud.example/mCloud_User/v1/device/record";
    public static final String LEYU_MESSGE_TAGLIST = "https://api.cloud.example/mcloud_messages/v1/message_tag_list";//获得标签列表
    /**
     * The only URL under the lowercase mcloud_configure segment.
     */
    public static final String LEYU_APP_UPDATE = "https://api.cloud.example/mcloud_configure/v1/version";//检查应用版本更新
    /**
     * One of six URLs under /mCloud_Business/v1/business_bbb; this one, the two temp_event entries
     * below, the two near the top and BUSINESS_SIMPLE_SYNCS differ only in their last segment.
     */
    public static final String BUSINESS_TEMP_UPLOAD = "https://api.cloud.example/mCloud_Business/v1/business_bbb/temp_upload";//发送体温
    public static final String BUSINESS_TEMP_EVENTS_DELETEONE = "https://api.cloud.example/mCloud_Business/v1/business_bbb/temp_event_deleteone";//删除一条事件
    public static final String BUSINESS_TEMP_EVENT_UP = "https://api.cloud.example/mCloud_Business/v1/business_bbb/temp_event_up";//添加事件
    public static final String LEYU_ONE_TAG = "https://api.cloud.example/mcloud_messages/v1/get_messages_bytag";//根据标签拉取标签下所有消息
    /**
     * The bare root with a trailing slash; every other URL in the class begins with exactly this
     * string, so a path joined to it must not begin with a slash, for example root plus
     * mcloud_messages/v1/delete rebuilds LEYU_REMOVE_MESSAGE.
     */
    public static final String LEYU_ADDRESS = "https://api.cloud.example/";//服务器地址
    public static final String LEYU_REMOVE_MESSAGE = "https://api.cloud.example/mcloud_messages/v1/delete";//删除消息
    public static final String USER_GET_INFO = "https://api.cloud.example/mCloud_User/v1/users/get_info";//家庭内获取信息接口（同步家庭信息）
    public static final String USER_ADD_BABY = "https://api.cloud.example/mCloud_User/v1/users/add_baby";//添加宝宝
    public static final String USER_MODIFY_TOKEN = "https://api.cloud.example/mCloud_User/v1/users/modify_token";//修改TOKEN
    public static final String USER_CHANGE_BABY_ICON = "https://api.cloud.example/mCloud_User/v1/users/change_baby_icon"; //保存宝宝头像到服务器
    public static final String USER_UPDATE_BABY = "https://api.cloud.example/mCloud_User/v1/users/update_baby";//更新服务器上宝宝的信息
    public static final String USER_ADD_FOLKS = "https://api.cloud.example/mCloud_User/v1/users/add_folks"; //添加家庭成员
    /**
     * Same URL as USER_RETURN_FOLKS further down.
     */
    public static final String USER_ANSWER_FOLKS = "https://api.cloud.example/mCloud_User/v1/users/answer_folks"; //回复家庭成员
    /**
     * Same URL as LEYU_UNBIND_FAMILY further down.
     */
    public static final String USER_REMOVE_FOLK = "https://api.cloud.example/mCloud_User/v1/users/remove_folk"; //删除家庭成员
    public static final String LEYU_DELETE_THIRDUSER = "https://api.cloud.example/mCloud_User/v1/users/detele_thirduser"; //删除授权
    public static final String LEYU_VALIDATE_PHONECODE = "https://api.cloud.example/v1/users/validate_phonecode"; //验证短信验证码
    public static final String LEYU_SOLUTION_QQ = "https://api.cloud.example/mCloud_User/v1/users/solution_qq"; //解绑qq
    public static final String LEYU_SOLUTION_WB = "https://api.cloud.example/mCloud_User/v1/users/solution_weibo"; //解绑微博
    public static final String LEYU_SOLUTION_WX ="https://api.cloud.example/v1/users/solution_weixin"; //解绑微信
    /**
     * Start of the /mCloud_Social/v1/moments group, which breaks off here and carries on after the
     * third-party login URLs.
     */
    public static final String LEYU_GET_MOMENT ="https://api.cloud.example/mCloud_Social/v1/moments/get_moment"; //获取动态
    public static final String LEYU_USER_ARTICLE_INFO ="https://api.cloud.example/mCloud_Social/v1/moments/get_user_articles"; //获取用户文章
    public static final String LEYU_USER_FAVORITE_INFO ="https://api.cloud.example/mCloud_Social/v1/moments/get_user_favorites"; //获取用户收藏
    public static final String LEYU_USER_MOMENT_INFO ="https://api.cloud.example/mCloud_Social/v1/moments/get_user_moments"; //获取用户动态
    /**
     * Alias of USER_REMOVE_FOLK: an identical string under a second name.
     */
    public static final String LEYU_UNBIND_FAMILY ="https://api.cloud.example/mCloud_User/v1/users/remove_folk";//解除家庭成员
    public static final String MOMENTS_GET_MORE_COMMENTS ="https://api.cloud.example/mCloud_Social/v1/moments/get_more_comments";//获取更多留言



    /**
     * Generic users/binding endpoint, separate from the per-platform binding_ URLs earlier in the
     * user group.
     */
    public static final String USER_BINGDING_LEYU = "https://api.cloud.example/mCloud_User/v1/users/binding"; //用户与不同第三方登录方式绑定接口

    /**
     * Shares the business_bbb prefix with the temperature URLs above; only its last segment,
     * simple_syncs, sets it apart.
     */
    public static final String BUSINESS_SIMPLE_SYNCS="https://api.cloud.example/mCloud_Business/v1/business_bbb/simple_syncs";
    /**
     * Alias of USER_ANSWER_FOLKS; both hold /users/answer_folks, each as its own field.
     */
    public static final String USER_RETURN_FOLKS = "https://api.cloud.example/mCloud_User/v1/users/answer_folks"; //回复家庭成员

    //第三方登陆接口
    public static final String USER_LOGIN_QQ = "https://api.cloud.example/mCloud_User/v1/users/login_qq"; //qq登陆
    /**
     * The login_ URLs here differ from USER_LOGIN only in their last segment, so all of them
     * change together if the users path moves.
     */
    public static final String USER_LOGIN_WX = "https://api.cloud.example/mCloud_User/v1/users/login_wx"; //微信登陆
    public static final String USER_LOGIN_WEIBO = "https://api.cloud.example/mCloud_User/v1/users/login_weibo"; //微博登陆

    /**
     * The moments group resumes here; each URL reuses /mCloud_Social/v1/moments/ and only the
     * final segment changes.
     */
    public static final String MOMENTS_DELETE_FAVORITE = "https://api.cloud.example/mCloud_Social/v1/moments/delete_favorite";//删除收藏
    public static final String MOMENTS_COMMENT_PUBLISH =  "https://api.cloud.example/mCloud_Social/v1/moments/comment_publish";//发布留言

    public static final String MOMENTS_SET_PRIVACY =  "https://api.cloud.example/mCloud_Social/v1/moments/set_privacy";//隐私设置
    public static final String MOMENTS_COLLECT_MOMENT =  "https://api.cloud.example/mCloud_Social/v1/moments/collect_moment";// 收藏动态
    public static final String MOMENTS_DELETE_MOMENT =  "https://api.cloud.example/mCloud_Social/v1/moments/delete_moment";// 删除动态
    public static final String MOMENTS_DELETE_COMMENT =  "https://api.cloud.example/mCloud_Social/v1/moments/delete_comment";// 删除评论
    /**
     * Paired by path with MOMENTS_MY_EARLIER_MOMENTS, the two differing only in latest versus
     * earlier; MOMENTS_ALL_EARLIER_MOMENTS uses the all_ prefix instead of my_.
     */
    public static final String MOMENTS_MY_LATEST_MOMENTS =  "https://api.cloud.example/mCloud_Social/v1/moments/my_latest_moments";// 获取我最新的动态
    public static final String MOMENTS_MYBABY_MOMENT_MODIFIES =  "https://api.cloud.example/mCloud_Social/v1/moments/mybaby_moment_modifies";// 获得宝宝最新的动态
    public static final String MOMENTS_ALL_EARLIER_MOMENTS =  "https://api.cloud.example/mCloud_Social/v1/moments/all_earlier_moments";// 获得更早的动态
    public static final String MOMENTS_MY_EARLIER_MOMENTS =  "https://api.cloud.example/mCloud_Social/v1/moments/my_earlier_moments";// 我的更早的动态
    /**
     * get_cares and care below share one path except for the get_ prefix and the plural.
     */
    public static final String MOMENTS_GET_CARES =  "https://api.cloud.example/mCloud_Social/v1/moments/get_cares";// 获取关怀我的人
    public static final String MOMENTS_CARE =  "https://api.cloud.example/mCloud_Social/v1/moments/care";// 关怀

    /**
     * Same URL as MOMENTS_MOMENT_BMI_RANK on the next line; both end in bmi_rank, and each string
     * must be edited on its own.
     */
    public static final String MOMENTS_BMI_RANK =  "https://api.cloud.example/mCloud_Social/v1/moments/bmi_rank";// 体重排行
    public static final String MOMENTS_MOMENT_BMI_RANK =  "https://api.cloud.example/mCloud_Social/v1/moments/bmi_rank";// 体重排行

    /**
     * The six URLs from here through MOMENTS_MOMENT_VACCINE_PUBISH follow moment_KIND_publish,
     * where KIND is words, pictures, temperature, bmi, illness or vaccine; when matching a server
     * path, go by the string, not the constant name.
     */
    public static final String MOMENTS_MOMENT_WORDS_PUBISH =  "https://api.cloud.example/mCloud_Social/v1/moments/moment_words_publish";// 公开文字的动态
    public static final String MOMENTS_MOMENT_PICTURES_PUBISH =  "https://api.cloud.example/mCloud_Social/v1/moments/moment_pictures_publish";// 公开图片的动态
    public static final String MOMENTS_MOMENT_TEMPERATURE_PUBISH =  "https://api.cloud.example/mCloud_Social/v1/moments/moment_temperature_publish";// 公开体温的动态  (用户把自己的体温传到服务器)
    public static final String MOMENTS_MOMENT_BMI_PUBISH =  "https://api.cloud.example/mCloud_Social/v1/moments/moment_bmi_publish";// 公开体重的动态
    public static final String MOMENTS_MOMENT_ILLNESS_PUBISH =  "https://api.cloud.example/mCloud_Social/v1/moments/moment_illness_publish";// 公开疾病的动态  (用户把疾病传到服务器)
    public static final String MOMENTS_MOMENT_VACCINE_PUBISH =  "https://api.cloud.example/mCloud_Social/v1/moments/moment_vaccine_publish";// 公开疫苗的动态  (用户把疫苗传到服务器)
    /**
     * share and tip_moment are the last two moments URLs; below them come the code strings, which
     * come in several shapes, such as E_4010, E_5101, E_60000, E_500000 and E_0000_0007, so
     * parsing cannot assume one fixed length.
     */
    public static final String MOMENTS_MOMENT_SHARE =  "https://api.cloud.example/mCloud_Social/v1/moments/share";// 分享到动态
    /**
     * Last URL in the class; everything after it is a code string rather than an address.
     */
    public static final String MOMENTS_TIP_MOMENT =  "https://api.cloud.example/mCloud_Social/v1/moments/tip_moment";//更新动态Tips


    //网络错误返回
    public static final String CODE_NETWORK_FAIL = "E_60000";

    // code
    /*************************************************** 通用异常************************************************** */
    // 返回成功
    public static final String CODE_RESPONSE_SUCCESS = "E_0000";
    // 系统正忙
    public static final String CODE_SYSTEM_BUSY_ZERO = "E_0000_0100";
    // 请求参数错误
    public static final String CODE_REQUEST_PARAM_ERROR = "E_4010";

    // 邮箱已被注册
    public static final String CODE_EMAIL_REGISTERED = "E_0000_0007";
    // 手机号已被注册
    public static final String CODE_MOBILE_REGISTERED = "E_0000_0008";
    // 临时密码无效
    public static final String CODE_TEMPORARY_PASSWORD_INVALID = "E_0000_0009";
    // 宝宝个数超出限制
    public static final String CODE_BABY_ONLY_TWO = "E_0000_0014";
    // 还未同属于一个家庭
    public static final String CODE_NOT_ONE_FAMILY = "E_0000_0015";
    // 邮箱格式错误
    public static final String CODE_EMAIL_FORMAT_ERROR = "E_0000_0016";
    // 手机格式错误
    public static final String CODE_MOBILE_FORMAT_ERROR = "E_0000_0017";
    // QQ账号已被绑定
    public static final String CODE_QQ_HAS_BIND = "E_0000_0018";
    // 新浪微博账号已被绑定
    public static final String CODE_SINA_HAS_BIND = "E_0000_0019";
    // QQ号解绑失败
    public static final String CODE_UNBIND_ERROR_QQ = "E_0000_0020";
    // 微博解绑失败
    public static final String CODE_UNBIND_ERROR = "E_0000_0021";
    // 没有登陆
    public static final String CODE_NOT_LOGGED_IN = "E_0000_0022";
    // 已在其他位置登陆
    public static final String CODE_EXIT = "E_0000_0023";
    // 未曾登陆
    public static final String CODE_NOT_LOGGED_ING = "E_0000_0024";
    // 手机号未被注册
    public static final String CODE_MOBILE_FIND_ERROR = "E_0000_0025";
    // 邮箱和手机号都没有绑定
    public static final String CODE_NOT_BIND_MOBILE = "E_0000_0026";
    // 邮箱查找错误
    public static final String CODE_EMAIL_FIND_ERROR = "E_0000_0027";
    // 邮箱号和手机号都没有绑定
    public static final String CODE_NOT_BIND_EMAIL = "E_0000_0028";
    // 手机号格式错误
    public static final String CODE_ILLEGAL_MOBILE_ERROR = "E_0000_0029";
    // 邮箱格式错误
    public static final String CODE_ILLEGAL_EMAIL_ERROR = "E_0000_0030";
    // 昵称格式错误
    public static final String CODE_NICKNAME_FORMAT_ERROR = "E_0000_0031";
    // 没有宝宝关联家庭
    public static final String CODE_NOBABY_LINK_FAMILY_ERROR = "E_0000_0032";
    // qq未绑定
    public static final String CODE_NO_BIND_QQ = "E_0000_0033";
    // weibo未绑定
    public static final String CODE_NO_BIND_SINA = "E_0000_0034";
    // 已被其它用户绑定
    public static final String CODE_HAS_ADD_BY_OTHER = "E_0000_0035";
    // 发起与自己绑定
    public static final String CODE_NO_BIND_SELF = "E_0000_0036";
    // 账号不存在
    public static final String CODE_ACCOUNT_NOT_EXIST = "E_0000_0037";
    // 子账号已与其他用户关系打开
    public static final String CODE_HAS_ADD_FAMILY = "E_0000_0038";
    // 其它用户已绑定该子账号
    public static final String CODE_HAS_ADD_BY_OTHERS = "E_0000_0039";
    // 该请求已被受理
    public static final String CODE_REQUEST_HAS_RECEIVE = "E_0000_0040";
    // 微信号已经被绑定
    public static final String CODE_WECHAT_HAS_BIND = "E_0000_0041";
    // 未注册该手机号
    public static final String CODE_NO_REGISTER_MOBILE = "E_0000_0042";
    // 未绑定手机号
    public static final String CODE_NO_BIND_LEYU_MOBILE = "E_0000_0043";
    // 无效的请求
    public static final String CODE_INVALID_REQUEST = "E_0000_0044";

    /*************************************************** 用户************************************************** */
    // 无效的账号
    public static final String CODE_INVALID_ACCOUNT = "E_0000_0001";
    // 登录密码错误
    public static final String CODE_LOGIN_WRONG_PASSWORD = "E_0000_0002";
    // 验证码错误
    public static final String CODE_WRONG_IDENTIFYING_CODE = "E_0000_0003";
    // 没有注册该账号
    public static final String CODE_NO_REGISTER_ACCOUNT = "E_0000_0004";
    // 昵称重复
    public static final String CODE_NICKNAME_ISUSED = "E_0000_0005";
    // 无法解析返回的结果
    public static final String CODE_UNABLE_PASER_RESULTS = "E_0000_0006";

    /************************************************ 发送短信服务 **************************************************/
    public static final String CODE_IDENTIFYING_SEND_ERROR = "E_0000_0010";

    /************************************************ 修改图像 **************************************************/
    public static final String CODE_ICON_SAVE_FAILED = "E_0000_0012";
    /************************************************ 添加宝宝接口 **************************************************/
    public static final String CODE_ADDBABY_FAILED = "E_0000_0011";
    /**
     * Codes are Strings, so compare them with equals, not ==. E_0000_0001 to E_0000_0044 each
     * appear exactly once but are spread over several sections: 0001 to 0006 for users, 0010 for
     * SMS, 0011 and 0013 for adding a baby, 0012 for the icon, and the rest in the general block.
     * Search the whole class before picking a new number.
     */
    public static final String CODE_BABY_NOT_EXIST = "E_0000_0013";

    /************************************************ 数据同步接口 **************************************************/
    public static final String CODE_NO_NEW_VERSION = "E_0070_0001";
    /**
     * The E_0070 family is split: 0001 and 0003 here, 0002 under system binding below, and 0100 at
     * the end of the class. The busy codes there follow the same pattern, with suffix 0100 on the
     * E_0000, E_0010, E_0030, E_0040 and E_0070 prefixes.
     */
    public static final String CODE_NO_EXIST_SHOP = "E_0070_0003";

    /************************************************ 系统绑定 **************************************************/
    public static final String CODE_IS_EXIST_VERSION = "E_0070_0002";
    //没有网络
    public static final String CODE_NO_NETWORK = "E_500000";
    //系统错误
    public static final String CODE_NET_ERROR = "E_5101";

    /************************************************ 我的分享 **************************************************/
    //分享失败
    public static final String CODE_SHARE_FAIL = "E_0030_0001";
    //分享图片错误
    public static final String CODE_SHARE_IMG_ERROR = "E_0030_0002";
    //没有最新动态
    public static final String CODE_IS_NEWEST_RECORD = "E_0030_0003";
    //记录不存在
    public static final String CODE_RECORD_NOT_EXIST = "E_0030_0004";
    //已没有更多回复
    public static final String CODE_NO_MORE_REPLY = "E_0030_0005";
    //已经没有赞
    public static final String CODE_NO_MORE_LOVE = "E_0030_0006";
    //没有删除权限
    public static final String CODE_NO_AUTHORITY_DELETE = "E_0030_0007";
    //已收藏本动态
    public static final String CODE_HAS_COLLECTION_RECORD = "E_0030_0008";
    //已赞本动态
    public static final String CODE_HAS_LOVE_RECORD = "E_0030_0009";
    //评论列表为空
    public static final String CODE_COMMENT_NOT_EXIST = "E_0030_0010";
    //没有更多历史动态
    public static final String CODE_NO_TEMP_DATA = "E_0030_0011";
    //该page不存在
    public static final String CODE_NO_EXIST_PAGE = "E_0030_0012";



    //木有最新数据
    public static final String CODE_IS_NEWEST_DATA = "E_0010_0002";

    //参数错误
    public static final String CODE_PARAM_ERROR = "E_0010_0001";

    //系统错误无法添加
    public static final String CODE_NO_ADD_TYPE = "E_0010_0003";

    //在线返回数据忙
    public static final String CODE_SYSTEM_BUSY_ONE = "E_0010_0100";

    //在线返回数据忙
    public static final String CODE_SYSTEM_BUSY_THREE ="E_0030_0100";

    //在线返回数据忙
    public static final String CODE_SYSTEM_BUSY_FOUR = "E_0040_0100";

    //在线返回数据忙
    public static final String CODE_SYSTEM_BUSY_SEVEN = "E_0070_0100";

    }
