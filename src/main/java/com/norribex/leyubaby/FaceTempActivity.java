/*
 * Shows surface temperature readings from a Bluetooth LE thermometer and grades each reading
 * against four user-set ranges: bottle, bath water, bathroom and bed. Readings and status arrive
 * as broadcasts handled by mGattUpdateReceiver, which is registered in onStart and removed in
 * onStop. The receiver updates the status text and the isBlueOpen/isConnect flags, and on data it
 * calls setTemp for the number and switchTemp for the four range icons. Touching the measure image
 * runs BleFlag, which sends a surface-measure command only while connected. onResume reloads the
 * ranges from preferences and sets the shared BleUtil.tempMode to Surface, and onStop sets it back
 * to TempMode.Boby.
 */
package com.norribex.leyubaby;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.TypefaceSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bluetooth.ble.jni.BleSDK;
import com.norribex.bluetooth.BleLibClass;
import com.norribex.bluetooth.BleUtil;
import com.norribex.bluetooth.BluetoothStateClass;
import com.norribex.bluetooth.obj.BaseLeyuDataObj;
import com.norribex.bluetooth.obj.Obj_LowPower;
import com.norribex.bluetooth.obj.Obj_SerialId;
import com.norribex.bluetooth.obj.Obj_Temp;
import com.norribex.leyubaby.foreign.R;
import com.norribex.leyulib.LeYuClass;
import com.norribex.leyulib.TempMode;
import com.norribex.login.LeYuLogin;
import com.norribex.network.NetInfoHandle;
import com.norribex.setting.Content;
import com.norribex.setting.LeYuPrefsClass;
import com.norribex.sound.Enum_PlayType;
import com.norribex.sound.Enum_SurfaceType;
import com.norribex.sound.SoundPlay;
import com.norribex.tool.ToastUtil;
import com.norribex.tool.ToolUtil;
import com.norribex.ui.dialog.BaseAlertDialog;
import com.norribex.ui.temp.textview.TempView;

/**
 * Description: 体表温；界面的实现
 */
@TargetApi(16)
public class FaceTempActivity extends Base_Bar_Activity implements View.OnClickListener {
    /**
     * The *_btn views open the range settings for one category, and the *_iv views show that
     * category's high/normal/low icon; the icons stay hidden until the first reading arrives.
     */
    private ImageView milk_btn, bathwater_btn, bathroom_btn, bed_btn,
            milk_iv, bathwater_iv, bathroom_iv, bed_iv, temp_cicle, temp_hide_iv, meter_guide;
    private TextView meter_tx;
    private Intent mIntent;
    private SoundPlay mSoundPlay;
    private LeYuClass leyuclass;
    private Typeface typeFace;
    private BaseAlertDialog alertDialog;
    private BleLibClass mBleLib;
    private LeYuPrefsClass leyuPrefs;
    private LeYuLogin loginClass;
    private TempView temp_tv;
    private PowerManager.WakeLock wakeLock;
    /**
     * Raw values as stored in preferences; they are offsets, and the thresholds below add a fixed
     * base to them.
     */
    private int milk_high, milk_low, bathwater_high, bathwater_low,
            bathroom_high, bathroom_low, bed_high, bed_low;
    /**
     * Absolute thresholds in ℃ that switchTemp compares against, rebuilt from the offsets by
     * initTempSet on every onResume.
     */
    private float milk_h, milk_l, bathwater_h, bathwater_l, bathroom_h, bathroom_l, bed_h, bed_l;
    private BleSDK blesdk;
    /**
     * Set by the device-state broadcast and by onResume, and checked by BleFlag before any command
     * is written.
     */
    private boolean isConnect;
    /**
     * A low-power warning is shown only when PowerLowMaxIndex reaches exactly this count, so it
     * appears once, on the third low-power message. PowerLowMaxIndex is reset to 0 when a
     * connection starts.
     */
    private final int PowerLowMaxCount = 3;
    private int PowerLowMaxIndex = 0;

    /**
     * device_id is derived from the MAC address on Connected, serial_id comes from a
     * SerialIdObjMode message, and both are cleared on Disconnect.
     */
    private String device_id = "";
    private String serial_id = "";
    private String place_lon = "";
    private String place_lat = "";

    /**
     * isBlueOpen starts true, so a tap before any state is known is treated as Bluetooth on.
     * isBodyMode is true after onStop, and it makes the library callbacks ignore surface readings
     * and low-power warnings.
     */
    private boolean isBlueOpen = true, isBodyMode;

