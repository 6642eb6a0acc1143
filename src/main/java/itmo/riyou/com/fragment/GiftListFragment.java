/*
 * Shows one tab of gift packages in a pull-to-refresh list that pages from the server. The tab
 * value goes from newInstance through the arguments into every CommandHelper.getGiftList request,
 * and each answer comes back through onBoardCast. That callback replaces or appends the page in
 * giftList, which the adapter shares, and switches the loading, empty, network-error and login
 * overlays. onCreate sends the first request before any view exists, so the views found in
 * onActivityCreated must be ready by the time onBoardCast answers. For the ME tab, a missing user
 * shows a login prompt, and coming back from login reloads the list once in onResume.
 */
package itmo.riyou.com.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.baidu.mobstat.StatService;

import itmo.riyou.com.ITMOActivityManager;
import itmo.riyou.com.ITMOBaseFragment;
import itmo.riyou.com.R;
import itmo.riyou.com.activity.LoginActivity;
import itmo.riyou.com.adapter.GiftListAdapter;
import itmo.riyou.com.appliaction.SimpleAppliaction;
import itmo.riyou.com.interfaces.IResponse;
import itmo.riyou.com.model.UserGiftModel;
import itmo.riyou.com.utils.CommandHelper;
import itmo.riyou.com.utils.NetWorkUtil;
import itmo.riyou.com.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 礼包列表
 */
