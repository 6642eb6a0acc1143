/*
 * Registration success screen that shows a result image, hides the back area and offers a single
 * button. The button broadcasts WHAT_COLSE_ACTIVITY, which the registration screen handles by
 * finishing, and then finishes this screen. The flag extra, which the SMS registration path sets,
 * swaps in a different flow-chart image.
 */
package itmo.riyou.com.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.sharesdk.framework.ShareSDK;

import com.baidu.mobstat.StatService;

import itmo.riyou.com.AppManager;
import itmo.riyou.com.ITMOActivityManager;
import itmo.riyou.com.ITMOBaseActivity;
import itmo.riyou.com.R;
import itmo.riyou.com.utils.CommandHelper;

/**
 * 注册成功
 */
public class RegisterSuccessActivity extends ITMOBaseActivity implements
        View.OnClickListener {

    private boolean flag;

    public static final int WHAT_REGISTER_SUCCESS = 82;

    private Button mButtonGoto;

    private ImageView iv_register_success;

    private LinearLayout ll_register_back;

    private String title = "momo";
    /**
     * momo apk地址
     */
    private String momoApk = "http://download.example/app";
    private String describe = "我在momo注册了个账号,可以免费使用vpn, 你也来注册一个吧!"
            + momoApk;
    private String momoApk_weixin = "http://fusion.qq.com/cgi-bin/qzapps/unified_jump?appid=YOUR_APP_ID&from=wx&isTimeline=false&actionFlag=0&params=pname%3Dcom.itmo.momo%26versioncode%3D86%26actionflag%3D0%26channelid%3D";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_success);
        AppManager.getAppManager().addActivity(this);

        // True when reached from the SMS registration path; a missing extra defaults to false.
        flag = getIntent().getBooleanExtra("flag", false);
        // The sharing SDK is initialised with this context before the views are set up.
        ShareSDK.initSDK(this);
        doInitFindView();
        doInitData();
    }

    @Override
    public void doInitFindView() {
        mButtonGoto = (Button) findViewById(R.id.btn_get_vpn);
        iv_register_success = (ImageView) findViewById(R.id.iv_register_success);
        ll_register_back = (LinearLayout) findViewById(R.id.ll_register_back);
    }

    @Override
    public void doInitData() {
        mButtonGoto.setOnClickListener(this);
        // The back area is always hidden here, leaving the button as the way on.
        ll_register_back.setVisibility(View.GONE);
        if (flag) {
            iv_register_success
                    .setImageResource(R.drawable.ic_register_flow_chart_5);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_get_vpn:
            // The broadcast comes before finish, so the registration screen closes as well and the
            // user does not return to it.
            ITMOActivityManager.getInstance().boardCast(CommandHelper.WHAT_COLSE_ACTIVITY);
            finish();
            break;

        default:
            break;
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
}
