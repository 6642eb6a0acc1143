/*
 * Lists the phone's contacts and invites a tapped contact by SMS, sending the invite text from
 * resources to that contact's number. Contacts are read once in initData, which also registers
 * SMSSendResultReceiver for the sent-status broadcast; onDestroy unregisters it, so the two calls
 * stay paired. A tap shows a progress dialog. Either the receiver or the catch block then
 * dismisses the dialog and shows the outcome as a toast.
 */
package itmo.riyou.com.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import itmo.riyou.com.ITMOBaseActivity;
import itmo.riyou.com.R;
import itmo.riyou.com.adapter.UserInviteContactAdapter;
import itmo.riyou.com.model.Contact;
import itmo.riyou.com.utils.PhoneContactUtil;

import java.util.List;

public class UserInviteContactActivity extends ITMOBaseActivity implements
		AdapterView.OnItemClickListener {

	private LinearLayout ly_back;
	private TextView tv_title;
	private LinearLayout ly_loading;
	private RelativeLayout ry_noData;
	private ListView listView;

	private List<Contact> list;
	private UserInviteContactAdapter adapter;

	private ProgressDialog progressDialog;

	/**
	 * Invite text, loaded once in initData from R.string.momo_invite and sent unchanged to every
	 * tapped contact.
	 */
	private String content;
	private SmsManager smsManager;
	/**
	 * Action of the broadcast that the SMS PendingIntent fires. The receiver's filter must match
	 * this same string for results to arrive.
	 */
	public static final String SENT_SMS_ACTION = "SENT_SMS_ACTION";
	private SMSSendResultReceiver mSMSReceiver = new SMSSendResultReceiver();
	private IntentFilter mSMSResultFilter = new IntentFilter();
	private List<String> texts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_invite_contact);

		initView();
		initData();
	}

	private void initView() {
		ly_loading = (LinearLayout) findViewById(R.id.lay_loading);
		ry_noData = (RelativeLayout) findViewById(R.id.rl_no_data);
		ly_back = (LinearLayout) findViewById(R.id.lay_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		listView = (ListView) findViewById(R.id.lv_user_invite_contact);
		listView.setOnItemClickListener(this);

		tv_title.setText("从通讯录邀请");
		ly_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initData() {
		progressDialog = new ProgressDialog(this);

		ry_noData.setVisibility(View.GONE);
		// Contacts are read on the calling thread before the adapter is set. With none, the
		// no-data view is shown over the empty list.
		list = PhoneContactUtil.getPhoneContacts(this);
		adapter = new UserInviteContactAdapter(this, list);
		listView.setAdapter(adapter);
		ly_loading.setVisibility(View.GONE);
		if (list.size() == 0) {
			ry_noData.setVisibility(View.VISIBLE);
		}

		content = getResources().getString(R.string.momo_invite);
		smsManager = SmsManager.getDefault();
		mSMSResultFilter.addAction(SENT_SMS_ACTION);
		registerReceiver(mSMSReceiver, mSMSResultFilter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		progressDialog.setTitle(null);
		progressDialog.setMessage("正在邀请，请稍等...");
		// Cancelable, so the user can close the dialog before the sent-status broadcast arrives.
		// The result toast still appears later.
		progressDialog.setCancelable(true);
		progressDialog.show();

		try {
			// divideMessage splits the text into parts that each fit one SMS, and every part goes
			// to the same number. It throws where the device has no SMS.
			texts = smsManager.divideMessage(content);
			// 没有判断每条message是否发送成功，仅监听一个结果
			Intent itSend = new Intent(SENT_SMS_ACTION);
			// Every part gets this same PendingIntent with request code 0, so any result the
			// receiver gets cannot be tied to one part or one contact.
			PendingIntent mSendPI = PendingIntent.getBroadcast(
					getApplicationContext(), 0, itSend, PendingIntent.FLAG_IMMUTABLE);
			for (int i = 0; i < texts.size(); i++) {
				String text = texts.get(i);
				// position indexes list directly, because the adapter was built on that same list.
				smsManager.sendTextMessage(list.get(position).getPhone(), null,
						text, mSendPI, null);
			}
		} catch (Exception e) {
			// If sending throws, no broadcast arrives, so the failure is reported here.
			e.printStackTrace();
			progressDialog.dismiss();
			Toast.makeText(this, "邀请失败！", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mSMSReceiver);
		super.onDestroy();
	}

	/**
	 * An inner class, so it can dismiss the activity's dialog and show toasts with the activity as
	 * context.
	 */
	class SMSSendResultReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// getResultCode carries the sender's status for this broadcast. RESULT_OK is shown as
			// success, and any other code is shown as failure.
			switch (getResultCode()) {

			case Activity.RESULT_OK:
				Toast.makeText(UserInviteContactActivity.this, "邀请成功！",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				Toast.makeText(UserInviteContactActivity.this, "邀请失败！",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}
}
