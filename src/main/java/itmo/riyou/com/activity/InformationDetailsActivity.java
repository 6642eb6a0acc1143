/*
 * Shows one news post. It reads the post id, type and icon from the launching Intent, asks
 * CommandHelper for page 1 of the post and for its collection status, and renders the replies that
 * come back through onBoardCast. The page-1 reply fills the title, source, time, related-post list
 * and main WebView; the load-more button requests pages 2 to 5, and each is rendered into its own
 * extra WebView. pageIndex, detailModel, post_title and post_icon are shared between the request
 * side (clicks, doInitData) and the reply side. doInitFindView must run before doInitData, because
 * doInitData attaches listeners and settings to the views the first one finds.
 */
package itmo.riyou.com.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import itmo.riyou.com.ITMOActivityManager;
import itmo.riyou.com.ITMOBaseActivity;
import itmo.riyou.com.R;
import itmo.riyou.com.adapter.RelatedPostAdapter;
import itmo.riyou.com.fragment.UserFragment;
import itmo.riyou.com.interfaces.IActivity;
import itmo.riyou.com.model.AdvertModel;
import itmo.riyou.com.model.InformationDetailModel;
import itmo.riyou.com.utils.CommandHelper;
import itmo.riyou.com.utils.ToastUtil;
import itmo.riyou.com.utils.UMengShare;
import itmo.riyou.com.view.MyListView;

/**
 * Serves as its own CommandHelper result receiver, click and item listener and share callback, so
 * all of these work on the same fields.
 */
public class InformationDetailsActivity extends ITMOBaseActivity implements IActivity, View.OnClickListener, AdapterView.OnItemClickListener, UMShareListener {

    /**
     * <p>
     * 帖子详情类型的key值
     */
    public static final String POST_TYPE = "detail_type";

    /**
     * <p>
     * 帖子详情id的key值
     */
    public static final String POST_ID = "detail_id";

    /**
     * Key of the icon extra; the icon is passed to the share dialog until the page-1 reply
     * replaces it with the model's icon.
     */
    public static final String POST_ICON = "detail_icon";

    private TextView mTextViewTitle; // 标题的TextView
    private TextView mTextViewTime; // 编辑时间的TextView
    private TextView mTextViewFrom; // 新闻来源的TextView
    private TextView tv_netword_error_refresh;// 加载失败
    private TextView tv_title;
    private WebView webView_photo;
    private WebView webView_photo2;
    private WebView webView_photo3;
    private WebView webView_photo4;
    private WebView webView_photo5;
    private Button bt_loadmore;
    private RelativeLayout rl_netword_error;
    private RelativeLayout rl_no_data;
    private LinearLayout lay_loading;
    private ScrollView scrollView;
    private LinearLayout ll_back;// 返回
    private LinearLayout ll_related_post;
    private MyListView listView;
    private RelativeLayout mCollection;
    private RelativeLayout mRelativeLayouttShare;
    private ImageView iv_collection;

