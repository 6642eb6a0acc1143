/*
 * Shows one web page inside the app, builds its address from the launching intent, and wraps it
 * with a title bar, a loading overlay and a network-error panel. onCreate reads the "url" and
 * "title" extras, then runs doInitFindView before doInitData, because doInitData uses the WebView
 * and listeners that doInitFindView looks up. PhotoWebViewClient keeps http(s) navigation inside
 * the view, hands other links to openInOtherApp, hides the loading overlay when a page finishes
 * and swaps in the error panel on a host-lookup failure. NewWebChromeClient keeps the title in
 * sync and opens a content picker whose answer onActivityResult returns to the page through the
 * shared mUploadMessage.
 */
package itmo.riyou.com.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

import itmo.riyou.com.ITMOBaseActivity;
import itmo.riyou.com.R;
import itmo.riyou.com.model.LabelModel;
import itmo.riyou.com.utils.CommonUtil;
import itmo.riyou.com.utils.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class WebViewActivity extends ITMOBaseActivity implements
		View.OnClickListener {
	/**title*/
	private View mViewTitle;
	private LinearLayout mLinearLayoutBack;
	private LinearLayout mLinearLayoutForward;
	private LinearLayout mLinearLayoutRetreat;
	private TextView mTextViewTitle;
	private TextView txt_right;
	private RelativeLayout rl_netword_error;
	public static final String DETAIL_URL = "http://we.app.example/m/";
	private LinearLayout lay_loading;

	/**网页链接*/
	private WebView webView_photo;

	private TextView tv_netword_error_refresh;

	/**集合*/
	private Bundle bundle;
	private List<LabelModel> AllType;
	private LabelModel type;
	/**
	 * web_title is the intent's title and is shown whenever the WebView has no back history; urls
	 * is a format string, not a ready address.
	 */
	private String web_title,urls;
	private View mRootView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_we_details);

		// Both extras must be read before doInitFindView, which puts web_title into the title bar,
		// and before doInitData, which formats urls.
		urls = getIntent().getStringExtra("url");
		web_title = getIntent().getStringExtra("title");
		
		doInitFindView();
		doInitData();
	}

	@Override
	public void doInitFindView() {
		mViewTitle = findViewById(R.id.item_we_title);
		mLinearLayoutBack = (LinearLayout) mViewTitle.findViewById(R.id.ll_we_title_back);
		mLinearLayoutForward = (LinearLayout) mViewTitle.findViewById(R.id.ll_we_title_forward);
		mLinearLayoutRetreat = (LinearLayout) mViewTitle.findViewById(R.id.ll_we_title_retreat);
		mTextViewTitle = (TextView) mViewTitle.findViewById(R.id.tv_we_title_content);
        webView_photo = (WebView) findViewById(R.id.wv_we);

		rl_netword_error = (RelativeLayout) findViewById(R.id.rl_netword_error);
		tv_netword_error_refresh = (TextView) findViewById(R.id.tv_netword_error_refresh);
		lay_loading = (LinearLayout) findViewById(R.id.lay_loading);
		tv_netword_error_refresh.setOnClickListener(this);
		mLinearLayoutBack.setOnClickListener(this);
		mLinearLayoutForward.setOnClickListener(this);
		mLinearLayoutRetreat.setOnClickListener(this);

		txt_right = (TextView) findViewById(R.id.id_txt_right);
		txt_right.setOnClickListener(this);
		// The right-hand text stays hidden unless the intent sets "toFash" to true.
		if (getIntent().getBooleanExtra("toFash",false)) {
			txt_right.setVisibility(View.VISIBLE);
		}
		
		//设置标题内容的宽度
		ViewGroup.LayoutParams params = mTextViewTitle.getLayoutParams();
		// Caps the title at three fifths of the screen width, for example 1080 px wide gives 1080
		// * 3 / 5 = 648 px.
		params.width = CommonUtil.getWidth(this) * 3 / 5;
		mTextViewTitle.setLayoutParams(params);
		mTextViewTitle.setText(web_title);
	}
	/**
	 * Holds the page's pending upload callback between a chooser launch and onActivityResult; it
	 * is null when nothing is waiting.
	 */
	private ValueCallback<Uri> mUploadMessage;
	private final static int FILECHOOSER_RESULTCODE = 1;
	@SuppressLint("SetJavaScriptEnabled") @Override
	public void doInitData() {
		WebSettings webSettings = webView_photo.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView_photo.setWebViewClient(new PhotoWebViewClient());

        // The first format placeholder receives the saved language and the second a UUID; if urls
        // has fewer placeholders, the extra arguments are ignored.
        String url = String.format(urls, PreferencesUtil.getLanguage(),
                CommonUtil.getUUID());
        webView_photo.loadUrl(url);
        webView_photo.setWebChromeClient(new NewWebChromeClient());
        webView_photo.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView_photo.getSettings().setCacheMode(
                WebSettings.LOAD_NO_CACHE);
        // Downloads are not saved here: the address is passed in an ACTION_VIEW intent so another
        // app can handle it.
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
	public class NewWebChromeClient extends WebChromeClient {

		@Override
		public void onReceivedTitle(WebView view, String title) {
			// Shows the loaded page's title, but on the first page of the history, where canGoBack
			// is false, it falls back to the title from the intent.
			mTextViewTitle.setText(title);
			if (!webView_photo.canGoBack()) {
				mTextViewTitle.setText(web_title);
			}
			super.onReceivedTitle(view, title);
		}

		@JavascriptInterface
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			// Each variant stores the callback first so onActivityResult can answer it; the first
			// and third limit the picker to images, while the second accepts any type.
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			startActivityForResult(
					Intent.createChooser(i, "打开方式"),
					FILECHOOSER_RESULTCODE);
		}

		@JavascriptInterface
		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType) {
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("*/*");
			startActivityForResult(
					Intent.createChooser(i, "打开方式"),
					FILECHOOSER_RESULTCODE);
		}

		@JavascriptInterface
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			startActivityForResult(
					Intent.createChooser(i, "打开方式"),
					FILECHOOSER_RESULTCODE);

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		switch (requestCode) {
		case FILECHOOSER_RESULTCODE:
			if (null == mUploadMessage)
				return;
			// A cancelled pick or an absent intent sends null, so the page still gets an answer
			// rather than waiting on the callback.
			Uri result = intent == null || resultCode != RESULT_OK ? null
					: intent.getData();
			mUploadMessage.onReceiveValue(result);
			// Clearing the callback means a second result for the same request code returns early
			// at the null check.
			mUploadMessage = null;
			break;
		default:
			break;
		}
	}


	/**
	 * 获取参数 加载标签
	 */
	private void getLabelParams() {

		bundle = getIntent().getBundleExtra("bundle_type");
		type = (LabelModel) bundle.getSerializable("information_type");
		AllType = bundle.getParcelableArrayList("lable_type");
        bundle.putSerializable("information_type", type);
		bundle.putParcelableArrayList("lable_type", (ArrayList<LabelModel>) AllType);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_netword_error_refresh:
			// Retry shows the loading overlay again; onPageFinished hides it once the reload
			// completes.
			lay_loading.setVisibility(View.VISIBLE);
			rl_netword_error.setVisibility(View.GONE);
			webView_photo.setVisibility(View.VISIBLE);
			webView_photo.reload();
			break;
		case R.id.ll_we_title_back:
			// Back walks the WebView history first and closes the activity only when there is no
			// earlier page.
			if (webView_photo.canGoBack()) {
				webView_photo.goBack();
			} else {
				finish();
			}
			break;
		case R.id.ll_we_title_forward:
			webView_photo.goBack();
			break;
		case R.id.ll_we_title_retreat:
			webView_photo.goForward();
			break;
		default:
			break;
		}
		
	}

   public static void synCookies(Context context, String cookies,String url)
    {
        // createInstance has to run before CookieSyncManager.getInstance below; session cookies
        // are removed before the given cookie string is stored for the url, and sync then flushes
        // it.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.setCookie(url, cookies);
        CookieSyncManager.getInstance().sync();
    }

	@Override
	public void onResume() {
		super.onResume();
		// The statistics calls come in pairs, so onResume and onPause must each report.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

    /**
     * Returns true only when it consumed the back action by moving back in the web history.
     */
    public boolean onBackPressedFragment() {
        boolean flag = false;

        if (webView_photo.canGoBack()) {
            webView_photo.goBack();
            flag = true;
        }

        return flag;
    }

    @Override
    public void onBackPressed() {
        if (webView_photo.canGoBack()) {
            webView_photo.goBack();
        } else {
            // At the start of the history the page is reloaded before the activity finishes.
            webView_photo.reload();
            finish();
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
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
            System.out.println("onReceivedError===" + errorCode);
            System.out.println("onReceivedError===" + description);
            System.out.println("onReceivedError===" + failingUrl);
			// Only a failed host lookup replaces the page with the error panel; other errors are
			// printed and leave the WebView showing.
			if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
				rl_netword_error.setVisibility(View.VISIBLE);
				webView_photo.setVisibility(View.GONE);
			}
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			// Hides the overlay that is visible from layout or from a retry click.
			lay_loading.setVisibility(View.GONE);

			super.onPageFinished(view, url);
		}
	}
}