    /**
     * 接收蓝牙状态、设备状态和测量数据的广播
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every extra is read up front with a default of 0 or false, but each action branch
            // uses only its own extras.
            String action = intent.getAction();
            int status = intent.getIntExtra("blestatus", 0);
            boolean open = intent.getBooleanExtra("bluestatus", false);
            float temp2 = intent.getFloatExtra("face", 0.0f);
            int power = intent.getIntExtra("power", 0);
            int warn = intent.getIntExtra("warn", 0);
            if (BleUtil.ACTION_BLUE_STATE.equals(action)) {
                if (!open) {
                    isBlueOpen = false;
                    meter_tx.setText(R.string.open_blue);
                } else {
                    isBlueOpen = true;
                    meter_tx.setText(R.string.open_leyu);
                }
            } else if (BleUtil.ACTION_DEVICE_STATE.equals(action)) {
                // status carries a string resource id, which is shown directly; 0 means no change.
                // Only connect_leyu counts as connected, and that is when the device is switched
                // to surface mode so that it reports surface temperatures.
                if (status != 0) {
                    meter_tx.setText(status);
                    if (status == R.string.connect_leyu) {
                        isConnect = true;
                        if (blesdk != null && leyuclass != null) {
                            blesdk.write(leyuclass.getTempMode(TempMode.Surface));
                        }
                    } else {
                        isConnect = false;
                    }
                }
            } else if (BleUtil.ACTION_LEYU_DATA.equals(action)) {
                // A reading of exactly 0.0 is the missing-extra default and is ignored, so a real
                // 0.0 ℃ would never be displayed.
                if (temp2 != 0.0f) {
                    if (leyuPrefs.isVoiceOn()) {
                        mSoundPlay.PlayTemp(temp2);
                    }
                    setTemp(temp2);
                    switchTemp(temp2);
                }
                // A warning needs both extras to be non-zero. power goes to setText(int), so it is
                // treated as a string resource id.
                if (power != 0 && warn != 0) {
                    meter_tx.setText(power);
                    ToastUtil.showLowPower(FaceTempActivity.this, warn, R.color.white, R.drawable.toast_alert_bg1,
                            R.string.big_ok);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The typeface must be loaded before initView, which applies it to temp_tv. initBle must
        // run before initTempSet, which uses leyuPrefs and mSoundPlay. initView must run before
        // initListener, which attaches listeners to the found views.
        typeFace = Typeface.createFromAsset(getAssets(), "AppFont.TTF");
        setContentView(R.layout.facemeter_layout);
        initBle();
        initView();
        initListener();
        initTempSet();
    }

    /**
     * Builds a two-style label from the float's string form. For example, 36.5 becomes "36.5℃"
     * with length 5: characters 0 to 3 get the app typeface object as a span, and the last
     * character ℃ gets the sans family at half size.
     */
    private void setTemp(float temp) {
        String tempstr = temp + "℃";
        SpannableStringBuilder multiWord = new SpannableStringBuilder();
        multiWord.append(tempstr);
        multiWord.setSpan(typeFace, 0, tempstr.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        multiWord.setSpan(new TypefaceSpan("sans"), tempstr.length() - 1, tempstr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        multiWord.setSpan(new RelativeSizeSpan(0.5f), tempstr.length() - 1, tempstr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        temp_tv.setText(multiWord);
    }

    private void initBle() {
        // Takes the shared SDK, preferences and login singletons and creates this screen's own
        // LeYuClass command builder and SoundPlay. The system-id upload listener only logs its
        // result.
        blesdk = BleSDK.getInstance();
        leyuclass = new LeYuClass();
        mSoundPlay = new SoundPlay(this);
        leyuPrefs = LeYuPrefsClass.getInstance();
        loginClass = LeYuLogin.getInstance();
        loginClass.InitLoginClass(this);
        loginClass.setPostSystemIdListener(new NetInfoHandle.OnUserNetWorkListener() {
                    @Override
                    public <T> void handleResult(boolean flag, T str) {
                        Log.e("setPostSystemIdListener", "上传了设备ID=====");
                    }
                }
        );
    }

    /**
     * 初始化体表温的默认设置
     */
    private void initTempSet() {
        // Each limit is read from preferences and written straight back, so whatever the getters
        // return is stored for later reads.
        milk_high = leyuPrefs.getMilkMax();
        milk_low = leyuPrefs.getMilkMin();
        bathwater_high = leyuPrefs.getWaterMax();
        bathwater_low = leyuPrefs.getWaterMin();
        bathroom_high = leyuPrefs.getRoomMax();
        bathroom_low = leyuPrefs.getRoomMin();
        bed_high = leyuPrefs.getBedMax();
        bed_low = leyuPrefs.getBedMin();

        leyuPrefs.saveMilkMax(milk_high);
        leyuPrefs.saveMilkMin(milk_low);
        leyuPrefs.saveWaterMax(bathwater_high);
        leyuPrefs.saveWaterMin(bathwater_low);
        leyuPrefs.saveRoomMax(bathroom_high);
        leyuPrefs.saveRoomMin(bathroom_low);
        leyuPrefs.saveBedMax(bed_high);
        leyuPrefs.saveBedMin(bed_low);

        // Bottle and bath-water offsets sit on a base of 35 ℃, while bathroom and bed offsets sit
        // on 18 ℃. For example, a stored milk max of 3 gives milk_h = 38.0.
        milk_h = milk_high + 35;
        milk_l = milk_low + 35;
        bathwater_h = bathwater_high + 35;
        bathwater_l = bathwater_low + 35;
        bathroom_h = bathroom_high + 18;
        bathroom_l = bathroom_low + 18;
        bed_h = bed_high + 18;
        bed_l = bed_low + 18;

        // The sound player gets the same limits as switchTemp, so spoken feedback and icons follow
        // identical ranges.
        mSoundPlay.setPlayType(Enum_PlayType.Surface);
        mSoundPlay.setSurfaceTemp(Enum_SurfaceType.BabyBed, bed_l, bed_h);//床上用品
        mSoundPlay.setSurfaceTemp(Enum_SurfaceType.Bottles, milk_l, milk_h);//奶瓶
        mSoundPlay.setSurfaceTemp(Enum_SurfaceType.ShowerRoom, bathroom_l, bathroom_h);//沐浴室
        mSoundPlay.setSurfaceTemp(Enum_SurfaceType.ShowerWater, bathwater_l, bathwater_h);//洗澡水
    }

    @TargetApi(16)
    public void switchTemp(float temp) {
        // The icons are made visible first, then each category is graded on its own. A reading
        // strictly above high shows hi, strictly below low shows low, and anything in between,
        // boundaries included, shows normal. For example, with bed limits 18 to 26, a reading of
        // 26.0 is normal and 26.1 is hi.
        showToastView();
        if (temp > milk_h) {
            setBackgroudRes(milk_iv, R.drawable.img_hi_s);
        } else if (temp < milk_l) {
            setBackgroudRes(milk_iv, R.drawable.img_low_s);
        } else {
            setBackgroudRes(milk_iv, R.drawable.img_normal_s);
        }

        if (temp > bathwater_h) {
            setBackgroudRes(bathwater_iv, R.drawable.img_hi_s);
        } else if (temp < bathwater_l) {
            setBackgroudRes(bathwater_iv, R.drawable.img_low_s);
        } else {
            setBackgroudRes(bathwater_iv, R.drawable.img_normal_s);
        }

        if (temp > bathroom_h) {
            setBackgroudRes(bathroom_iv, R.drawable.img_hi_s);
        } else if (temp < bathroom_l) {
            setBackgroudRes(bathroom_iv, R.drawable.img_low_s);
        } else {
            setBackgroudRes(bathroom_iv, R.drawable.img_normal_s);
        }

        if (temp > bed_h) {
            setBackgroudRes(bed_iv, R.drawable.img_hi_s);
        } else if (temp < bed_l) {
            setBackgroudRes(bed_iv, R.drawable.img_low_s);
        } else {
            setBackgroudRes(bed_iv, R.drawable.img_normal_s);
        }
    }

    /**
     * @Description:手柄点击
     */
    private void BleFlag() {
        // Bluetooth off takes priority over the connection check. A command is written only when
        // the radio is on and the device is connected.
        if (!isBlueOpen) { //蓝牙开关
            ToastUtil.toastShow(this, R.string.open_blue);
        } else if (isConnect) { // 是否连接乐语设备
            blesdk.write(leyuclass.getSurface());
        } else {
            ToastUtil.toastShow(this, R.string.facetemp_openleyu);
        }

        // The click sound plays whatever the outcome of the checks above.
        if (leyuPrefs.isVoiceOn() && mSoundPlay != null) {
            mSoundPlay.PlayClick();
        }
    }

    protected void initView() {
        milk_btn = (ImageView) findViewById(R.id.milk_btn);
        bathwater_btn = (ImageView) findViewById(R.id.bathwater_btn);
        bathroom_btn = (ImageView) findViewById(R.id.bathroom_btn);
        bed_btn = (ImageView) findViewById(R.id.bed_btn);
        milk_iv = (ImageView) findViewById(R.id.milk_iv);
        bathwater_iv = (ImageView) findViewById(R.id.bathwater_iv);
        bathroom_iv = (ImageView) findViewById(R.id.bathroom_iv);
        bed_iv = (ImageView) findViewById(R.id.bed_iv);
        // The range icons start hidden, so no grade is shown before the first measurement.
        hideToastView();
        meter_tx = (TextView) findViewById(R.id.meter_tx);
        temp_tv = (TempView) findViewById(R.id.face_temp_textview);
        temp_tv.setTypeface(typeFace);
        // "Ready" is a placeholder until setTemp replaces it with the first reading.
        temp_tv.setText("Ready");
        temp_cicle = (ImageView) findViewById(R.id.temp_cicle);
        temp_hide_iv = (ImageView) findViewById(R.id.temp_hide_iv);

        setShowActionBarLeft(true, R.drawable.icon_back2);
        setShowActionBarRigth(false);
        setActionBarTitle(R.string.facetemp);
    }

    private void hideToastView() {
        goneView(milk_iv);
        goneView(bathwater_iv);
        goneView(bathroom_iv);
        goneView(bed_iv);
    }

    private void showToastView() {
        showView(milk_iv);
        showView(bathwater_iv);
        showView(bathroom_iv);
        showView(bed_iv);
    }

    protected void initListener() {
        milk_btn.setOnClickListener(this);
        bathwater_btn.setOnClickListener(this);
        bathroom_btn.setOnClickListener(this);
        bed_btn.setOnClickListener(this);
        // The press starts the measurement on ACTION_DOWN and swaps the ring image back on
        // ACTION_UP. Returning true consumes the DOWN event, which is what lets the same view
        // receive the matching UP.
        temp_hide_iv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        setBackgroudRes(temp_cicle, R.drawable.img_surface_measurehilight);
                        BleFlag();
                        break;
                    case MotionEvent.ACTION_UP:
                        setBackgroudRes(temp_cicle, R.drawable.img_surface_measure);
                        break;
                }
                return true;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The custom exit animation is applied after the activity starts finishing.
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_stay_back, R.anim.activity_right_close);
    }

    @Override
    protected void ActionbarLeftClick(View view) {
        super.ActionbarLeftClick(view);
        // The back arrow in the action bar behaves exactly like the system back key, animation
        // included.
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Each button opens the same settings screen, and the Content key tells it which
        // category's limits to edit.
        switch (v.getId()) {
            case R.id.milk_btn: //奶瓶
                openFaceSetActivity(Content.FACE_SET_MILK);
                break;
            case R.id.bathwater_btn://洗澡水
                openFaceSetActivity(Content.FACE_SET_BATHWATER);
                break;
            case R.id.bathroom_btn://浴室
                openFaceSetActivity(Content.FACE_SET_BATHROOM);
                break;
            case R.id.bed_btn: //床上用品
                openFaceSetActivity(Content.FACE_SET_BED);
                break;
        }
    }

    /**
     * One Intent is reused across calls. The category key is carried in the intent's type field,
     * from which the receiving activity can read it with getType().
     */
    private void openFaceSetActivity(String intentType) {
        if (mIntent == null) {
            mIntent = new Intent();
        }
        mIntent.setClass(this, FaceTempSetActivity.class);
        mIntent.setType(intentType);
        startActivity(mIntent);
        overridePendingTransition(R.anim.activity_up_open, R.anim.activity_stay_back);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop, so the two stay paired.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 an export flag is required when registering, and RECEIVER_NOT_EXPORTED
            // limits delivery to broadcasts sent from within this app.
            registerReceiver(mGattUpdateReceiver, bleIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mGattUpdateReceiver, bleIntentFilter());
        }
    }

