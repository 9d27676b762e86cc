package com.norribex.network;

import android.content.Context;
import android.graphics.Bitmap;

import com.norribex.database.LeyuDB;
import com.norribex.leyubaby.LeYuApplication;
import com.norribex.leyubaby.foreign.R;
import com.norribex.leyuobject.AccountBean;
import com.norribex.leyuobject.BabyBean;
import com.norribex.leyuobject.FolkBean;
import com.norribex.leyuobject.SuccuceBean;
import com.norribex.leyuobject.ThirdpartAcountBean;
import com.norribex.leyuobject.UserBean;
import com.norribex.setting.GlobalUserInfo;
import com.norribex.setting.LeYuPrefsClass;
import com.norribex.tool.BitmapUtil;
import com.norribex.tool.GsonUtils;
import com.norribex.tool.LogUtil;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetInfoHandle {

    /*
     * 网络操作结果（带登录类型），对外传送接口
     */
    public interface OnMultiNetWorkListener {
        <T> void handleResult(T actionResult, T type, T failureReturnObj);
    }

    /*
     * 网络操作结果，对外传送接口
     */
    public interface OnUserNetWorkListener {
        <T> void handleResult(boolean actionResult, T fcfailureReturnObj);
    }

    /**
     * 更换宝宝头像
     * 
     */
    public void updateBabyIcon(final Context context, final String baby_id,
            final String bmpPath, Bitmap icon,
            final OnUserNetWorkListener mListener) {
        List<BabyBean> beans = GlobalUserInfo.getInstance().getBabiesInfo();
        BabyBean tBean = null;
        for (BabyBean babyBean : beans) {
            if (babyBean.getBaby_id().equals(baby_id)) {
                tBean = babyBean;
                break;
            }
        }
        Map<String, String> parmMap = new HashMap<String, String>();
        parmMap.put("user_id", GlobalUserInfo.getInstance().getUserInfo()
                .getUser_id());
        parmMap.put("baby_id", baby_id);
        if (tBean != null) {
            tBean.setLocalIconPath(bmpPath);
        }
        RequestUtil.getRequestUtil()
                .addRequest(
                        context,
                        1,
                        "https://api.babycloud.example/mCloud_User/v1/users/change_baby_icon",
                        parmMap,
                        BitmapUtil.bitmapToBytes(icon),
                        1,
                        new RequestUtil.MyResponseListener() {
                            @Override
                            public void responseData(String str, SuccuceBean sBean) {
                                if (str != null && sBean != null) {
                                    if (sBean.getRes_code().equalsIgnoreCase("E_0000")) {// 头像上传成功
                                        if (mListener != null) {
                                            mListener.handleResult(true, null);
                                        }
                                    } else { // 头像上传失败
                                        if (mListener != null) {
                                            mListener.handleResult(false, sBean);
                                        }
                                    }

                                } else {
                                    // 网络访问错误
                                    if (mListener != null) {
                                        SuccuceBean fBean = new SuccuceBean(
                                                "E_60000", LeYuApplication
                                                        .getContext()
                                                        .getResources()
                                                        .getString(
                                                                R.string.code_netwrok_fail));
                                        mListener.handleResult(false, fBean);
                                    }

                                }
                            }
                        }, new RequestUtil.MyErrorResponseListener() {

                            @Override
                            public void errorResponse(SuccuceBean sBean) {
                                // 网络访问错误
                                if (mListener != null) {
                                    mListener.handleResult(false, sBean);
                                }
                            }
                        });
    }

    /**
     * 用户登录
     */
    public void login(final Context context, final String name,
            final String password, final int type, final String place_lon,
            final String place_lat,
            final OnMultiNetWorkListener mListener) {
        Map<String, String> parmMap = new HashMap<String, String>();
        parmMap.put("login_name", name);
        parmMap.put("type", Integer.toString(type));
        parmMap.put("password", password);
        parmMap.put("place_lon", place_lon);
        parmMap.put("place_lat", place_lat);
        RequestUtil.getRequestUtil().specialRequest(context,
                1, "https://api.babycloud.example/mCloud_User/v1/users/login", parmMap,
                new RequestUtil.MyResponseListener() {

                    @Override
                    public void responseData(String str, SuccuceBean sBean) {
                        if (str != null && sBean != null) {
                            if (sBean.getRes_code().equalsIgnoreCase("E_0000")) {// 登录成功

                                UserBean bean = GsonUtils.gsonToBean(str, UserBean.class);
                                if (bean != null) {
                                    bean.setPassword(password);
                                    bean.setLoginType(type);
                                    LeYuPrefsClass.getInstance().saveUserId(bean.getUser_id());

                                    if (mListener != null) {
                                        mListener.handleResult(true, type, null);
                                    }
                                    LeyuDB.getInstance().saveOrUpdateUserInfo(bean);
                                }
                            } else { // 登录失败
                                if (mListener != null) {
                                    mListener.handleResult(false, type, sBean);
                                }
                            }

                        } else {
                            // 网络访问错误
                            if (mListener != null) {
                                SuccuceBean fBean = new SuccuceBean("E_60000",
                                        LeYuApplication
                                                .getContext()
                                                .getResources()
                                                .getString(
                                                        R.string.code_netwrok_fail));
                                mListener.handleResult(false, type, fBean);
                            }

                        }
                    }
                }, new RequestUtil.MyErrorResponseListener() {

                    @Override
                    public void errorResponse(SuccuceBean sBean) {
                        // 网络访问错误
                        if (mListener != null) {
                            mListener.handleResult(false, type, sBean);
                        }

                    }
                });
    }

    /**
     * 获取用户信息<br>
     * <p>
     * 包括用户,宝宝信息和家庭成员信息
     */
    public void getAllInfo(final Context context,
            final OnUserNetWorkListener mListener) {
        Map<String, String> parmMap = new HashMap<String, String>();
        LogUtil.e("步骤1", "111111111111111111111");
        final String user_id = LeYuPrefsClass.getInstance().getUserId();
        LogUtil.e(
                "步骤3",
                "baby_id1="
                        + GlobalUserInfo.getInstance().getUserInfo().getBabies()[0]
                                .getBaby_id());
        parmMap.put("user_id", user_id);
        RequestUtil.getRequestUtil().addRequest(context,
                1, "https://api.babycloud.example/mCloud_User/v1/users/get_info", parmMap, null,
                0,
                new RequestUtil.MyResponseListener() {

                    @Override
                    public void responseData(String str, SuccuceBean sBean) {
                        if (str != null && sBean != null) {
                            if (sBean.getRes_code().equalsIgnoreCase("E_0000")) {// 获取成功

                                AccountBean bean = GsonUtils.gsonToBean(str, AccountBean.class);
                                if (bean != null) {
                                    UserBean uBean = bean.getUser();
                                    if (bean.getBabies() != null) {

                                        GlobalUserInfo.getInstance()
                                                .getBabiesInfo().clear();
                                        for (int i = 0; i < bean.getBabies().length; i++) {
                                            BabyBean baby = bean.getBabies()[i];
                                            baby.setUser_id(user_id);
                                            GlobalUserInfo.getInstance()
                                                    .getBabiesInfo().add(baby);
                                            LeyuDB.getInstance()
                                                    .saveOrUpdateBabyInfo(baby);
                                        }
                                        uBean.setBabies(bean.getBabies());
                                    }

                                    GlobalUserInfo.getInstance().getFolks()
                                            .clear();
                                    if (bean.getFolks() != null) {
                                        for (int i = 0; i < bean.getFolks().length; i++) {
                                            FolkBean folk = bean.getFolks()[i];
                                            folk.setCurrent_user_id(user_id);
                                            GlobalUserInfo.getInstance()
                                                    .getFolks().add(folk);

                                            LeyuDB.getInstance()
                                                    .saveOrUpdateFolkInfo(folk);
                                        }
                                    }

                                    GlobalUserInfo.getInstance().setQq(null);
                                    uBean.setThird_qq(null);
                                    if (uBean.getQq() != null) {
                                        ThirdpartAcountBean qq = uBean.getQq();
                                        qq.setType(3);
                                        qq.setUser_id(user_id);
                                        LeyuDB.getInstance()
                                                .saveOrUpdateThirdInfo(qq);
                                        GlobalUserInfo.getInstance()
                                                .setQq(qq);
                                        uBean.setThird_qq("qq");
                                    }

                                    GlobalUserInfo.getInstance().setWeibo(null);
                                    uBean.setThird_weibo(null);
                                    if (uBean.getWeibo() != null) {
                                        uBean.getWeibo().setType(4);
                                        uBean.getWeibo().setUser_id(user_id);
                                        LeyuDB.getInstance()
                                                .saveOrUpdateThirdInfo(
                                                        uBean.getWeibo());
                                        GlobalUserInfo.getInstance().setWeibo(
                                                uBean.getWeibo());
                                        uBean.setThird_weibo("weibo");
                                    }

                                    GlobalUserInfo.getInstance().setWechat(null);
                                    uBean.setThird_wechat(null);
                                    if (uBean.getWechat() != null) {
                                        uBean.getWechat().setType(5);
                                        uBean.getWechat().setUser_id(user_id);
                                        LeyuDB.getInstance()
                                                .saveOrUpdateThirdInfo(
                                                        uBean.getWechat());
                                        GlobalUserInfo.getInstance().setWechat(
                                                uBean.getWechat());
                                        uBean.setThird_wechat("wechat");
                                    }

                                    uBean.setUser_id(user_id);
                                    GlobalUserInfo.getInstance().setUserInfo(
                                            uBean);
                                    LeyuDB.getInstance().saveOrUpdateUserInfo(
                                            uBean);

                                    // 重新从数据库读取用户信息
                                    UserBean rBean = LeyuDB.getInstance()
                                            .getUserBeanInfo(user_id);
                                    if (rBean != null) {
                                        rBean.setBabies(bean.getBabies());
                                        GlobalUserInfo.getInstance().setUserInfo(rBean);
                                    }

                                    if (mListener != null) {
                                        mListener.handleResult(true, null);
                                    }
                                }
                            } else { // 获取失败
                                if (mListener != null) {
                                    mListener.handleResult(false, sBean);
                                }
                            }

                        } else {
                            // 网络访问错误
                            if (mListener != null) {
                                SuccuceBean fBean = new SuccuceBean("E_60000",
                                        LeYuApplication
                                                .getContext()
                                                .getResources()
                                                .getString(
                                                        R.string.code_netwrok_fail));
                                mListener.handleResult(false, fBean);
                            }

                        }
                    }
                },
                new RequestUtil.MyErrorResponseListener() {

                    @Override
                    public void errorResponse(SuccuceBean sBean) {
                        // 网络访问错误
                        if (mListener != null) {
                            mListener.handleResult(false, sBean);
                        }
                    }
                });
    }

    /**
     * 添加/邀请亲友
     */
    public void addFamily(final Context context,
            final String folks,
            final OnUserNetWorkListener mListener) {
        Map<String, String> parmMap = new HashMap<String, String>();
        parmMap.put("user_id", GlobalUserInfo.getInstance().getUserInfo()
                .getUser_id());
        parmMap.put("folks", folks);
        RequestUtil.getRequestUtil()
                .addRequest(
                        context,
                        1,
                        "https://api.babycloud.example/mCloud_User/v1/users/add_folks",
                        parmMap,
                        null,
                        0,
                        new RequestUtil.MyResponseListener() {
                            @Override
                            public void responseData(String str, SuccuceBean sBean) {
                                if (str != null && sBean != null) {
                                    if (sBean.getRes_code().equalsIgnoreCase("E_0000")) {// 邀请成功
                                        LeYuPrefsClass.getInstance().saveFamilyRequest(1);
                                        if (mListener != null) {
                                            mListener.handleResult(true, 1);
                                        }

                                    } else if (sBean.getRes_code().equalsIgnoreCase("E_0000_0035")) {
                                        if (mListener != null) {
                                            mListener.handleResult(true, 2);
                                        }
                                    } else { // 邀请失败
                                        if (mListener != null) {
                                            mListener.handleResult(false, sBean);
                                        }
                                    }

                                } else {
                                    // 网络访问错误
                                    if (mListener != null) {
                                        SuccuceBean fBean = new SuccuceBean(
                                                "E_60000", LeYuApplication
                                                        .getContext()
                                                        .getResources()
                                                        .getString(
                                                                R.string.code_netwrok_fail));
                                        mListener.handleResult(false, fBean);
                                    }

                                }
                            }
                        }, new RequestUtil.MyErrorResponseListener() {

                            @Override
                            public void errorResponse(SuccuceBean sBean) {
                                // 网络访问错误
                                if (mListener != null) {
                                    mListener.handleResult(false, sBean);
                                }
                            }
                        });
    }

    /**
     * 邀请回复
     * 
     */
    public void returnfamily(Context mContext, String folks_id, int status,
            final OnUserNetWorkListener mListener) {
        Map<String, String> parmMap = new HashMap<String, String>();
        parmMap.put("user_id", GlobalUserInfo.getInstance().getUserInfo()
                .getUser_id());
        parmMap.put("folks_id", folks_id);
        parmMap.put("status", String.valueOf(status));
        RequestUtil.getRequestUtil().addRequest(mContext,
                1, "https://api.babycloud.example/mCloud_User/v1/users/answer_folks", parmMap,
                null, 0,
                new RequestUtil.MyResponseListener() {
                    @Override
                    public void responseData(String str, SuccuceBean sBean) {
                        if (str != null && sBean != null) {
                            if (sBean.getRes_code()
                                    .equalsIgnoreCase("E_0000")) {// 回复成功
                                if (mListener != null) {
                                    mListener.handleResult(true, str);
                                }

                            } else { // 回复失败
                                if (mListener != null) {
                                    mListener.handleResult(false, sBean);
                                }
                            }

                        } else {
                            // 网络访问错误
                            if (mListener != null) {
                                SuccuceBean fBean = new SuccuceBean("E_60000",
                                        LeYuApplication
                                                .getContext()
                                                .getResources()
                                                .getString(
                                                        R.string.code_netwrok_fail));
                                mListener.handleResult(false, fBean);
                            }

                        }
                    }
                }, new RequestUtil.MyErrorResponseListener() {

                    @Override
                    public void errorResponse(SuccuceBean sBean) {
                        // 网络访问错误
                        if (mListener != null) {
                            mListener.handleResult(false, sBean);
                        }
                    }
                });
    }

    /**
     * 删除亲友
     */
    public void removeFamily(Context mContext, final String folk_id,
            final OnUserNetWorkListener mListener) {
        Map<String, String> parmMap = new HashMap<String, String>();
        parmMap.put("user_id", GlobalUserInfo.getInstance().getUserInfo()
                .getUser_id());
        parmMap.put("folks_id", folk_id);
        RequestUtil.getRequestUtil().addRequest(mContext,
                1, "https://api.babycloud.example/mCloud_User/v1/users/remove_folk", parmMap,
                null, 0,
                new RequestUtil.MyResponseListener() {
                    @Override
                    public void responseData(String str, SuccuceBean sBean) {
                        if (str != null && sBean != null) {
                            if (sBean.getRes_code()
                                    .equalsIgnoreCase("E_0000")) {// 删除成功
                                LeYuPrefsClass.getInstance().saveFamilyRequest(0);
                                if (mListener != null) {
                                    mListener.handleResult(true, null);
                                }
                                GlobalUserInfo.getInstance().getFolks().clear();
                                LeyuDB.getInstance().deleteFolkInfo(folk_id);
                            } else { // 删除失败
                                if (mListener != null) {
                                    mListener.handleResult(false, sBean);
                                }
                            }

                        } else {
                            // 网络访问错误
                            if (mListener != null) {
                                SuccuceBean fBean = new SuccuceBean("E_60000",
                                        LeYuApplication
                                                .getContext()
                                                .getResources()
                                                .getString(
                                                        R.string.code_netwrok_fail));
                                mListener.handleResult(false, fBean);
                            }

                        }
                    }
                }, new RequestUtil.MyErrorResponseListener() {

                    @Override
                    public void errorResponse(SuccuceBean sBean) {
                        // 网络访问错误
                        if (mListener != null) {
                            mListener.handleResult(false, sBean);
                        }
                    }
                });
    }

    /**
     * 第三方登录哦
     * 
     */
    public void loginByThird(final Context context, final int type,
            final OnMultiNetWorkListener mListener) {
        boolean flag = false;

        ThirdLoginUtil mLoginUtil = ThirdLoginUtil.getInstance();

        // qq的哦
        if (type == 3) {
            LogUtil.e("第三方授权信息", "111111111111111");
            if (mLoginUtil.qqIsOut(context)) {// QQ没有失效
                LogUtil.e("第三方授权信息", "2222222222222222222222222");
                ThirdpartAcountBean bean = LeyuDB.getInstance().getThirdInfo(type);
                if (bean != null) {
                    flag = true;

                    Map<String, String> returnInfos = new HashMap<String, String>();
                    returnInfos.put("nickname", bean.getNickName());
                    returnInfos.put("thirdpart_id", bean.getThirdpart_id());
                    returnInfos.put("thirdpart_expired_date",
                            bean.getThirdpart_expired_date());
                    returnInfos.put("thirdpart_token",
                            bean.getThirdpart_token());

                    handleNetRequest(context,
                            returnInfos,
                            "https://api.babycloud.example/mCloud_User/v1/users/login_qq",
                            type,
                            mListener);
                }
            }

            if (!flag) {
                LogUtil.e("第三方授权信息", "3333333333333333333333333333333");
                mLoginUtil.qqLogin(context, new SimpleThirdInfoListener() {
                    @Override
                    public void result(Map<String, String> returnInfos) {
                        if (returnInfos != null) {
                            LogUtil.e("第三方授权信息", "信息为：" + returnInfos.toString());
                            NetInfoHandle.this.handleNetRequest(context,
                                    returnInfos,
                                    "https://api.babycloud.example/mCloud_User/v1/users/login_qq",
                                    type,
                                    mListener);
                        } else {
                            // 没有权限
                            if (mListener != null) {
                                SuccuceBean fBean = new SuccuceBean("E_60000",
                                        LeYuApplication
                                                .getContext()
                                                .getResources()
                                                .getString(
                                                        R.string.code_netwrok_noPermission));
                                mListener.handleResult(false, type, fBean);
                            }
                        }
                    }

                    @Override
                    public void returnType(ThirdLoginUtil.Enum_ReturnType enum_type) {
                        // 错误信息
                        if (mListener != null) {
                            mListener.handleResult(false, type, enum_type);
                        }
                    }

                });
            }

        }

        // 微博登录
        if (type == 4) {
            if (mLoginUtil.weiboIsOut(context)) {// 微博没有失效
                ThirdpartAcountBean bean = LeyuDB.getInstance().getThirdInfo(type);
                if (bean != null) {
                    flag = true;

                    Map<String, String> returnInfos = new HashMap<String, String>();
                    returnInfos.put("nickname", bean.getNickName());
                    returnInfos.put("thirdpart_id", bean.getThirdpart_id());
                    returnInfos.put("thirdpart_expired_date",
                            bean.getThirdpart_expired_date());
                    returnInfos.put("thirdpart_token",
                            bean.getThirdpart_token());

                    handleNetRequest(context,
                            returnInfos,
                            "https://api.babycloud.example/mCloud_User/v1/users/login_weibo",
                            type,
                            mListener);
                }
            }
            if (!flag) {
                mLoginUtil.weiboLogin(context, new SimpleThirdInfoListener() {
                    @Override
                    public void result(Map<String, String> returnInfos) {
                        if (returnInfos != null) {
                            NetInfoHandle.this.handleNetRequest(context,
                                    returnInfos,
                                    "https://api.babycloud.example/mCloud_User/v1/users/login_weibo",
                                    type,
                                    mListener);
                        } else {
                            // 没有权限
                            if (mListener != null) {
                                SuccuceBean fBean = new SuccuceBean("E_60000",
                                        LeYuApplication
                                                .getContext()
                                                .getResources()
                                                .getString(
                                                        R.string.code_netwrok_noPermission));
                                mListener.handleResult(false, type, fBean);
                            }
                        }
                    }

                    @Override
                    public void returnType(ThirdLoginUtil.Enum_ReturnType enum_type) {
                        // 错误信息
                        if (mListener != null) {
                            mListener.handleResult(false, type, enum_type);
                        }
                    }

                });
            }
        }

        // 微信的登录
        if (type == 5) {
            if (mLoginUtil.wxIsOut(context)) {// 微信没有失效
                ThirdpartAcountBean bean = LeyuDB.getInstance().getThirdInfo(type);
                if (bean != null) {
                    flag = true;

                    Map<String, String> returnInfos = new HashMap<String, String>();
                    returnInfos.put("nickname", bean.getNickName());
                    returnInfos.put("thirdpart_id", bean.getThirdpart_id());
                    returnInfos.put("thirdpart_expired_date",
                            bean.getThirdpart_expired_date());
                    returnInfos.put("thirdpart_token",
                            bean.getThirdpart_token());

                    handleNetRequest(context,
                            returnInfos,
                            "https://api.babycloud.example/mCloud_User/v1/users/login_wx",
                            type,
                            mListener);
                }
            }
            if (!flag) {
                mLoginUtil.wxLogin(context, new SimpleThirdInfoListener() {
                    @Override
                    public void result(Map<String, String> returnInfos) {
                        if (returnInfos != null) {
                            NetInfoHandle.this.handleNetRequest(context,
                                    returnInfos,
                                    "https://api.babycloud.example/mCloud_User/v1/users/login_wx",
                                    type,
                                    mListener);
                        } else {
                            // 没有权限
                            if (mListener != null) {
                                SuccuceBean fBean = new SuccuceBean("E_60000",
                                        LeYuApplication
                                                .getContext()
                                                .getResources()
                                                .getString(
                                                        R.string.code_netwrok_noPermission));
                                mListener.handleResult(false, type, fBean);
                            }
                        }
                    }

                    @Override
                    public void returnType(ThirdLoginUtil.Enum_ReturnType enum_type) {
                        // 错误信息
                        if (mListener != null) {
                            mListener.handleResult(false, type, enum_type);
                        }
                    }

                });
            }
        }
    }

}
