/*
 * Shows the user's collected posts in a pull-to-refresh list and opens a tapped post in
 * WebViewVideoActivity. On the first load, a cached copy of the list is shown at once if one
 * exists, while the first page is requested through CommandHelper. The reply comes back through
 * onBoardCast. onRefresh and onLoadMore set first, loadingMore and pageIndex before they call
 * initData, and onBoardCast reads those fields to decide whether to replace the list or append the
 * page. The edit button switches its label and tells a registered EditorClickListeners whether
 * selection mode is on.
 */
package itmo.riyou.com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;

import itmo.riyou.com.ITMOBaseActivity;
import itmo.riyou.com.R;
import itmo.riyou.com.adapter.UserCollectAdapter;
import itmo.riyou.com.model.InformationModel;
import itmo.riyou.com.utils.CommandHelper;
import itmo.riyou.com.utils.CommonUtil;
import itmo.riyou.com.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class UserCollectActivity extends ITMOBaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener, XListView.IXListViewListener {

	private XListView listView;
	private List<InformationModel> collectList;
	private UserCollectAdapter collectAdapter;

	private LinearLayout loading, back;
	private RelativeLayout error, nodata;
	private TextView tv_download, titles;

	private AQuery aq;

	/**
	 * Stays true until the first successful reply or any pull, so the cached list is read from
	 * storage only for the initial load.
	 */
	private boolean first = true;
	private boolean loadingMore = false; // False代表非加载状态 true代表加载状态

	/**
	 * Field initializers run in order, so identification is "collect_postpost". Changing type
	 * later does not change this cache key.
	 */
	private String type = "post", identification = "collect_post" + type;
	/**
	 * pageIndex counts from 1. onRefresh resets it to 1, and onLoadMore adds 1 before each
	 * request.
	 */
	private int pageSize = 10, pageIndex = 1;

	/**
	 * Null until setEditorClickListeners is called. While it is null, the edit button does nothing
	 * and keeps its label.
	 */
	private EditorClickListeners listeners = null;

	public void setEditorClickListeners(EditorClickListeners listeners) {
		this.listeners = listeners;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_collect_layout);
		init();
		initView();
		initData();
	}

	/**
	 * Must run before initView, because the list view is given collectAdapter, which wraps
	 * collectList. Later updates change that same list object and then notify the adapter.
	 */
	public void init() {
		collectList = new ArrayList<InformationModel>();
		collectAdapter = new UserCollectAdapter(this, collectList);
	}

	public void initView() {
		tv_download = (TextView) findViewById(R.id.tv_download);
		loading = (LinearLayout) findViewById(R.id.fragment_newgame_loading);
		error = (RelativeLayout) findViewById(R.id.fragment_newgame_error);
		nodata = (RelativeLayout) findViewById(R.id.fragment_newgame_nodata);
		listView = (XListView) findViewById(R.id.activity_user_collect_xlistview);

		back = (LinearLayout) findViewById(R.id.item_title_linear);
		titles = (TextView) findViewById(R.id.tv_title);

		back.setOnClickListener(this);
		titles.setText("我的收藏夹");

		listView.setAdapter(collectAdapter);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		aq = new AQuery(this);

		tv_download.setVisibility(View.VISIBLE);
		tv_download.setOnClickListener(this);
	}

	@SuppressWarnings("unchecked")
	public void initData() {
		// The cache is shown only while first is true. Both branches request the current page, so
		// the cached rows are replaced when the reply arrives with loadingMore false.
		if (CommonUtil.isExistDataCache(identification) && first) {
			collectList.clear();
			collectList.addAll((List<InformationModel>) CommonUtil
					.readObject(identification));
			collectAdapter.notifyDataSetChanged();
			loading.setVisibility(View.GONE);
			error.setVisibility(View.GONE);
			nodata.setVisibility(View.GONE);
			CommandHelper.getCollectionPostList(aq, this, type, pageIndex,
					pageSize);
		} else {
			CommandHelper.getCollectionPostList(aq, this, type, pageIndex,
					pageSize);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_download:
			// The button's mode lives only in its label text. If the label is neither of the two
			// strings, a click does nothing, and the label changes only after the listener has
			// been told.
			if (tv_download.getText().toString().equals("编辑")) {
				if (listeners != null) {
					listeners.hasSelect(true);
					tv_download.setText("完成");
				}

			} else if (tv_download.getText().toString().equals("完成")) {
				if (listeners != null) {
					listeners.hasSelect(false);
					tv_download.setText("编辑");
				}

			}
			break;
		case R.id.item_title_linear:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// loadingMore must be set before initData, because the reply handler reads it. False makes
		// the reply replace the list; onLoadMore sets it true so the reply is appended.
		first = false;
		loadingMore = false;
		pageIndex = 1;
		initData();
	}

	@Override
	public void onLoadMore() {
		first = false;
		loadingMore = true;
		// Example: after the first page, pageIndex goes from 1 to 2, and the reply is appended to
		// the rows already listed.
		pageIndex = pageIndex + 1;
		initData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent it = new Intent();
		it.setClass(this, WebViewVideoActivity.class);
		// collectList is indexed by the row id, not the position, which holds only while the
		// adapter's ids equal indexes into collectList.
		it.putExtra("post_id", collectList.get((int) id).getPost_id());
		it.putExtra("title", collectList.get((int) id).getTitle());
		it.putExtra("detail_url", collectList.get((int) id).getDetail_url());
		it.putExtra("icon", collectList.get((int) id).getIcon());
		startActivity(it);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onBoardCast(int action, Object... args) {
		super.onBoardCast(action, args);
		// Only successful replies for the collection-list URL change the list. args[0] names the
		// request and args[1] holds its page of models.
		if (action == CommandHelper.RESULT_SUCCESS
				&& args.length > 0
				&& CommandHelper.URL_COLLECTION_LIST
						.equals(args[0])) {
			if (loadingMore) {
				collectList.addAll((List<InformationModel>) args[1]);
			} else {
				// 非一直状态加载状态 代表刚进入或者刷新状态
				collectList.clear();
				collectList.addAll((List<InformationModel>) args[1]);
			}
			collectAdapter.notifyDataSetChanged();
			// The no-data view depends on the whole list after this page, so an empty appended
			// page does not hide rows already shown.
			if (collectList == null || collectList.size() == 0) {
				loading.setVisibility(View.GONE);
				error.setVisibility(View.GONE);
				nodata.setVisibility(View.VISIBLE);
			} else {
				loading.setVisibility(View.GONE);
				error.setVisibility(View.GONE);
				nodata.setVisibility(View.GONE);
			}

			if (first) {
				first = false;
			}
			listView.stopRefresh();
			listView.stopLoadMore();
			// The whole list's size, not the latest page's, is compared with 10. A first page of 7
			// rows turns load-more off, while 10 rows plus a page of 3 (13 in all) leave it on.
			if (collectList.size() < 10) {
				listView.setPullLoadEnable(false);
			} else {
				listView.setPullLoadEnable(true);
			}
		}

		// Actions 2 and 3 end a pending refresh or load-more and leave collectList as it is; the
		// empty view shows only when nothing is listed. A load-more that fails on the network gives
		// its page back, so the next one asks for it again.
		if (action == CommandHelper.WHAT_ERROR) {
			loading.setVisibility(View.GONE);
			error.setVisibility(View.GONE);
			nodata.setVisibility(collectList.isEmpty() ? View.VISIBLE : View.GONE);
			listView.stopRefresh();
			listView.stopLoadMore();
		}

		if (action == CommandHelper.WHAT_NETWORK_ERROR) {
			if (loadingMore)
				pageIndex--;
			loading.setVisibility(View.GONE);
			error.setVisibility(View.GONE);
			nodata.setVisibility(collectList.isEmpty() ? View.VISIBLE : View.GONE);
			listView.stopRefresh();
			listView.stopLoadMore();
		}
	}

	// 定义接口
	public interface EditorClickListeners {
		/**
		 * Called with true when the edit button enters selection mode and with false when it
		 * leaves it.
		 */
		void hasSelect(boolean has);
	}
}
