package itmo.riyou.com;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import itmo.riyou.com.interfaces.IResponse;

/**
 * Base of the app's screens. Like ITMOBaseFragment it receives ITMOActivityManager broadcasts
 * between onCreate and onDestroy, and it holds one progress dialog. Subclasses call
 * doInitFindView and doInitData themselves after setContentView.
 */
public class ITMOBaseActivity extends FragmentActivity implements IResponse {
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ITMOActivityManager.getInstance().add(this);
    }

    @Override
    protected void onDestroy() {
        closeProgressDialog();
        ITMOActivityManager.getInstance().remove(this);
        super.onDestroy();
    }

    @Override
    public void onBoardCast(int what, Object... params) {

    }

    @Override
    public void doInitFindView() {

    }

    @Override
    public void doInitData() {

    }

    public void showProgressDialog(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(message);
        if (!progressDialog.isShowing() && !isFinishing()) {
            progressDialog.show();
        }
    }

    /**
     * Hands a link that is not http(s) (tel:, mailto:, an app's own scheme) to the app that opens
     * it, for the WebViews' shouldOverrideUrlLoading; with no such app it returns false, so the
     * WebView takes the link itself.
     */
    public boolean openInOtherApp(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    public void closeProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
