/*
 * Collects either a phone and password or a QQ / WeChat authorization, fills a LogingModel with it
 * and sends it through a CommandHelper login call whose reply comes back to onBoardCast. The
 * logingModel field links each request to its reply, so a reply is always read against the most
 * recent login sent. Every path that opens the progress dialog closes it again, either in
 * onBoardCast or in the platform listener's error and cancel callbacks. onBoardCast tells a phone
 * login from a platform login by the reply's URL and keeps different local state for each.
 */
package itmo.riyou.com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.androidquery.AQuery;
import com.baidu.mobstat.StatService;
import com.sohu.cyan.android.sdk.api.CallBack;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.AccountInfo;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import itmo.riyou.com.ITMOBaseActivity;
import itmo.riyou.com.R;
import itmo.riyou.com.appliaction.SimpleAppliaction;
import itmo.riyou.com.model.LogingModel;
import itmo.riyou.com.model.UserModel;
import itmo.riyou.com.utils.CommandHelper;
import itmo.riyou.com.utils.CommonUtil;
import itmo.riyou.com.utils.PhoneNumberWatcher;
import itmo.riyou.com.utils.PreferencesUtil;
import itmo.riyou.com.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Login screen: phone and password, or QQ / WeChat through the share SDK. A successful login is
 * saved under LogingModel.FILE so that later screens can log in again, is announced with the
 * MainActivity.DYNAMICACTION broadcast and closes the screen with RESULT_OK.
 */
