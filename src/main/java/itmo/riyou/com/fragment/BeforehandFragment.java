/*
 * Shows the "shiqian" posts in a pull list, ten at a time. onCreate builds the list and adapter
 * once; onActivityCreated binds the views and starts from page 1. initData shows the cached list
 * on the first load and then requests a page, and Succeed either replaces or appends the items
 * depending on nowState. Refresh and load-more set pageIndex and nowState before calling initData,
 * and Failure undoes a failed load-more's page step. The first successful result is written to the
 * cache as long as no pull has happened yet.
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
import itmo.riyou.com.activity.WebViewVideoActivity;
import itmo.riyou.com.adapter.BeforehandFragmentAdapter;
import itmo.riyou.com.interfaces.XUtilsInterface;
import itmo.riyou.com.model.MainBeforehandModel;
import itmo.riyou.com.myfastjson.MyFastJsonUtils;
import itmo.riyou.com.utils.CommonUtil;
import itmo.riyou.com.utils.NetWorkUtil;
import itmo.riyou.com.view.xlistview.XListView;
import itmo.riyou.com.xutils.MyHttpURL;
import itmo.riyou.com.xutils.MyHttpXUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 事前 (pre-release) tab: the "shiqian" posts, paged, with the first page cached.
 */
public class BeforehandFragment extends Fragment implements XUtilsInterface, View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {
    private View mRootView;
    private XListView xlistview;
    private List<MainBeforehandModel> list;
    private BeforehandFragmentAdapter beforehandAdapter;

    private RelativeLayout error;
    private LinearLayout loading;
    private String identification = "beforehandFragment"; // 缓存文件的标识
    /**
     * True until the first successful result or the first pull. The cache is read, and written,
     * only while it is true.
     */
    private boolean first = true;
    private TextView networkRefresh;

    private String type = "shiqian";
    private int pageSize = 10;
    private int pageIndex = 1;
    private boolean nowState = false; // false=替换现有数据, true=把数据写到最后

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once and kept. A kept view still attached to its old parent is
        // detached first, because a view can have only one parent.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_beforehand_layout, null);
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

    public void init() {
        list = new ArrayList<MainBeforehandModel>();
        beforehandAdapter = new BeforehandFragmentAdapter(getActivity(), list);
    }

    public void initView() {
        networkRefresh = (TextView) mRootView.findViewById(R.id.tv_netword_error_refresh);
        networkRefresh.setOnClickListener(this);
        error = (RelativeLayout) mRootView.findViewById(R.id.fragment_beforehand_error);
        loading = (LinearLayout) mRootView.findViewById(R.id.fragment_beforehand_loading);
        xlistview = (XListView) mRootView.findViewById(R.id.xlv_classify_strategy);
        xlistview.setAdapter(beforehandAdapter);
        xlistview.setPullLoadEnable(true);
        xlistview.setPullRefreshEnable(true);
        xlistview.setXListViewListener(this);
        xlistview.setOnItemClickListener(this);
    }

    // 首次进入时先显示缓存, 再请求
    @SuppressWarnings("unchecked")
    public void initData() {
        // The cache is shown only on the first load, before the request returns; later loads wait
        // for the server.
        if (CommonUtil.isExistDataCache(identification) && first) {
            list.clear();
            list.addAll((List<MainBeforehandModel>) CommonUtil.readObject(identification));
            initList();
        }
        // For example, type "shiqian", pageSize 10 and pageIndex 2 request the second page of ten.
        String url = String.format(MyHttpURL.URL_INFORMATION_LIST, type, pageSize, pageIndex);
        MyHttpXUtils.GetMyHttpXUtils().XUtilsGet(url, null, this, "beforehand");
    }

    public void initList() {
        // Hides both the loading and the error overlays and ends any pull that is running, whether
        // it was a refresh or a load-more.
        beforehandAdapter.notifyDataSetChanged();
        loading.setVisibility(View.GONE);
        error.setVisibility(View.GONE);
        xlistview.stopRefresh();
        xlistview.stopLoadMore();
    }

    @Override
    public void Succeed(String result, String iden) {
        // A refresh or first load replaces the list; a load-more keeps it and appends the new
        // page.
        if (!nowState) {
            list.clear();
        }
        list.addAll(MyFastJsonUtils.MainBeforehanJTB(result, MainBeforehandModel.class));
        initList();
        // Only a result that arrives while first is still true is cached. Since a refresh or a
        // load-more sets first to false, that result is page 1. If the first request fails, first
        // stays true.
        if (first) {
            first = false;
            CommonUtil.saveObject((Serializable) list, identification);
        }
    }

    @Override
    public void Failure(HttpException exc) {
        // The pull ends, a failed load-more asks for the same page next time, and the error
        // overlay covers the list only while it has no items.
        xlistview.stopRefresh();
        xlistview.stopLoadMore();
        if (nowState) {
            // For example, a load-more that raised pageIndex from 1 to 2 and failed sets it back
            // to 1, so the next load-more asks for page 2 again.
            pageIndex--;
        }
        if (list.isEmpty()) {
            loading.setVisibility(View.GONE);
            error.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh() {
        // A pull refresh clears first, so its result is not written to the cache.
        first = false;
        nowState = false;
        pageIndex = 1;
        initData();
    }

    @Override
    public void onLoadMore() {
        first = false;
        nowState = true;
        // The page index is raised before the request; Failure lowers it again if the request
        // fails.
        pageIndex++;
        initData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is looked up by the id the list passes, not by position.
        MainBeforehandModel model = list.get((int) id);
        Intent it = new Intent(getActivity(), WebViewVideoActivity.class);
        it.putExtra("post_id", model.getPost_id());
        it.putExtra("title", model.getTitle());
        it.putExtra("detail_url", model.getDetail_url());
        it.putExtra("icon", model.getIcon());
        getActivity().startActivity(it);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_netword_error_refresh:
                // The retry runs only when a network is available; otherwise nothing changes and
                // the error overlay stays. The retry uses the current pageIndex and nowState.
                if (NetWorkUtil.isNetworkAvailable(getActivity())) {
                    initData();
                    loading.setVisibility(View.VISIBLE);
                    error.setVisibility(View.GONE);
                }
                break;
        }
    }
}
