/*
 * Shows the splash screen while a saved login is replayed in the background and a timer runs.
 * onCreate sets the layout and calls doInitFindView, which starts the GIF, hands the saved login
 * to CommandHelper with this activity as the listener, and schedules a two-second TimerTask. The
 * task posts message 1 to the Handler, which opens the next screen and finishes this one. Replies
 * reaching onBoardCast go to LoginAnalysis, which fills the shared SimpleAppliaction.userModel and
 * the saved preferences. The username and password fields carry phone credentials from Login to
 * LoginAnalysis.
 */
package itmo.riyou.com.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.androidquery.AQuery;
import com.baidu.mobstat.StatService;
import com.sohu.cyan.android.sdk.api.CallBack;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.AccountInfo;
import com.sohu.cyan.android.sdk.exception.CyanException;

import itmo.riyou.com.ITMOBaseActivity;
import itmo.riyou.com.R;
import itmo.riyou.com.appliaction.SimpleAppliaction;
import itmo.riyou.com.model.LogingModel;
import itmo.riyou.com.model.UserModel;
import itmo.riyou.com.utils.CommandHelper;
import itmo.riyou.com.utils.PreferencesUtil;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Splash screen. It plays the loading GIF and retries the saved login. After a fixed delay it
 * moves to the guide on the first run and to MainActivity after it, whatever the login result.
 */
public class WelcomeActivity extends ITMOBaseActivity {
	private AQuery aq;
	private String username, password;
	GifImageView gifView;
	GifDrawable gifDrawable;
	
