/*
 * Shows a paged, pull-to-refresh list of gift packs filtered by a type taken from the launching
 * intent ("all" by default, "install" or "myself" otherwise). onCreate binds the views, then
 * InitData sets the title, builds the shared giftList and adapter pair, and sends the page 1
 * request through CommandHelper.getGiftList with this activity as the callback. onRefresh,
 * onLoadMore and the retry link each send further requests after setting isRefresh and pageIndex.
 * onBoardCast reads those same two fields to decide whether a page replaces or extends the list
 * and how to roll back a failure, so each result is read with whatever values the latest request
 * left.
 */
package itmo.riyou.com.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.baidu.mobstat.StatService;

import itmo.riyou.com.ITMOActivityManager;
import itmo.riyou.com.ITMOBaseActivity;
import itmo.riyou.com.R;
import itmo.riyou.com.adapter.GiftListAdapter;
import itmo.riyou.com.model.UserGiftModel;
import itmo.riyou.com.utils.CommandHelper;
import itmo.riyou.com.utils.NetWorkUtil;
import itmo.riyou.com.view.xlistview.XListView;
import itmo.riyou.com.view.xlistview.XListViewFooter;

import java.util.ArrayList;
import java.util.List;

public class MenuGiftListActivity extends ITMOBaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {
	private ImageView bt_back;
	private TextView tv_title;
	private LinearLayout ly_loading;
	private RelativeLayout rl_netword_error;
	private TextView tv_reLoad;
	private RelativeLayout rl_no_data;
	private AQuery aQuery;
	private GiftListAdapter listAdapter;
	/**
	 * Backing list handed to GiftListAdapter; it is changed in place and followed by
	 * notifyDataSetChanged, so it must not be reassigned after InitData.
	 */
	private List<UserGiftModel> giftList;
	private XListView xListView;
	/**
	 * True means the next successful page replaces the list; false means it is added to the end.
	 * It starts true, so the first page replaces the empty list.
	 */
	private boolean isRefresh = true;
	/**
	 * Sent unchanged with every request and the stats event; InitData also uses it to pick one of
	 * three titles, with any unrecognised value getting the third.
	 */
	private String type = "all";
	/**
	 * 1-based page number; onRefresh and the retry link reset it to 1, onLoadMore raises it, and a
	 * failed load-more lowers it again.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gift_list);
		if (getIntent().hasExtra("type"))
			type = getIntent().getStringExtra("type");
		InitView();
		InitData();
	}

	private void InitView() {
		bt_back = (ImageView) findViewById(R.id.img_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
		ly_loading = (LinearLayout) findViewById(R.id.lay_loading);
		rl_netword_error = (RelativeLayout) findViewById(R.id.rl_netword_error);
		tv_reLoad = (TextView) findViewById(R.id.tv_netword_error_refresh);
		xListView = (XListView) findViewById(R.id.xlv_classify_gift_list);
		bt_back.setOnClickListener(this);
		tv_reLoad.setOnClickListener(this);
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(this);
		rl_no_data.setVisibility(View.GONE);
	}

	private void InitData() {
		Log.d("lcb", "type=----" + type);
		if (type.equals("install")) {
			tv_title.setText("已安装的游戏礼包");
		} else if (type.equals("myself")) {
			tv_title.setText("我的礼包");
		} else {
			tv_title.setText("所有礼包");
		}
		aQuery = new AQuery(getApplicationContext());
		giftList = new ArrayList<UserGiftModel>();
		listAdapter = new GiftListAdapter(this, giftList);
		// Page 1 request; isRefresh is still true here, so its result replaces the list.
		CommandHelper.getGiftList(aQuery, this, type, pageIndex, pageSize, this);
		ITMOActivityManager.getInstance().add(this);
		xListView.setAdapter(listAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_netword_error_refresh:
			ly_loading.setVisibility(View.VISIBLE);
			// Retry restarts at page 1 on an emptied list but leaves isRefresh as it was; after a
			// failed load-more the page is then added to the empty list, and both paths end with
			// just page 1 shown.
			if (NetWorkUtil.isNetworkAvailable(this)) {
				pageIndex = 1;
				giftList.clear();
				ly_loading.setVisibility(View.VISIBLE);
				CommandHelper.getGiftList(aQuery, this, type, pageIndex,
						pageSize, this);
			} else {
				ly_loading.setVisibility(View.GONE);
			}
			break;
		case R.id.img_back:
			finish();
			break;
		}
	}

	@Override
	public void onRefresh() {
		if (NetWorkUtil.isNetworkAvailable(this)) {
			isRefresh = true;
			pageIndex = 1;
			// Turned back on here because a WHAT_ERROR callback turns load-more off.
			xListView.setPullLoadEnable(true);
			CommandHelper.getGiftList(aQuery, this, type, pageIndex, pageSize,
					this);
		} else {
			xListView.stopRefresh();
		}
	}

	@Override
	public void onLoadMore() {
		if (NetWorkUtil.isNetworkAvailable(this)) {
			isRefresh = false;
			// Pre-increment: after page 1 the next request asks for page 2, and pageIndex keeps
			// that value unless the request fails.
			CommandHelper.getGiftList(aQuery, this, type, ++pageIndex,
					pageSize, this);
		} else {
			xListView.stopLoadMore();
		}
	}

	@Override
	public void onBoardCast(int what, Object... params) {
		super.onBoardCast(what, params);
		ly_loading.setVisibility(View.GONE);
		rl_netword_error.setVisibility(View.GONE);
		// Every callback, success or failure, first hides the loading and error views and ends
		// both list animations, so neither spinner is left running.
		xListView.getFooterView().setState(XListViewFooter.STATE_NORMAL);
		xListView.stopRefresh();
		xListView.stopLoadMore();
		// Expected params: [0] the request URL, [1] a List of UserGiftModel, [2] an Integer or
		// null that is read only on load-more.
		if (what == CommandHelper.RESULT_SUCCESS && params.length > 0) {
			if (CommandHelper.URL_GIFT_LIST.equals(params[0])) {
				rl_no_data.setVisibility(View.GONE);
				if (isRefresh) {
					StatService.onEvent(this, "id_gift_list", type, 1);
					List<UserGiftModel> gifts = (List<UserGiftModel>) params[1];
					giftList.clear();
					giftList.addAll(gifts);
					listAdapter.notifyDataSetChanged();
				} else {
					List<UserGiftModel> gifts = (List<UserGiftModel>) params[1];
					// On load-more, a null or non-zero params[2] adds the page to the end; a value
					// of 0 replaces the whole list with this page instead.
					if (params[2] == null
							|| ((Integer) params[2]).intValue() != 0) {
						giftList.addAll(gifts);
						listAdapter.notifyDataSetChanged();
					} else {
						giftList.clear();
						giftList.addAll(gifts);
						listAdapter.notifyDataSetChanged();
					}
				}
			}
		}
		// WHAT_ERROR turns load-more off until the next onRefresh and shows the empty view only
		// when nothing is listed.
		if (what == CommandHelper.WHAT_ERROR) {
			xListView.setPullLoadEnable(false);
			if (giftList == null || giftList.size() == 0)
				rl_no_data.setVisibility(View.VISIBLE);
			else
				rl_no_data.setVisibility(View.GONE);
		}
		if (what == CommandHelper.WHAT_NETWORK_ERROR) {
			// The error view appears only when there is nothing to show, so an existing list stays
			// visible. A failed load-more gives its page back, so the next one asks for it again.
			if (giftList == null || giftList.size() == 0) {
				rl_netword_error.setVisibility(View.VISIBLE);
			}
			if (!isRefresh)
				pageIndex--;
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
}
