/*
 * Binds a phone number to the account in two requests: send an SMS code, then submit the number
 * with the code. Replies arrive through onBoardCast and are told apart by the URL constant in
 * params[0]. A successful send starts a 60-second countdown that disables the code button. A
 * successful bind updates the user model and then returns RESULT_OK, opens SafetyActivity or just
 * closes, depending on the "from" extra.
 */
package itmo.riyou.com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.AQuery;

import itmo.riyou.com.ITMOBaseActivity;
import itmo.riyou.com.R;
import itmo.riyou.com.appliaction.SimpleAppliaction;
import itmo.riyou.com.utils.CommandHelper;
import itmo.riyou.com.utils.CommonUtil;
import itmo.riyou.com.utils.ToastUtil;

/**
 * - 绑定手机
 */
public class BindPhoneActivity extends ITMOBaseActivity implements View.OnClickListener {
    private EditText edt_phone_num;
    private EditText edt_number;
    private TextView btn_sms_num;
    private Button btn_next;
    /**
     * 60 000 ms total with a 1 000 ms tick gives roughly 60 countdown updates.
     */
    private final int TIME_LONG = 1000 * 60;
    private final int TIME_INTERVAL = 1000;
    private String phone_number, phone_code;
    private AQuery mAQuery;
    /**
     * Created on the first successful send and reused for later sends.
     */
    private TimeThread mTimeThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bound_phone_layout);
        initView();
    }

    private void initView() {
        edt_phone_num = (EditText) findViewById(R.id.activity_bound_phone_account);
        edt_number = (EditText) findViewById(R.id.activity_bound_phone_code);
        btn_sms_num = (TextView) findViewById(R.id.activity_bound_phone_getcode);
        btn_next = (Button) findViewById(R.id.activity_bound_phone_register);

        btn_sms_num.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        findViewById(R.id.activity_bound_phone_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_bound_phone_getcode:
                // All spaces are removed, so "123 4567" is checked as "1234567".
                phone_number = edt_phone_num.getText().toString().trim().replaceAll(" ", "");
                if (TextUtils.isEmpty(phone_number)) {
                    ToastUtil.showShort(this, getString(R.string.login_phone_not_null));
                    return;
                } else if (CommonUtil.isMobile(phone_number)) {
                    // Created lazily and shared by the send-code and bind requests.
                    if (mAQuery == null) {
                        mAQuery = new AQuery(this);
                    }
                    CommandHelper.getBindSMSCode(mAQuery, this, phone_number);
                } else {
                    ToastUtil.showShort(this, getString(R.string.login_phone_not_right));
                    return;
                }

                break;
            case R.id.activity_bound_phone_register:
                // The bind path checks only that the number is non-empty, not isMobile.
                phone_number = edt_phone_num.getText().toString().trim().replaceAll(" ", "");
                if (TextUtils.isEmpty(phone_number)) {
                    ToastUtil.showShort(this, getString(R.string.login_phone_not_null));
                    return;
                }

                phone_code = edt_number.getText().toString().trim().replaceAll(" ", "");

                if (TextUtils.isEmpty(phone_code)) {
                    ToastUtil.showShort(this, getString(R.string.bind_mobile_code_is_null));
                    return;
                }

                if (mAQuery == null) {
                    mAQuery = new AQuery(this);
                }

                /**
                 * 绑定
                 */
                CommandHelper.bindPhone(mAQuery, this, phone_number, phone_code);

                break;
            case R.id.activity_bound_phone_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBoardCast(int what, Object... params) {
        super.onBoardCast(what, params);
        if (what == CommandHelper.RESULT_SUCCESS && params.length > 0) {
            // The two replies put their fields in different orders. Send-code uses [1] message and
            // [2] status; bind uses [1] status, [2] message and [3] mobile.
            if (CommandHelper.URL_BIND_SEND_CODE.equals(params[0])) {
                String msg = params[1].toString();
                int status = Integer.parseInt(params[2].toString());
                // Status 0 shows the server message and status 1 starts the countdown; any other
                // status does nothing.
                if (status == 0) {
                    ToastUtil.showShort(this, msg);
                } else if (status == 1) {
                    ToastUtil.showShort(this, "验证码已发送");
                    if (mTimeThread == null) {
                        mTimeThread = new TimeThread(TIME_LONG, TIME_INTERVAL);
                    }
                    mTimeThread.start();
                }

            }

            if (CommandHelper.URL_BIND_PHONE.equals(params[0])) {
                 int status = Integer.parseInt(params[1].toString());
                 String msg = params[2].toString();
                if (status == 1) {
                    SimpleAppliaction.userModel.setBindState(true);
                    SimpleAppliaction.userModel.setMobile(String.valueOf(params[3]));

                    // "Safety" returns RESULT_OK to the caller, "User" opens SafetyActivity tagged
                    // "bindPhone", and a missing or other value just closes this screen.
                    String from = getIntent().getStringExtra("from");

                    if (from != null && from.equals("Safety")) {
                        setResult(RESULT_OK);
                    } else if (from != null && from.equals("User")) {
                        Intent intent = new Intent(this, SafetyActivity.class);
                        intent.putExtra("from", "bindPhone");
                        startActivity(intent);
                    }
                    finish();
                    ToastUtil.showShort(this, "手机绑定成功！");

                } else {
                    ToastUtil.showShort(this, msg);
                }
            }
        }

        // WHAT_ERROR and WHAT_NETWORK_ERROR both show the same generic failure text.
        if (what == CommandHelper.WHAT_ERROR || what == CommandHelper.WHAT_NETWORK_ERROR) {
            String msg = getString(R.string.get_server_version_fail);
            ToastUtil.showShort(this, msg);
        }
    }

    /**
     * Countdown that keeps the code button disabled while it runs. Each tick shows the remaining
     * whole seconds, and onFinish re-enables the button with its normal background.
     */
    private class TimeThread extends CountDownTimer {

        public TimeThread(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            btn_sms_num.setText("重新验证");
            btn_sms_num.setEnabled(true);
            btn_sms_num.setBackgroundResource(R.drawable.activity_register_linear_back2);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, so 59 500 ms left shows "59秒冷却".
            btn_sms_num.setText(millisUntilFinished / 1000 + "秒冷却");
            btn_sms_num.setEnabled(false);
            btn_sms_num.setBackgroundResource(R.drawable.activity_register_linear_back);
        }

    }
}