public class LoginActivity extends ITMOBaseActivity implements View.OnClickListener {
    private EditText et_account;
    private EditText et_password;
    private AQuery aq;
    /** The login that was sent; it is saved only when the server accepts it. */
    private LogingModel logingModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loging_layout);
        doInitFindView();
        doInitData();
    }

    @Override
    public void doInitFindView() {
        et_account = (EditText) findViewById(R.id.activity_loging_account);
        et_password = (EditText) findViewById(R.id.activity_loging_password);
        findViewById(R.id.activity_loging_loging).setOnClickListener(this);
        findViewById(R.id.activity_loging_forword).setOnClickListener(this);
        findViewById(R.id.activity_loging_register).setOnClickListener(this);
        findViewById(R.id.activity_loging_qq).setOnClickListener(this);
        findViewById(R.id.activity_loging_weixin).setOnClickListener(this);
        findViewById(R.id.activity_loging_back).setOnClickListener(this);
        et_account.addTextChangedListener(new PhoneNumberWatcher(et_account));
    }

    @Override
    public void doInitData() {
        aq = new AQuery(this);
        // Credentials saved by a registration, a password reset or an earlier login.
        if (!TextUtils.isEmpty(PreferencesUtil.getUsername())) {
            et_account.setText(PreferencesUtil.getUsername());
            et_password.setText(PreferencesUtil.getPassword());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_loging_loging:
                login();
                break;
            case R.id.activity_loging_forword:
                startActivity(new Intent(this, ForgotPasswordActivity.class));
                break;
            case R.id.activity_loging_register: {
                Intent intent = new Intent(this, RegisterActivity.class);
                intent.putExtra("flag", true);
                startActivity(intent);
            }
                break;
            case R.id.activity_loging_qq:
                loginPlatform(SHARE_MEDIA.QQ);
                break;
            case R.id.activity_loging_weixin:
                loginPlatform(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.activity_loging_back:
                finish();
                break;
            default:
                break;
        }
    }

    private void login() {
        // The field text may hold spaces, so every space is removed, not just the outer ones: "138
        // 0000 0000" is checked and sent as "13800000000".
        String phone = et_account.getText().toString().trim().replaceAll(" ", "");
        String password = et_password.getText().toString().trim();
        // The checks run in order (empty phone, phone format, empty password); only the first one
        // that fails shows a toast, and no request is sent.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showShort(this, getString(R.string.login_phone_not_null));
        } else if (!CommonUtil.isMobile(phone)) {
            ToastUtil.showShort(this, getString(R.string.login_phone_not_right));
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.showShort(this, getString(R.string.login_password_not_null));
        } else {
            // Built before the request so that onBoardCast can store exactly the phone and
            // password that the server accepted.
            logingModel = new LogingModel();
            logingModel.setType(LogingModel.PHONE);
            logingModel.setPhone(phone);
            logingModel.setPass(password);
            showProgressDialog(getString(R.string.login_loading));
            CommandHelper.login(aq, this, this, phone, password);
        }
    }

    /** Authorizes with the platform, reads the profile, then logs in to the server with both. */
    private void loginPlatform(SHARE_MEDIA platform) {
        final UMShareAPI shareAPI = UMShareAPI.get(this);
        showProgressDialog(getString(R.string.login_loading));
        // The first listener is a PlatformListener with no auth map, so a failed or cancelled
        // authorization closes the dialog and shows a toast just like a failed profile read. Its
        // onComplete hands the authorization map to a second listener for the profile step.
        shareAPI.doOauthVerify(this, platform, new PlatformListener(null) {
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> auth) {
                shareAPI.getPlatformInfo(LoginActivity.this, platform, new PlatformListener(auth));
            }
        });
    }

    /**
     * Listener for both SDK steps. It carries the authorization map from the first step into the
     * profile step, so loginServer receives both maps as one.
     */
    private class PlatformListener implements UMAuthListener {
        private final Map<String, String> auth;

        PlatformListener(Map<String, String> auth) {
            this.auth = auth;
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> info) {
            // The authorization map is copied first and the profile second, so a key present in
            // both keeps the profile's value. Either map may be null and is then skipped.
            Map<String, String> data = new HashMap<String, String>();
            if (auth != null) {
                data.putAll(auth);
            }
            if (info != null) {
                data.putAll(info);
            }
            loginServer(platform, data);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            closeProgressDialog();
            ToastUtil.showShort(LoginActivity.this, R.string.errcode_unknown);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            closeProgressDialog();
            ToastUtil.showShort(LoginActivity.this, R.string.auth_cancel);
        }
    }

    private void loginServer(SHARE_MEDIA platform, Map<String, String> data) {
        logingModel = new LogingModel();
        // Any platform other than QQ takes the WeChat branch; this file only ever passes QQ or
        // WEIXIN.
        if (platform == SHARE_MEDIA.QQ) {
            logingModel.setType(LogingModel.QQ);
            logingModel.setQq_name(data.get("screen_name"));
            logingModel.setQq_openid(data.get("openid"));
            logingModel.setQq_gender(data.get("gender"));
            logingModel.setQq_figureurl(data.get("profile_image_url"));
            logingModel.setQq_access_token(data.get("access_token"));
            logingModel.setQq_expires_time(data.get("expires_in"));
            logingModel.setQq_pay_token(data.get("pay_token"));
            CommandHelper.loginQQ(aq, this, this, logingModel.getQq_name(), logingModel.getQq_openid(),
                    logingModel.getQq_gender(), logingModel.getQq_figureurl(), logingModel.getQq_access_token(),
                    logingModel.getQq_expires_time(), logingModel.getQq_pay_token());
        } else {
            // The sex is kept as text; the later re-logins parse it as a number.
            String sex = data.get("sex");
            logingModel.setType(LogingModel.WEIXIN);
            logingModel.setWeixin_nickname(data.get("nickname"));
            logingModel.setWeixin_openid(data.get("openid"));
            // A missing or empty sex is stored as "0", so the parseInt below gets "0" in that
            // case.
            logingModel.setWeixin_sex(TextUtils.isEmpty(sex) ? "0" : sex);
            logingModel.setWeixin_language(data.get("language"));
            logingModel.setWeixin_city(data.get("city"));
            logingModel.setWeixin_province(data.get("province"));
            logingModel.setWeixin_country(data.get("country"));
            logingModel.setWeixin_access_token(data.get("access_token"));
            CommandHelper.loginWeiXin(aq, this, this, logingModel.getWeixin_nickname(), logingModel.getWeixin_openid(),
                    Integer.parseInt(logingModel.getWeixin_sex()), logingModel.getWeixin_language(),
                    logingModel.getWeixin_city(), logingModel.getWeixin_province(), logingModel.getWeixin_country(),
                    logingModel.getWeixin_access_token());
            // Clears the last WeChat answer held by the application once the WeChat login request
            // has been sent.
            SimpleAppliaction.resp = null;
        }
    }

    /** Login reply: [0] message, [1] status, [2] UserModel, [3] request URL. */
    @Override
    public void onBoardCast(int what, Object... params) {
        // The dialog is closed for every reply, whatever its kind, before the reply is looked at.
        closeProgressDialog();
        // A success reply must carry all four items; a shorter one is ignored and changes nothing.
        if (what == CommandHelper.RESULT_SUCCESS && params.length > 3) {
            int status = Integer.parseInt(params[1].toString());
            // Status 1 means the server accepted the login. Any other status logs the user out in
            // memory and shows the server's message if it sent one.
            if (status == 1) {
                SimpleAppliaction.userModel = (UserModel) params[2];
                // The phone login and both platform logins report to this same method, so the
                // request URL tells them apart.
                if (CommandHelper.URL_LOGIN.equals(params[3])) {
                    PreferencesUtil.setUsername(logingModel.getPhone());
                    PreferencesUtil.setPassword(logingModel.getPass());
                    AccountInfo account = new AccountInfo();
                    // The comment SDK's account is set from the new user's uid, name and icon.
                    // Both callbacks are empty, so its result is not acted on.
                    account.isv_refer_id = SimpleAppliaction.userModel.getUid();
                    account.nickname = SimpleAppliaction.userModel.getUsername();
                    account.img_url = SimpleAppliaction.userModel.getIcon();
                    CyanSdk.getInstance(this).setAccountInfo(account, new CallBack() {
                        public void success() {
                        }

                        public void error(CyanException e) {
                        }
                    });
                } else {
                    // After a platform login the saved phone and password are emptied, so
                    // doInitData leaves the fields blank next time.
                    PreferencesUtil.setUsername("");
                    PreferencesUtil.setPassword("");
                    // The registration channel is sent only when the user has a user_id.
                    if (!TextUtils.isEmpty(SimpleAppliaction.userModel.getUser_id())) {
                        CommandHelper.setMobileUserRegChannnel(this, aq, SimpleAppliaction.userModel.getUser_id());
                    }
                }
                PreferencesUtil.setIcon(SimpleAppliaction.userModel.getIcon());
                CommandHelper.setAlias(this, SimpleAppliaction.userModel.getUser_id());
                // Saved for both kinds of login; for QQ or WeChat it holds the platform fields
                // instead of a phone and password.
                CommandHelper.saveObject(logingModel, LogingModel.FILE);
                // The broadcast goes out before the screen closes with RESULT_OK, so listeners see
                // the login before the caller gets the result.
                sendBroadcast(new Intent(MainActivity.DYNAMICACTION));
                setResult(RESULT_OK);
                finish();
            } else {
                SimpleAppliaction.userModel = null;
                if (params[0] != null) {
                    ToastUtil.showShort(this, params[0].toString());
                }
            }
        }
        // These checks are separate ifs rather than else branches; each one depends only on what,
        // and the dialog was already closed above.
        if (what == CommandHelper.WHAT_ERROR || what == CommandHelper.WHAT_NETWORK_ERROR) {
            ToastUtil.showShort(this, getString(R.string.get_server_version_fail));
        }
        if (what == CommandHelper.WHAT_COLSE_ACTIVITY) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to the share SDK, which needs them to finish the QQ / WeChat
        // authorization started in loginPlatform.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The statistics calls are paired, one in onResume and one in onPause, so each visit to
        // the screen is timed.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
