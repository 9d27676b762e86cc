/*
 * SMS verification step of registration. onCreate takes the phone number, user name and password
 * from intent extras, shows the notice and starts a 120-second countdown. A background thread
 * posts the remaining seconds to mHandler, which updates the notice and button and marks the code
 * expired at 0. When the code has expired, the OK button requests a new code. Otherwise, a
 * 6-character code shows a loading dialog and registers. Results arrive through LeYuLogin
 * listeners. A successful registration that followed a tap opens AddbabyActivity. A successful
 * code send clears the expired flag and restarts the countdown.
 */
package com.norribex.leyubaby;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norribex.leyubaby.foreign.R;
import com.norribex.leyuobject.SuccuceBean;
import com.norribex.login.LeYuLogin;
import com.norribex.network.NetInfoHandle;
import com.norribex.setting.Content;
import com.norribex.tool.ToastUtil;
import com.norribex.ui.dialog.BaseAlertDialog;
import com.norribex.ui.dialog.LoadingDialog;

public class CheckPhoneActivity extends BaseNoActionBarActivity {

    private Button backButton;
    private TextView checkphone_notice, checkphone_notice2;
    private String notice1, notice2;
    private EditText checkphone_et;
    private Button ok_btn;
    private String moiblesStr, userNameStr,psWordStr;
    /**
     * Replaced on every edit by the text watcher; starting empty means a tap on OK before typing
     * leads to the error dialog.
     */
    private String sms_verify_code = "";
    /**
     * Shared by the countdown thread, which decrements it, and by setCountdown on the main thread,
     * which resets it.
     */
    private int mCount = 0;
    private Thread countdown;
    /**
     * isExprie is set by the handler at 0 and cleared after a successful send. clickRegister marks
     * that a register result followed a tap on OK.
     */
    private boolean isExprie,clickRegister;

    private LeYuLogin registerClass;
    private LoadingDialog registerDialog;

    /**
     * Identifying_Over is the message code of countdown ticks; temp holds the last tick value.
     */
    private int temp = 0, Identifying_Over = 10;

