/*
 * Shows a paged list of appointment entries in a pull-to-refresh XListView, loaded with AQuery
 * from the makeGame list endpoint. On first setup hasData shows any cached first page at once,
 * then getData asks the server. The response callback drops entries without content, caches page
 * one and hands the rest to setAdapterData. loadMode and pageIndex are shared state, set by
 * onRefresh, onLoadMore, the retry click and MyHandler before each request, and setAdapterData
 * reads loadMode to choose between replacing and appending. isMoreThanTen gates later load-more
 * calls and is cleared once a page comes back short.
 */
package itmo.riyou.com.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.baidu.mobstat.StatService;

import itmo.riyou.com.ITMOBaseFragment;
import itmo.riyou.com.xutils.MyHttpURL;
import itmo.riyou.com.R;
import itmo.riyou.com.adapter.MenuAppoitmentListAdapter;
import itmo.riyou.com.interfaces.IResponse;
import itmo.riyou.com.model.AppoitmentList;
import itmo.riyou.com.utils.CommandHelper;
import itmo.riyou.com.utils.NetWorkUtil;
import itmo.riyou.com.utils.PreferencesUtil;
import itmo.riyou.com.view.xlistview.XListView;
import itmo.riyou.com.view.xlistview.XListViewFooter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MenuAppointmentFragment extends ITMOBaseFragment implements IResponse, View.OnClickListener, XListView.IXListViewListener {

    private AQuery aQuery;
    private View rootView;
    private XListView xListView;
    private LinearLayout ly_loading;
    private TextView tv_reLoad;
    private RelativeLayout rl_netword_error;
    private MenuAppoitmentListAdapter adapter;

    /**
     * Seconds since the epoch of the last parsed response, set in the request callback; zero until
     * the first one.
     */
    private long lastLoadTime = 0L;
    private List<AppoitmentList> defaultList;
    private List<AppoitmentList> infoList;
    /**
     * Whether another page may exist; onLoadMore does nothing while it is false.
     */
    private boolean isMoreThanTen = true;
    /**
     * Lets initData create the AQuery and list and start the first load only once, even when
     * onActivityCreated runs again for the kept view.
     */
    private boolean isFirst = true;
    private int loadMode = 1;     //1 = refresh, 2 = more
    private int pageSize = 10;
    private int pageIndex = 1;
    /**
     * Static so it can be reached without a fragment reference; a new handler replaces it each
     * time onActivityCreated runs.
     */
    public static MyHandler myHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreations, and a still-attached view is detached
        // from its old parent below because a view can have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_classify_appointment, null);
        }

        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initView();
        initData();
        // Created after initData, so the handler exists only once the first load has started.
        myHandler = new MyHandler();
    }

    private void initView() {


        ly_loading = (LinearLayout) rootView.findViewById(R.id.lay_loading);
        rl_netword_error =(RelativeLayout) rootView.findViewById(R.id.rl_netword_error);
        tv_reLoad = (TextView) rootView.findViewById(R.id.tv_netword_error_refresh);

        xListView = (XListView) rootView.findViewById(R.id.xlv_classify_appointment);


        tv_reLoad.setOnClickListener(this);
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(true);
        xListView.setXListViewListener(this);

    }

    private void initData() {


        // onActivityCreated runs again whenever the view is rebuilt, and without this check the
        // list would be replaced and another request sent.
        if (isFirst) {

            aQuery = new AQuery(getActivity());
            infoList = new ArrayList<AppoitmentList>();
            hasData();
            isFirst = false;

        }

    }

    /**
     * Sends a request for the current pageIndex and pageSize when the network is up; otherwise it
     * goes straight to the no-data handling and leaves pageIndex as it is.
     */
    private void getData() {

        if (NetWorkUtil.isNetworkAvailable(getActivity())) {

            getGameInfo(aQuery, this, pageIndex, pageSize);

        } else {

            getNoData();

        }

    }

    /**
     * The full-screen error shows only while nothing is listed. With items already showing, it
     * just ends the pull animations, and after a failed load-more it hides the footer and blocks
     * further load-more, leaving pageIndex at the page that failed.
     */
    private void getNoData() {

        if (infoList.size() == 0) {

            ly_loading.setVisibility(View.GONE);
            rl_netword_error.setVisibility(View.VISIBLE);

        } else {

            xListView.stopLoadMore();
            xListView.stopRefresh();

            if (loadMode == 2) {

                isMoreThanTen = false;
                xListView.getFooterView().setVisibility(View.GONE);

            }

        }


    }

    /**
     * The first call adopts the given list as infoList and builds the adapter on it; later calls
     * clear and refill for loadMode 1 or append for loadMode 2. A false isMoreThan10 hides the
     * footer and blocks load-more. Example: a refresh returning 7 items replaces the list with
     * those 7 and turns load-more off.
     */
    private void setAdapterData(List<AppoitmentList> list, boolean isMoreThan10) {
        if (infoList == null) {
            return;
        }

        ly_loading.setVisibility(View.GONE);
        rl_netword_error.setVisibility(View.GONE);

        xListView.stopRefresh();
        xListView.stopLoadMore();

        // The footer is shown and reset to normal here, then hidden again below if this page was
        // short.
        xListView.getFooterView().setVisibility(View.VISIBLE);
        xListView.getFooterView().setState(XListViewFooter.STATE_NORMAL);



        if (adapter == null) {

            // From here infoList is the adapter's own list, so the later clear and addAll calls
            // change what the adapter shows.
            infoList = list;
            adapter = new MenuAppoitmentListAdapter(getActivity(), infoList);
            xListView.setAdapter(adapter);

        } else {
            if (loadMode == 1) {

                infoList.clear();
                infoList.addAll(list);
                adapter.notifyDataSetChanged();

            } else {

                infoList.addAll(list);
                adapter.notifyDataSetChanged();
            }

        }

        if (isMoreThan10 == false) {
            isMoreThanTen = false;
            xListView.stopLoadMore();
            xListView.getFooterView().setVisibility(View.GONE);

        } else {
            isMoreThanTen = true;
            xListView.getFooterView().setVisibility(View.VISIBLE);
        }


    }

    /**
     * A cached first page is shown before the network request so the screen is not empty while
     * loading; without a cache only the loading view appears. The more-pages decision uses the
     * cached size before filtering, so 10 cached entries with 3 empty show 7 and keep load-more
     * on.
     */
    private void hasData() {

        defaultList = (List<AppoitmentList>) CommandHelper.readObject("appointment");
        Log.d("lcb", "hasData--list" + defaultList);

        if (defaultList != null && defaultList.size() >0) {
            List<AppoitmentList> withContent = new ArrayList<AppoitmentList>();
            for(int i = 0; i < defaultList.size(); i++){
                if(defaultList.get(i).getContent() != null && !defaultList.get(i).getContent().equals("")){
                    withContent.add(defaultList.get(i));
                }
            }
            if(defaultList.size() < 10){
                setAdapterData(withContent, false);
            }else{
                setAdapterData(withContent, true);
            }

            getData();

        } else {

            ly_loading.setVisibility(View.VISIBLE);
            getData();

        }
    }


    @SuppressLint("DefaultLocale") private void getGameInfo(AQuery aq, IResponse response, final int pageIndex, int pageSize) {

        // Page number and size go into the query string, for example page=2&limit=10 for the
        // second page.
        String url = String.format(MyHttpURL.URL_BASE + "/makeGame/list_002?page=%d" + "&limit=%d", pageIndex, pageSize);
        Log.d("lcb", "url数据：" + url);
        AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

            @Override
            public void callback(String url, String object, AjaxStatus status) {

                List<AppoitmentList> list = new ArrayList<AppoitmentList>();
                Log.d("lcb", "object数据：" + object);

                if (object != null) {

                    try {

                        // Expects a top-level object whose data object holds a dataList array; any
                        // other shape throws here and reaches getNoData through the catch.
                        JSONArray datalist = JSONObject.parseObject(object).getJSONObject("data").getJSONArray("dataList");

                        List<AppoitmentList> parsedList = JSON.parseArray(datalist.toString(), AppoitmentList.class);
                        for(int i = 0; i < parsedList.size(); i++){
                            if(parsedList.get(i).getContent() != null && !parsedList.get(i).getContent().equals("")){
                                list.add(parsedList.get(i));
                            }
                        }


                        if (pageIndex == 1) {

                            // Only page one is cached, and it is stored as parsed, including
                            // entries with empty content; hasData filters them again when reading.
                            CommandHelper.saveObject((Serializable) parsedList, "appointment" );

                        }

                        // The more-pages flag compares the raw page size with 10, not the filtered
                        // count, so a full page with some empty entries still allows load-more.
                        if (parsedList != null && parsedList.size() < 10) {

                            setAdapterData(list, false);

                        } else {

                            setAdapterData(list, true);

                        }



                        lastLoadTime = System.currentTimeMillis()/1000;

                        Log.d("lcb", "获取的数据：" + list);

                    } catch (Exception e) {

                        e.printStackTrace();
                        getNoData();

                    }

                } else {

                    getNoData();

                }


            }

        };

        ajaxCallback.timeout(5000);
        setCookie(ajaxCallback);
        aq.ajax(url, String.class, ajaxCallback);
    }


    /**
     * Adds each stored cookie, kept as "name,value" text, to the request. The name is the text
     * before the first comma and the value is everything after it, so "sid,ab,c" gives name sid
     * and value "ab,c". An empty entry ends the loop, so entries after it are not sent.
     */
    private static void setCookie(AjaxCallback<String> ajaxCallback) {

        Set<String> cookies = PreferencesUtil.getCookies();
        String nameStr;
        String valueStr;

        if (cookies != null) {
            for (String cookie : cookies) {

                if (cookie == null || cookie.equals("")) {

                    break;

                } else {

                    // stored as "name,value"
                    int comma = cookie.indexOf(',');
                    nameStr = cookie.substring(0, comma);
                    valueStr = cookie.substring(comma + 1);
                    System.out.println("name:" + nameStr);
                    ajaxCallback.cookie(nameStr, valueStr);

                }
            }
        }

    }


    private  boolean isMoreThan60s() {

        long now = System.currentTimeMillis()/1000;
        long elapsed = now - lastLoadTime;
        Log.d("lcb", "times------" + elapsed +"------" +lastLoadTime);
        if (elapsed > 60) {

            return true;

        } else {

            return false;

        }
    }

    @Override
    public void onRefresh() {
        // Resets to page one in replace mode, so setAdapterData clears and refills the list.
        loadMode = 1;
        pageIndex = 1;
        getData();
    }


    @Override
    public void onLoadMore() {
        // Skipped once a short page has been seen; pageIndex advances before the request, so the
        // first pull asks for page 2.
        if (isMoreThanTen) {
            loadMode = 2;
            pageIndex += 1;
            getData();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.tv_netword_error_refresh:
                // Retry from the error view: shows the loading view and reloads page one in
                // replace mode.
                ly_loading.setVisibility(View.VISIBLE);
                pageIndex = 1;
                loadMode = 1;
                getData();
                break;

        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Page visibility is reported to StatService on each resume and on each pause.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    /**
     * A message with what 1 only redraws the list from infoList; any other what value reloads page
     * one and replaces the list.
     */
    @SuppressLint("HandlerLeak")
    public class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {

                Log.d("lcb", "update the datas!");
                // update data.
                adapter.notifyDataSetChanged();

            } else {

                loadMode = 1;
                pageIndex = 1;
                getData();

            }
        }

    }

}
