/*
 * Shows a paged list of program items, nine per request, loaded only by scrolling to the end since
 * pull-to-refresh is off; tapping an item opens its URL in WebViewActivity. doInitData sends page
 * 1, onLoadMore raises pageIndex and asks for the next page, and the error retry empties the list
 * and starts again from page 1. onBoardCast adds every successful page to the end and lowers
 * pageIndex again when a load-more fails with a network error. isRefresh starts true and is set to
 * false only in onLoadMore.
 */
package itmo.riyou.com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.baidu.mobstat.StatService;

import itmo.riyou.com.ITMOBaseActivity;
import itmo.riyou.com.R;
import itmo.riyou.com.adapter.ProgramAdapter;
import itmo.riyou.com.appliaction.SimpleAppliaction;
import itmo.riyou.com.interfaces.IResponse;
import itmo.riyou.com.model.ProgramModel;
import itmo.riyou.com.utils.CommandHelper;
import itmo.riyou.com.utils.NetWorkUtil;
import itmo.riyou.com.utils.ToastUtil;
import itmo.riyou.com.view.xlistview.XListView;
import itmo.riyou.com.view.xlistview.XListViewFooter;

import java.util.ArrayList;
import java.util.List;

public class ProgramActivity extends ITMOBaseActivity implements
		View.OnClickListener, IResponse, XListView.IXListViewListener,
		AdapterView.OnItemClickListener {
	private AQuery aq;
	private ProgramAdapter adapter;
	private XListView lv_game_list;
	private List<ProgramModel> list;
	private LinearLayout lay_back;
	private LinearLayout lay_loading;
	private RelativeLayout rl_netword_error;
	private RelativeLayout rl_no_data;
	private TextView tv_netword_error_refresh;
	private TextView tvLay;
	/**
	 * Nine items are requested per page; this is sent with every request and not read anywhere
	 * else here.
	 */
	private int pageSize = 9;
	private int pageIndex = 1;
	/**
	 * Read only in onBoardCast, to decide whether a network error gives back the page that
	 * onLoadMore took.
	 */
	public boolean isRefresh = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_list);
		doInitFindView();
		doInitData();
	}

	@Override
	public void doInitFindView() {
		lv_game_list = (XListView) findViewById(R.id.activity_game_list_tag_xListView);
		lay_loading = (LinearLayout) findViewById(R.id.lay_loading);
		rl_netword_error = (RelativeLayout) findViewById(R.id.rl_netword_error);
		tv_netword_error_refresh = (TextView) findViewById(R.id.tv_netword_error_refresh);
		rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
		rl_no_data.setVisibility(View.GONE);
		lay_back = (LinearLayout) findViewById(R.id.ll_back);
		tvLay = (TextView) findViewById(R.id.tv_title);
		lv_game_list.setPullRefreshEnable(false);
		lv_game_list.setPullLoadEnable(true);
		lv_game_list.setXListViewListener(this);
		lv_game_list.setOnItemClickListener(this);
		tv_netword_error_refresh.setOnClickListener(this);
		lay_back.setOnClickListener(this);
	}

	@Override
	public void doInitData() {
		aq = new AQuery(this);
		list = new ArrayList<ProgramModel>();
		adapter = new ProgramAdapter(this, list);
		lv_game_list.setAdapter(adapter);
		tvLay.setText("活动专栏");
		CommandHelper.getProgramList(aq, this, pageIndex, pageSize);
	}

	@Override
	public void onBoardCast(int what, Object... params) {
		lay_loading.setVisibility(View.GONE);
		rl_netword_error.setVisibility(View.GONE);
		lv_game_list.getFooterView().setState(XListViewFooter.STATE_NORMAL);
		lv_game_list.stopRefresh();
		lv_game_list.stopLoadMore();
		// Every RESULT_SUCCESS result is appended regardless of params[0]. A null or empty page turns
		// load-more off and shows a no-more-data toast.
		if (what == CommandHelper.RESULT_SUCCESS && params.length > 0) {
			List<ProgramModel> page = (List<ProgramModel>) params[1];
			if (page != null && page.size() > 0) {
				list.addAll(page);
				adapter.notifyDataSetChanged();
			} else {
				lv_game_list.setPullLoadEnable(false);
				ToastUtil.showShort(this, R.string.no_more_data);
			}
		}
		// The error page shows even when items are already listed. A failed load-more gives its
		// page back, so the next one asks for it again.
		if (what == CommandHelper.WHAT_NETWORK_ERROR) {
			rl_netword_error.setVisibility(View.VISIBLE);
			if (!isRefresh)
				pageIndex--;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_netword_error_refresh:
			if (NetWorkUtil.isNetworkAvailable(this)) {
				// The list is emptied and the adapter notified at once, so old rows disappear
				// before page 1 arrives.
				pageIndex = 1;
				list.clear();
				adapter.notifyDataSetChanged();
				lay_loading.setVisibility(View.VISIBLE);
				CommandHelper.getProgramList(aq, this, pageIndex, pageSize);
			} else {
				Toast.makeText(this,
						getResources()
								.getString(R.string.no_network_connection),
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.ll_back:
			finish();
			overridePendingTransition(R.anim.download_in_left,
					R.anim.download_out_left);
			break;
		}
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

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		if (NetWorkUtil.isNetworkAvailable(this)) {
			this.isRefresh = false;
			// Pre-increment: after page 1 the next request asks for page 2, and pageIndex keeps
			// that value unless the request fails.
			CommandHelper.getProgramList(aq, this, ++pageIndex, pageSize);
		} else {
			// With no network no request is sent, so no callback will stop the footer; it is
			// stopped here instead.
			ToastUtil.showShort(
					this,
					getResources()
							.getString(R.string.no_network_connection));
			lv_game_list.stopLoadMore();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long itemId) {
		switch (parent.getId()) {
		case R.id.activity_game_list_tag_xListView:
			// When header views are present ListView wraps its adapter, so reading the item
			// through parent.getAdapter() keeps position matched to the right model.
			ProgramModel model = (ProgramModel) parent.getAdapter().getItem(
					position);
			Intent webIntent = new Intent(this, WebViewActivity.class);
			// The uid is added as a query parameter, and it is left empty when no user model is
			// set. The '?' is added directly, so the item URL is expected to have no query string
			// of its own.
			if (SimpleAppliaction.userModel != null) {
				String id = null;
				try {
					id = SimpleAppliaction.userModel.getUid();
				} catch (Exception e) {
					e.printStackTrace();
				}
				webIntent.putExtra("url", model.getUrl() + "?momo_uid=" + id);
			} else {
				webIntent.putExtra("url", model.getUrl() + "?momo_uid=");
			}
			webIntent.putExtra("title", model.getTitle());
			startActivity(webIntent);
			break;
		}

	}

}
