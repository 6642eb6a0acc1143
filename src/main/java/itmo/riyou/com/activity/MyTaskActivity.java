/*
 * Shows the user's task list, fetched through CommandHelper.getMissionList with pull-to-refresh,
 * load-more and the list view itself turned off. Results arrive in onBoardCast, which replaces the
 * shared taskList, drops two tasks by name and renames another before notifying the adapter. The
 * adapter is given mHandler: code 99 fetches the list again, and code 88 carries a position string
 * that opens MainActivity on a tag or opens UserCollectActivity, then closes this screen. Leaving
 * through the back row or the system back key returns RESULT_OK.
 */
package itmo.riyou.com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.baidu.mobstat.StatService;

import itmo.riyou.com.ITMOBaseActivity;
import itmo.riyou.com.R;
import itmo.riyou.com.adapter.TaskListAdapter;
import itmo.riyou.com.model.TaskModel;
import itmo.riyou.com.utils.CommandHelper;
import itmo.riyou.com.utils.NetWorkUtil;
import itmo.riyou.com.view.xlistview.XListView;
import itmo.riyou.com.view.xlistview.XListViewFooter;

import java.util.ArrayList;
import java.util.List;

public class MyTaskActivity extends ITMOBaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {
	private AQuery aq;
	private LinearLayout lay_back;
	private LinearLayout lay_loading;
	private TextView tvLay;
	private XListView mTaskList;
	private TaskListAdapter adapter;
	private List<TaskModel> taskList;
	private RelativeLayout ll_item;
	private RelativeLayout rl_netword_error;
	private TextView tv_netword_error_refresh;
	public boolean isRefresh = true;
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Code 99 asks for the mission list again; its result goes back through onBoardCast,
			// which replaces the list.
			if (msg.what == 99) {
				CommandHelper.getMissionList(aq, MyTaskActivity.this);
			}
			if (msg.what == 88) {
				Intent collectIntent;
				// msg.obj must be a non-null String; "1" and "3" do nothing, "2" and "4" reopen
				// MainActivity on different tags with the ad suppressed, and "5" opens the
				// collection screen.
				String position = (String) msg.obj;
				if (position.equals("1")) {
				} else if (position.equals("2")) {
					Intent intent = new Intent();
					intent.setClass(MyTaskActivity.this, MainActivity.class);
					// FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity forward and closes
					// the activities stacked above it; this activity also finishes itself.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("showAd", "no");
					intent.putExtra("tag", "资讯");
					MyTaskActivity.this.startActivity(intent);
					MyTaskActivity.this.finish();
				} else if (position.equals("3")) {
				} else if (position.equals("4")) {
					Intent intent = new Intent();
					intent.setClass(MyTaskActivity.this, MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("showAd", "no");
					intent.putExtra("tag", "礼包");
					MyTaskActivity.this.startActivity(intent);
					MyTaskActivity.this.finish();
				} else if (position.equals("5")) {
					collectIntent = new Intent(MyTaskActivity.this,
							UserCollectActivity.class);
					MyTaskActivity.this.startActivity(collectIntent);
					MyTaskActivity.this.overridePendingTransition(
							R.anim.main_download_in_right,
							R.anim.main_download_out_right);
					MyTaskActivity.this.finish();
				}
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task);
		doInitFindView();
		doInitData();
	}

	@Override
	public void doInitFindView() {
		mTaskList = (XListView) findViewById(R.id.lv_task_list);
		lay_loading = (LinearLayout) findViewById(R.id.lay_loading);
		rl_netword_error = (RelativeLayout) findViewById(R.id.rl_netword_error);
		ll_item = (RelativeLayout) findViewById(R.id.ll_item);
		tv_netword_error_refresh = (TextView) findViewById(R.id.tv_netword_error_refresh);
		lay_back = (LinearLayout) findViewById(R.id.lay_back);
		tvLay = (TextView) findViewById(R.id.tv_title);
		tvLay.setText(getString(R.string.task_my));

		ll_item.setVisibility(View.GONE);
	}

	@Override
	public void doInitData() {
		// AQuery's progress view is lay_loading, so it is shown while the request runs;
		// onBoardCast hides it again when the result comes.
		aq = new AQuery(this).progress(lay_loading);
		CommandHelper.getMissionList(aq, this);
		taskList = new ArrayList<TaskModel>();
		adapter = new TaskListAdapter(this, taskList, mHandler);
		mTaskList.setAdapter(adapter);
		mTaskList.setPullRefreshEnable(false);
		mTaskList.setPullLoadEnable(false);
		mTaskList.setEnabled(false);
		mTaskList.setXListViewListener(this);
		tv_netword_error_refresh.setOnClickListener(this);
		lay_back.setOnClickListener(this);
		ll_item.setOnClickListener(this);
	}

	public void onBoardCast(int what, Object... params) {
		lay_loading.setVisibility(View.GONE);
		rl_netword_error.setVisibility(View.GONE);
		mTaskList.getFooterView().setState(XListViewFooter.STATE_NORMAL);
		if (what == CommandHelper.RESULT_SUCCESS && params.length > 0) {
			if (CommandHelper.URL_MISSION_LIST.equals(params[0])) {
				List<TaskModel> tasks = (List<TaskModel>) params[1];
				taskList.clear();
				taskList.addAll(tasks);
				// Removing by index needs i-- so the item that slides into slot i is checked next;
				// removing at 2 from five items moves the old item 3 into slot 2, which the loop
				// then checks again. getMname must not return null.
				for (int i = 0; i < taskList.size(); i++) {
					if (taskList.get(i).getMname().equals("安装一款你喜欢的游戏")
							|| taskList.get(i).getMname().equals("从猜你喜欢安装一款游戏")) {
						taskList.remove(i);
						i--;
						continue;
					}
					if (taskList.get(i).getMname().equals("收藏游戏或资讯")) {
						taskList.get(i).setMname("收藏一条资讯");
					}
				}
				adapter.notifyDataSetChanged();
			}
		}
		// A network error shows the full error page only when no tasks are listed; otherwise the
		// list stays and a toast reports it.
		if (what == CommandHelper.WHAT_NETWORK_ERROR) {
			if (taskList == null || taskList.size() == 0) {
				rl_netword_error.setVisibility(View.VISIBLE);
			} else {
				Toast.makeText(this,
						getResources().getString(R.string.no_network_connection),
						Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_netword_error_refresh:
			// The retry checks connectivity first, so the loading view only appears when a request
			// is actually sent.
			if (NetWorkUtil.isNetworkAvailable(this)) {
				lay_loading.setVisibility(View.VISIBLE);
				CommandHelper.getMissionList(aq, this);
			} else {
				Toast.makeText(this,
						getResources().getString(R.string.no_network_connection),
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.lay_back:
			setResult(RESULT_OK);
			finish();
			overridePendingTransition(R.anim.download_in_left,
					R.anim.download_out_left);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Returns RESULT_OK just like the back row, so the caller sees the same result either way.
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * No-op; pull-to-refresh and load-more are both turned off in doInitData.
	 */
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
