/*
 * Shows a post's web page with a comment toolbar, a collect toggle, sharing, and full-screen
 * playback for video inside the page. onCreate reads the detail_url, title, post_id and icon
 * extras, wires views, then doInitData asks for the post's collect state and loads the formatted
 * address. Server replies arrive later in onBoardCast, which sets the star icon and reveals the
 * share and collect buttons. NewWebChromeClient moves the page's video view into the video frame
 * in landscape full screen and restores the normal layout on hide; onBackPressed reads landscape
 * orientation to tell which state it is in. When a followed link names another post,
 * PhotoWebViewClient updates post_id and queries again, so collect and share act on the page being
 * shown.
 */
package itmo.riyou.com.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.baidu.mobstat.StatService;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import itmo.riyou.com.ITMOBaseActivity;
import itmo.riyou.com.R;
import itmo.riyou.com.fragment.UserFragment;
import itmo.riyou.com.utils.CommandHelper;
import itmo.riyou.com.utils.CommonUtil;
import itmo.riyou.com.utils.PreferencesUtil;
import itmo.riyou.com.utils.ToastUtil;
import itmo.riyou.com.utils.UMengShare;

public class WebViewVideoActivity extends ITMOBaseActivity implements
        View.OnClickListener,UMShareListener {
	/** 标题 */
    private RelativeLayout mRelativeLayouttShare;
    private LinearLayout mLinearLayoutBack;
    private LinearLayout mLinearLayoutTitle;

    private RelativeLayout rl_netword_error;
    public static final String DETAIL_URL = "http://we.app.example/m/";

    private LinearLayout loading;
    /** 攻略详情链接 */
    private WebView webView_photo;
    private FrameLayout video;
    private FrameLayout fl_layout;
    private RelativeLayout mCollection;
    /** 刷新 */
    private TextView tv_netword_error_refresh;
    private AQuery aq;
    private String icon;
    private String urls, web_title;
    /**
     * Set by onShowCustomView and told by onHideCustomView that the video view was removed; it
     * stays null until a video first goes full screen.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Kept so onBackPressed can call onHideCustomView on the same client the WebView uses.
     */
    private WebChromeClient chromeClient;
    // 收藏
    private ImageView iv_collection;
    /**
     * Starts as the intent's post id and is replaced whenever shouldOverrideUrlLoading finds an id
     * in a followed link.
     */
    private String post_id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_video);
        urls = getIntent().getStringExtra("detail_url");
        web_title = getIntent().getStringExtra("title");
        post_id = getIntent().getStringExtra("post_id");
        icon = getIntent().getStringExtra("icon");
        doInitFindView();
        doInitData();
        // The comment toolbar is keyed by the intent's post id and title and by the unformatted
        // detail_url, not by the address actually loaded.
        CyanSdk.getInstance(this).addCommentToolbar(this,
                post_id, web_title, urls);
    }

	@Override
	public void doInitFindView() {
		loading = (LinearLayout) findViewById(R.id.fragment_newgame_loading);
		mLinearLayoutBack = (LinearLayout) findViewById(R.id.ll_back);
		mLinearLayoutTitle = (LinearLayout) findViewById(R.id.lay_title);
		webView_photo = (WebView) findViewById(R.id.wv_strategy_details);
		rl_netword_error = (RelativeLayout) findViewById(R.id.rl_netword_error);
		tv_netword_error_refresh = (TextView) findViewById(R.id.tv_netword_error_refresh);
		mRelativeLayouttShare = (RelativeLayout) findViewById(R.id.ll_game_shares);
		iv_collection = (ImageView) findViewById(R.id.iv_title_collection);
		mCollection = (RelativeLayout) findViewById(R.id.ll_collection);
		video = (FrameLayout) findViewById(R.id.video);
		fl_layout = (FrameLayout) findViewById(R.id.fl_layout);

		tv_netword_error_refresh.setOnClickListener(this);
		mLinearLayoutBack.setOnClickListener(this);
		mCollection.setOnClickListener(this);
		mRelativeLayouttShare.setOnClickListener(this);
    }

    @SuppressLint("SetJavaScriptEnabled")
	@Override
    public void doInitData() {
        aq = new AQuery(this);
        // The answer comes back through onBoardCast under URL_IS_COLLECTION; the share and collect
        // buttons stay hidden in the layout until it arrives.
        CommandHelper.IsCollection(aq, this, post_id, "post");
        // The first placeholder gets the saved language and the second a UUID; the same formatting
        // is repeated by the retry click.
        String url = String.format(urls, PreferencesUtil.getLanguage(),
                CommonUtil.getUUID());
        webView_photo.loadUrl(url);
        webView_photo.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView_photo.getSettings().setJavaScriptCanOpenWindowsAutomatically(
                true);
        webView_photo.getSettings().setAllowFileAccess(true);
        webView_photo.getSettings().setLoadWithOverviewMode(true);
        webView_photo.getSettings().setUseWideViewPort(true);

        webView_photo.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        webView_photo.getSettings().setJavaScriptEnabled(true);
        webView_photo.setWebViewClient(new PhotoWebViewClient());
        webView_photo.setWebChromeClient(chromeClient = new NewWebChromeClient());
        // Downloads are handed to another app through an ACTION_VIEW intent on the download
        // address.
        webView_photo.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                    String contentDisposition, String mimetype,
                    long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);

            }
        });
    }
    
	private void setFullScreen() {
		// Used only while a page video is shown full screen; quitFullScreen reverses it.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,
				WindowManager.LayoutParams.FLAG_FULLSCREEN );
	}

	// 退出全屏
	private void quitFullScreen() {
		final WindowManager.LayoutParams attrs = getWindow().getAttributes();
		// Clears the full-screen bit through the window attributes and also drops
		// FLAG_LAYOUT_NO_LIMITS, so the status bar returns after playback.
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(attrs);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

	}
    public class NewWebChromeClient extends WebChromeClient {
		@Override
		public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
             // The callback is stored for onHideCustomView; the page layout and title bar are
             // hidden so the video frame fills the window.
             customViewCallback = callback;

            fl_layout.setVisibility(View.GONE);
            video.setVisibility(View.VISIBLE);
            mLinearLayoutTitle.setVisibility(View.GONE);
            video.addView(view);
            //强制转为横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            //设置全屏
            setFullScreen();

        }
        
        @Override
        public void onHideCustomView() {
        	
     	//若是正在视频全屏-点击屏幕放下,若是切换后台就不需要了
            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
            }
         //恢复竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		//退出全屏
            quitFullScreen();
            fl_layout.setVisibility(View.VISIBLE);
            video.setVisibility(View.GONE);
            // Removing the old video view leaves the frame empty for the next onShowCustomView.
            video.removeAllViews();
            mLinearLayoutTitle.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Only the stored title changes, not anything on screen; the share button sends this
            // latest page title.
            web_title = title;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // 根据加载进度判断是否显示进度条
            if (newProgress == 100) {
                loading.setVisibility(View.GONE);
                setSimulateClick(view, 100, 100);
            } else {
                loading.setVisibility(View.VISIBLE);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    private class PhotoWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.indexOf("http://") != -1 || url.indexOf("https://") != -1) {
                view.loadUrl(url);
                if (url.indexOf("?id=") != -1
                        && url.indexOf("&type") != -1) {
                    int start = url.indexOf("id=");
                    int end = url.indexOf("&type");
                    post_id = url.substring(start + 3, end);
                    // The collect state is queried again for the new post, and the star icon
                    // updates in onBoardCast.
                    CommandHelper.IsCollection(aq, WebViewVideoActivity.this,
                            post_id, "post");
                }
            } else {
                // Non-web schemes are not loaded here; openInOtherApp's result decides whether the
                // WebView treats the link as handled.
                return openInOtherApp(url);
            }
            return true;

        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {

            super.onReceivedError(view, errorCode, description, failingUrl);
            // A failed host lookup swaps in the error panel; any other error puts the WebView back
            // and hides the panel.
            if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
                rl_netword_error.setVisibility(View.VISIBLE);
                webView_photo.setVisibility(View.GONE);
            } else {
                webView_photo.setVisibility(View.VISIBLE);
                rl_netword_error.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_netword_error_refresh:
            rl_netword_error.setVisibility(View.GONE);
            webView_photo.setVisibility(View.VISIBLE);
            // Retry rebuilds the address from the format string, calling getUUID again, instead of
            // reloading the current page.
            webView_photo.loadUrl(String.format(urls, PreferencesUtil.getLanguage(),
                    CommonUtil.getUUID()));
            break;
        case R.id.ll_back:
            // Back in the title bar closes the activity at once, without walking the web history.
            finish();
            break;
        case R.id.ll_collection:
            // The dialog is closed in onBoardCast when the URL_COLLECTION reply arrives.
            showProgressDialog("正在加载...");
            CommandHelper.SetCollection(aq, this, post_id, "post",0);
            break;
        case R.id.ll_game_shares:
       	 // Shares the latest page title, the unformatted detail_url and the intent's icon, with
       	 // this activity receiving the share result callbacks.
       	 UMengShare.share(this, web_title, "在示例应用发现好玩的，大家来看一下！", urls, icon, this);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
		// Passes every result to the share SDK so share flows started from here can complete.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
        // The WebView is resumed and paused along with the activity, together with the paired
        // statistics calls.
        webView_photo.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
        webView_photo.onPause();
    }

    @Override
    public void onBoardCast(int what, Object... params) {
        // For both replies params[0] is the request key, params[1] a message and params[2] a
        // numeric status.
        if (what == CommandHelper.RESULT_SUCCESS
                && params.length > 0
                && CommandHelper.URL_COLLECTION
                        .equals(params[0])) {
            closeProgressDialog();
            // Status 1 means collected and 0 means not collected, both with a toast; -1 opens the
            // login screen for a result, and any other value only shows the message.
            int status = Integer.parseInt(params[2].toString());
            String msg = params[1].toString();
            if (status == 1) {
                // 收藏成功
                iv_collection.setImageResource(R.drawable.img_star3);
                ToastUtil.showShort(this, msg);
            } else if (status == 0) {
                // 取消收藏
                iv_collection.setImageResource(R.drawable.img_star4);
                ToastUtil.showShort(this, msg);
            } else if (status == -1) {
                Intent login = new Intent(this, LoginActivity.class);
                startActivityForResult(login, UserFragment.RESULT_REQUEST_LOGIN);
            } else {
                ToastUtil.showShort(this, msg);
            }
        }
        if (what == CommandHelper.RESULT_SUCCESS
                && params.length > 0
                && CommandHelper.URL_IS_COLLECTION
                        .equals(params[0])) {
            // The share and collect buttons appear only once the first collect state arrives; 1
            // shows the filled star and any other value the other icon.
            mRelativeLayouttShare.setVisibility(View.VISIBLE);
            mCollection.setVisibility(View.VISIBLE);
            if (Integer.parseInt(params[2].toString()) == 1) {
                iv_collection.setImageResource(R.drawable.img_star3);
            } else {
                iv_collection.setImageResource(R.drawable.img_star4);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Landscape is requested only by onShowCustomView, so it marks full-screen video, and back
        // leaves the video instead of closing the page.
        if(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
            // onHideCustomView restores portrait and leaves full screen too
            chromeClient.onHideCustomView();
        }else{
            // Outside video playback back closes the activity and does not go back through the web
            // history.
            finish();
        }

    }
    /** 发送模拟点击事件 */
    private void setSimulateClick(View view, float x, float y) {
        // The up event is stamped 1000 ms after the down event, giving a one-second press at the
        // same point; both events are recycled once dispatched, since obtain takes them from a
        // pool.
        long downTime = SystemClock.uptimeMillis();
        MotionEvent downEvent = MotionEvent.obtain(downTime, downTime,
                MotionEvent.ACTION_DOWN, x, y, 0);
        downTime += 1000;
        MotionEvent upEvent = MotionEvent.obtain(downTime, downTime,
                MotionEvent.ACTION_UP, x, y, 0);
        view.onTouchEvent(downEvent);
        view.onTouchEvent(upEvent);
        downEvent.recycle();
        upEvent.recycle();
    }
	@Override
	public void onCancel(SHARE_MEDIA platform) {
	}

	@Override
	public void onError(SHARE_MEDIA platform, Throwable t) {
	}

	@Override
	public void onResult(SHARE_MEDIA platform) {
		 // A completed share shows a toast and reports the share task through the same AQuery
		 // instance.
		 ToastUtil.showShort(this, "分享成功");
		 CommandHelper.getShareTask(aq);
	}

}
