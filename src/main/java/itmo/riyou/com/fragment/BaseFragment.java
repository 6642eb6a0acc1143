/*
 * Gives fragments one progress dialog that is created lazily on the hosting activity and reused
 * for each message; the dialog is closed when the fragment is destroyed.
 */
package itmo.riyou.com.fragment;

import android.app.ProgressDialog;

import itmo.riyou.com.ITMOBaseFragment;

/**
 * ITMOBaseFragment with one progress dialog over the hosting activity.
 */
public class BaseFragment extends ITMOBaseFragment {
    private ProgressDialog progressDialog;

    public void showProgressDialog(String message) {
        // The dialog needs the activity as its context, so when the fragment has no activity
        // nothing is shown.
        if (getActivity() == null) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
        }
        progressDialog.setMessage(message);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void closeProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // Closes the dialog before the fragment goes away so that it is not left showing over the
        // activity.
        closeProgressDialog();
        super.onDestroy();
    }
}