public class GiftListFragment extends ITMOBaseFragment implements IResponse, XListView.IXListViewListener,
		View.OnClickListener {
	/**
	 * Argument key under which newInstance stores the tab and initData reads it back.
	 */
	private static final String GIFT_TYPE = "gift_type";
	/**
	 * Tab values sent as the gift type in each request; only ME gets the login check in
	 * doInitData.
	 */
	public static final String ALL = "all";
	public static final String HAVE = "install";
	public static final String ME = "myself";
	/**
	 * Inflated once and reused when the view is made again; onCreateView detaches it from any old
	 * parent before returning it.
	 */
	private View mRootView;
	private AQuery aq;
	private Context context;
	private XListView lv_gift_list;
	private GiftListAdapter giftListAdapter;
	/**
	 * The same list object the adapter holds, so it is only cleared or filled in place, and each
	 * change is followed by notifyDataSetChanged.
	 */
	private List<UserGiftModel> giftList;
	private RelativeLayout rl_netword_error, rl_no_data, rl_login;
	private LinearLayout lay_loading;
	private TextView tv_netword_error_refresh, tv_text;
	private String giftType;
	/**
	 * Pages are 1-based; pageIndex returns to 1 on refresh, retry and a reload of the ME tab, and
	 * grows by one per load-more, back again when that load fails.
	 */
	private int pageSize = 10;
	private int pageIndex = 1;
	/**
	 * Tells onBoardCast whether a successful page replaces the list (true) or is appended to it
	 * (false).
	 */
	private boolean isRefresh = true;
	/**
	 * Set when the login screen is opened from the prompt; onResume reads it to reload once.
	 */
	private boolean loginOpened = false;
	/**
	 * Use this rather than the constructor: initData reads the tab from the arguments and calls
	 * equals on it, so a fragment without arguments fails in onCreate.
	 */
	public static GiftListFragment newInstance(String giftType) {
		GiftListFragment fragment = new GiftListFragment();
		Bundle bundle = new Bundle();
		bundle.putString(GIFT_TYPE, giftType);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_gift_list, null);
		}
		// 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		doInitFindView();
		doInitData();
	}

	@Override
	public void doInitFindView() {
		lv_gift_list = (XListView) mRootView.findViewById(R.id.lv_gift_list);
		lay_loading = (LinearLayout) mRootView.findViewById(R.id.lay_loading);
		rl_login = (RelativeLayout) mRootView.findViewById(R.id.rl_login);
		rl_no_data = (RelativeLayout) mRootView.findViewById(R.id.rl_no_data);
		rl_netword_error = (RelativeLayout) mRootView.findViewById(R.id.rl_netword_error);
		tv_netword_error_refresh = (TextView) mRootView.findViewById(R.id.tv_netword_error_refresh);
		tv_text = (TextView) mRootView.findViewById(R.id.textView1);
		tv_text.setText(R.string.gift_no_data);
	}

	@Override
	public void doInitData() {
		// ME tab without a signed-in user: the login prompt covers the list, and a tap on it opens
		// the login screen.
		if (giftType.equals(ME) && SimpleAppliaction.userModel == null) {
			lay_loading.setVisibility(View.GONE);
			rl_login.setVisibility(View.VISIBLE);
		} else if (giftType.equals(ME) && SimpleAppliaction.userModel != null) {
			rl_login.setVisibility(View.GONE);
			// A view made again, e.g. back in the pager, asks for the first page in place of the
			// list instead of appending the last loaded page once more.
			isRefresh = true;
			pageIndex = 1;
			CommandHelper.getGiftList(aq, this, giftType, pageIndex, pageSize, context);
		} else {
			// Other tabs rely on the request already sent from initData.
			rl_login.setVisibility(View.GONE);
		}

		lv_gift_list.setPullRefreshEnable(true);
		lv_gift_list.setPullLoadEnable(true);
		lv_gift_list.setXListViewListener(this);
		tv_netword_error_refresh.setOnClickListener(this);
		rl_login.setOnClickListener(this);

		lv_gift_list.setAdapter(giftListAdapter);
	}

	/**
	 * Runs in onCreate, before the view exists: builds the request helper, the shared list and its
	 * adapter, then sends the page-1 request whose answer onBoardCast handles.
	 */
	public void initData() {
		context = getActivity();
		giftType = getArguments().getString(GIFT_TYPE);
		aq = new AQuery(context);
		giftList = new ArrayList<UserGiftModel>();
		giftListAdapter = new GiftListAdapter(context, giftList);
		CommandHelper.getGiftList(aq, this, giftType, pageIndex, pageSize, context);
		// 加入到 ITMOActivityManager 管理
		ITMOActivityManager.getInstance().add(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_netword_error_refresh:
			// Retry from the network-error overlay starts again at page 1 with an emptied list and
			// shows the loading view until onBoardCast hides it.
			if (NetWorkUtil.isNetworkAvailable(context)) {
				pageIndex = 1;
				giftList.clear();
				lay_loading.setVisibility(View.VISIBLE);
				CommandHelper.getGiftList(aq, this, giftType, pageIndex, pageSize, context);
			} else {
				Toast.makeText(context, getResources().getString(R.string.no_network_connection), Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.rl_login:
			loginOpened = true;
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			// onResume does the reload once a user is set after this screen closes.
			startActivityForResult(intent, UserFragment.RESULT_REQUEST_LOGIN);
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Without a network the pull indicator is stopped here at once, since no request is sent
		// whose answer would stop it.
		if (NetWorkUtil.isNetworkAvailable(context)) {
			isRefresh = true;
			pageIndex = 1;
			lv_gift_list.setPullLoadEnable(true);
			CommandHelper.getGiftList(aq, this, giftType, pageIndex, pageSize, context);
		} else {
			Toast.makeText(context, getResources().getString(R.string.no_network_connection), Toast.LENGTH_LONG).show();
			lv_gift_list.stopRefresh();
		}
	}

	@Override
	public void onLoadMore() {
		if (NetWorkUtil.isNetworkAvailable(context)) {
			// With isRefresh false, onBoardCast appends the next page to what is already listed.
			isRefresh = false;
			pageIndex += 1;
			CommandHelper.getGiftList(aq, this, giftType, pageIndex, pageSize, context);
		} else {
			Toast.makeText(context, getResources().getString(R.string.no_network_connection), Toast.LENGTH_LONG).show();
			lv_gift_list.stopLoadMore();
		}
	}

	@Override
	public void onBoardCast(int what, Object... params) {
		lay_loading.setVisibility(View.GONE);
		rl_netword_error.setVisibility(View.GONE);
		rl_no_data.setVisibility(View.GONE);
		lv_gift_list.stopRefresh();
		lv_gift_list.stopLoadMore();

		if (what == CommandHelper.RESULT_SUCCESS) {
			// 类型 ：成功
			if (params.length > 0
					&& CommandHelper.URL_GIFT_LIST.equals(params[0])) {
				if (isRefresh) {
					StatService.onEvent(context, "id_gift_list", giftType, 1);
					// Pull-to-refresh and first loads land here, for example a page of 10 replaces
					// whatever the list held.
					List<UserGiftModel> pageList = (List<UserGiftModel>) params[1];
					giftList.clear();
					giftList.addAll(pageList);
					giftListAdapter.notifyDataSetChanged();
				} else {
					List<UserGiftModel> pageList = (List<UserGiftModel>) params[1];
					// A load-more answer whose params[2] is 0 replaces the list with the page
					// instead of appending it; otherwise, for example, 10 listed items plus a page
					// of 10 give 20.
					if (params[2] != null && (Integer) params[2] == 0) {
						giftList.clear();
						giftList.addAll(pageList);
						giftListAdapter.notifyDataSetChanged();
						Toast.makeText(context, getResources().getString(R.string.no_network_connection), Toast.LENGTH_LONG).show();
					} else {
						giftList.addAll(pageList);
						giftListAdapter.notifyDataSetChanged();
					}
				}

			}
		}

		// WHAT_ERROR ends paging: load-more is turned off, and the empty view shows only when
		// nothing is listed.
		if (what == CommandHelper.WHAT_ERROR) {
			lv_gift_list.setPullLoadEnable(false);
			if (giftList == null || giftList.size() == 0) {
				rl_no_data.setVisibility(View.VISIBLE);
			} else {
				rl_no_data.setVisibility(View.GONE);
			}
		}

		if (what == CommandHelper.WHAT_NETWORK_ERROR) {
			// 类型 ：信号异常
			// A failed load-more asks for the same page next time.
			if (!isRefresh) {
				pageIndex -= 1;
			}
			if (giftList == null || giftList.size() == 0) {
				rl_netword_error.setVisibility(View.VISIBLE);
			} else {
				Toast.makeText(context, getResources().getString(R.string.no_network_connection), Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Reload only after coming back from the login screen with a user now set; clearing
		// loginOpened makes this happen once.
		if (SimpleAppliaction.userModel != null && loginOpened == true) {
			loginOpened = false;
			doInitFindView();
			doInitData();
		}
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