    @Override
    protected void onResume() {
        // The mode is switched before reloading, so readings arriving after this point are handled
        // as surface measurements. initTempSet runs again here so limits changed in
        // FaceTempSetActivity take effect on return.
        BleUtil.tempMode = TempMode.Surface;
        isBodyMode = false;
        initTempSet();
        // The Bluetooth state is polled directly, since broadcasts sent while the receiver was
        // unregistered were missed.
        if(!blesdk.isBlutToothON()){
            isBlueOpen = false;
            meter_tx.setText(R.string.open_blue);
        }else{
            isBlueOpen = true;
            meter_tx.setText(R.string.open_leyu);
        }
        // Only DISCONNECTED and INITIALIZED change the flags. Any other state of the last device
        // leaves isConnect as it was. INITIALIZED also re-sends the surface-mode command, as the
        // connect broadcast does.
        if(blesdk.getLastBleDevice() != null){
            switch (blesdk.getDeviceState(blesdk.getLastBleDevice())){
                case DISCONNECTED:
                    isConnect = false;
                    meter_tx.setText(R.string.open_leyu);
                    break;
                case INITIALIZED:
                    isConnect = true;
                    meter_tx.setText(R.string.connect_leyu);
                    blesdk.write(leyuclass.getTempMode(TempMode.Surface));
                    break;
            }

        }
        super.onResume();
    }

