/*
 * Runs a full-screen camera dialog that shoots a photo when a temperature within 35 to 42 arrives,
 * or when the shoot button is tapped while the BLE device is INITIALIZED. The SurfaceHolder
 * callbacks drive the camera's life: surfaceCreated opens the back camera, surfaceChanged starts
 * the preview, and surfaceDestroyed releases it. A taken JPEG is rotated and shown in place of the
 * live preview. Confirming clips an image, saves the full preview bitmap on a background task, and
 * passes the path, temperature and clipped bitmap to the listener. The state field tracks on/off
 * and is reported through returnState, so a listener must be set before any temperature or button
 * event.
 */
package com.norribex.ui.camera;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.text.style.TypefaceSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bluetooth.blueble.BleDeviceState;
import com.norribex.bluetooth.BluetoothStateClass;
import com.norribex.leyubaby.foreign.R;
import com.norribex.tool.BitmapUtil;
import com.norribex.ui.circleimage.ClipImageView;
import com.norribex.ui.circleimage.ClipView;
import com.norribex.ui.temp.textview.TempView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 拍照测温对话框
 */
@TargetApi(18)
public class CameraMeterDialog extends Dialog {
    private String tag = "CameraMeterDialog";

    /**
     * Assigned in surfaceCreated and cleared in releaseCamera; every camera step checks it for
     * null, so nothing happens between those two points.
     */
    private EasyCamera mEasyCamera;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private ImageView previewImageView;
    private ClipImageView cameratemp_clipImageView;
    private TempView tempText;
    private TextView cameratemp_title;
    private TextView cameratemp_center_tv;
    private TextView cameratemp_back;
    private RelativeLayout came_rl, cameraView_rl;
    private Context mContext;
    private ClipView cameratemp_clipview;
    private Typeface typeFace;
    private Bitmap headBitmap, clipBitmap, previewBitmap;
    private float temp;
    private byte[] imageData;
    private Button cameratemp_btn_left, cameratemp_btn_right, cameratemp_takephoto;

    /**
     * Keeps surfaceChanged from starting the preview twice for one opened camera; releaseCamera
     * resets it so a new surface can restart the preview.
     */
    private boolean previewIsRunning = false;

    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothManager mBluetoothManager;

    /**
     * Returned by startPreview and needed by startCamera for takePicture; it is null until the
     * preview has started.
     */
    private EasyCamera.CameraActions mCameraActions;
    //温度范围值
    private float MINTEMP = 35, MAXTEMP = 42;
    /**
     * 温度单位
     */
    private String UNIT = "℃";
    private Camera.Parameters parameter;
    private int cameraPosition = 0;// 0后置 1前置
    /**
     * Set by previewTrue once a shot is shown and cleared by previewFalse when the live view
     * returns.
     */
    private boolean isPreview = false;
    private String savePath = "/leyutest/";

    /**
     * The context must be an Activity, because it is cast for setOwnerActivity and later for the
     * display rotation in getPreviewDegree.
     */
    public CameraMeterDialog(Context context) {
        super(context, R.style.camera_temp_style);
        mContext = context;
        setOwnerActivity((Activity) context);
        init(context);
    }

