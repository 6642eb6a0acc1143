/*
 * Shows a paged list of new-game articles in a pull-to-refresh XListView, fetched through
 * MyHttpXUtils, which reports back to Succeed or Failure. The list and its adapter are built once
 * in onCreate and reused by every view the fragment makes. On the first load a cached copy is
 * shown at once while the network request runs, and the first successful response is saved to that
 * cache. onRefresh and onLoadMore set nowState and pageIndex before calling initData, which tells
 * Succeed whether to replace or append.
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
import itmo.riyou.com.adapter.NewGameFragmentAdapter;
import itmo.riyou.com.interfaces.XUtilsInterface;
import itmo.riyou.com.model.MainNewGameModel;
import itmo.riyou.com.myfastjson.MyFastJsonUtils;
import itmo.riyou.com.utils.CommonUtil;
import itmo.riyou.com.utils.NetWorkUtil;
import itmo.riyou.com.view.xlistview.XListView;
import itmo.riyou.com.xutils.MyHttpXUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewGameFragment extends Fragment implements XUtilsInterface ,View.OnClickListener,XListView.IXListViewListener, AdapterView.OnItemClickListener{
    private View mRootView;
    private XListView xlistview;
    private List<MainNewGameModel> list;  // 存放文章的链表
    private NewGameFragmentAdapter newGameAdapter;

    private RelativeLayout error; // 错误资源文件
    private LinearLayout loading; // loading资源文件
    private String identification = "newGameFragment"; // 缓存文件的标识
    private boolean first = true; // 是不是第一次
    private TextView networkRefresh;// 刷新

    /**
     * Category value passed as the first format argument of the list URL.
     */
    private String type = "xinyouxi";
    private int pageSize = 10;// 请求数据的个数
    private int pageIndex = 1;// 请求数据的位置（默认为1）
    private boolean nowState = false; // 请求数据的状态（false=替换现有数据,true=把数据写到最后）


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate, so the list and adapter outlive any one view and are attached again
        // by initView.
        init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_newgame_layout,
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
        initView();
        // A view made again, e.g. back in the pager, loads the first page afresh instead of
        // appending the last loaded page once more.
        nowState = false;
        pageIndex = 1;
        initData();
    }



    /***********************************************************************************************/

    public void init(){
        list = new ArrayList<MainNewGameModel>();
        newGameAdapter = new NewGameFragmentAdapter(getActivity(),list);
    }



    public void initView(){
        networkRefresh = (TextView) mRootView.findViewById(R.id.tv_netword_error_refresh);
        networkRefresh.setOnClickListener(this);

        error = (RelativeLayout) mRootView.findViewById(R.id.fragment_newgame_error);
        loading = (LinearLayout) mRootView.findViewById(R.id.fragment_newgame_loading);
        xlistview = (XListView) mRootView.findViewById(R.id.xlv_classify_strategy);

        xlistview.setAdapter(newGameAdapter);
        xlistview.setPullLoadEnable(true);
        xlistview.setPullRefreshEnable(true);
        xlistview.setXListViewListener(this);
        xlistview.setOnItemClickListener(this);
    }


    /**
     * Both branches send the same request for type, pageSize and pageIndex. Only a call made while
     * first is still true and a cache exists also fills the list from the cache and shows it
     * before the response arrives.
     */
    public void initData(){
        if(CommonUtil.isExistDataCache(identification) && first){
            list.clear();
            list.addAll((List<MainNewGameModel>) CommonUtil.readObject(identification));
            initList();


            String url = String.format(MyHttpURL.URL_INFORMATION_LIST, type, pageSize, pageIndex);
            MyHttpXUtils.GetMyHttpXUtils().XUtilsGet(url, null, this, "newgame");
        }else{
            String url = String.format(MyHttpURL.URL_INFORMATION_LIST, type, pageSize, pageIndex);
            MyHttpXUtils.GetMyHttpXUtils().XUtilsGet(url, null, this, "newgame");
        }
    }


    // 初始化list
    public void initList(){
        newGameAdapter.notifyDataSetChanged();
        loading.setVisibility(View.GONE);
        error.setVisibility(View.GONE);
        xlistview.stopRefresh();
        xlistview.stopLoadMore();
    }


    // 用来新的信息
    @Override
    public void Succeed(String result, String iden) {
        // Parsed entries are appended in load-more mode and replace the list otherwise.
        if(nowState) {
            list.addAll(MyFastJsonUtils.MainNewGameJTB(result, MainNewGameModel.class));
        }else{
            list.clear();
            list.addAll(MyFastJsonUtils.MainNewGameJTB(result, MainNewGameModel.class));
        }

        initList();

        // Only the first success is written to the cache. Because onRefresh and onLoadMore also
        // clear first, later loads never overwrite the cached copy.
        if(first){
            first = false;
            CommonUtil.saveObject((Serializable) list, identification);
        }
    }


    // 网络请求失败
    @Override
    public void Failure(HttpException exc) {
        // The pull ends, a failed load-more asks for the same page next time, and the error
        // overlay covers the list only while it has no items.
        xlistview.stopRefresh();
        xlistview.stopLoadMore();
        if (nowState) {
            pageIndex--;
        }
        if (list.isEmpty()) {
            loading.setVisibility(View.GONE);
            error.setVisibility(View.VISIBLE);
        }
    }

    // 下拉刷新
    @Override
    public void onRefresh() {
        // Clearing first keeps initData from reloading the cache and keeps Succeed from writing to
        // it.
        first = false;
        nowState = false;
        pageIndex = 1;
        initData();
    }

    // 上拉
    @Override
    public void onLoadMore() {
        first = false;
        nowState = true;
        pageIndex++;
        initData();
    }


    // list的点击函数
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the article page with its post id, title, detail URL and icon, picking the entry
        // by the row id rather than by position.
        Intent it = new Intent();
        it.setClass(getActivity(), WebViewVideoActivity.class);
        it.putExtra("post_id",list.get((int)id).getPost_id());
        it.putExtra("title",list.get((int)id).getTitle());
        it.putExtra("detail_url",list.get((int)id).getDetail_url());
        it.putExtra("icon",list.get((int)id).getIcon());
        getActivity().startActivity(it);
    }

    // 点击刷新：重新加载信息
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_netword_error_refresh:
                // Retry does nothing while offline; otherwise it resends with the current
                // pageIndex and nowState and swaps the error view for the loading view.
                if(NetWorkUtil.isNetworkAvailable(getActivity())){
                    initData(); // 获取信息
                    loading.setVisibility(View.VISIBLE);
                    error.setVisibility(View.GONE);
                }
                break;
        }
    }
}
