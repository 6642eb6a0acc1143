/*
 * Shows search results for one keyword in an XListView, with the first results, the keyword and
 * the total count passed in through newInstance arguments. onActivityCreated shows the passed
 * list, or a no-data view when it is missing or empty, and turns load-more on only when the count
 * is at least 10. Pull refresh stays off and onLoadMore only logs. onBoardCast appends pages that
 * arrive as parsed JSON, and an empty page shows a toast and stops load-more.
 */
package itmo.riyou.com.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.androidquery.AQuery;

import itmo.riyou.com.R;
import itmo.riyou.com.activity.WebViewVideoActivity;
import itmo.riyou.com.adapter.NewGameFragmentAdapter;
import itmo.riyou.com.interfaces.IResponse;
import itmo.riyou.com.model.MainNewGameModel;
import itmo.riyou.com.utils.CommandHelper;
import itmo.riyou.com.view.xlistview.XListView;
import itmo.riyou.com.view.xlistview.XListViewFooter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class SearchGameFragment extends Fragment implements IResponse , XListView.IXListViewListener {
	
	/**
	 * Bundle keys shared by newInstance, which writes the arguments, and the lifecycle methods
	 * that read them back.
	 */
	private static final String GAME_LIST = "list";
	private static final String GAME_KEY = "key";
	private static final String GAME_NUM = "num";
	
	
	private View mRootView;
	private XListView xlvHomeList;
	private RelativeLayout rl_no_data;
	private int pageSize = 10;
	private int pageIndex = 1;
	private AQuery aq;
	private List<MainNewGameModel> gameList = new ArrayList<MainNewGameModel>();
	private NewGameFragmentAdapter gameAdapter;	
	private String key;    // 搜索关键字
	private String num;	    // 关键字结果条数
	
	/**
	 * The keyword, count and first results go into the arguments Bundle, which the fragment reads
	 * in onCreate and onActivityCreated; num stays a string and is parsed later.
	 */
	public static SearchGameFragment newInstance(String key,ArrayList<MainNewGameModel> list,String num ) {
		SearchGameFragment fragment = new SearchGameFragment();
		Bundle bundle = new Bundle();
		
		bundle.putString(GAME_KEY, key);
		bundle.putString(GAME_NUM, num);
		bundle.putSerializable(GAME_LIST, list);
		fragment.setArguments(bundle);
		return fragment;
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments must be non-null here, so the fragment has to be created through
		// newInstance.
		key = getArguments().getString(GAME_KEY);
		num = getArguments().getString(GAME_NUM);
		aq = new AQuery(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mRootView == null) {

			mRootView = inflater.inflate(R.layout.home_list,
					null);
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
		rl_no_data = (RelativeLayout) mRootView.findViewById(R.id.rl_no_data);
		rl_no_data.setVisibility(View.GONE);
		xlvHomeList = (XListView) mRootView.findViewById(R.id.xlv_home_list);
		xlvHomeList.setXListViewListener(this);
		xlvHomeList.setPullRefreshEnable(false);
		xlvHomeList.setPullLoadEnable(false);
		
		// The list is shown only when it is present and non-empty. num is then parsed as an
		// integer and must hold digits: "8" turns load-more off, and "25" turns it on.
		if(getArguments().getParcelableArrayList(GAME_LIST) != null && getArguments().getParcelableArrayList(GAME_LIST).size() > 0 ){
			gameList=(List<MainNewGameModel>) getArguments().getSerializable(GAME_LIST);
			gameAdapter = new NewGameFragmentAdapter(getActivity(), gameList);
			xlvHomeList.setAdapter(gameAdapter);
			gameAdapter.notifyDataSetChanged();
			if(Integer.parseInt(num)<10){
				xlvHomeList.setPullLoadEnable(false);
			}else{
				xlvHomeList.setPullLoadEnable(true);
			}
			
		}else{
			rl_no_data.setVisibility(View.VISIBLE);
			// The adapter is still set on the empty gameList, so pages appended later in
			// onBoardCast have an adapter to notify.
			gameAdapter = new NewGameFragmentAdapter(getActivity(),gameList);
			xlvHomeList.setAdapter(gameAdapter);
		}
		// Tapping a row opens the detail page for the entry picked by the row id, passing its post
		// id, title, detail URL and icon.
		xlvHomeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent it = new Intent(getActivity(),WebViewVideoActivity.class);
				it.putExtra("post_id",gameList.get((int)id).getPost_id());
				it.putExtra("title", gameList.get((int)id).getTitle());
				it.putExtra("detail_url",gameList.get((int)id).getDetail_url());
				it.putExtra("icon", gameList.get((int)id).getIcon());
				getActivity().startActivity(it);
			}
			
			
		});
    }

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		Log.d("going num:", "test game");
	}

	@Override
	public void onBoardCast(int what, Object... params) {
		xlvHomeList.stopLoadMore();
		xlvHomeList.getFooterView().setState(XListViewFooter.STATE_NORMAL);
		if( what == CommandHelper.RESULT_SUCCESS && params.length > 0){
			try {
				JSONArray dataList = ((JSONObject) params[1])
								.optJSONObject("data").optJSONArray("dataList");
				if (dataList.length() > 0) {
					List<MainNewGameModel> moreList = JSON.parseArray(
									dataList.toString(),
									MainNewGameModel.class);
					gameList.addAll(moreList);
					rl_no_data.setVisibility(View.GONE);
					gameAdapter.notifyDataSetChanged();
				}else{
					Toast.makeText(getActivity(), R.string.no_more_data, Toast.LENGTH_SHORT).show();
					xlvHomeList.setPullLoadEnable(false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (what == CommandHelper.WHAT_NETWORK_ERROR) {
			xlvHomeList.stopLoadMore();
		}

	}

	@Override
	public void doInitFindView() {
		
	}

	@Override
	public void doInitData() {
	}	
}
