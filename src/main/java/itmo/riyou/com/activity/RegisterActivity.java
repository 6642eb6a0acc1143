/*
 * Registration screen that takes a phone number and password and, in the SMS flow, a four-digit
 * verification code, then sends them through CommandHelper. Tapping the get-code control requests
 * a code for a valid mobile number and registers a receiver for incoming SMS. That receiver pulls
 * a standalone four-digit number out of each message and posts it through the handler to fill the
 * code field. Server replies come back through onBoardCast, which starts the resend countdown,
 * stores credentials, opens the next screen on success and closes the progress dialog. The flag
 * extra chooses between the SMS path and the plain registration path.
 */
package itmo.riyou.com.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.baidu.mobstat.StatService;

import itmo.riyou.com.ITMOBaseActivity;
import itmo.riyou.com.R;
import itmo.riyou.com.appliaction.SimpleAppliaction;
import itmo.riyou.com.model.UserModel;
import itmo.riyou.com.utils.CommandHelper;
import itmo.riyou.com.utils.CommonUtil;
import itmo.riyou.com.utils.PhoneNumberWatcher;
import itmo.riyou.com.utils.PreferencesUtil;
import itmo.riyou.com.utils.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends ITMOBaseActivity implements
        View.OnClickListener {
    private EditText et_phone_num;
    private EditText et_password;
    private EditText et_number;
    private Button btn_register;
    private TextView bt_sms_num;
    private AQuery aq;
    private TextView textBack;
    private String username;
    private String password;
    private String confirmPassword;
    private String phone_number;
    private String sms_number;
    private TimeCount time;
    /**
     * Set once the SMS receiver has been registered, so onDestroy only unregisters a receiver that
     * was actually registered.
     */
    private boolean receiverRegistered = false;
    /**
     * Matches exactly four digits with no digit directly before or after them, so 'code 4821,
     * valid 5 min' yields 4821, while a run like 123456 is skipped.
     */
    private String patternCoder = "(?<!\\d)\\d{4}(?!\\d)";

    /**
     * Read from the launch intent; true selects the SMS-code registration path, and that value is
     * forwarded to the success screen.
     */
    private boolean flag;

    /**
     * Broadcast action the platform sends for an incoming SMS; the dynamic receiver is filtered on
     * it.
     */
    private final String ACTION_TO_RED_SMS = "android.provider.Telephony.SMS_RECEIVED";
    /**
     * Last code extracted by the receiver; it is written before the handler message is sent and
     * read in handleMessage.
     */
    private String strContent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_layout);
        // A missing extra defaults to false, which selects the plain username and password
        // registration.
        flag = getIntent().getBooleanExtra("flag", false);
        doInitFindView();
        doInitData();
    }

    @Override
    public void doInitFindView() {
        btn_register = (Button) findViewById(R.id.activity_register_register);
        bt_sms_num = (TextView) findViewById(R.id.activity_register_getcode);
        et_phone_num = (EditText) findViewById(R.id.activity_register_account);
        et_number = (EditText) findViewById(R.id.activity_register_code);
        et_password = (EditText) findViewById(R.id.activity_register_password);
        textBack = (TextView) findViewById(R.id.activity_register_back);
        textBack.setOnClickListener(this);
        bt_sms_num.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        et_phone_num.addTextChangedListener(new PhoneNumberWatcher(
                et_phone_num));
    }

    @Override
    public void doInitData() {
        aq = new AQuery(this);
        // Sixty-second countdown that ticks once per second; it starts only after the server
        // confirms that the code was sent.
        time = new TimeCount(60000, 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_register_getcode: {
                // Spaces are removed before validation, so '138 0013 8000' is checked as
                // '13800138000'.
                phone_number = et_phone_num.getText().toString().trim()
                        .replaceAll(" ", "");
                if (TextUtils.isEmpty(phone_number)) {
                    ToastUtil.showShort(RegisterActivity.this, getString(R.string.login_phone_not_null));
                } else {
                    if (CommonUtil.isMobile(phone_number)) {
                        // This only sends the request; the result arrives later in onBoardCast
                        // under URL_SEND_CODE.
                        CommandHelper.getSMSCode(aq, RegisterActivity.this, phone_number);
                        IntentFilter dynamic_filter = new IntentFilter();
                        dynamic_filter.addAction(ACTION_TO_RED_SMS);
                        // Highest priority, so this receiver is offered the SMS broadcast ahead of
                        // lower-priority receivers.
                        dynamic_filter.setPriority(Integer.MAX_VALUE);
                        receiverRegistered = true;
                        registerReceiver(myBroadcastReceiver, dynamic_filter);
                    } else {
                        ToastUtil.showShort(RegisterActivity.this, getString(R.string.login_phone_not_right));
                    }
                }
            }
                break;
            
            case R.id.activity_register_register: {
                // flag picks the flow: registerSMS sends the phone number and the typed code,
                // while register sends only a username and password.
                if (flag) {
                    registerSMS();
                } else {
                    register();
                }
            }
            break;
            
        case R.id.activity_register_back: {
            finish();
        }
            break;

        default:
            break;
        }
    }

    /**
     * 注册
     */
    private void registerSMS() {
        sms_number = et_number.getText().toString().trim();
        password = et_password.getText().toString().trim();
        // This flow has no confirmation field, so confirmPassword is simply cleared.
        confirmPassword = "";
        phone_number = et_phone_num.getText().toString().trim()
                .replaceAll(" ", "");
        // The phone number doubles as the username, which onBoardCast later saves to preferences
        // on success.
        username = phone_number;
        System.out.println("校验为空开始"+phone_number);
        if (TextUtils.isEmpty(et_phone_num.getText().toString().trim()
                .replaceAll(" ", ""))) {
            ToastUtil.showShort(RegisterActivity.this, getString(R.string.login_phone_not_null));
        } else {
            System.out.println("校验开始"+phone_number);
            if (!CommonUtil.isMobile(phone_number)) {
                ToastUtil.showShort(RegisterActivity.this, getString(R.string.login_phone_not_right));
            } else {
                if (TextUtils.isEmpty(password)) {
                    ToastUtil.showShort(RegisterActivity.this, getString(R.string.login_password_not_null));
                } else {
                    showProgressDialog(getString(R.string.register_loading));
                    // phone_number is passed both as the account and as the mobile argument, and
                    // the typed code is passed last.
                    CommandHelper.register(aq, RegisterActivity.this,
                            phone_number, password, phone_number, sms_number);
                }
            }
        }

    }

    private void register() {
        username = et_phone_num.getText().toString().trim().replaceAll(" ", "");
        password = et_password.getText().toString().trim();
        confirmPassword = password;
        // Checks run in order (empty username, empty password, mismatch); the first failure shows
        // a toast and nothing is sent.
        if (TextUtils.isEmpty(username)) {
            ToastUtil.showShort(RegisterActivity.this, getString(R.string.login_username_not_null));
        } else {
            if (TextUtils.isEmpty(password)) {
                ToastUtil.showShort(RegisterActivity.this, getString(R.string.login_password_not_null));
            } else if (!password.equals(confirmPassword)) {
                ToastUtil.showShort(RegisterActivity.this, getString(R.string.register_two_passwords_dont_match));
            } else {
                showProgressDialog(getString(R.string.register_loading));
                // Mobile number and code are passed as null for the plain registration request.
                CommandHelper.register(aq, RegisterActivity.this, username,
                        password, null, null);
            }
        }

    }

    /**
     * Receives CommandHelper results. On success, params[0] is the request URL, params[1] a
     * message and params[2] a numeric status; register replies also carry a UserModel in
     * params[3].
     */
    @Override
    public void onBoardCast(int what, Object... params) {
        if (what == CommandHelper.RESULT_SUCCESS) {
            if (params.length > 0) {
                // 注册
                if (CommandHelper.URL_REGISTER
                        .equals(params[0])) {
                    String msg = params[1].toString();
                    // Status 1 is success. Status -1 shows a generic failure toast instead of the
                    // server message, and any other value shows the server message.
                    int status = Integer.parseInt(params[2].toString());
                    if (status == 1) {
                        // The registered user becomes the app-wide current user; if it has an id,
                        // that id is sent to record the registration channel.
                        SimpleAppliaction.userModel = (UserModel) params[3];
                        if (SimpleAppliaction.userModel != null) {
                            if (!TextUtils.isEmpty(SimpleAppliaction.userModel
                                    .getUser_id())) {
                                CommandHelper.setMobileUserRegChannnel(this,
                                        aq, SimpleAppliaction.userModel
                                                .getUser_id());
                            }
                        }
                        // The SMS flow goes to the success screen with flag set; the plain flow
                        // goes to avatar setup.
                        if (flag) {
                            Intent intent = new Intent(this,
                                    RegisterSuccessActivity.class);
                            intent.putExtra("flag", true);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(this,
                                    AvatarSettingActivity.class);
                            startActivity(intent);
                        }

                        PreferencesUtil.setUsername(username);
                        PreferencesUtil.setPassword(password);
                    } else {
                        SimpleAppliaction.userModel = null;
                    }
                    if (status != -1) {
                        ToastUtil.showShort(RegisterActivity.this, msg);
                    }
                    if (status == -1) {
                        ToastUtil.showShort(RegisterActivity.this, "注册失败");
                    }
                }

                // 获取验证码
                if (CommandHelper.URL_SEND_CODE
                        .equals(params[0])) {
                    String msg = params[1].toString();
                    int status = Integer.parseInt(params[2].toString());
                    // Status 0 means sending failed, so only the message is shown; any other
                    // status starts the 60-second cooldown.
                    if (status == 0) {
                        ToastUtil.showShort(RegisterActivity.this, msg);
                    } else {
                        time.start();
                    }
                }
            }
        }
        
        if (what == CommandHelper.WHAT_ERROR || what == CommandHelper.WHAT_NETWORK_ERROR) {
            String msg = getString(R.string.get_server_version_fail);
            ToastUtil.showShort(RegisterActivity.this, msg);
        }
        // The success screen broadcasts this value before finishing itself.
        if (what == CommandHelper.WHAT_COLSE_ACTIVITY) {
            finish();
        }
        // Runs for every callback, so the dialog opened before a register request closes whatever
        // the outcome.
        closeProgressDialog();
    }
    
    /**
     * Drives the get-code control: each tick disables it and shows the seconds left, and finishing
     * re-enables it with retry text and a different background.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            bt_sms_num.setText("重新验证");
            bt_sms_num.setClickable(true);
            RegisterActivity.this.bt_sms_num
                    .setBackgroundResource(R.drawable.activity_register_linear_back2);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            RegisterActivity.this.bt_sms_num.setClickable(false);
            // Integer division truncates, so 59400 ms remaining shows as 59.
            RegisterActivity.this.bt_sms_num.setText(millisUntilFinished / 1000
                    + "秒冷却");
            RegisterActivity.this.bt_sms_num
                    .setBackgroundResource(R.drawable.activity_register_linear_back);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page statistics need paired onResume and onPause calls.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver that was never registered throws, hence the check.
        if (receiverRegistered) {
            unregisterReceiver(myBroadcastReceiver);
        }
        
    }
    
    /**
     * Reads each PDU of the incoming SMS broadcast, extracts a four-digit code from each message
     * that has a sender address, and hands the code to the handler.
     */
    public BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_TO_RED_SMS)) {
                // 拦截短信
                Object[] objs = (Object[]) intent.getExtras().get("pdus");
                for (Object obj : objs) {
                    byte[] pdu = (byte[]) obj;
                    SmsMessage sms = SmsMessage.createFromPdu(pdu);
                    // 短信内容
                    String message = sms.getMessageBody();
                    Log.d("logo", "message received");
                    // 短信来源号码
                    String from = sms.getOriginatingAddress();
                    Log.d("logo", "from     " + from);
                    // Messages without a sender address are ignored.
                    if (!TextUtils.isEmpty(from)) {
                        String code = patternCode(message);
                        if (!TextUtils.isEmpty(code)) {
                            strContent = code;
                            // The field keeps the last code found when several PDUs match, and the
                            // handler writes it into the code field.
                            handler.sendEmptyMessage(1);
                        }
                    }
                }
            }
        }
    };
    
    /**
     * Created on the activity's thread; message 1 copies strContent into the code field.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                et_number.setText(strContent);
                break;

            default:
                break;
            }
        }

    };
    
    /**
     * Returns the first four-digit match, or null for empty text or no match; 'Your code is 5731'
     * gives '5731'.
     */
    private String patternCode(String patternContent) {
        if (TextUtils.isEmpty(patternContent)) {
            return null;
        }
        String code = null;
        Pattern p = Pattern.compile(patternCoder);
        Matcher matcher = p.matcher(patternContent);
        if (matcher.find()) {
            code = matcher.group();
        }
        return code;
    }
}
