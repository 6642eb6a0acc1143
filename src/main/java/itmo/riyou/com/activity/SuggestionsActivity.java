/*
 * Feedback chat screen in which the device's UUID identifies the sender. Past feedback is fetched
 * from the server's /message/feedback endpoint, and new feedback is posted to
 * /message/addfeedback. Fetched items are placed in front of mDatas, and the adapter is then
 * handed that list again. A sent message that succeeds is appended at the end locally instead of
 * being fetched again. Pull-to-refresh triggers a new fetch, and the send view is enabled only
 * while the input holds non-blank text.
 */
package itmo.riyou.com.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import itmo.riyou.com.ITMOBaseActivity;
import itmo.riyou.com.xutils.MyHttpURL;
import itmo.riyou.com.R;
import itmo.riyou.com.adapter.SuggestionsAdapter;
import itmo.riyou.com.model.SendSuggInfo;
import itmo.riyou.com.model.Suggestion;
import itmo.riyou.com.utils.CommonUtil;
import itmo.riyou.com.utils.NetWorkUtil;
import itmo.riyou.com.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuggestionsActivity extends ITMOBaseActivity implements
		XListView.IXListViewListener, View.OnClickListener {

	private XListView lv_suggestions;
	private EditText edt_suggestions;
	private TextView send_tv, tv_title;
	private SuggestionsAdapter mAdapter;
	/**
	 * Sent messages are appended here and fetched batches are put in front. The fetch callback may
	 * replace this field with a new list, so the current reference must always be passed to the
	 * adapter.
	 */
	private List<Suggestion> mDatas = new ArrayList<Suggestion>();
	private InputMethodManager inputMethodManager;
	private AQuery mAQuery;

	/**
	 * Set from mDatas.size() before each fetch, so it counts the items already held; 0 means the
	 * first load.
	 */
	private int page = 1; // 请求数据开始下标
	private final int limit = 7; // 请求数据个数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggestions);

		initView();
		initData();
	}

	private void initData() {
		mAdapter = new SuggestionsAdapter(this, mDatas);
		lv_suggestions.setAdapter(mAdapter);

		mAQuery = new AQuery(this);
		// Must be set before loadData, because the fetch URL embeds it.
		device_id = CommonUtil.getUUID();
		loadData();
	}

	private void loadData() {
		if (NetWorkUtil.isNetworkAvailable(this)) {
			// Example: with 7 items already loaded, the next request asks for page=7&limit=7.
			page = mDatas.size();
			loadSuggestionInfo(mAQuery, page);
		} else {
			Toast.makeText(this, "网络未连接~", Toast.LENGTH_SHORT).show();
			// Without a network no callback will run, so the refresh header has to be stopped
			// here.
			lv_suggestions.stopRefresh();
		}
	}

	/**
	 * Sent with every new feedback too, which ties sent and fetched entries to the same device.
	 */
	private String device_id;

	/** 获取意见反馈 */
	private void loadSuggestionInfo(AQuery aq, int startIndex) {
		// startIndex fills the page parameter, and the fixed limit of 7 fills limit.
		String url = String.format(MyHttpURL.URL_BASE + "/message/feedback?device_id=%s&page=%d&limit=%d", device_id,
				startIndex, limit);
		System.out.println("url数据：" + url);
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {
				System.out.println("意见返回数据：" + object);
				// Stopped first, so the pull-to-refresh header ends on every reply, including a
				// null body or one that fails to parse.
				lv_suggestions.stopRefresh();
				if (object != null) {
					try {
						JSONObject jsonObject = JSONObject.parseObject(object);
						JSONArray datalist = jsonObject
								.getJSONObject("data").getJSONArray("dataList");
						List<Suggestion> list = JSON.parseArray(
								datalist.toString(), Suggestion.class);

						if (list != null && list.size() > 0) {
							// The new batch goes in front of the held items. Example: fetched [a,
							// b] with held [c] gives [a, b, c].
							list.addAll(mDatas);
							mDatas = list;
							mAdapter.setDataSource(mDatas);
							// On the first load (page 0) the list scrolls to its last row, the end
							// where sent messages are appended.
							if (page == 0) {
								lv_suggestions.setSelection(mAdapter
										.getCount());
							}
						}
					} catch (Exception e) {
						// Any parse failure, such as a missing data or dataList node, is only
						// logged and leaves the list unchanged.
						e.printStackTrace();
					}
				} else {
					Toast.makeText(SuggestionsActivity.this,
							getResources()
									.getString(R.string.no_network_connection),
							Toast.LENGTH_SHORT).show();
				}
			}
		};
		// Each request gives up after 5000 ms.
		ajaxCallback.timeout(5000);
		aq.ajax(url, String.class, ajaxCallback);
	}

	/** 发送意见反馈 */
	private void sendSuggestionInfo(AQuery aq, final String content) {
		String url = MyHttpURL.URL_BASE + "/message/addfeedback";
		System.out.println("url数据：" + url);
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {
				System.out.println("发送object数据：" + object);
				if (object != null) {
					try {
						JSONObject jsonObject = JSONObject.parseObject(object);
						// Unlike the fetch reply, data.dataList here is a single object that
						// carries the status and message.
						JSONObject datalist = jsonObject.getJSONObject("data")
								.getJSONObject("dataList");
						SendSuggInfo sendSuggInfo = JSON.parseObject(
								datalist.toString(), SendSuggInfo.class);
						if (sendSuggInfo != null) {
							// On status 1 the message is added locally as an unreplied entry
							// (is_reply 0) and the list scrolls to it, so no new fetch is needed.
							// The toast shows the server message, or a default text when that
							// message is empty.
							if (sendSuggInfo.getStatus() == 1) {
								Suggestion sendSugg = new Suggestion();
								sendSugg.setContent(content);
								sendSugg.setIs_reply(0);
								mDatas.add(sendSugg);
								mAdapter.setDataSource(mDatas);
								lv_suggestions
										.setSelection(mDatas.size() - 1);
								Toast.makeText(
										SuggestionsActivity.this,
										TextUtils.isEmpty(sendSuggInfo.getMsg()) ? "发送成功"
												: sendSuggInfo.getMsg(),
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(SuggestionsActivity.this, "发送失败",
										Toast.LENGTH_SHORT).show();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// Cleared in finally, so the input is emptied after any non-null reply,
						// even a failed or unparsable one. A null reply keeps the text.
						edt_suggestions.setText("");
					}
				} else {
					Toast.makeText(SuggestionsActivity.this,
							getResources()
									.getString(R.string.no_network_connection),
							Toast.LENGTH_SHORT).show();
				}
			}
		};
		ajaxCallback.timeout(5000);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("device_id", device_id);
		params.put("sys", 1);
		params.put("content", content);
		System.out.println("device_id = " + device_id);

		// Passing a params map makes AQuery send a POST with device_id, sys=1 and the content.
		aq.ajax(url, params, String.class, ajaxCallback);
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		lv_suggestions = (XListView) findViewById(R.id.id_suggestions_lv);
		edt_suggestions = (EditText) findViewById(R.id.id_edt_sugg);
		tv_title.setText("意见反馈");
		tv_title.setTextColor(Color.parseColor("#000000"));
		// Only pull-down refresh is turned on, so loading goes through onRefresh.
		lv_suggestions.setPullLoadEnable(false);
		lv_suggestions.setPullRefreshEnable(true);
		lv_suggestions.setXListViewListener(this);
		findViewById(R.id.lay_back).setOnClickListener(this);
		edt_suggestions.addTextChangedListener(new SendTextChangedListener());
		// Assigned after the watcher is attached. The watcher reads this view only when the text
		// changes, which happens after initView returns.
		send_tv = (TextView) findViewById(R.id.id_txt_send);
	}

	/** 发送评论信息 */
	public void sendMsg(View v) {
		// The trimmed text is sent first and the keyboard is then hidden. The server's answer
		// arrives later in the callback of sendSuggestionInfo.
		String msg = edt_suggestions.getText().toString().trim();
		sendSuggestionInfo(mAQuery, msg);
		// The input method manager is looked up once and then reused.
		if (inputMethodManager == null) {
			inputMethodManager = (InputMethodManager) getApplicationContext()
					.getSystemService(INPUT_METHOD_SERVICE);
		}
		inputMethodManager.hideSoftInputFromWindow(
				edt_suggestions.getWindowToken(), 0);
	}

	@Override
	public void onRefresh() {
		loadData();
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_back:
			SuggestionsActivity.this.finish();
			break;
		}
	}

	private class SendTextChangedListener implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Whitespace-only input counts as empty, the same way sendMsg trims it, so the send
			// view stays disabled for blank text.
			if (s.toString().trim().length() > 0) {
				send_tv.setBackgroundResource(R.drawable.icon_yellow_corner);
				send_tv.setEnabled(true);
			} else {
				send_tv.setBackgroundResource(R.drawable.icon_gray_corner);
				send_tv.setEnabled(false);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}
}
