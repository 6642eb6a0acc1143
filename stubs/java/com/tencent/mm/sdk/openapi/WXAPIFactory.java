// Stand-in for the old WeChat SDK (not served by any registry). WeChat itself is not rebuilt and
// the app sends it no request. handleIntent reads an answer from the intent that started the app's
// WXEntryActivity: extras EXTRA_TYPE (a ConstantsAPI command) and EXTRA_ERR_CODE (a
// BaseResp.ErrCode, ERR_OK when absent), and hands it to the handler's onResp. An intent without
// EXTRA_TYPE holds no answer: false is returned and the handler is not called.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {
    public static final String EXTRA_TYPE = "wx_resp_type";
    public static final String EXTRA_ERR_CODE = "wx_resp_err_code";

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
                    return false;
                }
                final int type = intent.getIntExtra(EXTRA_TYPE, 0);
                BaseResp resp = new BaseResp() {
                    public int getType() {
                        return type;
                    }
                };
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
