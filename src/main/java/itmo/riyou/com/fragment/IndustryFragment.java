/*
 * Shows industry news items in a pull-to-refresh list fed from the server, and keeps the first
 * answer in a local cache. onCreate builds the list and adapter, and onActivityCreated binds the
 * views and calls initData. On the first load initData shows the cached copy if there is one, and
 * in every case it requests the page built from type, pageSize and pageIndex. Answers arrive in
 * Succeed or Failure, where nowState chooses between append and replace and first decides whether
 * the list is written to the cache. Tapping a row opens WebViewVideoActivity with that item's id,
 * title, detail URL and icon.
 */
package itmo.riyou.com.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;

import itmo.riyou.com.R;
import itmo.riyou.com.xutils.MyHttpURL;
import itmo.riyou.com.activity.WebViewVideoActivity;
import itmo.riyou.com.adapter.IndustryFragmentAdapter;
import itmo.riyou.com.interfaces.XUtilsInterface;
import itmo.riyou.com.model.MainIndustryModel;
import itmo.riyou.com.myfastjson.MyFastJsonUtils;
import itmo.riyou.com.utils.CommonUtil;
import itmo.riyou.com.utils.NetWorkUtil;
import itmo.riyou.com.view.xlistview.XListView;
import itmo.riyou.com.xutils.MyHttpXUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 行业碎片页
 */
public class IndustryFragment extends Fragment implements XUtilsInterface, View.OnClickListener,
		XListView.IXListViewListener, AdapterView.OnItemClickListener {

	private View mRootView;
	private XListView xlistview;
	private TextView networkRefresh;
	private RelativeLayout error;
	private LinearLayout loading;
	private IndustryFragmentAdapter industryAdapter;
	private List<MainIndustryModel> list;
	/**
	 * Cache key that CommonUtil uses both for reading in initData and for saving in Succeed.
	 */
	private String identification="industryFragment";
	/**
	 * True until the first successful answer, and the cache is read and written only while it
	 * holds; onRefresh and onLoadMore clear it, so later pages never touch the cache.
	 */
	private boolean first = true;
	/**
	 * Comma-joined value placed first in the list URL format.
	 */
	private String type="zhoubian,hangye";
	private int pageSize = 10;
	private int pageIndex =1 ;
	/**
	 * True while a load-more is pending: Succeed then appends and Failure steps pageIndex back;
	 * false makes Succeed replace the list.
	 */
	private boolean nowState=false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_industry_layout, null);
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
		initView();
		// A view made again, e.g. back in the pager, loads the first page afresh instead of
		// appending the last loaded page once more.
		nowState=false;
		pageIndex=1;
		initData();
	}
	/**
	 * Creates the list and adapter once in onCreate; later loads only change this list in place,
	 * so the adapter stays bound to it.
	 */
	public void init() {
		list = new ArrayList<MainIndustryModel>();
		industryAdapter = new IndustryFragmentAdapter(getActivity(), list);
		
	}
	public void initView() {
		networkRefresh = (TextView) mRootView.findViewById(R.id.tv_netword_error_refresh);
		networkRefresh.setOnClickListener(this);
		error = (RelativeLayout) mRootView.findViewById(R.id.fragment_industry_error);
		loading = (LinearLayout) mRootView.findViewById(R.id.fragment_industry_loading);
		xlistview = (XListView) mRootView.findViewById(R.id.xlv_classify_strategy);
		xlistview.setAdapter(industryAdapter);
		xlistview.setPullLoadEnable(true);
		xlistview.setPullRefreshEnable(true);
		xlistview.setXListViewListener(this);
		xlistview.setOnItemClickListener(this);
	}

	public void initData() {
		// Cached items are shown at once and the network request still runs; its answer replaces
		// them because nowState is false on this path.
		if (CommonUtil.isExistDataCache(identification)&&first) {
			list.clear();
			list.addAll((List<MainIndustryModel>) CommonUtil.readObject(identification));
			initList();
			// For example, the first load asks for 10 items of page 1, and a load-more after it
			// asks for page 2.
			String url = String.format(MyHttpURL.URL_INFORMATION_LIST, type,pageSize,pageIndex);
			MyHttpXUtils.GetMyHttpXUtils().XUtilsGet(url, null, this,"industry");
		}else{
			//没有缓存，从网络获取
			String url = String.format(MyHttpURL.URL_INFORMATION_LIST,type,pageSize,pageIndex);
			MyHttpXUtils.GetMyHttpXUtils().XUtilsGet(url, null, this,"industry");
		}
	}
	/**
	 * Shared ending for a cache display and for a successful answer: redraws the rows, hides the
	 * loading and error overlays and ends both pull animations.
	 */
	public void initList(){
		industryAdapter.notifyDataSetChanged();
		loading.setVisibility(View.GONE);
		error.setVisibility(View.GONE);
		xlistview.stopRefresh();
		xlistview.stopLoadMore();
	}
	@Override
	public void Succeed(String response, String iden) {
		if(nowState){
			list.addAll(MyFastJsonUtils.MainIndustryJTB(response, MainIndustryModel.class));
		}else{
			list.clear();
			list.addAll(MyFastJsonUtils.MainIndustryJTB(response, MainIndustryModel.class));
		}
		initList();
		// Only the first successful answer is cached, so the cache holds the page fetched at the
		// first load.
		if(first){
			first = false;
			CommonUtil.saveObject((Serializable) list,identification);
		}
	}

	@Override
	public void Failure(HttpException exc) {
		// The pull ends, a failed load-more asks for the same page next time, and the error
		// overlay covers the list only while it has no items.
		xlistview.stopRefresh();
		xlistview.stopLoadMore();
		if(nowState){
			pageIndex--;
		}
		if(list.isEmpty()){
			loading.setVisibility(View.GONE);
			error.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onRefresh() {
		first = false;
		nowState=false;
		pageIndex = 1;
		initData();
		
	}

	@Override
	public void onLoadMore() {
		first = false;
		nowState=true;
		pageIndex++;
		initData();
	}

	/**
	 * 去 下一访页面
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row id, not the position, picks the item in list for every extra.
		Intent it = new Intent();
		it.setClass(getActivity(), WebViewVideoActivity.class);
		it.putExtra("post_id", list.get((int) id).getPost_id());
		it.putExtra("title", list.get((int) id).getTitle());
		it.putExtra("detail_url", list.get((int) id).getDetail_url());
		it.putExtra("icon", list.get((int) id).getIcon());
		getActivity().startActivity(it);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_netword_error_refresh:
			
			// Retries with the current pageIndex and nowState; without a network the tap does
			// nothing.
			if (NetWorkUtil.isNetworkAvailable(getActivity())) {
				initData();
				loading.setVisibility(View.VISIBLE);
				error.setVisibility(View.GONE);
			}
			break;
		}
	}

	
	
}