    /**
     * The handler is created during activity construction on the main thread, so its messages run
     * there and may update views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == Identifying_Over) {
                temp = msg.arg1;
                // For example, arg1 57 shows the validity text with 57 and the seconds text and
                // sets the button to OK. arg1 0 shows the overdue text and changes the button to
                // ask for a code again.
                if (temp > 0) {
                    notice2 = getStringText(R.string.identifying_code_validity)
                            + temp
                            + getStringText(R.string.identifying_code_second);
                    ok_btn.setText(R.string.big_ok);
                } else {
                    isExprie = true;
                    notice2 = getStringText(R.string.identifying_code_overdue);
                    ok_btn.setText(R.string.identifying_code_again);
                }
                checkphone_notice2.setText(notice2);
            }
            super.handleMessage(msg);
        }

    };

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.checkphone_layout);

        mIntent = getIntent();
        if (mIntent != null) {
            // Each extra is kept only when it is non-null and non-empty; otherwise the field stays
            // null.
            if (mIntent.getStringExtra(Content.MobilePhone) != null
                    && !mIntent.getStringExtra(Content.MobilePhone).equals("")) {
                moiblesStr = mIntent.getStringExtra(Content.MobilePhone);
            }
            if (mIntent.getStringExtra(Content.UserName) != null
                    && !mIntent.getStringExtra(Content.UserName).equals("")) {
                userNameStr = mIntent.getStringExtra(Content.UserName);
            }
            if (mIntent.getStringExtra(Content.PassWord) != null
                    && !mIntent.getStringExtra(Content.PassWord).equals("")) {
                psWordStr = mIntent.getStringExtra(Content.PassWord);
            }
        }
        // initView builds the views and starts the countdown, initListener needs those views, and
        // initRegister creates registerClass, which onClick uses.
        initView();
        initListener();
        initRegister();
    }

    private void initRegister() {
        registerDialog = new LoadingDialog(this);

        registerClass = LeYuLogin.getInstance();
        registerClass.InitLoginClass(this);
        registerClass.setOnRegisterListener(new NetInfoHandle.OnUserNetWorkListener() {

            @Override
            public <T> void handleResult(boolean flag, T str) {
                // The dialog title is set on both outcomes, before the branch.
                registerDialog
                        .setTitle(R.string.register_info1);
                if (flag) {
                    // Navigation happens only when the result follows a tap on OK; the intent type
                    // is set to Content.AddBabyReg.
                    if (clickRegister){
                        mIntent = new Intent(CheckPhoneActivity.this, AddbabyActivity.class);
                        mIntent.setType(Content.AddBabyReg);
                        startActivity(mIntent);
                    }
                } else {
                    // On failure, the result payload is cast to SuccuceBean.
                    netErrorShow((SuccuceBean) str);
                }
                // The flag is reset and the loading dialog dismissed on both outcomes.
                clickRegister = false;
                registerDialog.dismiss();
            }
        });

        registerClass.setOnSendSmsListener(new NetInfoHandle.OnUserNetWorkListener() {

            @Override
            public <T> void handleResult(boolean flag, T str) {
                showLog("收到验证码");
                // The expired flag is cleared and the countdown restarts only when
                // sending succeeded.
                if (flag) {
                    isExprie = false;
                    setCountdown();
                }
            }
        });
    }

    private void initView() {

        backButton = (Button) findViewById(R.id.checkphone_back_btn);
        ok_btn = (Button) findViewById(R.id.ok_btn);
        // 自定义对象
        checkphone_et = (EditText) findViewById(R.id.checkphone_et);
        checkphone_notice = (TextView) findViewById(R.id.checkphone_notice);
        // Without a phone number, notice1 stays null and the notice view shows no text.
        if (moiblesStr != null && moiblesStr.length() > 0) {
            notice1 = getStringText(R.string.identifying_code_tx1) + moiblesStr
                    + getStringText(R.string.identifying_code_tx2);
        }
        checkphone_notice.setText(notice1);
        checkphone_notice2 = (TextView) findViewById(R.id.checkphone_notice2);

        // The first countdown starts as soon as the views are built, without any send call from
        // this screen.
        setCountdown();

    }

    // 验证码有效期倒计时，每秒通知一次剩余秒数
    private void setCountdown() {
        // Each call resets the counter to 120; a countdown already running goes on from there, so
        // only one thread ticks. Ticks go out once a second with values 120 down to 0, so expiry is
        // reported about 121 seconds after the start. The thread ends when the counter reaches -1.
        mCount = 120;
        if (countdown != null && countdown.isAlive()) {
            return;
        }
        countdown = new Thread() {
            public void run() {
                // An interrupt from onDestroy during sleep throws and ends the thread through the
                // empty catch.
                try {
                    while (mCount <= 120 && mCount >= 0) {
                        Thread.sleep(1000);
                        Message msg = Message.obtain();
                        msg.what = Identifying_Over;
                        msg.arg1 = mCount;
                        mHandler.sendMessage(msg);
                        mCount--;
                    }
                } catch (Exception e) {
                }
            };
        };
        countdown.start();
    }

    @Override
    protected void onDestroy() {
        if (countdown != null) {
            // The interrupt stops the ticking thread, and removing queued ticks keeps the handler
            // from updating views after destroy.
            countdown.interrupt();
        }
        mHandler.removeMessages(Identifying_Over);
        super.onDestroy();
    }

    private void initListener() {

        backButton.setOnClickListener(this);
        ok_btn.setOnClickListener(this);
        // 自定义事件处理
        checkphone_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                sms_verify_code = s.toString();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.checkphone_back_btn:
                onBackPressed();
                break;
            case R.id.ok_btn:
                // Set before the branch, so a tap that requests a new code also sets it; only the
                // register listener clears it.
                clickRegister = true;
                if (isExprie) {
                    registerClass.getIdentifyingCode(moiblesStr);
                } else {
                    // The code must be exactly 6 characters: "12345" opens the error dialog, while
                    // "123456" starts registration.
                    if (sms_verify_code != null
                            && sms_verify_code.length() == 6) {
                        // The loading dialog is shown before the call and dismissed in the
                        // register listener.
                        registerDialog.show();
                        registerClass.registeLeYu(moiblesStr, userNameStr,psWordStr,
                                sms_verify_code);
                    } else {
                        errCodeDialog();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void errCodeDialog() {
        BaseAlertDialog alertDialog = new BaseAlertDialog(this)
                .builder()
                .setBackground(R.drawable.toast_alert_bg)
                .setMsg(R.string.register_info5)
                .setMsg2(R.string.register_info6)
                .setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showSoftInput();
                    }
                })
                .setNegativeButton(R.string.cancel,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showSoftInput();
                            }
                        });
        // The dialog cannot be cancelled, so the user must pick a button; both buttons bring the
        // keyboard back to the code field.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    public void showSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(checkphone_et, 2);
    }

    protected String getStringText(int stringId) {
        return getResources().getString(stringId);
    }

    protected void netErrorShow(SuccuceBean bean) {
        // Only the result code "E_0000_0003" shows a toast; other failure codes show nothing.
        if (bean.getRes_code().equals("E_0000_0003")) {
            ToastUtil.toastShow3(this,
                    R.string.register_info3,
                    R.string.register_info4,
                    50, 30, 50, 50);
        }
    }
}
