/*
 * Builds the home tab: a pull-to-refresh list whose header holds an advert carousel and a gift
 * list, followed by paged posts, plus a closable advert at the bottom. onCreateView inflates the
 * layout once, then initData shows the cached first page if there is one and requests page `page`
 * of `limit` posts, while a separate advert request runs alongside. Both requests answer through
 * Succeed or Failure, and Succeed tells them apart by tag. onRefresh and onLoadMore set page and
 * nowState before calling initData, and show uses nowState to replace or extend the three lists
 * the adapters share. The first successful home response is written back as the cache.
 */
package itmo.riyou.com.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;

import itmo.riyou.com.R;
import itmo.riyou.com.activity.GiftListDetailActivity;
import itmo.riyou.com.activity.InformationDetailsActivity;
import itmo.riyou.com.adapter.FragmentMainGiftAdapter;
import itmo.riyou.com.adapter.FragmentMainPostsAdapter;
import itmo.riyou.com.interfaces.XUtilsInterface;
import itmo.riyou.com.model.GuangGaoModel;
import itmo.riyou.com.model.MainCarouselModel;
import itmo.riyou.com.model.MainGiftModel;
import itmo.riyou.com.model.MainModel;
import itmo.riyou.com.model.MainPostsModel;
import itmo.riyou.com.myfastjson.MyFastJsonUtils;
import itmo.riyou.com.utils.CommonUtil;
import itmo.riyou.com.utils.NetWorkUtil;
import itmo.riyou.com.view.AdvertView;
import itmo.riyou.com.view.xlistview.GameListView;
import itmo.riyou.com.view.xlistview.XListView;
import itmo.riyou.com.xutils.MyHttpURL;
import itmo.riyou.com.xutils.MyHttpXUtils;
import itmo.riyou.com.xutils.MyXUtilsBitMapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页 tab: a carousel of adverts and the gifts above a paged list of posts, and an advert at the
 * bottom that can be closed. The first page is cached and shown while it is fetched again.
 */
