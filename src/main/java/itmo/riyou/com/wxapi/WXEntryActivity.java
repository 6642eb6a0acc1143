/*
 * Receives callbacks from the WeChat SDK. onCreate and onNewIntent pass each incoming intent to
 * the SDK's handleIntent, which calls back into onReq or onResp. onResp stores the response in
 * SimpleAppliaction.resp and maps its error code and type to a toast message. After a successful
 * share it also triggers the share-count task. It then finishes the activity.
 */
package itmo.riyou.com.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import itmo.riyou.com.R;
import itmo.riyou.com.appliaction.SimpleAppliaction;
import itmo.riyou.com.utils.CommandHelper;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	//AppID
	private final String weixin_App_ID = "YOUR_WEIXIN_APP_ID";

	// IWXAPI 是第三方app微信通信的openapi接口
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		api = WXAPIFactory.createWXAPI(this, weixin_App_ID, false);
		// The API must be created before handleIntent, and onNewIntent relies on it already being
		// set here.
		api.handleIntent(getIntent(), this);
	}


	public void onGetMessageFromWXReq(WXMediaMessage msg) {
		startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes later getIntent calls return this newer intent rather
		// than the one that first launched the activity.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	/**
	 * Shows a toast only when the message carries a WXAppExtendObject, using its extInfo text.
	 */
	public void onShowMessageFromWXReq(WXMediaMessage msg) {
		if (msg != null && msg.mediaObject != null && (msg.mediaObject instanceof WXAppExtendObject)) {
			Toast.makeText(this, ((WXAppExtendObject) msg.mediaObject).extInfo, Toast.LENGTH_SHORT).show();
		}
	}

	// 微信发送请求到第三方应用时,会回调到该方法,这里没用到
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {

		if(resp != null){
			SimpleAppliaction.resp = resp;
		}
		int result;

		// Both the success and the cancel cases use the response type to tell a share
		// (COMMAND_SENDMESSAGE_TO_WX) from any other request, which is treated as authorization.
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				if(resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
					//如果是分享请求操作
					result =  R.string.share_success;
					//增加发送微信完成分享以后的请求分享次数的任务动作(只增加分享为授权就不增加)
					CommandHelper.getShareTask(new AQuery(this));

				} else
					//其余按授权请求操作处理
					result =  R.string.auth_complete;

				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:

				if(resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
					//如果是分享请求操作
					result =  R.string.share_cancel;

				} else
					//其余按授权请求操作处理
					result =  R.string.auth_cancel;

				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:

				//授权请求与分享请求都使用同一提示
				result = R.string.errcode_deny;

				break;
			default:
				result = R.string.errcode_unknown;
				break;
		}

		Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
		// Finishing right after the toast closes this activity once the response has been handled.
		finish();
	}
}