    private FrameLayout fl_layout;
    private RelatedPostAdapter adapter;
    private Context context;
    private AQuery aq;
    /**
     * Starts as an empty model from doInitData and is replaced by the page-1 reply; replies for
     * later pages compare their page number with its getTotal().
     */
    private InformationDetailModel detailModel;
    private String post_id;
    /**
     * Set both from the page-1 reply and from NewWebChromeClient's received title, so the share
     * dialog uses whichever of the two arrived last.
     */
    private String post_title;
    /**
     * One-based number of the last page requested: load-more raises it, refresh resets it to 1,
     * and a no-data reply for a later page lowers it again.
     */
    private int pageIndex = 1;
    private String post_icon;
    private boolean flag = true;
    private String post_type;
    private CyanSdk cyanSdk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_details);
        ITMOActivityManager.getInstance().add(this);
        // Taken before doInitData because the page-1 reply adds the comment toolbar through this
        // instance.
        cyanSdk = CyanSdk.getInstance(this);
        doInitFindView();
        doInitData();
    }


    @Override
    public void doInitFindView() {
        rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
        rl_no_data.setVisibility(View.GONE);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_related_post = (LinearLayout) findViewById(R.id.ll_related_post);
        mCollection = (RelativeLayout) findViewById(R.id.ll_collection);
        fl_layout = (FrameLayout) findViewById(R.id.fl_layout);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        listView = (MyListView) findViewById(R.id.lv_detail_post);
        iv_collection = (ImageView) findViewById(R.id.iv_title_collection);
        tv_title = (TextView) findViewById(R.id.tv_title);
        mTextViewTitle = (TextView) findViewById(R.id.tv_information_title); // 标题
        mTextViewFrom = (TextView) findViewById(R.id.tv_information_from); // 新闻来源
        mTextViewTime = (TextView) findViewById(R.id.tv_information_time); // 编辑时间
        tv_title.setMaxLines(1);
        webView_photo = (WebView) findViewById(R.id.webView_photo);
        webView_photo2 = (WebView) findViewById(R.id.webView_photo2);
        webView_photo3 = (WebView) findViewById(R.id.webView_photo3);
        webView_photo4 = (WebView) findViewById(R.id.webView_photo4);
        webView_photo5 = (WebView) findViewById(R.id.webView_photo5);
        bt_loadmore = (Button) findViewById(R.id.bt_loadmore);
        rl_netword_error = (RelativeLayout) findViewById(R.id.rl_netword_error);
        rl_netword_error.setVisibility(View.GONE);
        tv_netword_error_refresh = (TextView) findViewById(R.id.tv_netword_error_refresh);// 加载出现错误
        lay_loading = (LinearLayout) findViewById(R.id.lay_loading);

        // 分享的底部
        mRelativeLayouttShare = (RelativeLayout) findViewById(R.id.ll_game_shares);
    }


    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void doInitData() {
        context = this;
        // The same AQuery is passed to every CommandHelper request this screen makes.
        aq = new AQuery(this);
        // An empty model keeps detailModel non-null until the page-1 reply arrives.
        detailModel = new InformationDetailModel();
        final Intent intent = getIntent();
        post_id = intent.getStringExtra(POST_ID);
        post_icon = intent.getStringExtra(POST_ICON);
        post_type = intent.getStringExtra(POST_TYPE);
        Log.d("lcb", "model.getIcon()  " + post_id);
        Log.d("lcb", "model.getPost_id()  " + post_icon);
        Log.d("lcb", "model.getType()  " + post_type);

        // Both requests are asynchronous; their replies reach onBoardCast separately, told apart
        // by the endpoint in params[0].
        CommandHelper.getInforDetail(aq, this, post_id, post_type, pageIndex);
        CommandHelper.IsCollection(aq, this, post_id, "post");
        tv_netword_error_refresh.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        mCollection.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        mRelativeLayouttShare.setOnClickListener(this);
        bt_loadmore.setOnClickListener(this);
        // Only the first view gets plugins, no-cache mode and the clients below; the page 2 to 5
        // views only get JavaScript.
        webView_photo.getSettings().setJavaScriptEnabled(true);
        webView_photo.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView_photo.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView_photo2.getSettings().setJavaScriptEnabled(true);
        webView_photo3.getSettings().setJavaScriptEnabled(true);
        webView_photo4.getSettings().setJavaScriptEnabled(true);
        webView_photo5.getSettings().setJavaScriptEnabled(true);


        // These clients are set on the first view only, so the URL handling, host-lookup error
        // view and title capture apply to page 1 alone.
        webView_photo.setWebViewClient(new PhotoWebViewClient());
        webView_photo.setWebChromeClient(new NewWebChromeClient());
        webView_photo.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                // A link the WebView treats as a download is handed to an ACTION_VIEW Intent so
                // another app opens it; this local intent shadows the outer one.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });


    }

    /**
     * Copies each title the page reports into post_title, which the share dialog reads at click
     * time.
     */
    private class NewWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            InformationDetailsActivity.this.post_title = title;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }

    private class PhotoWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.indexOf("http://") != -1 || url.indexOf("https://") != -1) {
                view.loadUrl(url);
            } else {
                return openInOtherApp(url);
            }

            return true;
        }

        @Override
        public void onReceivedError(final WebView view, final int errorCode,
                                    final String description, final String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Only a failed host lookup swaps in the network error view; other error codes leave
            // the page as it is.
            if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
                rl_netword_error.setVisibility(View.VISIBLE);
                webView_photo.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            handler.cancel(); // 证书错误时不再继续加载
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hides the loading indicator once the main view finishes, which also covers loads
            // after redirects.
            lay_loading.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBoardCast(int what, Object... params) {
        if (what == CommandHelper.RESULT_SUCCESS && params.length > 0 && CommandHelper.URL_COLLECTION.equals(params[0])) {
            closeProgressDialog();
            // Parsed through toString, so params[2] may arrive as a String or a number.
            int status = Integer.parseInt(params[2].toString());
            String msg = params[1].toString();
            if (status == 1) {
                iv_collection.setImageResource(R.drawable.img_star3);
                ToastUtil.showShort(InformationDetailsActivity.this, msg);
            } else if (status == 0) {
                iv_collection.setImageResource(R.drawable.img_star4);
                ToastUtil.showShort(InformationDetailsActivity.this, msg);
            } else if (status == -1) {
                // Status -1 opens login; a successful login returns through onActivityResult,
                // which reloads this screen's data.
                Intent login = new Intent(InformationDetailsActivity.this, LoginActivity.class);
                startActivityForResult(login, UserFragment.RESULT_REQUEST_LOGIN);
            } else {
                ToastUtil.showShort(InformationDetailsActivity.this, msg);
            }
        }

        if (what == CommandHelper.RESULT_SUCCESS && params.length > 0 && CommandHelper.URL_IS_COLLECTION.equals(params[0])) {
            // The share and collection controls become visible only once the collection status is
            // known; any status other than 1 shows the unfilled star.
            mRelativeLayouttShare.setVisibility(View.VISIBLE);
            mCollection.setVisibility(View.VISIBLE);
            if (Integer.parseInt(params[2].toString()) == 1) {
                iv_collection.setImageResource(R.drawable.img_star3);
            } else {
                iv_collection.setImageResource(R.drawable.img_star4);
            }
        }

        if (what == CommandHelper.RESULT_SUCCESS && params.length > 0 && CommandHelper.URL_INFORMATION_DETAIL.equals(params[0])) {
            // For the detail endpoint, params[2] is the page number, and it picks which WebView
            // receives the content.
            if ((Integer) params[2] == 1) {
                detailModel = (InformationDetailModel) params[1];
                post_title = detailModel.getTitle();
                post_icon = detailModel.getIcon();
                // The first page-1 reply builds the adapter over the related list; later page-1
                // replies, such as after refresh, only notify the existing adapter.
                if (adapter == null) {
                    adapter = new RelatedPostAdapter(this, detailModel.getOther());
                    listView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                // With a total of 1 there is nothing to load, so the button and the four extra
                // views are hidden; with a total of 3 the button stays until page 3 arrives.
                if (detailModel.getTotal() == 1) {
                    bt_loadmore.setVisibility(View.GONE);
                    webView_photo2.setVisibility(View.GONE);
                    webView_photo3.setVisibility(View.GONE);
                    webView_photo4.setVisibility(View.GONE);
                    webView_photo5.setVisibility(View.GONE);
                } else {
                    bt_loadmore.setVisibility(View.VISIBLE);
                }
                // Every page is loaded with loadDataWithBaseURL, which takes the HTML as it is, so
                // '%' and '#' in it are not read as URL escapes.
                webView_photo.loadDataWithBaseURL(null, detailModel.getContent(), "text/html", "utf-8", null);
                mTextViewTitle.setText(detailModel.getTitle());
                mTextViewFrom.setText(detailModel.getFrom());
                mTextViewTime.setText(detailModel.getCreate_time());

                // The comment toolbar is added only while flag is true, so only once; onActivityResult
                // also clears flag after a login reload.
                if (flag) {
                    cyanSdk.addCommentToolbar(this, post_id, post_title, "http://www.portal.example/news/" + post_id);
                    flag = false;
                }
                // An empty related list hides the whole related section.
                if (detailModel.getOther().size() <= 0) {
                    ll_related_post.setVisibility(View.GONE);
                }
                webView_photo.setVisibility(View.VISIBLE);
                fl_layout.setVisibility(View.VISIBLE);
                // Scrolls to the top so the title is in view after the content is replaced.
                scrollView.fullScroll(ScrollView.FOCUS_UP); // 跳

                lay_loading.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            } else if ((Integer) params[2] == 2) {

                // Example with a total of 3: page 2 lands here, 3 != 2 keeps the button, and the
                // next click brings page 3, whose branch then hides it.
                webView_photo2.setVisibility(View.VISIBLE);
                InformationDetailModel pageModel = (InformationDetailModel) params[1];
                webView_photo2.loadDataWithBaseURL(null, pageModel.getContent(), "text/html", "utf-8", null);
                if (detailModel.getTotal() == pageModel.getPage()) {
                    bt_loadmore.setVisibility(View.GONE);
                }

            } else if ((Integer) params[2] == 3) {
                webView_photo3.setVisibility(View.VISIBLE);
                InformationDetailModel pageModel = (InformationDetailModel) params[1];
                webView_photo3.loadDataWithBaseURL(null, pageModel.getContent(), "text/html", "utf-8", null);
                if (detailModel.getTotal() == pageModel.getPage()) {
                    bt_loadmore.setVisibility(View.GONE);
                }

            } else if ((Integer) params[2] == 4) {
                webView_photo4.setVisibility(View.VISIBLE);
                InformationDetailModel pageModel = (InformationDetailModel) params[1];
                webView_photo4.loadDataWithBaseURL(null, pageModel.getContent(), "text/html", "utf-8", null);
                if (detailModel.getTotal() == pageModel.getPage()) {
                    bt_loadmore.setVisibility(View.GONE);
                }

            } else if ((Integer) params[2] == 5) {
                webView_photo5.setVisibility(View.VISIBLE);
                InformationDetailModel pageModel = (InformationDetailModel) params[1];
                webView_photo5.loadDataWithBaseURL(null, pageModel.getContent(), "text/html", "utf-8", null);
                // Page 5 hides the button whatever the total, since no sixth view exists.
                bt_loadmore.setVisibility(View.GONE);
            }


        }

        // WHAT_ERROR and WHAT_NETWORK_ERROR for the detail endpoint both swap the content for the
        // network error view; WHAT_NO_DATA shows the no-data view for any endpoint, except that a
        // failed load-more gives its page back and leaves the pages already shown. An error reply
        // closes the like request's progress dialog.
        if (what == CommandHelper.WHAT_ERROR || what == CommandHelper.WHAT_NETWORK_ERROR) {
            closeProgressDialog();
        }
        // Example: after two load-more clicks pageIndex is 3; a no-data reply drops it to 2, so
        // the next click asks for page 3 again.
        if (what == CommandHelper.WHAT_NO_DATA && pageIndex > 1) {
            pageIndex--;
            return;
        }
        if (what == CommandHelper.WHAT_ERROR && params.length > 0 && CommandHelper.URL_INFORMATION_DETAIL.equals(params[0])) {
            fl_layout.setVisibility(View.GONE);
            lay_loading.setVisibility(View.GONE);
            rl_netword_error.setVisibility(View.VISIBLE);
        }

        if (what == CommandHelper.WHAT_NO_DATA) {
            fl_layout.setVisibility(View.GONE);
            lay_loading.setVisibility(View.GONE);
            rl_netword_error.setVisibility(View.GONE);
            rl_no_data.setVisibility(View.VISIBLE);
        }

        if (what == CommandHelper.WHAT_NETWORK_ERROR && params.length > 0 && CommandHelper.URL_INFORMATION_DETAIL.equals(params[0])) {
            fl_layout.setVisibility(View.GONE);
            lay_loading.setVisibility(View.GONE);
            rl_netword_error.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_loadmore:
                // Raises the page before requesting, so the reply's page number matches a WebView
                // branch in onBoardCast.
                pageIndex++;
                CommandHelper.getInforDetail(aq, this, post_id, post_type, pageIndex);
                break;
            case R.id.tv_netword_error_refresh:
                // Refresh restarts from page 1 and brings back the loading indicator while the
                // request runs.
                pageIndex = 1;
                lay_loading.setVisibility(View.VISIBLE);
                rl_netword_error.setVisibility(View.GONE);
                CommandHelper.getInforDetail(aq, this, post_id, post_type, pageIndex);
                break;
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_collection:
                // The dialog is closed by the collection reply or by an error reply in
                // onBoardCast.
                showProgressDialog("正在加载...");
                CommandHelper.SetCollection(aq, this, post_id, "post", 0);
                break;

            case R.id.ll_game_shares:
                // The share link is built from post_id, and the title and icon are read at click
                // time, so they reflect whatever onBoardCast or the WebView last set.
                String shareUrl = String.format("http://www.portal.example/post/view?id=%s&type=shiqians", post_id);
                UMengShare.share(InformationDetailsActivity.this, post_title, "在日游头条发现好玩的，大家来看一下！", shareUrl, post_icon, this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.lv_detail_post:
                // The related item's id, type and image become the extras of a new detail screen,
                // the same three keys that doInitData reads.
                AdvertModel model = (AdvertModel) parent.getAdapter()
                        .getItem(position);
                final Intent intent = new Intent(context,
                        InformationDetailsActivity.class);
                intent.putExtra(InformationDetailsActivity.POST_ID,
                        model.getId());
                intent.putExtra(InformationDetailsActivity.POST_TYPE,
                        model.getType());
                intent.putExtra(InformationDetailsActivity.POST_ICON,
                        model.getImg());
                startActivity(intent);
                overridePendingTransition(R.anim.fade, R.anim.hold); // 淡出淡入动画效果
                // Finishing this screen after starting the next one keeps related-post hops from
                // stacking detail screens.
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful login for the request code used by the collection status -1 path
        // reruns doInitData, which re-requests the detail and the collection status.
        if (UserFragment.RESULT_REQUEST_LOGIN == requestCode && RESULT_OK == resultCode) {
            doInitData();
            flag = false;
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {

    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        ToastUtil.showShort(this, "分享失败");
    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
        ToastUtil.showShort(this, "分享成功");
        // Only a successful share calls getShareTask; cancel does nothing and error only shows a
        // toast.
        CommandHelper.getShareTask(aq);
    }

}