    /**
     * Same as the one-argument constructor but with a caller-chosen theme instead of
     * camera_temp_style.
     */
    public CameraMeterDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        setOwnerActivity((Activity) context);
        init(context);
    }

    /**
     * Runs on the first show, after init has already set the content view, and stretches the
     * window to match the parent in both directions.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
    }

    /**
     * Inflates the layout, wires the four button listeners, shows a Bluetooth prompt in the title,
     * and registers the surface callbacks that own the camera, all from the constructor before the
     * dialog is shown.
     */
    private void init(final Context context) {
        // 字体
        typeFace = Typeface.createFromAsset(context.getAssets(), "AppFont.TTF");
        View mView = View.inflate(getContext(), R.layout.camerameter_dialog_layout, null);
        // 圆角背景
        came_rl = (RelativeLayout) mView.findViewById(R.id.came_rl);
        cameraView_rl = (RelativeLayout) mView.findViewById(R.id.cameraView_rl);
        // surfaceView控件
        surfaceView = (SurfaceView) mView.findViewById(R.id.surfaceView);
        surfaceHolder = surfaceView.getHolder();
        previewImageView = (ImageView) mView.findViewById(R.id.preview_claims_iv);
        tempText = (TempView) mView.findViewById(R.id.camera_temp_textview);
        cameratemp_title = (TextView) mView.findViewById(R.id.cameratemp_title);
        cameratemp_center_tv = (TextView) mView.findViewById(R.id.cameratemp_center_tv);
        cameratemp_clipImageView = (ClipImageView) mView.findViewById(R.id.cameratemp_pic);
        cameratemp_clipview = (ClipView) mView.findViewById(R.id.cameratemp_clipview);
        cameratemp_clipview.setBORDERDISTANCE(0);// 取消扣除上下边的距离
        cameratemp_back = (TextView) mView.findViewById(R.id.cameratemp_back);
        cameratemp_btn_left = (Button) mView.findViewById(R.id.cameratemp_btn_left);
        cameratemp_takephoto = (Button) mView.findViewById(R.id.cameratemp_takephoto);
        cameratemp_btn_right = (Button) mView.findViewById(R.id.cameratemp_btn_right);
        setContentView(mView);
        setOnMeterClickListener();
        setOnBackClickListener();
        setOnOkClickListener();
        setOnReClickListener();
        //1.首先获取蓝牙管理器
        if (mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            // Initializes a Bluetooth adapter.  For API level 18 and above, get a reference to
            // BluetoothAdapter through BluetoothManager.
            if (mBluetoothManager == null) {
                mBluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            }
            //3获取蓝牙适配器
            mBluetoothAdapter = mBluetoothManager.getAdapter();
        } else {
            //3获取蓝牙适配器
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }

        // With no adapter at all, the title is left as the layout sets it; otherwise it asks the
        // user either to turn Bluetooth on or to switch on the device, depending on whether the
        // adapter is enabled.
        if (mBluetoothAdapter != null) {
            if (!mBluetoothAdapter.isEnabled()) {
                cameratemp_title.setText(R.string.open_blue);
            } else {
                cameratemp_title.setText(R.string.open_leyu);
            }
        }
        /**
         * @function 给SurfaceHolder添加Callback
         */
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            // The camera is released whenever the surface goes away, so a later surfaceCreated has
            // to open it again.
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                Log.i(tag, "surfaceDestroyed");
                releaseCamera();
                changeLightStatus(false);
            }

            // If opening or aligning throws, only a toast is shown; when open itself fails,
            // mEasyCamera stays null and every later camera step is skipped.
            @Override
            public void surfaceCreated(SurfaceHolder holder) {

                Log.i(tag, "surfaceCreated");
                try {
                    mEasyCamera = DefaultEasyCamera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
                    WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                    mEasyCamera.alignCameraAndDisplayOrientation(wm);
                } catch (Exception ignored) {
                    Toast.makeText(mContext, "未获取摄像头权限", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                Log.i(tag, "surfaceChanged");
                // The preview starts only once per opened camera, but autofocus below runs on
                // every surface change.
                if (!previewIsRunning && null != mEasyCamera) {
                    try {
                        //启动相机的预览功能，并将相机和SurfaceView关联起来
                        mCameraActions = mEasyCamera.startPreview(holder);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Set even when startPreview threw, so a failed start is not retried until
                    // releaseCamera runs.
                    previewIsRunning = true;
                }

                //启动自动对焦
                if (null != mEasyCamera) {
                    mEasyCamera.autoFocus(mAutoFocusCallback);
                }

            }
        });

        // 添加触摸对焦功能
        surfaceView.setOnTouchListener(new View.OnTouchListener() {
            // Each touch asks for a new focus; returning false leaves the event unconsumed.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (null != mEasyCamera) {
                    mEasyCamera.autoFocus(mAutoFocusCallback);
                }
                return false;
            }
        });

    }



    /**
     * @function 回收相机资源
     */
    public void releaseCamera() {
        // The preview is stopped before release, and all camera-related fields are reset together
        // so that startCamera and surfaceChanged see a consistent "no camera" state.
        if (null != mEasyCamera) {
            mEasyCamera.stopPreview();
            mEasyCamera.release();
            mEasyCamera = null;
            mCameraActions = null;
            previewIsRunning = false;
        }
    }

    /**
     * Flash mode applied in startCamera just before the shot: true keeps the torch lit, false
     * turns the flash off.
     */
    private boolean isOpenForLight;

    /**
     * 拍照闪光灯单独控制，true 常亮，false 关闭
     *
     * @param isOpen
     */
    private void changeLightStatus(boolean isOpen) {
        // Reads and writes the full parameter set each time; it does nothing while no camera is
        // open.
        if (isOpen) {
            if (null != mEasyCamera) {
                parameter = mEasyCamera.getParameters(); //获取相机参数
                parameter.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH); //设置闪光灯模式
                mEasyCamera.setParameters(parameter); //设置相机参数
            }
        } else {
            if (null != mEasyCamera) {
                parameter = mEasyCamera.getParameters(); //获取相机参数
                parameter.setFlashMode(Camera.Parameters.FLASH_MODE_OFF); //设置闪光灯模式
                mEasyCamera.setParameters(parameter); //设置相机参数
            }
        }
    }


    /**
     * Dialog state reported to the listener; the state is set on while the reading is in range and
     * off after back, retake, confirm or an out-of-range reading.
     */
    private CameraState state = CameraState.off;



    /**
     * Maps display rotation to a camera rotation: ROTATION_0 gives 90, ROTATION_90 gives 0,
     * ROTATION_180 gives 270 and ROTATION_270 gives 180, so a phone held upright gets a quarter
     * turn.
     */
    public int getPreviewDegree(Activity activity) {
        // 获得手机的方向
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degree = 0;
        // 根据手机的方向计算相机预览画面应该选择的角度
        switch (rotation) {
            case Surface.ROTATION_90:
                degree = 0;
                break;
            case Surface.ROTATION_180:
                degree = 270;
                break;
            case Surface.ROTATION_270:
                degree = 180;
                break;
            case Surface.ROTATION_0:
                degree = 90;
                break;
        }
        return degree;
    }
    
    /*
     * 自动对焦
     */
    private Camera.AutoFocusCallback mAutoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            if (success) {
                Log.e(tag, "对焦成功");
            } else {
                Log.e(tag, "对焦失败");
            }
        }
    };
    
    /*
     * 旋转照片
     */
    private Bitmap getRotateBitmap(byte[] b) {
        // Decodes at full size and rotates by getPreviewDegree for the owning activity's current
        // display rotation.
        Bitmap mBitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
        Matrix matrix = new Matrix();
        matrix.postRotate(getPreviewDegree((Activity) mContext));
        Bitmap rotaBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, false);
        return rotaBitmap;
    }
    
    /**
     * Decodes at half size (inSampleSize 2 turns 4000x3000 into 2000x1500) and then rotates by
     * getPreviewDegree; if decoding gives null, createBitmap throws, which MyPictureCallback
     * catches.
     */
    public Bitmap byteToBitmap(byte[] imgByte) {
        InputStream input = null;
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;
        input = new ByteArrayInputStream(imgByte);
        SoftReference softRef = new SoftReference(BitmapFactory.decodeStream(input, null, options));
        bitmap = (Bitmap) softRef.get();
        if (imgByte != null) {
            imgByte = null;
        }

        try {
            if (input != null) {
                input.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        Matrix matrix = new Matrix();
        matrix.postRotate(getPreviewDegree((Activity) mContext));
        Bitmap rotaBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);

        return rotaBitmap;
    }

    /**
     * Recycles the old head bitmap first, then hides the live preview and shoot button and shows
     * the clip view with its two action buttons.
     */
    private void changeView() {
        recycled();
        surfaceView.setVisibility(View.GONE);
        cameratemp_takephoto.setVisibility(View.GONE);
        cameratemp_center_tv.setVisibility(View.VISIBLE);
        cameratemp_btn_left.setVisibility(View.VISIBLE);
        cameratemp_btn_right.setVisibility(View.VISIBLE);
        cameratemp_clipImageView.setVisibility(View.VISIBLE);
        cameratemp_clipview.setVisibility(View.VISIBLE);
    }

    /**
     * Nulls the field after recycling, so calling it twice is harmless.
     */
    private void recycled() {
        if (headBitmap != null && !headBitmap.isRecycled()) {
            headBitmap.recycle();
            headBitmap = null;
        }
    }

    /**
     * Non-positive ids are ignored, so the Bluetooth prompt set in init stays.
     */
    @Override
    public void setTitle(int titleId) {
        if (titleId > 0)
            cameratemp_title.setText(titleId);
    }

    private void setOnBackClickListener() {
        // Dismisses first, then moves the state to off and tells the listener, which must be set
        // by then.
        cameratemp_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (state == CameraState.on) {
                    state = CameraState.off;
                }
                onImageCallBackListener.returnState(CameraState.off);

            }
        });
    }

    /**
     * Set when the user taps shoot, so setTemp stops shooting automatically; rePreview clears it.
     */
    private boolean clickFlag;

    private void setOnMeterClickListener() {
        cameratemp_takephoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag and the listener notice happen on every tap, but a picture is taken
                // only when the BLE device state is INITIALIZED.
                clickFlag = true;
                if (null != onImageCallBackListener) {
                    onImageCallBackListener.returnClick(clickFlag);
                }
                switch (bleState) {
                    case INITIALIZED:
                        startCamera();
                        break;

                    default:
                        break;
                }
            }
        });
    }

    /**
     * Stores a BluetoothStateClass in bleState2; the shoot button reads bleState, which the
     * BleDeviceState overload sets.
     */
    public void setBleState(BluetoothStateClass bleState2) {
        this.bleState2 = bleState2;
    }
    
    private BluetoothStateClass bleState2 = BluetoothStateClass.Disconnect;

    /**
     * Does nothing until the camera is opened in surfaceCreated and the actions set in
     * surfaceChanged, or when opening it failed. Focus,
     * picture size and flash mode are all applied before takePicture, so the shot uses them.
     */
    public void startCamera() {
        if (null == mEasyCamera || null == mCameraActions) {
            return;
        }
        mEasyCamera.autoFocus(mAutoFocusCallback); //在拍摄照片之前，再进行一次对焦，清晰度更高
        setPicturePix();
        changeLightStatus(isOpenForLight);

        EasyCamera.PictureCallback mPictureCallback = new EasyCamera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, EasyCamera.CameraActions actions) {
                // Keeps the raw JPEG bytes; the preview shown to the user comes from the rotated
                // bitmap below.
                imageData = data;
                changeLightStatus(false);
                // Uses a fixed 90-degree turn here, not getPreviewDegree.
                previewBitmap = imageRotate(data, 90);

                if (previewBitmap != null) {
                    previewImageView.setImageBitmap(previewBitmap);
                }

                previewTrue();
                EasyCamera.Callbacks.create().withRestartPreviewAfterCallbacks(false);
            }
        };

        // Only a JPEG callback is registered, so the camera hands back compressed bytes, which
        // imageRotate decodes.
        mCameraActions.takePicture(EasyCamera.Callbacks.create()
                .withJpegCallback(mPictureCallback));

    }

    /**
     * Swaps the live surface for the still image and shows the confirm button; the surface is made
     * INVISIBLE rather than GONE, so the layout keeps its space.
     */
    private void previewTrue() {
        previewImageView.setVisibility(View.VISIBLE);// 显示预览图片
        cameratemp_takephoto.setVisibility(View.GONE);
        cameratemp_center_tv.setVisibility(View.VISIBLE);
        cameratemp_btn_right.setVisibility(View.VISIBLE);
        surfaceView.setVisibility(View.INVISIBLE);// 隐藏预览图
        isPreview = true;// 已经预览
    }

    /**
     * 旋转，镜像处理
     *
     * @param cameraByte 拍摄照片字节
     * @param orientationDegree 旋转角度
     *
     * @return Bitmap
     */
    private Bitmap imageRotate(byte[] cameraByte, int orientationDegree) {
        // Mirrors horizontally before rotating, so for a front camera (cameraPosition 1) the flip
        // is along the photo's original axis; filtering is on for a smoother rotated result.
        Bitmap cameraBitmap = BitmapFactory.decodeByteArray(cameraByte, 0, cameraByte.length);
        Matrix matrix = new Matrix();
        if (cameraPosition == 1) {
            // 前置摄像头图片，镜像处理
            matrix.postScale(-1, 1);
        }
        matrix.postRotate(orientationDegree);
        return Bitmap.createBitmap(cameraBitmap, 0, 0, cameraBitmap.getWidth(), cameraBitmap.getHeight(), matrix, true);
    }

    /**
     * Must run with an open camera, since it reads and writes its parameters; startCamera checks
     * this before calling it.
     */
    private void setPicturePix() {
        Camera.Parameters parameters = mEasyCamera.getParameters();
        List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();

        // 指定拍出的照片大小
        int picPosition = getPictureSize(pictureSizes);
        // With an empty size list, getPictureSize returns 0 and this get throws.
        int pw = pictureSizes.get(picPosition).width;
        int ph = pictureSizes.get(picPosition).height;
        parameters.setPictureSize(pw, ph);

        mEasyCamera.setParameters(parameters);
    }
    
    /**
     * 与屏幕宽度相配比
     *
     * @param pictureSizes 相机拍摄照片分辨率列表
     *
     * @return 相机拍摄照片列表位置
     */
    private int getPictureSize(List<Camera.Size> pictureSizes) {
        // Looks for the first supported size whose width equals the screen width in pixels.
        int widthPixels = mContext.getResources().getDisplayMetrics().widthPixels;
        // 返回宽度与屏幕宽度相等的照片分辨率对应索引
        int screenSize = -1;
        for (int i = 0; i < pictureSizes.size(); i++) {
            if (Math.abs(widthPixels - pictureSizes.get(i).width) == 0) {
                screenSize = i;
                break;
            }
        }

        // 未获取匹配分辨率位置，取列表大约二分之一处
        if (screenSize == -1) {
            // Fallback example: with widths 4000, 1920, 1280 and 640 and a 1080-pixel screen,
            // nothing matches, so 4 / 2 gives index 2, the 1280-wide size.
            screenSize = pictureSizes.size() / 2;
        }

        return screenSize;
    }
    
    /**
     * Receives state changes, shoot taps and the saved result; stateOn, stateOff and the back
     * button call it without a null check.
     */
    private OnImageCallBackListener onImageCallBackListener;
    
    public void setOnImageCallBackListener(OnImageCallBackListener onImageCallBackListener) {
        this.onImageCallBackListener = onImageCallBackListener;
    }
    
    private void setOnOkClickListener() {
        cameratemp_btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taken before the save starts, so it is ready when SaveAsync reports its result.
                clipBitmap = cameratemp_clipImageView.clip();
                try {
                    //异步保存图像
                    new SaveAsync().execute(previewBitmap);
                    stateOff();
                    previewFalse();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    private void setOnReClickListener() {
        cameratemp_btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turns the state off and restores the live view, then closes the dialog without
                // saving anything.
                stateOff();
                previewFalse();
                dismiss();
            }
        });
    }

    /**
     * 对话框状态关闭
     */
    private void stateOff() {
        // The listener is told off even when the state was already off; SaveAsync calls this again
        // after the confirm button has.
        if (state == CameraState.on) {
            state = CameraState.off;
        }
        onImageCallBackListener.returnState(CameraState.off);
    }

    /**
     * 对话框状态开启
     */
    private void stateOn() {
        // Like stateOff, it notifies the listener every time, so each in-range reading repeats the
        // on notice.
        if (state == CameraState.off) {
            state = CameraState.on;
        }
        onImageCallBackListener.returnState(CameraState.on);
    }

    /**
     * Undoes changeView and also clears clickFlag, which lets the next in-range reading shoot
     * automatically again.
     */
    private void rePreview() {
        recycled();
        clickFlag = false;
        tempText.setText("");
        surfaceView.setVisibility(View.VISIBLE);
        cameratemp_takephoto.setVisibility(View.VISIBLE);
        cameratemp_center_tv.setVisibility(View.GONE);
        cameratemp_btn_left.setVisibility(View.GONE);
        cameratemp_btn_right.setVisibility(View.GONE);
        cameratemp_clipImageView.setVisibility(View.GONE);
        cameratemp_clipview.setVisibility(View.GONE);
    }
    
    /**
     * Undoes previewTrue; the left button and the clip views are left as they are.
     */
    private void previewFalse() {
        tempText.setText("");
        surfaceView.setVisibility(View.VISIBLE);
        cameratemp_takephoto.setVisibility(View.VISIBLE);
        cameratemp_center_tv.setVisibility(View.GONE);
        cameratemp_btn_right.setVisibility(View.GONE);
        previewImageView.setVisibility(View.INVISIBLE);
        isPreview = false;
    }
    
    private String iconPath;
    
    /**
     * @param data 图片
     *
     * @throws IOException
     * @function 保存照片到SDCard
     */
    private String saveToSdCard(Bitmap data) throws IOException {
        // Writes under a finger folder on external storage; mkdir creates only that last folder,
        // and two saves in the same second get the same name and overwrite each other.
        String stroePath = Environment.getExternalStorageDirectory() + "/finger/";
        // 创建文件名
        // 获取当前时间
        Date date = new Date();
        // 转换成时间格式
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        // The name ends in .jpg, but the bytes written come from bitmapToBytes, which encodes PNG.
        String fileName = format.format(date) + ".jpg";
        File fileFolder = new File(stroePath);
        if (!fileFolder.exists()) { // 如果目录不存在，则创建一个目录
            fileFolder.mkdir();
        }
        File myCaptureFile = new File(fileFolder, fileName);
        FileOutputStream fos = new FileOutputStream(myCaptureFile);
        // 图片转换成数组
        byte[] imageByteArray = bitmapToBytes(data);
        fos.write(imageByteArray);
        fos.close();
        
        // Returns the path built from the directory string and the name, not a path read back from
        // the file.
        return stroePath + fileName;
    }
    
    /**
     * Returns null for a null bitmap; PNG is lossless, so the quality value of 100 has no effect
     * on the output.
     */
    public byte[] bitmapToBytes(Bitmap bm) {
        byte[] bytes = null;
        if (bm != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
            bytes = baos.toByteArray();
        }
        return bytes;
    }
    
    @Override
    public void show() {
        // Window animations are set after the window exists, that is, after super.show().
        super.show();
        getWindow().setWindowAnimations(R.style.cameraanim);// 设置动画
    }
    
    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * @param temp 外部温度传入
     */
    public void setTemp(float temp) {
        // Stores the reading for SaveAsync, which passes it on only when it is above 0.
        this.temp = temp;
        String tempstr = "";
        // Bounds are inclusive: 35 and 42 show as numbers, while 34.9 shows "Lo" and 42.1 shows
        // "Hi".
        if (temp < MINTEMP) {
            tempstr = "Lo";
        } else if (temp > MAXTEMP) {
            tempstr = "Hi";
        } else {
            tempstr = temp + "";
            // 温度正常且未手动拍照时自动拍照
            if (!clickFlag) {
                // An in-range reading shoots by itself unless the user has tapped shoot;
                // startCamera returns at once while no camera is ready.
                startCamera();
            }

        }

        tempstr += UNIT;// 加上单位

        SpannableStringBuilder multiWord = new SpannableStringBuilder();
        multiWord.append(tempstr);
        // The unit is always the last single character, so for 36.5 the text "36.5℃" has length 5:
        // indices 0 to 4 get the custom face and index 4 to 5 holds the unit.
        multiWord.setSpan(typeFace, 0, tempstr.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        multiWord.setSpan(new TypefaceSpan("sans"), tempstr.length() - 1, tempstr.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Draws the unit at half the size of the digits.
        multiWord.setSpan(new RelativeSizeSpan(0.5f), tempstr.length() - 1, tempstr.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        
        tempText.setTextColor(mContext.getResources().getColor(R.color.camera_temp));
        tempText.setText(multiWord);

        // In range turns the state on; out of range turns it off and notifies the listener
        // directly, the same steps as stateOff.
        if (!((temp < MINTEMP
                || temp > MAXTEMP))) {
            // 对话框状态开启
            stateOn();
        } else {

            if (state == CameraState.on) {
                state = CameraState.off;
            }
            // 对话框状态关闭
            onImageCallBackListener.returnState(CameraState.off);
        }

    }

    public CameraState getState() {
        return state;
    }

    /**
     * 拍照回调，显示裁剪视图
     */
    public final class MyPictureCallback implements Camera.PictureCallback {
        /**
         * Switches to the clip view, then decodes at half size and rotates the JPEG into
         * headBitmap; any failure is only logged, and the clip view keeps its old image.
         */
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            try {
                changeView();
                headBitmap = byteToBitmap(data);
                cameratemp_clipImageView.setImageBitmap(headBitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 异步保存图像数据到SD卡
     */
    private class SaveAsync extends AsyncTask<Bitmap, Integer, String> {

        @Override
        protected String doInBackground(Bitmap... params) {
            // Runs off the main thread and writes iconPath from there; the timestamp gives the
            // file name.
            try {
                // New file name
                String nameStr = "";
                // 构建文件名
                Date date = new Date();
                //转换成时间格式
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                nameStr = format.format(date);
                nameStr += ".jpg";
                // Saves under a hidden .tmp folder inside a Leyu folder of the SD card root that
                // BitmapUtil defines.
                iconPath = BitmapUtil.savePhotoDisk(params[0], BitmapUtil.SAVE_SDCARD + "Leyu/.tmp", nameStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If saving threw, this returns whatever iconPath held before, which is null for the
            // first save.
            return iconPath;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Runs on the main thread and reports only when a listener exists, the reading is
            // above 0 and the path is not empty.
            if (null != onImageCallBackListener && temp > 0 && null != result && !result.equals("")) {
                onImageCallBackListener.returnPath(result, temp, clipBitmap);
            }

            // 状态关闭
            stateOff();
        }
    }

    /**
     * Read by the shoot button; only INITIALIZED lets a tap take a picture.
     */
    private BleDeviceState bleState = BleDeviceState.DISCONNECTED;

    /**
     * @param bleState 蓝牙设备状态
     */
    public void setBleState(BleDeviceState bleState) {
        // Callers update this as the BLE device changes, so that the shoot button's check stays
        // current.
        this.bleState = bleState;
    }
}
