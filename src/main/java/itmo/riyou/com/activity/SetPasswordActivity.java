/*
 * Lets the user change the account password. The three fields are first checked on the device
 * against the stored password, and only then does a change request go out through CommandHelper.
 * Its result comes back in onBoardCast, which closes the progress dialog and, on success, saves
 * the new password and closes the screen. The confirm value is kept in a field between the two
 * calls so it can be saved then.
 */
package itmo.riyou.com.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;

import itmo.riyou.com.ITMOBaseActivity;
import itmo.riyou.com.R;
import itmo.riyou.com.utils.CommandHelper;
import itmo.riyou.com.utils.PreferencesUtil;
import itmo.riyou.com.utils.ToastUtil;

public class SetPasswordActivity extends ITMOBaseActivity implements
		View.OnClickListener {

	private TextView back;
	private EditText et_old_password, et_new_password, et_confirm_password;
	private Button btOk;
	private String oldPassword, newPassword, confirmPassword;
	private AQuery aq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password_layout);
		doInitFindView();
		doInitData();
	}

	@Override
	public void doInitFindView() {
		back = (TextView) findViewById(R.id.activity_change_password_back);
		et_old_password = (EditText) findViewById(R.id.activity_change_password_account);
		et_new_password = (EditText) findViewById(R.id.activity_change_password_password);
		et_confirm_password = (EditText) findViewById(R.id.activity_change_password_code);
		btOk = (Button) findViewById(R.id.activity_change_password_register);
		back.setOnClickListener(this);
		btOk.setOnClickListener(this);
	}

	@Override
	public void doInitData() {
		aq = new AQuery(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_change_password_register:
			changePassword();
			break;
		case R.id.activity_change_password_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Each check runs only if the ones before it pass, so an empty old password is reported before
	 * a short new one. Example: old "abc123" and new "12345" fail the six-character minimum before
	 * the stored password is ever compared. All three values are trimmed first, so spaces around a
	 * password are ignored.
	 */
	private void changePassword() {
		oldPassword = et_old_password.getText().toString().trim();
		newPassword = et_new_password.getText().toString().trim();
		confirmPassword = et_confirm_password.getText().toString().trim();
		String savedPassword = PreferencesUtil.getPassword();
		if (TextUtils.isEmpty(oldPassword)) {
			ToastUtil.showLong(this,getString(R.string.login_password_not_null));
		}else if (newPassword.length() <6 || confirmPassword.length() < 6) {
			ToastUtil.showLong(this,getString(R.string.register_password));
		} else if(!savedPassword.equals(oldPassword)){
			ToastUtil.showLong(this, "原密码不正确");
		}else if (!confirmPassword.equals(newPassword)) {
			ToastUtil.showLong(this,getString(R.string.register_two_passwords_dont_match));
		} else {
			showProgressDialog(getString(R.string.change_loading));
			CommandHelper.getChangePassword(aq,this,oldPassword,newPassword,confirmPassword);
		}
	}

	/**
	 * Closes the progress dialog for any broadcast, then acts only on a success result tagged with
	 * the change-password URL. In that result params[1] holds the server message and params[2] a
	 * status string parsed as an int. Status 1 stores the confirmed password locally and finishes
	 * the screen; any other status only shows the message.
	 */
	@Override
	public void onBoardCast(int what, Object... params) {
		closeProgressDialog();
		if (what == CommandHelper.RESULT_SUCCESS && params.length > 0) {
			if (params[0] != null
					&& CommandHelper.URL_CHANDG_PASSWORD.equals(params[0])) {
				String msg = params[1].toString();
				int status = Integer.parseInt(params[2].toString());
				if (status == 1) {
					Toast.makeText(this,msg, Toast.LENGTH_SHORT).show();
					PreferencesUtil.setPassword(confirmPassword);
					finish();
				} else {
					Toast.makeText(this,msg, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
