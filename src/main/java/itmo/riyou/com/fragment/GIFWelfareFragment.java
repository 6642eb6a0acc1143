/*
 * Lists GIF posts of type "2ch" in a pull-to-refresh list with paging, and adds a header that
 * opens a fixed web page. onCreate makes the list and adapter; onActivityCreated binds views and
 * listeners and requests page one. Pull gestures adjust pageIndex and nowState, then initData
 * formats the URL and sends the GET, and the reply comes back to Succeed or Failure. Succeed
 * either replaces or appends the parsed items and calls initList to redraw and hide overlays. A
 * list cached under identification is shown first while first is true, and the first successful
 * reply is written back to that cache.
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
import itmo.riyou.com.activity.WebViewActivity;
import itmo.riyou.com.activity.WebViewVideoActivity;
import itmo.riyou.com.adapter.GIFWelfareFragmentAdapter;
import itmo.riyou.com.interfaces.XUtilsInterface;
import itmo.riyou.com.model.MainGifWelfareModel;
import itmo.riyou.com.myfastjson.MyFastJsonUtils;
import itmo.riyou.com.utils.CommonUtil;
import itmo.riyou.com.utils.NetWorkUtil;
import itmo.riyou.com.view.xlistview.XListView;
import itmo.riyou.com.xutils.MyHttpXUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GIFWelfareFragment extends Fragment implements XUtilsInterface,View.OnClickListener,XListView.IXListViewListener,AdapterView.OnItemClickListener{


	/**
	 * Inflated only once; later calls to onCreateView return this same tree with its views and
	 * listeners still set.
	 */
	private View mRootView;
	private TextView networkRefresh;
	private RelativeLayout error;
	private LinearLayout loading;
	private XListView xlistview;
	private GIFWelfareFragmentAdapter gifWelfareAdapter;
	/**
	 * The adapter holds this same list, so every change is made in place and followed by
	 * notifyDataSetChanged in initList.
	 */
	private List<MainGifWelfareModel> list;
	/**
	 * Header above the list; a tap on it is handled in onClick and opens a web page rather than a
	 * post.
	 */
	private LinearLayout welfare;

	private String identification="gifWelfareFragment";
	/**
	 * True until the first successful reply or the first pull; while true, initData may show the
	 * cache and Succeed saves the result.
	 */
	private boolean first=true;


	private String type="2ch";
	private int pageSize=10;
	private int pageIndex=1;
	/**
	 * Selects append (true, after a load-more) or replace (false, first load or refresh) in
	 * Succeed.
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
			mRootView = inflater.inflate(R.layout.fragment_welfare_layout, null);
		}
		// A View can have only one parent, so the reused tree is removed from its previous
		// container before being returned.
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
		list=new ArrayList<MainGifWelfareModel>();
		gifWelfareAdapter=new GIFWelfareFragmentAdapter(getActivity(),list);

	}

	public void initView(){
		welfare=(LinearLayout)mRootView.findViewById(R.id.fragment_welfare_head);
		networkRefresh=(TextView)mRootView.findViewById(R.id.tv_netword_error_refresh);
		networkRefresh.setOnClickListener(this);
		error=(RelativeLayout)mRootView.findViewById(R.id.fragment_welfare_error);
		loading=(LinearLayout)mRootView.findViewById(R.id.fragment_welfare_loading);
		xlistview=(XListView)mRootView.findViewById(R.id.xlv_classify_strategy);
		xlistview.setAdapter(gifWelfareAdapter);

		welfare.setOnClickListener(this);
		xlistview.setPullLoadEnable(true);
		xlistview.setPullRefreshEnable(true);
		xlistview.setXListViewListener(this);
		xlistview.setOnItemClickListener(this);

	}

	public void initData(){
		//先从本地缓存取出数据，然后用网络数据更新
		if((CommonUtil.isExistDataCache(identification))&& first ){
			list.clear();
			// The cached object is read back as a raw List and copied into the adapter's list
			// before the network request goes out.
			list.addAll((List) CommonUtil.readObject(identification));
			initList();

			// Arguments fill URL_INFORMATION_LIST in the order type, pageSize, pageIndex, e.g.
			// "2ch", 10, 1 for the first page.
			String url= String.format(MyHttpURL.URL_INFORMATION_LIST, type,pageSize,pageIndex);

			MyHttpXUtils.GetMyHttpXUtils().XUtilsGet(url, null, this, "gifWelfare");

		}else{
			String url= String.format(MyHttpURL.URL_INFORMATION_LIST, type,pageSize,pageIndex);
			MyHttpXUtils.GetMyHttpXUtils().XUtilsGet(url, null, this, "gifWelfare");
		}
	}


	public void initList(){
		gifWelfareAdapter.notifyDataSetChanged();
		loading.setVisibility(View.GONE);
		error.setVisibility(View.GONE);
		xlistview.stopRefresh();
		xlistview.stopLoadMore();
	}

	@Override
	public void Succeed(String result, String tag) {

		if(nowState){
			// Example: a load-more that raised pageIndex to 3 adds its 10 parsed items after the
			// 20 already shown, giving 30.
			list.addAll(MyFastJsonUtils.MainGifWelfare(result,MainGifWelfareModel.class));
		}else{
			list.clear();
			list.addAll(MyFastJsonUtils.MainGifWelfare(result,MainGifWelfareModel.class));
		}
		initList();
		//如果是第一次取得数据则默认初次缓存
		if(first){
			first=false;
			// The cast holds because list is the ArrayList created in init.
			CommonUtil.saveObject((Serializable) list, identification);
		}
	}

	@Override
	public void Failure(HttpException exception) {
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
		// With first cleared, a refresh skips the cached list and its result is not saved to the
		// cache.
		first=false;

		nowState=false;
		pageIndex=1;
		initData();
	}

	@Override
	public void onLoadMore() {
		first=false;
		nowState=true;
		// Increased before the request; Failure lowers it again so the next load-more asks for the
		// same page.
		pageIndex++;
		initData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent it=new Intent();
		it.setClass(getActivity(), WebViewVideoActivity.class);
		// The row id reported by the list view is used as the index into list to fill the extras
		// for the video web view.
		it.putExtra("post_id", list.get((int)id).getPost_id());
		it.putExtra("title",list.get((int)id).getTitle());
		it.putExtra("detail_url",list.get((int)id).getDetail_url());
		it.putExtra("icon", list.get((int)id).getIcon());
		getActivity().startActivity(it);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.fragment_welfare_head:

				// Opens the generic web view with a fixed address and the GIF title string rather
				// than an item from the list.
				Intent wikiIntent=new Intent(getActivity(),WebViewActivity.class);
				wikiIntent.putExtra("url", "http://mobile.appvendor.example/tuku");
				wikiIntent.putExtra("title", getString(R.string.infor_gif));
				startActivity(wikiIntent);
				break;
			case R.id.tv_netword_error_refresh:
				// A retry is sent only when a network is available, reusing the current pageIndex
				// and nowState; otherwise the error overlay stays up.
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