public class MainFragment extends Fragment implements XUtilsInterface, View.OnClickListener,
        XListView.IXListViewListener, AdapterView.OnItemClickListener {
    /**
     * Tags travel with each request and come back to Succeed, which uses them to tell the advert
     * response from the home data.
     */
    private static final String TAG_MAIN = "main";
    private static final String TAG_GUANGGAO = "guanggao";

    /**
     * CommonUtil uses this same key to check for, read and write the cached first page.
     */
    private String identification = "mainFragment"; // 缓存文件的标识
    private View mRootView;
    private GameListView xlistview;
    private AdvertView advertView;
    private ListView giftListView;
    private RelativeLayout error;
    private LinearLayout loading;
    private RelativeLayout guanggaoLayout;
    private ImageView guanggaoImage;

    private List<MainCarouselModel> carouselList = new ArrayList<MainCarouselModel>();
    private List<MainPostsModel> postsList = new ArrayList<MainPostsModel>();
    private List<MainGiftModel> giftList = new ArrayList<MainGiftModel>();
    private FragmentMainPostsAdapter postsAdapter;
    private FragmentMainGiftAdapter giftAdapter;
    private GuangGaoModel guanggao;

    /**
     * Stays true until the first home response arrives or the user refreshes or loads more. While
     * it is true, initData shows the cache and Succeed saves the response.
     */
    private boolean first = true;
    /**
     * Page numbers start at 1 and go into URL_Main together with limit. After two load-mores, page
     * is 3.
     */
    private int page = 1;
    private int limit = 10;
    /**
     * onRefresh and onLoadMore set this flag. show reads it to choose between replacing and
     * appending, and Failure reads it to undo the page step.
     */
    private boolean nowState = false; // false=替换现有数据, true=把资讯写到最后

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapters wrap these exact list objects. show therefore clears and refills the lists
        // in place and never replaces them.
        postsAdapter = new FragmentMainPostsAdapter(getActivity(), postsList);
        giftAdapter = new FragmentMainGiftAdapter(getActivity(), giftList);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view and its requests are created once per fragment instance. Later calls, for
        // example after switching tabs, return the same root and send no new request.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_main_layout, null);
            initView(inflater);
            initData();
            MyHttpXUtils.GetMyHttpXUtils().XUtilsGet(MyHttpURL.URL_GUANGGAO, null, this, TAG_GUANGGAO);
        }
        // A reused root can still be attached to its old container. Detaching it here avoids the
        // IllegalStateException that addView throws for a child that already has a parent.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    private void initView(LayoutInflater inflater) {
        TextView networkRefresh = (TextView) mRootView.findViewById(R.id.tv_netword_error_refresh);
        networkRefresh.setOnClickListener(this);
        error = (RelativeLayout) mRootView.findViewById(R.id.fragment_main_error);
        loading = (LinearLayout) mRootView.findViewById(R.id.fragment_main_loading);
        guanggaoLayout = (RelativeLayout) mRootView.findViewById(R.id.guangao_relative);
        guanggaoImage = (ImageView) mRootView.findViewById(R.id.fragment_main_guangao);
        guanggaoImage.setOnClickListener(this);
        mRootView.findViewById(R.id.fragment_main_gaunggao_guanbi).setOnClickListener(this);

        // The carousel and gifts are inflated as a list header so they scroll together with the
        // posts.
        View header = inflater.inflate(R.layout.fragment_main_layout_content, null);
        advertView = (AdvertView) header.findViewById(R.id.advertview);
        advertView.setOnAdvertItemClickListener(new AdvertView.OnAdvertItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // position indexes carouselList, the same list that show hands to the AdvertView.
                MainCarouselModel model = carouselList.get(position);
                openPost(model.getId(), model.getType(), model.getImg());
            }
        });
        giftListView = (ListView) header.findViewById(R.id.gb_new_game);
        giftListView.setAdapter(giftAdapter);
        giftListView.setOnItemClickListener(this);

        xlistview = (GameListView) mRootView.findViewById(R.id.prsv_wiki);
        // Passing false marks the header as not selectable. It is added before setAdapter, as
        // older Android versions require.
        xlistview.addHeaderView(header, null, false);
        xlistview.setAdapter(postsAdapter);
        xlistview.setPullLoadEnable(true);
        xlistview.setPullRefreshEnable(true);
        xlistview.setXListViewListener(this);
        xlistview.setOnItemClickListener(this);
    }

    public void initData() {
        // The cache is shown only on the very first load. nowState is still false at that point,
        // so the cached page is replaced when the network response arrives.
        if (first && CommonUtil.isExistDataCache(identification)) {
            show((MainModel) CommonUtil.readObject(identification));
        }
        // With page 2 and limit 10, the URL asks for posts 11 to 20.
        String url = String.format(MyHttpURL.URL_Main, page, limit);
        MyHttpXUtils.GetMyHttpXUtils().XUtilsGet(url, null, this, TAG_MAIN);
    }

    /** A refresh replaces everything; a further page only adds its posts. */
    private void show(MainModel model) {
        // A null model, for example from JSON that failed to parse, leaves the lists and the
        // indicators unchanged.
        if (model == null) {
            return;
        }
        // On a refresh the carousel, gifts and posts are all emptied before the new data goes in.
        // A further page keeps them.
        if (!nowState) {
            carouselList.clear();
            giftList.clear();
            postsList.clear();
            if (model.getCarouselList() != null) {
                carouselList.addAll(model.getCarouselList());
            }
            if (model.getGiftlList() != null) {
                giftList.addAll(model.getGiftlList());
            }
            advertView.setAdvertList(carouselList);
            giftAdapter.notifyDataSetChanged();
        }
        // Posts are appended in both modes. After the clear above, this makes them the whole list.
        if (model.getPostsList() != null) {
            postsList.addAll(model.getPostsList());
        }
        postsAdapter.notifyDataSetChanged();
        // Both loading and error views are hidden, and both pull indicators stop, whichever mode
        // fetched the data.
        loading.setVisibility(View.GONE);
        error.setVisibility(View.GONE);
        xlistview.stopRefresh();
        xlistview.stopLoadMore();
    }

    @Override
    public void Succeed(String json, String tag) {
        // The bottom advert is made visible only when the response has an image. Otherwise the
        // layout keeps its default visibility.
        if (TAG_GUANGGAO.equals(tag)) {
            guanggao = MyFastJsonUtils.GetGuangGao(json, GuangGaoModel.class);
            if (guanggao != null && guanggao.getImg() != null) {
                MyXUtilsBitMapUtils.GetBitmapUtils(getActivity()).GetXUtilsImage(guanggaoImage, guanggao.getImg());
                guanggaoLayout.setVisibility(View.VISIBLE);
            }
            return;
        }
        // Any tag other than the advert tag is treated as home data.
        MainModel model = MyFastJsonUtils.MainDataksJTB(json, MainModel.class);
        show(model);
        // Only the first response is cached. Later refreshes reach this point with first already
        // false.
        if (first) {
            first = false;
            CommonUtil.saveObject(model, identification);
        }
    }

    @Override
    public void Failure(HttpException exc) {
        // The exception carries no tag, so this path runs for both advert and home failures.
        xlistview.stopRefresh();
        xlistview.stopLoadMore();
        // A failed further page is asked for again by the next load-more.
        if (nowState) {
            // Example: a load-more raises page from 2 to 3 and fails. page drops back to 2, so the
            // next load-more asks for page 3 again.
            page--;
        }
        // A failed advert request leaves the shown posts alone.
        if (postsList.isEmpty()) {
            // The error screen appears only when no posts are showing. Cached or earlier posts
            // stay visible.
            loading.setVisibility(View.GONE);
            error.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh() {
        // A refresh restarts at page 1 and replaces every list. Clearing first also stops this
        // response from overwriting the cache.
        first = false;
        nowState = false;
        page = 1;
        initData();
    }

    @Override
    public void onLoadMore() {
        first = false;
        // A load-more asks for the next page and appends only its posts.
        nowState = true;
        page++;
        initData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The gift list and the posts list share this listener, and parent tells which one was
        // tapped.
        if (parent == giftListView) {
            Intent it = new Intent(getActivity(), GiftListDetailActivity.class);
            it.putExtra(GiftListDetailActivity.GIFT_ID, giftList.get(position).getAndroid_app_id());
            startActivity(it);
        } else {
            // position counts the header row, so the post is looked up by the id the list reports
            // instead.
            MainPostsModel model = postsList.get((int) id);
            openPost(model.getPost_id(), model.getType(), model.getIcon());
        }
    }

    /**
     * The carousel, the posts list and the bottom advert all open their details through this
     * method.
     */
    private void openPost(String postId, String type, String icon) {
        Intent intent = new Intent(getActivity(), InformationDetailsActivity.class);
        intent.putExtra(InformationDetailsActivity.POST_ID, postId);
        intent.putExtra(InformationDetailsActivity.POST_TYPE, type);
        intent.putExtra(InformationDetailsActivity.POST_ICON, icon);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_netword_error_refresh:
                // The retry runs only when a network is available. Otherwise the tap does nothing
                // and the error view stays.
                if (NetWorkUtil.isNetworkAvailable(getActivity())) {
                    initData();
                    loading.setVisibility(View.VISIBLE);
                    error.setVisibility(View.GONE);
                }
                break;
            case R.id.fragment_main_guangao:
                // guanggao is set in Succeed before the advert layout is made visible, which is
                // what makes this image clickable.
                openPost(guanggao.getId(), guanggao.getType(), guanggao.getImg());
                break;
            case R.id.fragment_main_gaunggao_guanbi:
                // Closing hides the advert for this view only. The advert request is sent again
                // only when the root is inflated anew.
                guanggaoLayout.setVisibility(View.GONE);
                break;
        }
    }
}