	private Timer timer = new Timer();
	/**
	 * Fires once on the Timer's own background thread, so it only posts message 1 and leaves the
	 * UI work to the Handler.
	 */
	TimerTask task = new TimerTask() {
		public void run() {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	};
	/**
	 * Created with no Looper argument while the activity is being built, so it is bound to the
	 * main thread, where startActivity and finish must run.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// isGuidance() true opens NavigationActivity; false opens MainActivity.
				startActivity(new Intent(WelcomeActivity.this,
						PreferencesUtil.isGuidance() ? NavigationActivity.class : MainActivity.class));
				// Finishing removes the splash from the back stack, so Back from the next screen
				// does not return here.
				WelcomeActivity.this.finish();
				break;
			}
			super.handleMessage(msg);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		aq = new AQuery(this);
		doInitFindView();
	}

	@Override
	public void doInitFindView() {
		gifView = (GifImageView) findViewById(R.id.gif_image);
		try {
			gifDrawable = new GifDrawable(getResources(), R.drawable.bg_loading);
			// Limits playback to four loops of the GIF.
			gifDrawable.setLoopCount(4);
			gifView.setImageDrawable(gifDrawable);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		gifDrawable.addAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationCompleted() {
				Log.i("test", "activity animationcompleted...", new RuntimeException());
			}
		});
		if (gifDrawable.isAnimationCompleted()) {
			Log.i("test", "activity animationcompleted.22..");
			gifView.setImageDrawable(gifDrawable);
		}
		// The login is only started here. The timer below does not wait for its reply, so the next
		// screen may open before userModel is set.
		Login(); // 调用登录
		// 2 * 1000 ms: navigation happens two seconds after setup, whatever state the login is in.
		timer.schedule(task, 2 * 1000);
	}
	/** 判断登录方式 */
	public void Login() {
		// Reads the last login saved under the LOGINGMODEL key. With no saved object, no type, or
		// a type other than the three below, no request is sent.
		LogingModel lm = (LogingModel) CommandHelper.readObject("LOGINGMODEL");
		if (lm != null && lm.getType() != null) {
			if (lm.getType().equals("PHONE")) {
				// Kept in fields so that LoginAnalysis can save these phone credentials to
				// preferences when the reply succeeds.
				username = lm.getPhone();
				password = lm.getPass();
				CommandHelper.login(aq, this, this, lm.getPhone(), lm.getPass());
			} else if (lm.getType().equals("QQ")) {
				CommandHelper.loginQQ(aq, this, this, lm.getQq_name(), lm.getQq_openid(), lm.getQq_gender(),
						lm.getQq_figureurl(), lm.getQq_access_token(), lm.getQq_expires_time(), lm.getQq_pay_token());
			} else if (lm.getType().equals("WEIXIN")) {
				// The saved Weixin sex must be a decimal integer string, because parseInt throws
				// NumberFormatException otherwise.
				CommandHelper.loginWeiXin(aq, this, this, lm.getWeixin_nickname(), lm.getWeixin_openid(),
						Integer.parseInt(lm.getWeixin_sex()), lm.getWeixin_language(), lm.getWeixin_city(),
						lm.getWeixin_province(), lm.getWeixin_country(), lm.getWeixin_access_token());
				SimpleAppliaction.resp = null;
			}
		}
	}
	/** 登录分析 */
	@SuppressWarnings("unchecked")
	public void LoginAnalysis(Object... response) {
		// Reply layout: [0] message, [1] status as text, [2] UserModel, [3] request URL. The URL
		// picks which of the three login branches handles the reply.
		if (CommandHelper.URL_LOGIN.equals(response[3])) {
			@SuppressWarnings("unused")
			String msg = response[0].toString();
			int status = Integer.parseInt(response[1].toString());
			// Status 1 means success. Any other value clears the shared userModel, so no user from
			// an earlier session remains.
			if (status == 1) {
				SimpleAppliaction.userModel = (UserModel) response[2];
				// Saves the phone number and password that Login() captured.
				PreferencesUtil.setUsername(username);
				PreferencesUtil.setPassword(password);
				PreferencesUtil.setIcon(SimpleAppliaction.userModel.getIcon());
				CommandHelper.setAlias(this, SimpleAppliaction.userModel.getUser_id());// 设置推送标识(user_id)
				// Registers the same user with the Cyan SDK using uid, username and icon. Its
				// success and error callbacks do nothing.
				AccountInfo account = new AccountInfo();
				account.isv_refer_id = SimpleAppliaction.userModel.getUid();
				account.nickname = SimpleAppliaction.userModel.getUsername();
				account.img_url = SimpleAppliaction.userModel.getIcon();
				CyanSdk.getInstance(this).setAccountInfo(account, new CallBack() {
					public void success() {
					}
					public void error(CyanException e) {
					}
				});
				this.setResult(RESULT_OK);
			} else {
				SimpleAppliaction.userModel = null;
			}
		}
		if (CommandHelper.URL_LOGIN_QQ.equals(response[3])) {
			@SuppressWarnings("unused")
			String msg = response[0].toString();
			int status = Integer.parseInt(response[1].toString());
			if (status == 1) {
				SimpleAppliaction.userModel = (UserModel) response[2];
				// QQ and Weixin logins have no password, so the saved phone username and password
				// are blanked.
				PreferencesUtil.setUsername("");
				PreferencesUtil.setPassword("");
				PreferencesUtil.setIcon(SimpleAppliaction.userModel.getIcon());
				CommandHelper.setAlias(this, SimpleAppliaction.userModel.getUser_id());// 设置推送标识(user_id)
				if (SimpleAppliaction.userModel != null) {
					if (!TextUtils.isEmpty(SimpleAppliaction.userModel.getUser_id())) {
						CommandHelper.setMobileUserRegChannnel(this, aq, SimpleAppliaction.userModel.getUser_id());
					}
				}
				this.setResult(RESULT_OK);
			} else {
				SimpleAppliaction.userModel = null;
			}
		}
		// Same steps as the QQ branch, for replies to the Weixin login URL.
		if (CommandHelper.URL_LOGIN_WEIXIN.equals(response[3])) {
			@SuppressWarnings("unused")
			String msg = response[0].toString();
			int status = Integer.parseInt(response[1].toString());
			if (status == 1) {
				SimpleAppliaction.userModel = (UserModel) response[2];
				PreferencesUtil.setUsername("");
				PreferencesUtil.setPassword("");
				PreferencesUtil.setIcon(SimpleAppliaction.userModel.getIcon());
				CommandHelper.setAlias(this, SimpleAppliaction.userModel.getUser_id());// 设置推送标识(user_id)
				if (SimpleAppliaction.userModel != null) {
					if (!TextUtils.isEmpty(SimpleAppliaction.userModel.getUser_id())) {
						CommandHelper.setMobileUserRegChannnel(this, aq, SimpleAppliaction.userModel.getUser_id());
					}
				}
				this.setResult(RESULT_OK);
			} else {
				SimpleAppliaction.userModel = null;
			}
		}
	}
	/** 重写 onBoardCast() */
	@Override
	public void onBoardCast(int type, Object... response) {
		super.onBoardCast(type, response);
		// Only RESULT_SUCCESS broadcasts with a non-empty payload reach LoginAnalysis; other types
		// are seen only by the base class.
		switch (type) {
		case CommandHelper.RESULT_SUCCESS: // 登录
			if (response.length > 0) {
				LoginAnalysis(response);
			}
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Pairs with StatService.onPause below so the analytics SDK can time how long this page is
		// shown.
		StatService.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	
}
