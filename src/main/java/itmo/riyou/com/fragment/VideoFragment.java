/*
 * Shows a pull-to-refresh list of video items, loaded page by page from a server, and opens a web
 * view screen for the tapped item. onCreate builds the list and the adapter once, the view
 * callbacks bind them, and initData sends the request whose answer arrives in Succeed or Failure.
 * Before the first answer, a list saved on disk under identification is shown at once, and the
 * first successful page is saved there again. The flags first and nowState and the counter
 * pageIndex decide whether a reply replaces or extends the list, and the refresh and load-more
 * handlers set them.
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
import itmo.riyou.com.adapter.VideoFragmentAdapter;
import itmo.riyou.com.interfaces.XUtilsInterface;
import itmo.riyou.com.model.MainVideoModel;
import itmo.riyou.com.myfastjson.MyFastJsonUtils;
import itmo.riyou.com.utils.CommonUtil;
import itmo.riyou.com.utils.NetWorkUtil;
import itmo.riyou.com.view.xlistview.XListView;
import itmo.riyou.com.xutils.MyHttpXUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频Fragment
 * 
 */
public class VideoFragment extends Fragment implements XUtilsInterface, View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {
	private XListView xlistview ;
	private View mRootView;
	/**
	 * Key under which CommonUtil writes and reads the cached list.
	 */
	private String identification="videoFragment";
	/**
	 * Stays true until the first successful reply or the first pull; while true, initData shows
	 * the cache and Succeed writes it.
	 */
	private boolean first=true;
	private VideoFragmentAdapter videoAdapter;
	private List<MainVideoModel> list;
	/**
	 * type, pageSize and pageIndex fill the request URL template in that order.
	 */
	private	String type="shipin";
	private int pageSize=10;
	private int pageIndex=1;
	/**
	 * True while the pending request is a load-more, so Succeed appends instead of replacing.
	 */
	private boolean nowState=false;

	//网络加载页面
	private RelativeLayout error;
	private LinearLayout loading;
	private TextView networkRefresh;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root view is inflated once and reused when the view is made again; it is detached
		// from its old parent first, because a view that still has a parent cannot be added to
		// another one.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_video_layout, null);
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
	public void init(){
		list=new ArrayList<MainVideoModel>();
		// The adapter is given this same list object, so later changes to list only need
		// notifyDataSetChanged to show.
		videoAdapter=new VideoFragmentAdapter(getActivity(), list);
	}

	public void initView() {
		//网络加载页面
		networkRefresh=(TextView) mRootView.findViewById(R.id.tv_netword_error_refresh);
		networkRefresh.setOnClickListener(this);
		error=(RelativeLayout) mRootView.findViewById(R.id.Fragment_video_error);
		loading=(LinearLayout)  mRootView.findViewById(R.id.Fragment_video_loading);
		//listview 控件
		xlistview=(XListView) mRootView.findViewById(R.id.xlv_classify_strategy);
		xlistview.setAdapter(videoAdapter);
		xlistview.setPullLoadEnable(true);
		xlistview.setPullRefreshEnable(true);
		xlistview.setXListViewListener(this);
		xlistview.setOnItemClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		// Cached items are shown before the request returns, so the screen is not empty while the
		// network answers; both branches send the same request.
		if(CommonUtil.isExistDataCache(identification) && first){
			list.clear();
			list.addAll((List<MainVideoModel>) CommonUtil.readObject(identification));
			initList();
			String uri=String.format(MyHttpURL.URL_INFORMATION_LIST, type,pageSize,pageIndex);
			MyHttpXUtils.GetMyHttpXUtils().XUtilsGet(uri, null, this, "video");
		}else{
			String uri=String.format(MyHttpURL.URL_INFORMATION_LIST, type,pageSize,pageIndex);
			MyHttpXUtils.GetMyHttpXUtils().XUtilsGet(uri, null, this, "video");
		}
	}
	/**
	 * Runs after every data change: it redraws the rows, hides both overlays and ends any running
	 * pull animation.
	 */
	public void initList() {
		videoAdapter.notifyDataSetChanged();
		loading.setVisibility(View.GONE);
		error.setVisibility(View.GONE);
		xlistview.stopRefresh();
		xlistview.stopLoadMore();
	}
	@Override
	public void Succeed(String result, String tag) {
		// Example: after a load-more the page-2 items go after the page-1 items; after a refresh
		// or the first load they replace everything.
		if(nowState){
			list.addAll(MyFastJsonUtils.MainVideoJTB(result, MainVideoModel.class));
		}else {
			list.clear();
			list.addAll(MyFastJsonUtils.MainVideoJTB(result, MainVideoModel.class));
		}
		initList();
		// Only the first successful reply is written to the cache; later pages and refreshes are
		// not saved.
		if(first){
			first=false;
			CommonUtil.saveObject((Serializable) list, identification);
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
		// A pull turns off cache use, so initData goes straight to the network and Succeed does
		// not save.
		first=false;
		nowState=false;
		pageIndex=1;
		initData();
	}
	@Override
	public void onLoadMore() {
		first=false;
		nowState=true;
		// Example: from page 1 this requests page 2; if it fails, Failure steps the counter back
		// to 1.
		pageIndex++;
		initData();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent it = new Intent();
		it.setClass(getActivity(), WebViewVideoActivity.class);
		// The row id, not the position, picks the item in list.
		it.putExtra("post_id", list.get((int)id).getPost_id());
		it.putExtra("title", list.get((int)id).getTitle());
		it.putExtra("detail_url", list.get((int)id).getDetail_url());
		it.putExtra("icon", list.get((int)id).getIcon());
		getActivity().startActivity(it);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_netword_error_refresh:
				//网络加载页面
					if (NetWorkUtil.isNetworkAvailable(getActivity())) {
						initData();
						loading.setVisibility(View.VISIBLE);
						error.setVisibility(View.GONE);
					}
				break;
			}
	}
}
