/*
 * Shows one web page as a tab. newInstance stores the URL in the fragment's arguments.
 * onCreateView builds a JavaScript-enabled MWebView once, loads that URL and returns the same view
 * on later calls, and onDestroy releases it.
 */
package itmo.riyou.com.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import itmo.riyou.com.view.hunk.MWebView;

/**
 * Home tab of a channel that is a web page: shows the channel's URL. MWebView leaves
 * horizontal swipes to the tab pager.
 */
public class WebViewFragment extends Fragment {
    private static final String URL = "url";
    private MWebView webView;

    /**
     * The URL is kept in the arguments Bundle, so it is still there when the system recreates the
     * fragment.
     */
    public static WebViewFragment newInstance(String url, Context context) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString(URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The web view is built and loaded only once per instance. Later calls reuse it with its
        // page and scroll state.
        if (webView == null) {
            webView = new MWebView(getActivity());
            webView.getSettings().setJavaScriptEnabled(true);
            // Links open inside this tab instead of in a browser.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });
            webView.loadUrl(getArguments().getString(URL));
        }
        // The web view is detached from any earlier container so the caller can add it again
        // without an IllegalStateException.
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) {
            parent.removeView(webView);
        }
        return webView;
    }

    @Override
    public void onDestroy() {
        // Destroying the web view frees its resources. Clearing the field makes a later
        // onCreateView on this instance build a fresh one.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