    /**
     * The three actions match the three branches of mGattUpdateReceiver.
     */
    protected IntentFilter bleIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BleUtil.ACTION_BLUE_STATE);
        intentFilter.addAction(BleUtil.ACTION_DEVICE_STATE);
        intentFilter.addAction(BleUtil.ACTION_LEYU_DATA);
        return intentFilter;
    }

    private void initBleSet() {
        // This route uses BleLibClass state and callbacks instead of broadcasts. It starts
        // scanning when the library is initialised, the radio is open and nothing is connected,
        // then installs the callback below.
        if(mBleLib.isInit()){
            if(mBleLib.isOpen()){
                if(!mBleLib.isConnect()){
                    mBleLib.startScanBleDevice();
                    meter_tx.setText(R.string.open_leyu);
                }else{
                    meter_tx.setText(R.string.connect_leyu);
                }
            }else{
                meter_tx.setText(R.string.open_blue);
            }
        }
        mBleLib.setBlueCallback(new BleLibClass.BluetoothLeCallback() {
                    /*
                     * 初始化完成状态
                     */
                    public void onInitState(boolean isInit) {
                        // Scanning starts only after initialisation succeeds and no device is
                        // connected yet.
                        if (isInit) {
                            // 初始化完成, 开始扫描设备
                            if (!mBleLib.isConnect()) {
                                mBleLib.startScanBleDevice();
                            }

                        }
                    }

                    /**
                     *	连接状态
                     */
                    public void onConnectState(BluetoothStateClass bleConnectState,String address) {

                        // strid stays 0 for states not listed, so the status text is left
                        // unchanged for them.
                        int strid = 0;
                        switch (bleConnectState) {

                            case Connecting:
                                strid = R.string.connect_leyu2;
                                // A new connection attempt resets the low-power counter, so each
                                // connection can show one warning.
                                PowerLowMaxIndex = 0;
                                break;
                            case Connected:
                                strid = R.string.connect_leyu;
                                // The system id is derived from the device's MAC address and is
                                // kept until Disconnect.
                                device_id = ToolUtil.macToSystemId(address);
                                break;
                            case Service:
                                strid = R.string.connect_leyu;
                                break;
                            case Disconnect:
                                strid = R.string.open_leyu;
                                serial_id = "";
                                device_id = "";
                                break;
                            case Open:
                                strid = R.string.open_leyu;
                                break;
                            case Close:
                                strid = R.string.open_blue;
                                break;
                        }

                        if (strid != 0) {
                            meter_tx.setText(strid);
                        }
                    }


                    /**
                     * 接收数据
                     */
                    public void onDataObject(BaseLeyuDataObj obj) {
                        switch (obj.getDataObjMode())
                        {
                            case TempObjMode:
                            {
                                Obj_Temp tempobj = (Obj_Temp) obj;
                                // While the screen is in body mode, surface readings are neither
                                // spoken nor displayed.
                                if(!isBodyMode)
                                {
                                    if(leyuPrefs.isVoiceOn())
                                    {
                                        mSoundPlay.PlayTemp(tempobj.getSurfaceTemp());
                                    }
                                    setTemp(tempobj.getSurfaceTemp());
                                    switchTemp(tempobj.getSurfaceTemp());
                                }
                            }
                            break;
                            case LowPowerObjMode:
                            {
                                Obj_LowPower prowerobj = (Obj_LowPower) obj;
                                // The counter increases on every low-power message, including in
                                // body mode. If the third message arrives in body mode, no warning
                                // is shown for that connection.
                                PowerLowMaxIndex++;
                                if(!isBodyMode && PowerLowMaxIndex == PowerLowMaxCount)
                                {
                                    // Half shows a status text and then a dialog, and Low shows a
                                    // dialog and then a status text. The two levels use different
                                    // messages.
                                    switch (prowerobj.getPowrMode())
                                    {
                                        case Half:
                                            meter_tx.setText(R.string.lowpower1);
                                            showLowDialog(FaceTempActivity.this,
                                                    R.string.lowpowerwarn1,
                                                    R.color.white,
                                                    R.drawable.toast_alert_bg1,
                                                    R.string.big_ok);
                                            break;
                                        case Low:
                                            showLowDialog(FaceTempActivity.this,
                                                    R.string.lowpowerwarn,
                                                    R.color.white,
                                                    R.drawable.toast_alert_bg1,
                                                    R.string.big_ok);
                                            meter_tx.setText(R.string.lowpower);
                                            break;
                                    }
                                }
                            }
                            break;
                            case SerialIdObjMode:
                            {
                                Obj_SerialId serialobj = (Obj_SerialId) obj;
                                // The serial id is always stored. The two ids are logged only when
                                // both are non-empty.
                                serial_id = serialobj.getSerialId();
                                if(loginClass != null && device_id != null && !device_id.equals("")
                                        && serial_id != null && !serial_id.equals(""))
                                {
                                    Log.e("SerialIdObjMode", "device_id===" + device_id);
                                    Log.e("SerialIdObjMode", "serial_id===" + serial_id);
                                }
                            }
                            break;
                        }
                    }
                });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStop() {
        // The mode flags are restored before the receiver is removed, so the next screen starts in
        // body mode for both the sound player and the shared BleUtil.tempMode.
        isBodyMode = true;
        mSoundPlay.setPlayType(Enum_PlayType.body);
        BleUtil.tempMode = TempMode.Boby;
        unregisterReceiver(mGattUpdateReceiver);
        super.onStop();
    }


    @Override
    protected void onDestroy() {
        // The sound player is released only when the activity is destroyed, so it stays usable
        // between onStop and a later onStart.
        mSoundPlay.Release();
        super.onDestroy();
    }

    private void showLowDialog(Context context, int str, int color, int dra, int btnStri)
    {
        // A new dialog is built on every call and replaces the reference in alertDialog.
        alertDialog = new BaseAlertDialog(context).builder()
                .setMsg2(getResources().getString(str))
                .setMsgColor2(getResources().getColor(color))
                .setButtonColor(getResources().getColor(color))
                .setBackground(getResources().getDrawable(dra))
                .setNegativeButton(getResources().getString(btnStri), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
        // Non-cancelable, so back and outside touches do not close it. Only the button can.
        alertDialog.setCancelable(false);
        alertDialog.show();

    }

    protected void goneView(View view)
    {
        // Only VISIBLE views are hidden. A null view is skipped, and INVISIBLE views are left as
        // they are.
        if(view != null && view.getVisibility() == View.VISIBLE)
        {
            view.setVisibility(View.GONE);
        }
    }

    protected void showView(View view)
    {
        // Any non-visible state, GONE or INVISIBLE, is made VISIBLE. A null view is ignored.
        if(view != null && view.getVisibility() != View.VISIBLE)
        {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This shares mIntent with openFaceSetActivity. setClass does not clear a type set earlier, so
     * the last category key is still on the intent.
     */
    public void openActivity(Class<?> pClass) {
        if (mIntent == null) {
            mIntent = new Intent();
        }
        mIntent.setClass(this, pClass);
        startActivity(mIntent);
    }

    @TargetApi(16)
    protected void setBackgroudRes(View view, int res)
    {
        // Null views are skipped. The drawable is set as the view's background, not its image
        // source.
        if(view != null)
        {
            view.setBackground(getResources().getDrawable(res));
        }
    }

}
