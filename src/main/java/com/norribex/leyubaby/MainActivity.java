/*
 * Runs the main screen of a Bluetooth baby thermometer app. It connects to the thermometer through
 * BleSDK, turns the raw notification bytes into readings with LeYuClass, shows them on a vertical
 * MainViewPager and stores them as TempBean rows. onCreate wires everything in a fixed order and
 * logs in with the saved account. The login callbacks chain into a server download and then an
 * upload of local changes, after which the screen is redrawn. Device packets update shared
 * connection fields such as isConnect, connectFlag and PowerLowMaxIndex, and are rebroadcast to
 * other screens. Touch hot spots on the background picture play sounds, and chart callbacks load,
 * delete and share records through background tasks.
 */
package com.norribex.leyubaby;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.bluetooth.ble.jni.BLEDiscoveryCallback;
import com.bluetooth.ble.jni.BleNotificationCallback;
import com.bluetooth.ble.jni.BleSDK;
import com.bluetooth.ble.jni.BlueToothState;
import com.bluetooth.ble.jni.BlueToothStateCallback;
import com.bluetooth.ble.jni.ConnectionFailCallback;
import com.bluetooth.ble.jni.DeviceStateCallback;
import com.bluetooth.blueble.BleDevice;
import com.bluetooth.blueble.BleDevice.ConnectionFailListener.ConnectionFailEvent;
import com.bluetooth.blueble.BleDeviceState;
import com.norribex.bluetooth.BleLibClass;
import com.norribex.bluetooth.BleUtil;
import com.norribex.chart.ChartTempObj;
import com.norribex.chart.DrawScrollView;
import com.norribex.chart.EnumTimeType;
import com.norribex.chart.Enum_ChartOrientation;
import com.norribex.chart.Enum_ShareType;
import com.norribex.database.LeyuDB;
import com.norribex.leyubaby.foreign.R;
import com.norribex.leyulib.LeYuBattery;
import com.norribex.leyulib.LeYuClass;
import com.norribex.leyulib.LeYuDataCallback;
import com.norribex.leyulib.LeYuDataLog;
import com.norribex.leyulib.LeYuRealData;
import com.norribex.leyulib.TempMode;
import com.norribex.leyuobject.BabyBean;
import com.norribex.leyuobject.CommentMsgEvent;
import com.norribex.leyuobject.MomentEvent;
import com.norribex.leyuobject.ShareBean;
import com.norribex.leyuobject.SuccuceBean;
import com.norribex.leyuobject.TempBean;
import com.norribex.login.LeYuLogin;
import com.norribex.network.LoopInfoService;
import com.norribex.network.LoopInfoService.LoopBinder;
import com.norribex.network.LoopInfoService.OnTempPushCallBack;
import com.norribex.network.NetInfoHandle;
import com.norribex.network.NetInfoHandle.OnMultiNetWorkListener;
import com.norribex.network.NetInfoHandle.OnUserNetWorkListener;
import com.norribex.permission.HiPermission;
import com.norribex.permission.PermissionCallback;
import com.norribex.setting.Content;
import com.norribex.setting.GlobalUserInfo;
import com.norribex.setting.LeYuPrefsClass;
import com.norribex.sound.SoundPlay;
import com.norribex.tool.AppManager;
import com.norribex.tool.AsyncUtil;
import com.norribex.tool.BitmapUtil;
import com.norribex.tool.CSVutils;
import com.norribex.tool.LogUtil;
import com.norribex.tool.PermissionUtil;
import com.norribex.tool.ToastUtil;
import com.norribex.tool.ToolUtil;
import com.norribex.ui.camera.CameraState;
import com.norribex.ui.camera.CustomCamera;
import com.norribex.ui.camera.OnImageCallBackListener;
import com.norribex.ui.dialog.FamilyReloginDialog;
import com.norribex.ui.dialog.LoadingDialog;
import com.norribex.ui.dialog.MyAlertDialog;
import com.norribex.ui.dialog.ShareDialog;
import com.norribex.ui.hvview.MainViewPager;
import com.norribex.ui.hvview.MainViewPager.MainViewPageType;
import com.norribex.ui.hvview.MainViewPager.OnMainViewPageChangeListener;
import com.norribex.ui.popwindow.MainPopWindow;
import com.norribex.ui.popwindow.MainPopWindow.OnIntemSelectListner;
import com.norribex.ui.slidingmenu.LeftMenuView;
import com.norribex.ui.slidingmenu.LeftMenuView.LeftMenuType;
import com.norribex.ui.slidingmenu.LeftSlidingMenu;
import com.norribex.ui.treeView.AnimationView;
import com.norribex.ui.treeView.FloatLeafLayout;
import com.norribex.ui.updataapp.AppUdata_Dialog;
import com.tjy.Tools.log;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.utils.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.litepal.crud.DataSupport;

/**
 * Serves as the click listener for the help, measure, camera and photo-thumbnail buttons that
 * initVerticalView registers on the pager. It is also the chart callback that receives the pager
 * chart's load, delete, list-click and share requests.
 */
public class MainActivity extends BaseShareActivity implements OnClickListener,
         DrawScrollView.LeyuChartCallBack

