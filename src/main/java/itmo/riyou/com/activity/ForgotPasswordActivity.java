/*
 * Resets a password with an SMS verification code. getSmsCode checks the number, asks
 * CommandHelper for a code and registers an SMS receiver. Server replies arrive in onBoardCast,
 * which either starts a 60-second resend countdown or, after a successful reset, stores the new
 * credentials and closes the screen. Incoming messages are scanned for a four-digit code, which is
 * passed through a Handler into the code field. registerSMS sends the number, the new password and
 * the code, and onDestroy unregisters the receiver if it was registered.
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
import itmo.riyou.com.utils.CommandHelper;
import itmo.riyou.com.utils.CommonUtil;
import itmo.riyou.com.utils.PhoneNumberWatcher;
import itmo.riyou.com.utils.PreferencesUtil;
import itmo.riyou.com.utils.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForgotPasswordActivity extends ITMOBaseActivity  implements View.OnClickListener{
	private EditText et_phone_num,et_number,et_password;
	/**
	 * phone_number is set only in getSmsCode and is the value registerSMS checks and sends;
	 * strContent carries the latest code from the receiver to the handler.
	 */
	private String phone_number,sms_number,password,strContent;
	private TextView textBack,bt_sms_num;
	private Button butt;
	private TimeCount time;
	private AQuery aq;
	private boolean receiverRegistered = false;
	
	/**
	 * Matches a run of exactly four digits with no digit on either side: in "code 4821 valid" it
	 * finds "4821", while "123456" yields nothing.
	 */
	private String patternCoder = "(?<!\\d)\\d{4}(?!\\d)"; 
	private final String ACTION_TO_RED_SMS = "android.provider.Telephony.SMS_RECEIVED";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_password_layout);
		initView();
		initData();
	}
	
	protected void initView(){
		bt_sms_num = (TextView)findViewById(R.id.activity_set_password_getcode);
		et_phone_num = (EditText)findViewById(R.id.activity_set_password_account);
		et_number = (EditText)findViewById(R.id.activity_set_password_code);
		et_password = (EditText)findViewById(R.id.activity_set_password_password);
		butt = (Button)findViewById(R.id.activity_set_password_register);
		textBack = (TextView)findViewById(R.id.activity_set_password_back);
		textBack.setOnClickListener(this);
		butt.setOnClickListener(this);
		bt_sms_num.setOnClickListener(this);
		et_phone_num.addTextChangedListener(new PhoneNumberWatcher(et_phone_num));
	}
	
	protected void initData(){
		aq = new AQuery(this);
		// 60000 ms in total with 1000 ms ticks gives a 60-second lockout on the code button.
		time = new TimeCount(60000, 1000);
	}
	
	@Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }
    @Override
    
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
        
    }

	@Override
	public void onBoardCast(int what, Object... params) {
		closeProgressDialog();
		// params holds the request URL, the server message and the status as strings, in that
		// order; parseInt throws if the status is not numeric.
		if(what == CommandHelper.RESULT_SUCCESS && params.length > 0){
			if(CommandHelper.URL_SET_PASSWORD.equals(params[0])){
				String msg = params[1].toString();
				int status = Integer.parseInt(params[2].toString());
				// Status 1 means the reset worked, so the number and password are saved for the
				// next login and the screen closes; any other status shows the server message.
				if (status == 1) {
					PreferencesUtil.setUsername(phone_number);
					PreferencesUtil.setPassword(password);
					finish();
				} else
					ToastUtil.showShort(this, msg);

			}
			if (CommandHelper.URL_FORGOT_SEND_CODE.equals(params[0])) {
				String msg = params[1].toString();
				int status = Integer.parseInt(params[2].toString());
				// For a code request, 0 is a failure shown as a toast; any other status starts the
				// countdown.
				if (status == 0)
					ToastUtil.showShort(this, msg);
				else
					time.start();
			}
		}
		// Error and network-error results show one generic message, whichever request failed.
		if ((what == CommandHelper.WHAT_ERROR || what == CommandHelper.WHAT_NETWORK_ERROR)) {
			String msg = getString(R.string.get_server_version_fail);
			ToastUtil.showShort(this, msg);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_set_password_getcode:
			getSmsCode();
			break;
		case R.id.activity_set_password_register:
			registerSMS();
			break;
		case R.id.activity_set_password_back:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(receiverRegistered)
			unregisterReceiver(myBroadcastReceiver);
	}
	

	private void getSmsCode() {
		// Spaces are removed so that formatting in the field does not reach validation or the
		// request.
		phone_number = et_phone_num.getText().toString().trim().replaceAll(" ", "");
		if (TextUtils.isEmpty(phone_number)) {
			ToastUtil.showShort(this, getString(R.string.login_phone_not_null));
		} else if (CommonUtil.isMobile(phone_number)) {
			// The receiver is registered only after a number passes validation, so no SMS
			// listening starts before a code is requested.
			CommandHelper.getForgotSMSCode(aq, this, phone_number);
			IntentFilter dynamic_filter = new IntentFilter();   
			dynamic_filter.addAction(ACTION_TO_RED_SMS);
			// Maximum priority lets this receiver see the broadcast ahead of lower-priority
			// receivers. receiverRegistered records the registration so onDestroy unregisters it.
			dynamic_filter.setPriority(Integer.MAX_VALUE);  
			receiverRegistered = true;
			registerReceiver(myBroadcastReceiver, dynamic_filter);
		} else {
			ToastUtil.showShort(this,getString(R.string.login_phone_not_right));
		}
	}
	
	
	private void registerSMS() {
		sms_number = et_number.getText().toString().trim();
		password = et_password.getText().toString().trim();
		// The empty check reads the field, but the format check and the request use phone_number
		// from the last getSmsCode call, so a number edited after that call is not the one sent.
		if (TextUtils.isEmpty(et_phone_num.getText().toString().trim().replaceAll(" ", ""))) {
			ToastUtil.showShort(this,getString(R.string.login_phone_not_null));
		} else if (!CommonUtil.isMobile(phone_number)) {
			ToastUtil.showShort(this,getString(R.string.login_phone_not_right));
		} else if (TextUtils.isEmpty(password)) {
			ToastUtil.showShort(this, getString(R.string.login_password_not_null));
		} else {
			showProgressDialog(getString(R.string.change_loading));
			CommandHelper.setPassword(aq, this, password, phone_number, sms_number);
		}
	}
	
	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Once the minute is up, the button can be tapped again and shows the other
			// background.
			bt_sms_num.setText("重新验证");
			bt_sms_num.setClickable(true);
			bt_sms_num.setBackgroundResource(R.drawable.activity_register_linear_back2);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			bt_sms_num.setClickable(false);
			// Integer division rounds the remaining time down: 59500 ms shows as 59. Clickability
			// is reset on every tick.
			bt_sms_num.setText(millisUntilFinished / 1000 + "秒冷却");
			bt_sms_num.setBackgroundResource(R.drawable.activity_register_linear_back);
		}
	}

	public BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Each PDU is one SMS part. Every part with a non-empty sender and a four-digit code
			// overwrites strContent, so the last match wins.
			if (intent.getAction().equals(ACTION_TO_RED_SMS)) {
				Object[] objs = (Object[]) intent.getExtras().get("pdus");
				for (Object obj : objs) {
					byte[] pdu = (byte[]) obj;
					SmsMessage sms = SmsMessage.createFromPdu(pdu);
					// 短信的内容
					String message = sms.getMessageBody();
					Log.d("logo", "message received");

					// 短信的发送号码
					String from = sms.getOriginatingAddress();
					Log.d("logo", "from     " + from);
					if (!TextUtils.isEmpty(from)) {
						String code = patternCode(message);
						if (!TextUtils.isEmpty(code)) {
							strContent = code;
							// Message 1 is the only one the handler acts on; it copies strContent
							// into the code field.
							handler.sendEmptyMessage(1);
						}
					}
				}
			}
		}
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				et_number.setText(strContent);
				break;
			}
		}
	};
	
	
	/**
	 * 匹配短信中间的4个数字（验证码）
	 */
	private String patternCode(String patternContent) {
		// Empty or null text returns null, which the receiver treats the same as no match.
		if (TextUtils.isEmpty(patternContent)) {
			return null;
		}
		Pattern p = Pattern.compile(patternCoder);
		Matcher matcher = p.matcher(patternContent);
		// Only the first match is returned.
		if (matcher.find()) {
			return matcher.group();
		}
		return null;
	}
	
}
