/*
 * Shows a list of gift items handed in through the fragment arguments, in an XListView with pull
 * to refresh turned off. newInstance packs a key string, a count string and a Parcelable list into
 * the arguments. onCreate reads the key and the count. onActivityCreated binds the list to a
 * GiftListAdapter, shows the no-data panel when the list is null or empty, and offers load more
 * only when the count is 10 or more. onBoardCast takes command results, stops the load-more
 * footer, and either appends each parsed page to the list the adapter wraps or switches load more
 * off when a page is empty.
 */
package itmo.riyou.com.fragment;

import android.annotation.SuppressLint;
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
import itmo.riyou.com.adapter.GiftListAdapter;
import itmo.riyou.com.interfaces.IResponse;
import itmo.riyou.com.model.UserGiftModel;
import itmo.riyou.com.utils.CommandHelper;
import itmo.riyou.com.view.xlistview.XListView;
import itmo.riyou.com.view.xlistview.XListViewFooter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class SearchGiftFragment extends Fragment implements IResponse,
        XListView.IXListViewListener {

    /**
     * Inflated once and kept, so a view made again for this fragment reuses the same tree.
     */
    private View mRootView;
    private XListView xlvHomeList;
    private GiftListAdapter giftAdapter;
    private AQuery aq;
    private String key;
    private int pageSize = 15;
    private int pageIndex = 1;
    /**
     * The list the adapter renders; onActivityCreated replaces it with the argument list when that
     * list is non-empty, and onBoardCast appends to whichever list the adapter was built over.
     */
    private List<UserGiftModel> giftList = new ArrayList<UserGiftModel>();
    private static final String GIFT_KEY = "key";
    private static final String GAME_NUM = "num";
    private static final String GIFT_LIST = "list";
    /**
     * Count read from the arguments; it must parse as a decimal int whenever the argument list is
     * non-empty.
     */
    private String num;

    private RelativeLayout rl_no_data;

    /**
     * The fragment must be made here, or be given the same arguments, because onCreate and
     * onActivityCreated read them without a null check.
     */
    public static SearchGiftFragment newInstance(String title, ArrayList<UserGiftModel> list, String num) {

        final SearchGiftFragment f = new SearchGiftFragment();

        final Bundle args = new Bundle();
        args.putString(GIFT_KEY, title);
        args.putString(GAME_NUM, num);
        args.putParcelableArrayList(GIFT_LIST, list);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        key = getArguments().getString(GIFT_KEY);
        num = getArguments().getString(GAME_NUM);
        aq =  new AQuery(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.home_list, null);
        }
        // A view can have only one parent, so the kept view is detached from its old container
        // before Android adds it to the new one.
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

        ArrayList<UserGiftModel> argumentList = getArguments().getParcelableArrayList(GIFT_LIST);

        // Even with no data, an adapter is bound over the empty giftList so that later appends
        // from onBoardCast can appear.
        if(argumentList == null || argumentList.size()<=0){
            rl_no_data.setVisibility(View.VISIBLE);
            giftAdapter = new GiftListAdapter(getActivity(),giftList);
            xlvHomeList.setAdapter(giftAdapter);
        }else{
            // giftList is reassigned before the adapter is built, so the adapter and onBoardCast
            // share one list.
            giftList = getArguments().getParcelableArrayList(GIFT_LIST);
            giftAdapter = new GiftListAdapter(getActivity(),giftList);
            xlvHomeList.setAdapter(giftAdapter);
            giftAdapter.notifyDataSetChanged();

            // Load more is offered only for a count of 10 or more: "8" turns it off and "25" turns
            // it on.
            if(Integer.parseInt(num) <10){
                xlvHomeList.setPullLoadEnable(false);
            }else{
                xlvHomeList.setPullLoadEnable(true);
            }
        }

        xlvHomeList
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                    }
                });
    }

    @Override
    public void doInitFindView() {

    }

    @Override
    public void doInitData() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // No request is sent here; items are added only when onBoardCast receives a result.
        Log.d("going num:", "test game");
    }

    @Override
    public void onBoardCast(int what, Object... params) {
        // The footer is reset before the result code is checked, so the spinner stops for any
        // code.
        xlvHomeList.stopLoadMore();
        xlvHomeList.getFooterView().setState(XListViewFooter.STATE_NORMAL);
        // RESULT_SUCCESS carries the response JSON as the second parameter. Any exception while
        // reading it is only printed.
        if (what == CommandHelper.RESULT_SUCCESS && params.length > 0) {
            try {
                JSONObject resp = (JSONObject) params[1];

                // Items are read from data.dataList; if either part is absent, the exception that
                // follows is printed by the catch below.
                JSONArray datas = resp.optJSONObject("data").optJSONArray("dataList");
                if (datas.length() > 0) {
                    List<UserGiftModel> moreList = JSON.parseArray(
                            datas.toString(), UserGiftModel.class);
                    giftList.addAll(moreList);

                    // The no-data panel is hidden once a page with items arrives, for example
                    // after starting from an empty list.
                    rl_no_data.setVisibility(View.GONE);
                    giftAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getActivity(), R.string.no_more_data,
                            Toast.LENGTH_SHORT).show();
                    // An empty page ends paging: load more is switched off, so the footer stops
                    // asking for more.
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

}