{

    /**
     * Zero until the first back press; onKeyDown compares the time since this value with 2000 ms
     * to decide whether a press exits.
     */
    private long exitclicktime;// 退出点击的时间

    private LeftSlidingMenu leftMenu;

    private LeYuClass leyuclass;

    private AsyncUtil asyncUtil;

    private GlobalUserInfo userInfo;

    private SoundPlay soundplay;

    private LoadingDialog loadingDialog;

    private MainViewPager viewPager;

    private BabyBean babyThis, currentBaby;

    private LeYuPrefsClass configClass;

    /**
     * Hot spot of the baby figure, in the 640 by 1008 pixel space of the background picture.
     * initClick scales it in place to screen coordinates, so it must be scaled exactly once.
     */
    private RectF babyRect = new RectF(82, 766, 234, 916);

    /**
     * Flower hot spot in the same picture space as babyRect, scaled in place by initClick.
     */
    private RectF flowerRect = new RectF(234, 850, 300, 895);

    /**
     * Screen position of the last ACTION_DOWN, so possClickSound can require that press and
     * release fall inside the same hot spot.
     */
    private float downX, downY;

    private AnimationView girlAnimatio;

    private AnimationView flowerAnimatio;

    /**
     * Tree hot spot in screen pixels. It stays null until initClick runs, and onWindowFocusChanged
     * uses that null as the sign that scaling has not happened yet.
     */
    private RectF treeRect;

    private BleLibClass mBleLib;

    private FloatLeafLayout mytree;

    /**
     * Number of battery packets after a connect before the level is checked; only the packet that
     * makes PowerLowMaxIndex equal this value is examined.
     */
    private final int PowerLowMaxCount = 3;

    private MainPopWindow popwindow, popwindow2;

    private String[] popList2;

    /**
     * True after an INITIALIZED device state and false after DISCONNECTED; BleFlag writes the
     * measure command only while it is true.
     */
    private boolean isConnect;

    private LeYuLogin loginClass;

    private CustomCamera customCamera;

    /**
     * isExperience becomes true when the baby popup's final, non-baby entry is chosen or when
     * there are no babies.
     */
    private boolean isExperience, windowFlag = true;

    /**
     * currentPo is the chosen index in the baby popup, reused by the sync tasks when they redraw.
     * currentPos is the grow-filter index. currentPage is 0 on the measure page and 1 on the grow
     * page.
     */
    private int currentPo = 0, currentPos = 6, currentPage = 0;

    /**
     * Set by each share button before the request is sent, and read again by the share reply
     * callback in initThirdShare.
     */
    private int shareType = -1;

    private LeyuDB leyuDB;

    private ServiceConnection loopConnection;

    private LoopInfoService mLoopInfoService;

    /**
     * device_id comes from the device MAC when it reaches INITIALIZED, and serial_id from the
     * String packet. Both are cleared on DISCONNECTED.
     */
    private String device_id = "", serial_id = "", place_lon = "", place_lat = "";

    private BleSDK blesdk;

    /**
     * String resource shown as the connection title on the pager and the camera dialog; 0 means no
     * title to show.
     */
    private int statusId = 0;

    /**
     * Tracks whether the adapter is on. Device-state titles are only shown while this is true.
     */
    private boolean blueOpen = true;

    private int PowerLowMaxIndex = 0;

    /**
     * True while the camera dialog reports it is on; live readings are neither played, charted nor
     * stored during that time.
     */
    private boolean cameraOn;

    /**
     * Starts at 1, goes back to 1 on disconnect and is incremented on each INITIALIZED. Live
     * readings are used only when it is not 1: one connect gives 2 and readings pass, and a
     * disconnect brings back 1 and blocks them.
     */
    private int connectFlag = 1;

    /**
     * Collects device history entries until an entry with Type -1 closes the batch.
     */
    private ArrayList<LeYuDataLog> tempLogBeans = new ArrayList<LeYuDataLog>();

    Handler mHandler = new Handler();

    SimpleDateFormat sdfTime = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

    /**
     * Setup runs in dependency order. initBle creates blesdk and leyuclass before onResume
     * registers their listeners. initUserInfo sets userInfo and loginClass before the pager, menu,
     * share and login steps read them. initLogin logs in only after its listeners are attached.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ToolUtil.setScreen(this);
        initBle();
        initDB();
        initUserInfo();
        initVerticalView();
        initBar();
        initLeftMenu();
        initLib();
        initOtherUI();
        initThirdShare();
        initLogin();
        updataApp();
        initBDRecevier();
        initLoopService();
        initFamilyRequest();

        // Checks several permissions at once through HiPermission. Closing its prompt finishes
        // this activity, while a single grant or denial is only logged.
        HiPermission.create(this).animStyle(R.style.PermissionAnimFade).checkMutiPermission(new PermissionCallback()
        {

            @Override
            public void onClose()
            {
                log.e("onClose");
                finish();
            }

            @Override
            public void onFinish()
            {

            }

            @Override
            public void onDeny(String permission, int position)
            {
                log.e("onDeny");
            }

            @Override
            public void onGuarantee(String permission, int position)
            {
                log.e("onGuarantee");
            }
        });

    }

    /**
     * Completes a stored family request, but only when the user has no family members yet and a
     * request id is saved. A stored state of -1 answers the server with 2. A stored state of 2
     * answers with 1 and then forces a new login. Any other state sends nothing.
     */
    private void initFamilyRequest()
    {
        if (GlobalUserInfo.getInstance().getFolks().size() == 0
                && ToolUtil.checkString(LeYuPrefsClass.getInstance().getFamilyRequestId()))
        {
            String familyId = LeYuPrefsClass.getInstance().getFamilyRequestId();
            if (LeYuPrefsClass.getInstance().getFamilyRequest() == -1)
            {
                NetInfoHandle.getInstance().returnfamily(this, familyId, 2,
                        new NetInfoHandle.OnUserNetWorkListener()
                        {

                            @Override
                            public <T> void handleResult(boolean flag, T str)
                            {
                                if (flag)
                                {
                                    // Once the server accepts, the state is reset to 0 and the
                                    // saved id is removed, so the next start does not send the
                                    // answer again.
                                    LeYuPrefsClass.getInstance().saveFamilyRequest(0);
                                    LeYuPrefsClass.getInstance().removeKey("leyu_family_id");
                                }
                            }
                        });
            }
            else if (LeYuPrefsClass.getInstance().getFamilyRequest() == 2)
            {
                NetInfoHandle.getInstance().returnfamily(this, familyId, 1,
                        new NetInfoHandle.OnUserNetWorkListener()
                        {

                            @Override
                            public <T> void handleResult(boolean flag, T str)
                            {
                                if (flag)
                                {
                                    LeYuPrefsClass.getInstance().saveFamilyRequest(0);
                                    LeYuPrefsClass.getInstance().removeKey("leyu_family_id");

                                    // The relogin button logs out, stops push work and closes
                                    // every other activity before opening LoginActivity and
                                    // finishing this one, so no screen keeps the old session.
                                    final FamilyReloginDialog mReloginDialog = new FamilyReloginDialog(MainActivity.this);
                                    mReloginDialog.setTitle("");
                                    mReloginDialog.setContent("添加家人成功后需要重新登录!");
                                    mReloginDialog.relogin.setOnClickListener(new OnClickListener()
                                    {

                                        @Override
                                        public void onClick(View v)
                                        {
                                            mReloginDialog.dismiss();
                                            NetInfoHandle.getInstance().logOut(MainActivity.this);
                                            PushManager.stopWork(getApplicationContext());
                                            AppManager.getInstance().finishOtherAllActivity();
                                            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                                            startActivity(intent);
                                            finish();

                                        }
                                    });
                                    mReloginDialog.show();
                                }
                            }
                        });
            }
        }

    }

    /**
     * Classifies the saved account as 1 for a valid email, 2 for a valid mobile number and -1
     * otherwise. Email is tested first, so an account that passes both tests gives 1.
     */
    private int chlckUserName(String account)
    {
        int type = -1;
        if (ToolUtil.isValidEmail(account))
        {
            type = 1;
        }
        else if (ToolUtil.isValidMobile(account))
        {
            type = 2;
        }
        return type;
    }

    /**
     * A successful Login reaches the multi listener, which loads all user info. The user-info
     * listener then downloads temperatures, but only when at least one baby exists. The sync
     * listener finally starts GetLocalTempSyncAsyn, which uploads local changes and redraws the
     * measure page.
     */
    private void initLogin()
    {
        loginClass.setMultiNetWorkListener(new OnMultiNetWorkListener()
        {
            @Override
            public <T> void handleResult(T t, T flag, T read)
            {
                // The first argument carries the login result and is cast to Boolean; the other
                // two arguments are not read.
                if ((Boolean) t)
                {
                    loginClass.getAllInfo();
                }

            }
        });

        loginClass.setUserInfoListener(new OnUserNetWorkListener()
        {
            @Override
            public <T> void handleResult(final boolean flag, T str)
            {
                if (flag)
                {
                    if (userInfo.getBabiesInfo().size() > 0)
                    {
                        loginClass.syncUserTempFromServe();
                    }
                }
            }
        });

        loginClass.setsyncUserDataListener(new OnUserNetWorkListener()
        {
            @Override
            public <T> void handleResult(boolean flag, T str)
            {
                if (flag)
                {
                    new GetLocalTempSyncAsyn().execute();
                }
            }
        });

        // 不显示提示
        loginClass.setSendUserDataCallback(new OnUserNetWorkListener()
        {
            @Override
            public <T> void handleResult(boolean flag, T str)
            {
            }
        });

        loginClass.setPushTempListener(new OnUserNetWorkListener()
        {
            @Override
            public <T> void handleResult(boolean flag, T str)
            {

            }
        });

        loginClass.setPostSystemIdListener(new OnUserNetWorkListener()
        {
            @Override
            public <T> void handleResult(boolean flag, T str)
            {
            }
        });

        loginClass.setSendUserDataCallback(new OnUserNetWorkListener()
        {

            @Override
            public <T> void handleResult(boolean flag, T str)
            {}
        });

        loginClass.setDeleteTempCallback(new OnUserNetWorkListener()
        {
            @Override
            public <T> void handleResult(boolean flag, T str)
            {}
        });

        // 监听设置完成后再登录：登录时传入的是当前的监听
        String account = userInfo.getUserInfo().getAccount();
        String psword = userInfo.getUserInfo().getPassword();

        // A null account gives -1 without calling the checker. Login is skipped for -1 and also
        // for an empty account or password.
        int type = account == null ? -1 : chlckUserName(account);
        if (type != -1)
        {
            if (null != account && !account.equals("") && null != psword && !psword.equals(""))
            {
                loginClass.Login(type, account, psword);
            }
        }
    }

    /**
     * Starts the app update check through AppUdata_Dialog each time this activity is created.
     */
    private void updataApp()
    {
        AppUdata_Dialog mDialog = new AppUdata_Dialog(this);
        mDialog.Updata();
    }

    /**
     * Builds the share dialog and handles the server reply to the shareTempData calls made in
     * onShare. On success the reply is a ShareBean, whose title, description and url start a share
     * using the shareType chosen by the button. On failure it is a SuccuceBean, whose message is
     * shown as a toast.
     */
    private void initThirdShare()
    {
        shareDialog = new ShareDialog(this, 8).builder();
        loginClass.setOnShareDataCallback(new OnUserNetWorkListener()
        {
            @Override
            public <T> void handleResult(boolean flag, T str)
            {
                if (flag)
                {
                    ShareBean bean = (ShareBean) str;
                    String shareTitle = bean.getTitle();// 分享标题
                    String shareContent = bean.getDescription();// 分享内容
                    String shareUrl = bean.getUrl();

                    // Without a url, nothing is shared and only a toast is shown.
                    if (null != shareUrl)
                    {
                        mShareUtil.startShare(shareTitle, shareContent, shareUrl, MainActivity.this, mListener,
                                shareType);
                    }
                    else
                    {
                        Toast.makeText(MainActivity.this, "", Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    SuccuceBean bean = (SuccuceBean) str;
                    Toast.makeText(MainActivity.this, bean.getRes_msg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // 消息推送接收器(百度云推送)
    private void initBDRecevier()
    {
        // When push is disabled or no channel id is stored, push work is started so that a channel
        // id can be obtained. Otherwise the stored id is sent to the server as this device's push
        // token.
        String bd_channe_id = LeYuPrefsClass.getInstance().get("bd_channel_id", null);
        if (!PushManager.isPushEnabled(getApplicationContext()) || bd_channe_id == null || bd_channe_id.isEmpty())
        {
            PushManager.startWork(getApplicationContext(), 0, "");
        }
        else
        {
            NetInfoHandle.getInstance().updatePushToken(this, bd_channe_id, new OnUserNetWorkListener()
            {
                @Override
                public <T> void handleResult(boolean flag, T str)
                {
                    if (flag && (String) str != null)
                    {
                        LogUtil.e("", (String) str);
                    }
                }
            });
        }
    }

    /**
     * The service is both started and bound. Starting it keeps it running apart from this binding,
     * and binding returns the instance through LoopBinder so a temperature push callback can be
     * set. mLoopInfoService is null until onServiceConnected and becomes null again after a
     * disconnect.
     */
    private void initLoopService()
    {
        loopConnection = new ServiceConnection()
        {

            @Override
            public void onServiceDisconnected(ComponentName name)
            {
                mLoopInfoService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service)
            {
                mLoopInfoService = ((LoopBinder) service).getService();
                mLoopInfoService.setOnTempPushCallBack(new OnTempPushCallBack()
                {
                    @Override
                    public void onSaveTemp(TempBean mInfo)
                    {
                    }

                    @Override
                    public void onDeleteTemp(String eid, TempBean mInfo)
                    {
                    }
                });
            }
        };

        Intent intent = new Intent(this, LoopInfoService.class);
        this.startService(intent);
        bindService(intent, loopConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Each menu item first closes the menu, then either switches the pager page or opens another
     * activity. The header image is set only when the user has a non-empty icon path.
     */
    private void initLeftMenu()
    {
        leftMenu = new LeftSlidingMenu(this);
        leftMenu.setOnLeftMenuTypeCallbak(new LeftMenuView.OnLeftMenuItemListener()
        {
            @Override
            public void onTouch(LeftMenuType type)
            {
                leftMenu.toggle();
                switch (type)
                {
                    case Measure:
                        viewPager.setPageType(MainViewPageType.Measure);
                        break;
                    case growUp:
                        viewPager.setPageType(MainViewPageType.Chart);
                        break;
                    case FaceTemp:
                        startActivity(new Intent(MainActivity.this, FaceTempActivity.class));
                        break;
                    case Community:
                        startActivity(new Intent(MainActivity.this, CommunityActivity.class));
                        break;
                    case Message:
                        startActivity(new Intent(MainActivity.this, MessageCenterActivity.class));
                        break;
                    case Setting:
                        startActivity(new Intent(MainActivity.this, SettingActivity.class));
                        break;
                }
            }
        });
        if (userInfo != null)
        {
            String path = userInfo.getUserInfo().getIcon();
            if (path != null && !path.equals(""))
            {
                leftMenu.setHeadBack(path);
            }
        }
    }

    private void initOtherUI()
    {
        // configClass is first assigned here, after initVerticalView, so code that runs during
        // pager setup must not read it.
        configClass = LeYuPrefsClass.getInstance();
        asyncUtil = AsyncUtil.getInstance();
        asyncUtil.initAsync(this);
    }

    private void initDB()
    {
        leyuDB = LeyuDB.getInstance();
    }

    /**
     * View sizes are only known once the window has focus, so hot-spot scaling waits until then.
     * treeRect doubles as a done flag: scaling runs once, because running it again would scale the
     * already scaled rectangles a second time. setMeasureTitle(0) then selects the first baby.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        if (hasFocus)
        {
            if (treeRect == null)
            {
                initClick();
                setMeasureTitle(0);
            }
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Maps the hot spots from the 640 by 1008 background picture onto the content view. For
     * example, a content area 1080 wide and 1701 high gives wp = hp = 1.6875, so the baby's left
     * edge 82 becomes about 138.4. Top and bottom edges also get the status bar offset
     * outRect1.top, and the baby's edges get one extra hp.
     */
    private void initClick()
    {
        Rect outRect1 = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect1);

        Rect outRect = new Rect();
        getWindow().findViewById(android.R.id.content).getDrawingRect(outRect);

        int width = outRect.width();
        int height = outRect.height();

        int i = outRect1.height() - height;
        int mActionBarHight = 0;

        float bgImageWidth = 640, bgImageHeight = 1008;

        float wp = width / bgImageWidth;
        float hp = height / bgImageHeight;

        babyRect.left = babyRect.left * wp;
        babyRect.top = mActionBarHight + (babyRect.top * hp) + hp + outRect1.top;
        babyRect.right = (babyRect.right * wp);
        babyRect.bottom = (babyRect.bottom * hp) + mActionBarHight + hp + outRect1.top;

        flowerRect.left = flowerRect.left * wp;
        flowerRect.top = mActionBarHight + (flowerRect.top * hp) + outRect1.top;
        flowerRect.right = (flowerRect.right * wp);
        flowerRect.bottom = (flowerRect.bottom * hp) + mActionBarHight + outRect1.top;

        // The tree spans x from 364 to the picture's right edge and y from 592 to 866. It is
        // scaled without the status bar offset and handed to the leaf layout for its own drawing.
        treeRect = new RectF(364 * wp, (592 * hp) + mActionBarHight, bgImageWidth * wp, (866 * hp) + mActionBarHight);
        mytree.setViewRect(treeRect);

        flowerAnimatio = (AnimationView) this.findViewById(R.id.flowerAnimatio);
        // The animation views are placed by margins inside their parent layout, so the status bar
        // offset added to the rectangles is subtracted again here.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) flowerRect.width(),
                (int) flowerRect.height());
        params.topMargin = ((int) flowerRect.top - mActionBarHight - outRect1.top);
        params.leftMargin = (int) flowerRect.left;
        flowerAnimatio.setLayoutParams(params);
        flowerAnimatio.setAnimationStcID(R.drawable.animation_flower);

        girlAnimatio = (AnimationView) this.findViewById(R.id.girlAnimatio);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams((int) babyRect.width(),
                (int) babyRect.height());
        params2.topMargin = ((int) babyRect.top - mActionBarHight - outRect1.top);
        params2.leftMargin = (int) babyRect.left;
        girlAnimatio.setLayoutParams(params2);
        girlAnimatio.setAnimationStcID(R.drawable.animation_girl);
    }

    private void initLib()
    {
        // Creates the loading dialog, the sound player and the leaf layout that later tasks and
        // touch handlers use.
        loadingDialog = new LoadingDialog(this);
        soundplay = new SoundPlay(this);
        mytree = (FloatLeafLayout) this.findViewById(R.id.main_myTree);
    }

    /**
     * Creates the SDK singleton, sets its scan filter and starts it. The listeners are attached
     * later, in onResume through initBleListener.
     */
    private void initBle()
    {
        blesdk = BleSDK.getInstance();
        blesdk.setScanFilter(new String[]
        { "", "" });
        blesdk.InitBLE(this);
        leyuclass = new LeYuClass();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    /**
     * Runs the listener setup each time the screen comes back, so a connection change that
     * happened while away is read again and every callback is registered anew.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        initBleListener();
    }

    /**
     * First derives the title from the adapter and the last known device. Adapter off shows the
     * open-Bluetooth text. A disconnected device resets the connection fields. An initialized
     * device gives its MAC as device_id and increments connectFlag. Then the method registers
     * callbacks for parsed data, adapter state, raw notifications, connection failure, device
     * state and discovery.
     */
    private void initBleListener()
    {
        if (!blesdk.isBlutToothON())
        {
            statusId = R.string.open_blue;
            blueOpen = false;
        }
        else
        {
            blueOpen = true;
            statusId = R.string.open_leyu;
        }
        // getLastBleDevice is null before any device has been seen; in that case only the adapter
        // state decides the title.
        if (blesdk.getLastBleDevice() != null)
        {
            switch (blesdk.getDeviceState(blesdk.getLastBleDevice()))
            {
                case DISCONNECTED:
                    isConnect = false;
                    PowerLowMaxIndex = 0;
                    connectFlag = 1;
                    statusId = R.string.open_leyu;
                    serial_id = "";
                    device_id = "";
                    break;
                case INITIALIZED:
                    isConnect = true;
                    statusId = R.string.connect_leyu;
                    device_id = ToolUtil.macToSystemId(blesdk.getLastBleDevice().getMacAddress());
                    connectFlag++;
                    if (blesdk != null)
                    {
                        blesdk.write(new byte[]
                        {});
                    }
                    break;
            }
        }

        if (statusId != 0)
        {
            viewPager.setBleTitle(statusId);
            if (customCamera != null)
            {
                customCamera.setTitle(statusId);
            }
        }

        // LeYuClass calls back with one of four types, told apart by exact class: a history entry,
        // a live reading, a battery level, or the device serial as a String.
        leyuclass.setMultimeterDataCallback(new LeYuDataCallback()
        {
            @Override
            public void onData(Object data)
            {
                if (data != null)
                {
                    // History entries are buffered. The entry with Type -1 ends a batch, and the
                    // whole buffer, that entry included, is converted and saved before being
                    // cleared for the next batch.
                    if (data.getClass().equals(LeYuDataLog.class))
                    {
                        LeYuDataLog leyuobj = (LeYuDataLog) data;
                        tempLogBeans.add(leyuobj);
                        if (leyuobj.Type == -1)
                        {
                            saveDeviceSync(tempLogBeans);
                            tempLogBeans.clear();
                        }
                    }
                    else if (data.getClass().equals(LeYuRealData.class))
                    {
                        LeYuRealData leyuobj = (LeYuRealData) data;
                        viewPager.hideReady(true);

                        // A live reading is used only in body mode, after the connection is
                        // initialized (connectFlag not 1) and while the camera is off. When the
                        // camera dialog is showing, the value goes to the dialog; otherwise it is
                        // charted and stored. The broadcast below is sent in every case.
                        if (null != leyuobj && connectFlag != 1 && BleUtil.tempMode == TempMode.Boby)
                        {
                            float body = leyuobj.Temp;
                            if (!cameraOn)
                            {
                                if (configClass.isVoiceOn())
                                {
                                    soundplay.PlayTemp(body);

                                }
                                if (customCamera != null && customCamera.isShowing())
                                {
                                    customCamera.setTemp(body);
                                }
                                else
                                {
                                    // AddTemp puts the value on the measure page, then
                                    // uploadSimpleTemp, given no photo, checks the range and
                                    // stores it.
                                    viewPager.AddTemp(body);
                                    uploadSimpleTemp(body, null, null);
                                }

                            }

                        }
                        broadcastUpdate(leyuobj.Temp, leyuobj.Temp2, 0, 0);
                    }
                    else if (data.getClass().equals(LeYuBattery.class))
                    {
                        LeYuBattery leyuobj = (LeYuBattery) data;
                        // Counts battery packets since the last connect. Only the packet that
                        // makes the count equal PowerLowMaxCount is examined: with 3, the third
                        // packet decides, and later ones are ignored until a disconnect or a new
                        // connection resets the count. Only levels 25 and 50 have messages; any
                        // other level shows nothing.
                        PowerLowMaxIndex += 1;

                        if (PowerLowMaxIndex == PowerLowMaxCount)
                        {
                            int strid = -1;
                            int strid2 = -1;
                            switch (leyuobj.Battery)
                            {

                                case 25:
                                    strid2 = R.string.lowpower;
                                    strid = R.string.lowpowerwarn;
                                    break;

                                case 50:
                                    strid2 = R.string.lowpower1;
                                    strid = R.string.lowpowerwarn1;
                                    break;
                            }

                            if (strid2 != -1 && strid != -1)
                            {
                                viewPager.setBleTitle(strid2);
                                if (customCamera != null)
                                {
                                    customCamera.setTitle(strid2);
                                }
                                // This broadcast carries zero temperatures, with the title and
                                // warning string ids in the power and warn slots.
                                broadcastUpdate(0, 0, strid2, strid);

                                if (strid != -1)
                                {
                                    ToastUtil.showLowPower(MainActivity.this, strid, R.color.white,
                                            R.drawable.toast_alert_bg1, R.string.big_ok);
                                }
                            }
                        }
                    }
                    else if (data.getClass().equals(String.class))
                    {
                        // The String packet holds the device serial. One second after it arrives,
                        // the history request is written, which leads to the LeYuDataLog entries
                        // handled above.
                        serial_id = data.toString();

                        if (loginClass != null && null != device_id && !device_id.equals("") && serial_id != null
                                && !serial_id.equals(""))
                        {
                        }

                        new Handler().postDelayed(new Runnable()
                        {
                            public void run()
                            {
                                blesdk.write(leyuclass.getDataLog());
                            }

                        }, 1000);
                    }
                }
            }
        });

        // Only OFF counts as the adapter being closed; ON and every other state show the
        // open-thermometer title.
        blesdk.setListener_BlueToothState(new BlueToothStateCallback()
        {
            @Override
            public void onEvent(BlueToothState state)
            {
                boolean open;
                switch (state)
                {
                    case ON:
                        open = true;
                        statusId = R.string.open_leyu;
                        break;
                    case OFF:
                        open = false;
                        statusId = R.string.open_blue;
                        break;

                    default:
                        open = true;
                        statusId = R.string.open_leyu;
                        break;
                }
                if (statusId != 0)
                {
                    viewPager.setBleTitle(statusId);
                    if (customCamera != null)
                    {
                        customCamera.setTitle(statusId);
                    }
                    broadcastUpdate(open);
                }
            }
        });

        // Raw notification bytes go to LeYuClass, which assembles them and calls the data callback
        // registered above.
        blesdk.setListener_Notification(new BleNotificationCallback()
        {
            @Override
            public void onEvent(BleDevice device, byte[] buff)
            {
                leyuclass.AddMeterBuffer(buff);
            }
        });

        blesdk.setListenerConnectFail(new ConnectionFailCallback()
        {

            @Override
            public void onEvent(ConnectionFailEvent event)
            {
            }
        });

        // On INITIALIZED, body temperature mode is written at once and the device id request one
        // second later; the reply is the String packet, which then triggers the history request.
        // CONNECTING resets the battery counter. Titles are updated and broadcast only while
        // blueOpen is true.
        blesdk.setListenerDeviceState(new DeviceStateCallback()
        {
            @Override
            public void onEvent(BleDevice device, BleDeviceState state)
            {
                switch (state)
                {
                    case DISCONNECTED:
                        isConnect = false;
                        PowerLowMaxIndex = 0;
                        connectFlag = 1;
                        statusId = R.string.open_leyu;
                        serial_id = "";
                        device_id = "";
                        break;
                    case INITIALIZED:
                        isConnect = true;
                        statusId = R.string.connect_leyu;
                        device_id = ToolUtil.macToSystemId(device.getMacAddress());
                        connectFlag++;
                        blesdk.write(leyuclass.getTempMode(TempMode.Boby));

                        new Handler().postDelayed(new Runnable()
                        {

                            @Override
                            public void run()
                            {
                                blesdk.write(leyuclass.getDevID());

                            }
                        }, 1000);
                        break;
                    case CONNECTING:
                        statusId = R.string.connect_leyu2;
                        PowerLowMaxIndex = 0;
                        break;
                    default:
                        break;
                }
                if (statusId != 0 && blueOpen)
                {
                    viewPager.setBleTitle(statusId);
                    if (customCamera != null)
                    {
                        customCamera.setTitle(statusId);
                    }
                    broadcastUpdate(statusId);
                }
            }
        });

        blesdk.setListenerDiscovery(new BLEDiscoveryCallback()
        {
            @Override
            public void onEvent(BleDevice device)
            {

            }
        });

    }

    /**
     * Tells other screens whether the adapter is on, under the extra bluestatus.
     */
    private void broadcastUpdate(boolean open)
    {
        final Intent intent = new Intent(BleUtil.ACTION_BLUE_STATE);
        intent.putExtra("bluestatus", open);
        sendBroadcast(intent);
    }

    /**
     * Tells other screens the current connection title resource id, under the extra blestatus.
     */
    private void broadcastUpdate(int str)
    {
        final Intent intent = new Intent(BleUtil.ACTION_DEVICE_STATE);
        intent.putExtra("blestatus", str);
        sendBroadcast(intent);
    }

    /**
     * Sends either live temperatures or a battery warning. Callers fill either the two
     * temperatures or the two string ids and leave the other pair at zero.
     */
    private void broadcastUpdate(float temp, float temp2, int power, int warn)
    {
        final Intent intent = new Intent(BleUtil.ACTION_LEYU_DATA);
        intent.putExtra("body", temp);
        intent.putExtra("face", temp2);
        intent.putExtra("power", power);
        intent.putExtra("warn", warn);
        sendBroadcast(intent);
    }

    /**
     * Turns a batch of device log entries into TempBean rows with flag 0 and saves them in the
     * background for the current baby. A null or empty list does nothing, and nothing is saved
     * while asyncUtil is null.
     */
    private void saveDeviceSync(ArrayList<LeYuDataLog> logbeans)
    {
        if (null != logbeans && logbeans.size() > 0)
        {
            ArrayList<TempBean> beans = new ArrayList<TempBean>();
            Date date = new Date();
            for (int i = 0; i < logbeans.size(); i++)
            {
                TempBean bean = new TempBean();
                LeYuDataLog logdata = logbeans.get(i);
                // Temperatures are stored as whole tenths, so 36.57 becomes 365 because the cast
                // truncates.
                int tem = (int) (logdata.Temp * 10);
                String temp = tem + "";

                // Hour, Minute and Second are taken as time elapsed before now. An entry with 1, 2
                // and 3 is 3723 seconds old; that is subtracted from the current epoch seconds,
                // and "000" is appended to give a millisecond string.
                long timecreate = logdata.Hour * 3600 + logdata.Minute * 60 + logdata.Second;
                bean.setTemperature(temp);
                bean.setTime_created(date.getTime() / 1000 - timecreate + "" + "000");
                bean.setFlag(0);
                beans.add(bean);
            }
            if (beans != null && beans.size() > 0)
            {
                if (asyncUtil == null)
                    return;

                new SaveDeviceSyncAsyn(beans, userInfo.getCurrentBabyId()

                ).execute();
            }
            return;
        }
    }

    /**
     * Checks a body reading and stores it locally with flag 1. Below 35 it shows the low alert, if
     * enabled, and stores nothing. Above 42 it shows a toast and stores nothing. From 35 up to 36
     * it shows the milder alert but still stores the reading. Each dialog's no-notice button turns
     * the low alert off through saveBodyLow(false).
     */
    protected void uploadSimpleTemp(float bodyTemp, String path, Bitmap bit)
    {
        // These locals, not the fields with the same names, supply the coordinates, so each stored
        // reading gets 0 for both.
        float place_lon = 0, place_lat = 0;
        if (bodyTemp < 35)
        {
            if (configClass.isBodyLow())
            {
                MyAlertDialog myAlertDialog = new MyAlertDialog(this).builder()
                        .setMsg2(getResources().getString(R.string.temp_low_toast))
                        .setMsgColor2(getResources().getColor(R.color.white))
                        .setButtonColor(getResources().getColor(R.color.white))
                        .setBackground(getResources().getDrawable(R.drawable.toast_alert_bg1)).setBackgroundAlpha(0.7f)
                        .setPositiveButton(getResources().getString(R.string.no_notice), new OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                configClass.saveBodyLow(false);
                            }
                        }).setNegativeButton(getResources().getString(R.string.big_ok), new OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                            }
                        });
                myAlertDialog.setCancelable(false);
                myAlertDialog.show();
            }
            return;
        }
        else if (bodyTemp > 42)
        {

            ToastUtil.toastShow(this, R.string.temp_high_toast);
            return;
        }
        else
        {
            Date date = new Date();
            long time_created = date.getTime();
            if (bodyTemp < 36)
            {
                if (configClass.isBodyLow())
                {
                    MyAlertDialog myAlertDialog = new MyAlertDialog(this).builder()
                            .setMsg2(getResources().getString(R.string.temp_low_toast1))
                            .setMsgColor2(getResources().getColor(R.color.white))
                            .setButtonColor(getResources().getColor(R.color.white))
                            .setBackground(getResources().getDrawable(R.drawable.toast_alert_bg1))
                            .setBackgroundAlpha(0.7f)
                            .setPositiveButton(getResources().getString(R.string.no_notice), new OnClickListener()
                            {

                                @Override
                                public void onClick(View v)
                                {
                                    configClass.saveBodyLow(false);
                                }
                            }).setNegativeButton(getResources().getString(R.string.big_ok), new OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                }
                            });
                    myAlertDialog.setCancelable(false);
                    myAlertDialog.show();
                }
            }

            // The reading is stored as whole tenths, so 36.8 becomes 368, with the creation time
            // in milliseconds. A reading without a photo path hides the camera icon instead of
            // setting an image.
            TempBean bean = new TempBean();
            bean.setTime_created(time_created + "");
            bean.setTemperature((int) (bodyTemp * 10) + "");
            bean.setBaby_id(userInfo.getCurrentBabyId());
            if (path != null)
            {
                bean.setImage(path);
            }
            else
            {
                viewPager.hideCameraIcon(true);
            }
            bean.setPlace_lat(place_lat);
            bean.setPlace_lon(place_lon);
            bean.setFlag(1);
            bean.save();
        }

    }

    private void initBar()
    {

        // Shows the menu icon on the left of the action bar and hides the right-hand info icon.
        setShowActionBarLeft(true, R.drawable.menu);
        setShowActionBarRigth(false, R.drawable.info);
    }

    private void initUserInfo()
    {
        // Fetches the user and login singletons and prepares the login class; the steps that
        // follow in onCreate depend on userInfo and loginClass being set here.
        userInfo = GlobalUserInfo.getInstance();
        loginClass = LeYuLogin.getInstance();
        loginClass.InitLoginClass(this);
        BitmapUtil.saveAppIconToDisk(this);
    }

    /**
     * Adds the measure, time and chart pages and sends their clicks back to this activity. When
     * babies exist, the baby popup lists each nickname plus one final measure entry. Two babies
     * give three entries, and picking index 2 equals the list size, which setMeasureTitle treats
     * as experience mode with no baby.
     */
    private void initVerticalView()
    {
        viewPager = (MainViewPager) this.findViewById(R.id.vp_main_activity);
        viewPager.AddView(R.layout.main_meter_item_measure, R.layout.main_meter_item_time,
                R.layout.main_time_item_chart);
        viewPager.setOnPageChangeListener(new OnMainViewPageChangeListener()
        {
            @Override
            public void onPageSelected(MainViewPageType type)
            {
                setTitle();
            }
        });
        viewPager.setOnLeyuChartCallBack(this);
        viewPager.setOnHelpClickListener(this);
        viewPager.setOnMeasureClickListener(this);
        viewPager.setOnCameraClickListener(this);
        viewPager.setOnCameraIconClickListener(this);

        List<BabyBean> babylist = userInfo.getBabiesInfo();
        if (babylist.size() > 0)
        {
            String strlist[] = new String[babylist.size() + 1];
            for (int i = 0; i < babylist.size(); i++)
            {
                strlist[i] = babylist.get(i).getNickname();
            }
            strlist[babylist.size()] = getString(R.string.Main_Measure);
            popwindow = new MainPopWindow(this, strlist);
            popwindow.setOnIntemSelectListner(new OnIntemSelectListner()
            {
                @Override
                public void returnItem(int item)
                {
                    currentPo = item;
                    setMeasureTitle(item);
                    log.e("");
                }
            });

            // The second popup filters grow records by type; its chosen index is kept in
            // currentPos and passed to the timeline.
            popList2 = this.getResources().getStringArray(R.array.grow_popwindow);
            popwindow2 = new MainPopWindow(this, popList2);
            popwindow2.setOnIntemSelectListner(new OnIntemSelectListner()
            {
                @Override
                public void returnItem(int item)
                {
                    currentPos = item;
                    viewPager.getGrowtimeView().setItemTypeChange(currentPos);
                }
            });
        }
        // Runs even when there are no babies, so the pager always gets a title and a ready state.
        setMeasureTitle(currentPo);
        log.e("");
    }

    @Override
    protected void ActionbarLeftClick(View view)
    {
        // Toggles the side menu: it closes if it is showing, otherwise it opens.
        super.ActionbarLeftClick(view);
        if (leftMenu.isMenuShowing())
        {
            leftMenu.toggle();
        }
        else
        {
            leftMenu.showMenu();
        }
    }

    @Override
    protected void ActionbarMiddleClick(View view)
    {
        super.ActionbarMiddleClick(view);
        // 成长页的标题：按类型筛选记录
        if (currentPage == 1 && popwindow2 != null)
        {
            popwindow2.showPopupWindow(view);
        }
    }

    @Override
    protected void ActionbarRightClick(View view)
    {
        super.ActionbarRightClick(view);
        // Records an analytics event for the right-hand action bar button.
        MobclickAgent.onEvent(this, "Fish_community");
    }

    /**
     * Matches the title and the scroll chart to the current page. Measure shows the chart and sets
     * currentPage to 0. growUp hides it, sets currentPage to 1, prefixes the chosen baby's
     * nickname and refreshes the timeline. Other page types leave the title and currentPage
     * unchanged.
     */
    private void setTitle()
    {
        MainViewPageType type = viewPager.getPageType();
        switch (type)
        {
            case Measure:
                currentPage = 0;
                if (viewPager.getDrawScrollView().getVisibility() == View.GONE)
                {
                    viewPager.getDrawScrollView().setVisibility(View.VISIBLE);
                }
                setActionBarTitle(getString(R.string.Main_Measure));
                break;

            case growUp:
                currentPage = 1;
                if (viewPager.getDrawScrollView().getVisibility() == View.VISIBLE)
                {
                    viewPager.getDrawScrollView().setVisibility(View.GONE);
                }

                String str = getString(R.string.Main_GrowUp);

                if (currentBaby != null)
                {
                    str = currentBaby.getNickname() + getString(R.string.Main_Measure3) + str;
                }
                setActionBarTitle(str, R.drawable.icon_add);
                viewPager.refreshGrowtime();
                break;
        }
    }

    /**
     * Selects the baby at index and redraws the measure page. An index inside the list makes that
     * baby current, and when it differs from babyThis the latest stored reading is loaded and its
     * day is requested for the chart. An index at or past the end clears babyThis and enters
     * experience mode. After either branch the latest reading is shown again and the title is
     * rebuilt.
     */
    private void setMeasureTitle(int index)
    {

        List<BabyBean> baby = userInfo.getBabiesInfo();
        if (baby != null && index < baby.size())
        {
            isExperience = false;
            viewPager.setVerticalScroll(true);
            BabyBean babyB = baby.get(index);
            if (babyThis == null)
            {
                babyThis = babyB;
                currentBaby = babyB;
                userInfo.setCurrentBabyId(babyB.getBaby_id());
                TempBean temp = leyuDB.getLastTempInfo();
                if (temp != null)
                {
                    viewPager.setTemp(temp);
                    if (null != temp.getImage() && !temp.getImage().equals(""))
                    {
                        viewPager.setCameraTempViewUrl(temp.getImage());
                    }
                    else if (null != temp.getUrl() && !temp.getUrl().equals(""))
                    {
                        viewPager.setCameraTempViewPath(temp.getUrl());
                    }
                    // Asks the chart for the day of that reading, with no end date and no scroll
                    // direction.
                    onRequestData(ToolUtil.StringToDate(temp.getTime_created()), null, Enum_ChartOrientation.None,
                            EnumTimeType.Day);

                    if (!viewPager.isReadyHide())
                    {
                        viewPager.hideReady(true);
                    }
                }
                else
                {
                    viewPager.hideReady(false);
                }
            }
            else
            {
                // The same baby id as before leaves the selection and the page as they are in this
                // step.
                if (babyThis.getBaby_id().equals(babyB.getBaby_id()))
                {

                }
                else
                {
                    babyThis = babyB;
                    currentBaby = babyB;
                    userInfo.setCurrentBabyId(babyB.getBaby_id());
                    TempBean temp = leyuDB.getLastTempInfo();
                    if (temp != null)
                    {
                        viewPager.setTemp(temp);
                        if (null != temp.getImage() && !temp.getImage().equals(""))
                        {
                            viewPager.setCameraTempViewUrl(temp.getImage());
                        }
                        else if (null != temp.getUrl() && !temp.getUrl().equals(""))
                        {
                            viewPager.setCameraTempViewPath(temp.getUrl());
                        }
                        onRequestData(ToolUtil.StringToDate(temp.getTime_created()), null, Enum_ChartOrientation.None,
                                EnumTimeType.Day);

                        if (!viewPager.isReadyHide())
                        {
                            viewPager.hideReady(true);
                        }
                    }
                    else
                    {
                        viewPager.hideReady(false);
                    }
                }
            }
        }
        else
        {
            babyThis = null;
            viewPager.setVerticalScroll(true);
            viewPager.hideReady(false);
            isExperience = true;
        }

        // Whatever branch ran above, the ready hint is hidden when any stored reading exists and
        // shown when none does.
        TempBean temp = leyuDB.getLastTempInfo();
        if (temp != null)
        {
            viewPager.setTemp(temp);
            if (null != temp.getImage() && !temp.getImage().equals(""))
            {

                viewPager.setCameraTempViewPath(temp.getImage());
            }
            else
            {
                viewPager.hideCameraIcon(true);
            }

            onRequestData(ToolUtil.StringToDate(temp.getTime_created()), null, Enum_ChartOrientation.None,
                    EnumTimeType.Day);

            if (!viewPager.isReadyHide())
            {
                viewPager.hideReady(true);
            }
        }
        else
        {
            viewPager.hideReady(false);
        }
        setTitle();
    }

    /**
     * Watches every touch without consuming it. The down point is saved, and on release hot-spot
     * sounds play only on the measure page when neither the arc menu nor the side menu is open.
     * The event always goes on to super, so the normal views still receive it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_MOVE:

                break;

            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;

            case MotionEvent.ACTION_UP:
                if (viewPager.getPageType() == MainViewPageType.Measure)
                {
                    if (!viewPager.isShowArcMenu())
                    {
                        if (!leftMenu.isMenuShowing())
                        {
                            possClickSound(ev.getX(), ev.getY());
                        }
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * A hot spot fires only when both press and release lie inside it, so a drag across it does
     * nothing. The baby is tested first, then the flower, then the tree, and at most one plays per
     * tap. The rectangles are in screen pixels after initClick.
     */
    private void possClickSound(float upx, float upy)
    {

        if (babyRect != null && babyRect.contains(upx, upy) && babyRect.contains(downX, downY))
        {
            soundplay.PlayBabySound();
            girlAnimatio.StartAnimation();
        }
        else if (flowerRect != null && flowerRect.contains(upx, upy) && flowerRect.contains(downX, downY))
        {
            soundplay.PlayFlowerSound();
            flowerAnimatio.StartAnimation();
        }
        else if (treeRect != null && treeRect.contains(upx, upy) && treeRect.contains(downX, downY))
        {
            soundplay.PlayTreeSound();
            mytree.playLeaf();
        }
    }

    @Override
    protected void onDestroy()
    {
        // Stops the leaf animation and the BLE SDK and closes the other activities. Only after
        // super.onDestroy is the analytics library told that the process is ending.
        mytree.onDestroy();
        blesdk.shutdown();
        AppManager.getInstance().finishOtherAllActivity();
        super.onDestroy();
        MobclickAgent.onKillProcess(this);
    }

    private void BleFlag2()
    {

        switch (mBleLib.getBleState())
        {
            case Connected:
            case Service:
                mBleLib.sendMeterOrder();
                break;

            case Disconnect:
                ToastUtil.toastShow(this, R.string.facetemp_openleyu);
                break;

            case Open:
                ToastUtil.toastShow(this, R.string.facetemp_openleyu);
                break;

            case Close:
                ToastUtil.toastShow(this, R.string.open_blue);
                break;

        }

    }

    /**
     * Starts a measurement. With the adapter off it asks the user to turn Bluetooth on; with no
     * initialized device it asks them to turn on the thermometer; otherwise it writes the measure
     * command. When voice is on, the click sound plays in every case.
     */
    private void BleFlag()
    {

        if (!blueOpen)
        {
            // 蓝牙没打开
            ToastUtil.toastShow(this, R.string.open_blue);
        }
        else
        {
            if (isConnect)
            {
                blesdk.write(leyuclass.getBaby());
            }
            else
            {
                ToastUtil.toastShow(this, R.string.facetemp_openleyu);
            }

        }
        if (configClass.isVoiceOn())
        {
            if (soundplay != null)
            {
                soundplay.PlayClick();
            }
        }
    }

    /**
     * Help opens the info page in a web view. Measure starts a reading. The camera button opens
     * the camera. The thumbnail enlarges the latest reading's photo, if it has one.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {

            case R.id.main_measure_help:
                MobclickAgent.onEvent(this, "");
                Intent intent = new Intent();
                intent.setClass(v.getContext(), AllWebViewActivity.class);
                intent.setType(Content.WEBVIEW_REMIND);
                intent.putExtra(Content.WEBVIEW_URL, getString(R.string.main_info_url));
                startActivity(intent);
                break;

            case R.id.main_click_measure:
                MobclickAgent.onEvent(this, "Take_temperature");
                BleFlag();

                break;

            case R.id.main_click_cmera:
                requestCameraPermission();

                break;

            case R.id.main_camera_iv:
                TempBean bena = leyuDB.getLastTempInfo();
                if (bena != null && null != bena.getImage() && !bena.getImage().equals(""))
                {
                    BitmapUtil.showBigImg(this, 2, bena.getImage());
                }
                break;

        }
    }

    /**
     * Creates the camera dialog once and passes it the last device's state. Without camera
     * permission it requests it under code 2, and onRequestPermissionsResult shows the dialog when
     * it is granted; with permission the dialog is shown at once. initCustomCamer runs either way,
     * after show, so the title and listener are set on every call.
     */
    private void requestCameraPermission()
    {

        if (customCamera == null)
        {
            customCamera = new CustomCamera(this);
        }
        if (blesdk != null && blesdk.getLastBleDevice() != null)
        {
            customCamera.setBleState(blesdk.getDeviceState(blesdk.getLastBleDevice()));
        }
        if (!PermissionUtil.selfPermissionGranted(MainActivity.this, Manifest.permission.CAMERA))
        {
            PermissionUtil.requestActivityPermission(this, new String[]
            {
                Manifest.permission.CAMERA
            }, 2);

        }
        else
        {
            customCamera.show();
        }
        initCustomCamer();

    }

    /**
     * Handles request codes 1 (coarse location), 2 (camera) and 6 (phone state); any other code
     * goes to super. On denial, when the helper reports that no rationale should be shown, an
     * alert is shown; otherwise the same permission is requested again under the same code.
     */
    @Override
    @SuppressLint("Override")
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    // With location granted, the helper checks the GPS provider.
                    PermissionUtil.isGpsProvider(this);
                }
                else
                {
                    // 权限被禁止显示弹框
                    if (!PermissionUtil.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.ACCESS_COARSE_LOCATION))
                    {

                        PermissionUtil.shouldShowRequestAlert(this, R.string.permission_location,
                                R.string.permission_ok, R.string.permission_cancel);
                    }
                    else
                    {
                        // 重新请求权限
                        PermissionUtil.requestActivityPermission(this,
                                new String[]
                                { Manifest.permission.ACCESS_COARSE_LOCATION }, 1);
                    }
                }

                break;

            case 2: // CAMERA 被允许后显示拍照相关界面
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    customCamera.show();
                }
                else
                {
                    // 被禁止后不再询问
                    if (!PermissionUtil.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA))
                    {
                        PermissionUtil.shouldShowRequestAlert(this, R.string.permission_camera, R.string.permission_ok,
                                R.string.permission_cancel);
                    }
                    else
                    {
                        PermissionUtil.requestActivityPermission(this,
                                new String[]
                                { Manifest.permission.CAMERA }, 2);
                    }
                }
                break;

            case 6:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                }
                else
                {
                    // 被禁止后不再询问
                    if (!PermissionUtil.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.READ_PHONE_STATE))
                    {
                        PermissionUtil.shouldShowRequestAlert(this, R.string.permission_phone_state,
                                R.string.permission_ok, R.string.permission_cancel);
                    }
                    else
                    {
                        PermissionUtil.requestActivityPermission(this,
                                new String[]
                                { Manifest.permission.READ_PHONE_STATE }, 6);
                    }
                }

                break;

            default:

                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Repeats the adapter and device check from initBleListener to title the camera dialog, then
     * attaches its listener. A photo with a non-null path and a temperature other than -1 is
     * charted, shown as the thumbnail and stored. The dialog's measure click calls BleFlag, and
     * its on and off states set cameraOn, which the live-data callback reads.
     */
    private void initCustomCamer()
    {
        int strid;
        if (!blesdk.isBlutToothON())
        {
            blueOpen = false;
            // 蓝牙没打开
            strid = R.string.open_blue;
        }
        else
        {
            strid = R.string.open_leyu;
            blueOpen = true;

            if (blesdk.getLastBleDevice() != null)
            {
                switch (blesdk.getDeviceState(blesdk.getLastBleDevice()))
                {
                    case DISCONNECTED:
                        isConnect = false;
                        PowerLowMaxIndex = 0;
                        connectFlag = 1;
                        strid = R.string.open_leyu;
                        serial_id = "";
                        device_id = "";
                        break;
                    case INITIALIZED:
                        isConnect = true;
                        strid = R.string.connect_leyu;

                        device_id = ToolUtil.macToSystemId(blesdk.getLastBleDevice().getMacAddress());

                        connectFlag++;

                        if (blesdk != null)
                        {
                            blesdk.write(new byte[]
                            {});
                        }
                        break;
                    default:
                        break;
                }
            }

        }

        if (strid != 0 && customCamera != null)
        {
            customCamera.setTitle(strid);
        }

        if (customCamera != null)
        {
            customCamera.setOnImageCallBackListener(new OnImageCallBackListener()
            {
                @Override
                public void returnPath(String path, float temp, Bitmap bit)
                {
                    LogUtil.e("iconPath==" + path);
                    if (path != null && temp != -1)
                    {
                        viewPager.AddTemp(temp, path);
                        viewPager.setCameraTempViewPath(path);
                        uploadSimpleTemp(temp, path, bit);
                    }
                }

                @Override
                public void returnClick(boolean clik)
                {
                    if (clik)
                    {
                        BleFlag();
                    }
                }

                @Override
                public void returnState(CameraState state)
                {
                    switch (state)
                    {
                        case on:
                            cameraOn = true;

                            break;
                        case off:
                            cameraOn = false;

                            break;
                    }
                }
            });
        }

    }

    /**
     * Deletes the chart row from the local TempBean table by its id. An id of 0 or a null
     * loginClass leaves the table untouched.
     */
    @Override
    public void onDeleteData(final ChartTempObj obj)
    {
        if (obj != null && null != loginClass)
        {
            if (obj.getId() != 0)
            {
                DataSupport.delete(TempBean.class, obj.getId());
            }
        }
    }

    /**
     * obj must not be null; the photo opens full size only when its path is non-empty.
     */
    @Override
    public void onListClick(ChartTempObj obj)
    {
        LogUtil.e("");

        if (null != obj.getImage() && !obj.getImage().equals(""))
        {
            BitmapUtil.showBigImg(this, 2, "" + obj.getImage());
        }
    }

    /**
     * Chart and list shares open the share dialog; other share types do nothing. Each button sets
     * shareType and sends the bitmap to the server with shareTempData, and the reply is handled in
     * initThirdShare. Button five instead saves the bitmap and sends it through CsvTask. Nothing
     * happens when bmp is null.
     */
    @Override
    public void onShare(final Enum_ShareType type, final Bitmap bmp, final List<ChartTempObj> listchartdata)
    {
        switch (type)
        {
            case Chart:
            case List:
                shareDialog.show();
                shareDialog.setOnButtonClickListener(new ShareDialog.OnButtonClickListener()
                {

                    @Override
                    public void onButtonClick(View v, int id)
                    {
                        if (null != bmp)
                        {
                            byte[] bimap = BitmapUtil.bitmapToBytes(bmp);
                            switch (v.getId())
                            {
                                case R.id.share_btn1:
                                    shareType = 2;
                                    loginClass.shareTempData(-1, shareType, bimap, mListener);
                                    break;
                                case R.id.share_btn2:
                                    shareType = 3;
                                    loginClass.shareTempData(-1, shareType, bimap, mListener);
                                    break;
                                case R.id.share_btn3:
                                    shareType = 0;
                                    loginClass.shareTempData(-1, shareType, bimap, mListener);
                                    break;
                                case R.id.share_btn4:
                                    shareType = 1;
                                    loginClass.shareTempData(-1, shareType, bimap, mListener);
                                    break;
                                case R.id.share_btn5:
                                    shareType = 5;
                                    new CsvTask(listchartdata, bmp).execute();
                                    break;
                                case R.id.share_btn6:
                                    shareType = 4;
                                    loginClass.shareTempData(-1, shareType, bimap, mListener);
                                    break;
                            }
                        }
                    }
                });
                break;
        }
    }

    /**
     * Called by the chart and by setMeasureTitle; the query runs in a ReadDBTask, off the main
     * thread.
     */
    @Override
    public void onRequestData(Date start, Date end, Enum_ChartOrientation orientation, EnumTimeType timetype)
    {
        log.e("========onRequestData========");
        new ReadDBTask(start, end, orientation, timetype).execute();
    }

    /**
     * Loads readings around a date for the chart. A Left scroll anchors the query on end, and
     * every other orientation on start. setMeasureTitle passes None with a null end, so its
     * requests always use start.
     */
    private class ReadDBTask extends AsyncTask<Void, Void, List<TempBean>>
    {
        private Date start, end;

        private Enum_ChartOrientation orientation;

        private EnumTimeType timetype;

        public ReadDBTask(Date start, Date end, Enum_ChartOrientation orientation, EnumTimeType timetype)
        {
            this.start = start;
            this.end = end;
            this.orientation = orientation;
            this.timetype = timetype;
        }

        @Override
        protected List<TempBean> doInBackground(Void... params)
        {

            List<TempBean> templist;
            switch (orientation)
            {
                case Left:
                    templist = leyuDB.getTempInfo(end, orientation, timetype);
                    break;

                default:
                    templist = leyuDB.getTempInfo(start, orientation, timetype);
                    break;
            }

            return templist;
        }

        @Override
        protected void onPreExecute()
        {
            // The loading dialog appears only on the chart page, but onPostExecute dismisses it in
            // every case.
            MainViewPageType type = viewPager.getPageType();
            if (type == MainViewPageType.Chart)
            {
                loadingDialog.setTitle(R.string.chart_info3);
                loadingDialog.show();
            }
        }

        @Override
        protected void onPostExecute(final List<TempBean> result)
        {
            log.e("============" + result);
            loadingDialog.dismiss();

            viewPager.AddTemp(result);
            super.onPostExecute(result);
        }
    }

    // 显示时获取本地同步的临时数据
    protected class GetLocalTempSyncAsyn extends AsyncTask<Void, Void, List<TempBean>>
    {
        private ArrayList<TempBean> list;

        private String userid;

        public GetLocalTempSyncAsyn()
        {
        }

        /**
         * Uploads unsynced local changes after the server download: rows in state 2 are sent as
         * deletions and rows in state 0 as creations. With one baby, only the current baby's rows
         * are sent. With two babies, both babies' rows are read by list position. With any other
         * count, nothing is uploaded. The upload is also skipped when every list is empty.
         */
        @Override
        protected List<TempBean> doInBackground(Void... params)
        {
            List<TempBean> deleteInfo1 = LeyuDB.getInstance().getCreateOrDeleteTempInfo(
                    GlobalUserInfo.getInstance().getCurrentBabyId(), 2);
            List<TempBean> createInfo1 = LeyuDB.getInstance().getCreateOrDeleteTempInfo(
                    GlobalUserInfo.getInstance().getCurrentBabyId(), 0);

            if (GlobalUserInfo.getInstance().getBabiesInfo().size() == 1)
            {
                if (createInfo1.size() > 0 || deleteInfo1.size() > 0)
                {
                    loginClass.syncUserTempToServe(deleteInfo1, createInfo1, null, null, 1);
                }
            }
            else if (GlobalUserInfo.getInstance().getBabiesInfo().size() == 2)
            {
                deleteInfo1 = LeyuDB.getInstance().getCreateOrDeleteTempInfo(
                        GlobalUserInfo.getInstance().getBabiesInfo().get(0).getBaby_id(), 2);
                createInfo1 = LeyuDB.getInstance().getCreateOrDeleteTempInfo(
                        GlobalUserInfo.getInstance().getBabiesInfo().get(0).getBaby_id(), 0);
                List<TempBean> deleteInfo2 = LeyuDB.getInstance().getCreateOrDeleteTempInfo(
                        GlobalUserInfo.getInstance().getBabiesInfo().get(1).getBaby_id(), 2);
                List<TempBean> createInfo2 = LeyuDB.getInstance().getCreateOrDeleteTempInfo(
                        GlobalUserInfo.getInstance().getBabiesInfo().get(1).getBaby_id(), 0);

                if (createInfo1.size() > 0 || deleteInfo1.size() > 0 || createInfo2.size() > 0 || deleteInfo2.size() > 0)
                {
                    loginClass.syncUserTempToServe(deleteInfo1, createInfo1, deleteInfo2, createInfo2, 1);
                }
            }

            return list;
        }

        /**
         * Back on the main thread, closes the loading dialog and redraws the measure page for the
         * popup index currentPo, so the synced readings appear.
         */
        @Override
        protected void onPostExecute(final List<TempBean> result)
        {
            MainActivity.this.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if (null != loadingDialog && loadingDialog.isShowing())
                    {
                        loadingDialog.dismiss();
                    }
                }

            });

            setMeasureTitle(currentPo);
            log.e("" + currentPo);
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute()
        {
            // Shows the loading dialog, which stays up until onPostExecute dismisses it.
            super.onPreExecute();

            MainActivity.this.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    loadingDialog.setTitle("");
                    loadingDialog.show();
                }

            });
        }
    }

    // 保存设备时差同步时间(离线)
    protected class SaveDeviceSyncAsyn extends AsyncTask<Void, Void, List<TempBean>>
    {
        private ArrayList<TempBean> list;

        private String babyid;

        /**
         * Keeps the converted batch and the baby id captured when the task is built, so a baby
         * switch during the save does not change which baby the rows belong to.
         */
        public SaveDeviceSyncAsyn(ArrayList<TempBean> beans, String baby_id)
        {
            this.list = beans;
            this.babyid = baby_id;
        }

        @Override
        protected List<TempBean> doInBackground(Void... params)
        {
            leyuDB.saveListTemp(list, babyid);
            return list;
        }

        /**
         * Closes the loading dialog and redraws with setMeasureTitle so the newly saved history
         * readings appear.
         */
        @Override
        protected void onPostExecute(final List<TempBean> result)
        {
            MainActivity.this.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if (null != loadingDialog && loadingDialog.isShowing())
                    {
                        loadingDialog.dismiss();
                    }
                }
            });
            setMeasureTitle(currentPo);
            log.e("" + currentPo);
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            MainActivity.this.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    loadingDialog.setTitle("");
                    loadingDialog.show();
                }

            });
        }
    }

    // 测试csv导出
    public void CSVinput(List<ChartTempObj> items)
    {
        // Writes the chart items to a CSV file named temp under /sdcard/Leyu/. Each row is a
        // LinkedHashMap keyed 1 to 4: a serial number counting from 1, the shown temperature, the
        // formatted time and the state. The header map uses the same keys in the same order,
        // because LinkedHashMap keeps insertion order.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        String filePath = "/sdcard/Leyu/";
        String fileName = "temp";
        CSVutils csVutils = new CSVutils(this);
        String l = Locale.getDefault().getLanguage();
        Map row;
        List exportData = new ArrayList();
        ChartTempObj item;
        for (int i = 0; i < items.size(); i++)
        {
            row = new LinkedHashMap();
            item = items.get(i);
            row.put("1", i + 1);
            row.put("2", item.getShowTemp());
            row.put("3", format.format(item.getTime()));
            row.put("4", item.getState());
            exportData.add(row);
        }
        LinkedHashMap map = new LinkedHashMap();
        map.put("1", this.getResources().getString(R.string.csv_no));
        map.put("2", this.getResources().getString(R.string.csv_temp));
        map.put("3", this.getResources().getString(R.string.csv_time));
        map.put("4", this.getResources().getString(R.string.csv_state));
        csVutils.createCSVFile(exportData, map, filePath, fileName);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the first down event of a back press counts; held-key repeats go straight to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
        {
            // Back closes the side menu first, then the grow dialog, and each of these consumes
            // the press.
            if (leftMenu.isMenuShowing())
            {
                leftMenu.toggle();
                return true;
            }

            if (viewPager.getGrowtimeView().getMsgbox().isDialogShow())
            {
                viewPager.getGrowtimeView().getMsgbox().hideGrowDialog();
                return true;
            }

            long time = (System.currentTimeMillis() - exitclicktime);
            Log.e("======>", time + "");

            // The first press, or one more than 2000 ms after the last, shows the exit hint and is
            // consumed. A second press within 2000 ms falls through to super, which closes the
            // screen. For example, presses at 0 and 1500 ms exit, while presses at 0 and 2500 ms
            // only show the hint again.
            if (exitclicktime == 0 || time > 2000)
            {
                Toast.makeText(getApplicationContext(), R.string.app_exit, Toast.LENGTH_SHORT).show();
                exitclicktime = System.currentTimeMillis();
                return true;
            }
            else
            {
                exitclicktime = System.currentTimeMillis();
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Passes comment events to the list only when their type is detail_main; msg.getType() must
     * not be null.
     */
    public void onEventMainThread(CommentMsgEvent msg)
    {
        if (msg != null)
        {
            if (msg.getType().equals("detail_main"))
            {
                viewPager.updateList(msg);
            }
        }
    }

    /**
     * Moment events update the timeline only when they belong to the current baby.
     */
    public void onEventMainThread(MomentEvent msg)
    {

        if (msg != null && msg.getBabyId() != null
                && msg.getBabyId().equals(GlobalUserInfo.getInstance().getCurrentBabyId()))
        {
            viewPager.updateMoment(msg);
        }
    }

    /**
     * Cancelled results are ignored. Code 120 is a photo taken for the timeline, which is sent to
     * PhotoCropActivity under code 130. Code 130 either retakes the photo under a new name or
     * publishes the cropped photo as type 1. Codes 500, 400, 1000, 300 and 600 publish the
     * returned extras as types 3, 2, 1, 4 and 5.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_CANCELED)
        {
            switch (requestCode)
            {
                case 120:
                    String clipBitmapPath = viewPager.getGrowtimeView().getPhotoPath();
                    if (!clipBitmapPath.isEmpty())
                    {
                        Intent intent = new Intent(this, PhotoCropActivity.class);
                        intent.putExtra("path", clipBitmapPath);
                        startActivityForResult(intent, 130);
                    }
                    else
                    {
                        Toast.makeText(this, "照片地址不存在", Toast.LENGTH_LONG).show();
                    }

                    break;

                case 130:
                    // data must not be null here, because the repeat flag is read from it
                    // directly.
                    boolean flag = data.getBooleanExtra("repeat", false);
                    if (flag)
                    {
                        // 重新选择
                        long time = Calendar.getInstance().getTimeInMillis();
                        // The retake gets a new file named after the current time in milliseconds,
                        // and that path is saved on the timeline before the camera opens.
                        String BmpSourcePath = BitmapUtil.getRealFilePath(this, "", time + ".jpg");
                        viewPager.getGrowtimeView().setPhotoPath(BmpSourcePath);
                        ToolUtil.takePhotos(this, BmpSourcePath);
                    }
                    else
                    {
                        // 图片剪切成功
                        ArrayList<String> photo = new ArrayList<String>();
                        // A duration of 0 equals Toast.LENGTH_SHORT; the cropped photo's path is
                        // then published as a type 1 moment.
                        Toast.makeText(this, "剪切图片成功", 0).show();
                        photo.add(viewPager.getGrowtimeView().getPhotoPath());
                        Bundle b = new Bundle();
                        b.putStringArrayList("path", photo);
                        viewPager.publishMoment(b, 1);

                    }

                    break;

                case 500:
                    Bundle vaccine = data.getExtras();
                    viewPager.publishMoment(vaccine, 3);

                    break;
                case 400:
                    Bundle heigh = data.getExtras();
                    viewPager.publishMoment(heigh, 2);

                    break;
                case 1000:
                    Bundle moment = data.getExtras();

                    viewPager.publishMoment(moment, 1);

                    break;

                case 300:
                    viewPager.publishMoment(data.getExtras(), 4);
                    break;
                case 600:
                    viewPager.publishMoment(data.getExtras(), 5);
                    break;
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Reacts only to intents whose type is showbaby or loop_moment. Both switch to the grow
        // page first, then either open the message box or pass the extras to the timeline's loop
        // update.
        if (null != intent && null != intent.getType())
        {
            if (intent.getType().equals("showbaby"))
            {
                if (viewPager.getPageType() != MainViewPageType.growUp)
                {
                    viewPager.setPageType(MainViewPageType.growUp);
                }
                viewPager.getGrowtimeView().showMsgbox();
            }
            else if (intent.getType().equals("loop_moment"))
            {
                if (viewPager.getPageType() != MainViewPageType.growUp)
                {
                    viewPager.setPageType(MainViewPageType.growUp);
                }
                viewPager.getGrowtimeView().updateLoopInfo(intent.getExtras());
            }
        }
    }

    /**
     * Saves the share bitmap as Image-0.jpg in the background, then starts a send intent of type
     * image/jpeg from the main thread.
     */
    class CsvTask extends AsyncTask<Void, Void, Void>
    {
        List<ChartTempObj> list;

        String bitmapSrcs;

        Bitmap csvBit;

        public CsvTask(List<ChartTempObj> listchartdata, Bitmap bit)
        {
            this.list = listchartdata;
            this.csvBit = bit;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            bitmapSrcs = BitmapUtil.savePhotoDisk(csvBit, BitmapUtil.SAVE_SDCARD + "", "Image-0.jpg");

            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            // The path from savePhotoDisk must not be null here, since the File is built before
            // the empty check. The uri is attached only when that path is non-empty.
            File file = new File(bitmapSrcs);
            Uri uri = Uri.fromFile(file);

            ArrayList<Uri> fileUri = new ArrayList<Uri>();
            fileUri.add(uri);

            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("image/jpeg");// 此处可发送多种文件

            if (!"".equals(bitmapSrcs))
            {
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileUri);
            }

            startActivity(intent);

        }
    }
}
