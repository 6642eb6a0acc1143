/*
 * Shows a pull-to-refresh, pageable list of evaluation posts fetched from the information-list
 * endpoint with type "ceping". onCreate builds the list and adapter once. onActivityCreated binds
 * the views and loads page one; onRefresh and onLoadMore set pageIndex and nowState and then call
 * initData to send the GET. Succeed replaces or appends items according to nowState and redraws
 * through initList, while Failure restores the page index and shows the error overlay when nothing
 * is listed. While first is true, a cached list stored under identification is shown before the
 * network reply arrives, and the first successful reply is saved there.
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
import itmo.riyou.com.adapter.EvaluatingFragmentAdapter;
import itmo.riyou.com.interfaces.XUtilsInterface;
import itmo.riyou.com.model.MainEvaluatingModel;
import itmo.riyou.com.myfastjson.MyFastJsonUtils;
import itmo.riyou.com.utils.CommonUtil;
import itmo.riyou.com.utils.NetWorkUtil;
import itmo.riyou.com.view.xlistview.XListView;
import itmo.riyou.com.xutils.MyHttpXUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EvaluatingFragment extends Fragment implements XUtilsInterface,View.OnClickListener,XListView.IXListViewListener,AdapterView.OnItemClickListener{

	/**
	 * Inflated once and kept, so onCreateView hands back the same tree each time the fragment's
	 * view is created again.
	 */
	private View mRootView;
	private TextView networkRefresh;
	private RelativeLayout error;
	private LinearLayout loading;
	private XListView xlistView;
	private EvaluatingFragmentAdapter evaluatingAdapter;
	/**
	 * Shared with the adapter and only cleared or refilled in place, never replaced, so the
	 * adapter keeps showing its contents.
	 */
	private List<MainEvaluatingModel> list;
	private String identification="evaluatingFragment";
	/**
	 * Stays true until the first successful reply or any pull by the user, and gates both reading
	 * the cache in initData and writing it in Succeed.
	 */
	private boolean first=true;



	private String type="ceping";
	private int pageSize=10;
	private int pageIndex=1;
	/**
	 * True after a load-more, so the next Succeed appends; false after a first load or refresh, so
	 * Succeed replaces the list.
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
		if(mRootView == null){
			mRootView = inflater.inflate(R.layout.fragment_evaluating_layout, null);
		}
		// An Android View can have only one parent, so the kept tree is detached from its old
		// container before it is returned to be attached again.
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if(parent != null){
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

	public void init(){
		list=new ArrayList<MainEvaluatingModel>();
		evaluatingAdapter=new EvaluatingFragmentAdapter(getActivity(),list);

	}

	public void initView(){
		networkRefresh=(TextView)mRootView.findViewById(R.id.tv_netword_error_refresh);
		networkRefresh.setOnClickListener(this);
		error=(RelativeLayout)mRootView.findViewById(R.id.fragment_evaluating_error);
		loading=(LinearLayout)mRootView.findViewById(R.id.fragment_evaluating_loading);

		xlistView=(XListView)mRootView.findViewById(R.id.xlv_classify_strategy);
		xlistView.setAdapter(evaluatingAdapter);

		xlistView.setPullLoadEnable(true);
		xlistView.setPullRefreshEnable(true);
		xlistView.setXListViewListener(this);
		xlistView.setOnItemClickListener(this);
	}

	public void initData(){
		// With a cache and first still set, the cached items are shown at once and the same page
		// is then fetched; since nowState is false, Succeed replaces them with the network result.
		if((CommonUtil.isExistDataCache(identification))&& first ){
			list.clear();
			list.addAll((List) CommonUtil.readObject(identification));
			initList();

			String url= String.format(MyHttpURL.URL_INFORMATION_LIST,type,pageSize,pageIndex);

			MyHttpXUtils.GetMyHttpXUtils().XUtilsGet(url, null, this, "evaluating");
		}else{
			String url= String.format(MyHttpURL.URL_INFORMATION_LIST, type,pageSize,pageIndex);

			MyHttpXUtils.GetMyHttpXUtils().XUtilsGet(url, null, this, "evaluating");
		}

	}

	public void initList(){
		evaluatingAdapter.notifyDataSetChanged();
		loading.setVisibility(View.GONE);
		error.setVisibility(View.GONE);
		xlistView.stopRefresh();
		xlistView.stopLoadMore();
	}
	@Override
	public void Succeed(String result, String tag) {
		if(nowState){
			// Example: with page 1 holding 10 items, a load-more to page 2 that returns 10 more
			// leaves 20 in the list.
			list.addAll(MyFastJsonUtils.MainEvaluatingJTB(result, MainEvaluatingModel.class));
		}else{
			list.clear();
			list.addAll(MyFastJsonUtils.MainEvaluatingJTB(result, MainEvaluatingModel.class));
		}
		initList();
		//如果是第一次取得，默认缓存
		if(first){
			first=false;
			CommonUtil.saveObject((Serializable) list, identification);
		}
	}

	@Override
	public void Failure(HttpException exception) {

		// The pull ends, a failed load-more asks for the same page next time, and the error
		// overlay covers the list only while it has no items.
		xlistView.stopRefresh();
		xlistView.stopLoadMore();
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
		// Clearing first means a pull-to-refresh neither shows the cached list nor overwrites the
		// cache when it succeeds.
		first=false;
		nowState=false;
		pageIndex=1;
		initData();
	}

	@Override
	public void onLoadMore() {
		first=false;
		nowState=true;
		// The index moves before the request is sent, so Failure has to move it back.
		pageIndex++;
		initData();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Intent it=new Intent();
		it.setClass(getActivity(), WebViewVideoActivity.class);
		// The row id given by the list view is the index into list for all four extras passed to
		// the video web view.
		it.putExtra("post_id", list.get((int)id).getPost_id());
		it.putExtra("title",list.get((int)id).getTitle());
		it.putExtra("detail_url",list.get((int)id).getDetail_url());

		it.putExtra("icon", list.get((int)id).getIcon());
		getActivity().startActivity(it);

	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {


			case R.id.tv_netword_error_refresh:
				// Without a network the tap does nothing and the error overlay stays; otherwise
				// the current pageIndex and nowState are requested again.
				if(NetWorkUtil.isNetworkAvailable(getActivity())){
					initData();
					loading.setVisibility(View.VISIBLE);
					error.setVisibility(View.GONE);

				}

				break;

			default:
				break;
		}
	}

}
