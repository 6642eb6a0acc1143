/*
 * Shows a paged list of strategy items fetched over HTTP, with pull to refresh and pull to load
 * more. The list and its adapter are made once in onCreate. Each new view finds its widgets and
 * asks for page 1, and on first entry a cached copy is shown while that request runs. Requests go
 * through MyHttpXUtils with this fragment as the callback: nowState tells Succeed whether to
 * append a load-more page or replace the list, and Failure undoes the page step. Only the first
 * successful result is written to the cache, and tapping an item opens WebViewVideoActivity with
 * that item's fields.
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
import itmo.riyou.com.adapter.StrategyFragmentAdapter;
import itmo.riyou.com.interfaces.XUtilsInterface;
import itmo.riyou.com.model.MainStrategyModel;
import itmo.riyou.com.myfastjson.MyFastJsonUtils;
import itmo.riyou.com.utils.CommonUtil;
import itmo.riyou.com.utils.NetWorkUtil;
import itmo.riyou.com.view.xlistview.XListView;
import itmo.riyou.com.xutils.MyHttpXUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class StrategyFragment extends Fragment implements XUtilsInterface,View.OnClickListener,XListView.IXListViewListener,AdapterView.OnItemClickListener {

	/**
	 * Key under which the list is cached and read back.
	 */
	private String identification="strategyFragment";
	private StrategyFragmentAdapter strategyAdapter;
	/**
	 * Filled in place with clear and addAll and never reassigned after init, so the adapter stays
	 * bound to it.
	 */
	private List<MainStrategyModel>  list;
	private XListView xlistview;
	private View mRootView;
	private LinearLayout loading;
	private TextView networkRefresh;
	private RelativeLayout error;
	
	/**
	 * True until the first success or any pull; it gates both reading the cache in initData and
	 * writing it in Succeed.
	 */
	private boolean first=true;
	private String type="gonglue";
	private int pageSize=10;
	private int pageIndex=1;
	/**
	 * True while a load-more request is pending, so Succeed appends instead of replacing.
	 */
	private boolean nowState=false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The list and adapter are made here rather than per view, so loaded items survive a view
		// made again.
		init();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(mRootView==null){
		mRootView = inflater.inflate(R.layout.fragment_strategy_layout,null);
		}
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
	
	//初始化变量
	public void init(){
		list=new ArrayList<MainStrategyModel>();
		strategyAdapter=new StrategyFragmentAdapter(getActivity(),list);
	}
	
	//初始化部件
	public void initView(){
		//关联
		networkRefresh=(TextView) mRootView.findViewById(R.id.tv_netword_error_refresh);
		networkRefresh.setOnClickListener(this);
		error=(RelativeLayout) mRootView.findViewById(R.id.fragment_strategy_error);
		loading=(LinearLayout) mRootView.findViewById(R.id.fragment_strategy_loading);
		
		xlistview=(XListView) mRootView.findViewById(R.id.fragment_strategy_classify_strategy);
		xlistview.setAdapter(strategyAdapter);
		xlistview.setPullLoadEnable(true);
		xlistview.setPullRefreshEnable(true);
		xlistview.setXListViewListener(this);
		xlistview.setOnItemClickListener(this);
	}
	
	//初始化数据（首次进入时先显示缓存）
	public void initData(){
		if(CommonUtil.isExistDataCache(identification)&&first){
			list.clear();
			// The cast relies on the cache holding the list that Succeed saved under the same key.
			list.addAll((Collection<? extends MainStrategyModel>) CommonUtil.readObject(identification));
			initList();	
			
			// type, pageSize and pageIndex fill URL_Strategy in that order, for example gonglue,
			// 10, 2 for the second page; both branches send the same request.
			String url=String.format(MyHttpURL.URL_Strategy, type,pageSize,pageIndex);
			MyHttpXUtils.GetMyHttpXUtils().XUtilsGet(url, null, this, "strategy");
		}else{
			String url=String.format(MyHttpURL.URL_Strategy, type,pageSize,pageIndex);
			MyHttpXUtils.GetMyHttpXUtils().XUtilsGet(url, null, this, "strategy");
		}

	}
	
	//列表刷新加载
	public void initList(){
		// Called after showing the cache and after each success: it refreshes the rows, hides the
		// loading and error overlays, and ends both pull states.
		strategyAdapter.notifyDataSetChanged();
		loading.setVisibility(View.GONE);
		error.setVisibility(View.GONE);
		xlistview.stopRefresh();
		xlistview.stopLoadMore();
	}
	
	@Override
	public void Succeed(String json, String iden) {
		// For example, with 10 items a load-more page of 10 makes 20, while a refresh leaves only
		// the 10 items of page 1.
		if(nowState){
			list.addAll(MyFastJsonUtils.MainStrategyJTB(json, MainStrategyModel.class));
		}else{
			list.clear();
			list.addAll(MyFastJsonUtils.MainStrategyJTB(json, MainStrategyModel.class));	
		}
		initList();
		
		// first is cleared before saving, so only this first result is cached; the cast holds
		// because list is an ArrayList.
		if(first){
			first=false;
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

	//刷新
	@Override
	public void onRefresh() {
		// first is cleared so that a refresh neither reads nor writes the cache.
		first=false;
		nowState=false;
		pageIndex=1;
		initData();
		
	}
	
	//加载
	@Override
	public void onLoadMore() {
		first=false;
		nowState=true;
		// The page steps forward before the request, and Failure steps it back, so a failed page 3
		// leaves pageIndex at 2.
		pageIndex++;
		initData();
	}
	
	//条目点击
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent it=new Intent();
		it.setClass(getActivity(), WebViewVideoActivity.class);
		// The row index comes from id, not position, so this relies on the adapter's item ids
		// matching indexes in list.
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
			// Retry acts only when a network is available; it requests with the current page and
			// mode and shows the loading overlay.
			if(NetWorkUtil.isNetworkAvailable(getActivity())){
				initData();
				loading.setVisibility(View.VISIBLE);
				error.setVisibility(View.GONE);
			}
			break;
		}		
	}
	
}
