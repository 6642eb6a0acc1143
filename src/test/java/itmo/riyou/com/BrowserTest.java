/*
 * Drives the in-app browser under Robolectric. The side menu's forum item starts WebViewActivity,
 * and then URLs and an error are fed straight into the WebView's client through its shadow. The
 * test checks which page loaded, which links left the app, and how the error panel and its refresh
 * button switch the views.
 */
package itmo.riyou.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;

import itmo.riyou.com.activity.MainActivity;
import itmo.riyou.com.activity.WebViewActivity;

/** The in-app browser, opened from the side menu: loads the page, goes back and forward, retries. */
public class BrowserTest extends AppTestBase {

    @Test
    public void sideMenuForumLoadsGoesBackAndForwardAndRetriesAFailedLoad() throws Exception {
        MainActivity home = HomeScreenTest.home();
        home.findViewById(R.id.activity_main_menu_luntang).performClick();
        WebViewActivity browser = next(home);
        WebView web = (WebView) browser.findViewById(R.id.wv_we);
        // The menu item sets the first page, and the title bar shows the string resource main_wiki
        // rather than the page's own title.
        assertEquals("http://bbs.app.example/", shadowOf(web).getLastLoadedUrl());
        assertEquals(home.getString(R.string.main_wiki), ((TextView) browser.findViewById(R.id.tv_we_title_content)).getText().toString());

        // http and https links both stay inside this WebView, and each one becomes the shadow's
        // last loaded URL.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://bbs.app.example/t/1");
        assertEquals("http://bbs.app.example/t/1", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://bbs.app.example/t/2");
        assertEquals("https://bbs.app.example/t/2", shadowOf(web).getLastLoadedUrl());
        // A tel: link must leave the browser as an intent instead of loading in the page.
        assertOpensInOtherApp(browser, web, "tel:10086");
        // with no app for the scheme, the WebView takes the link itself
        shadowOf(browser.getApplication()).checkActivities(true);
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "about:blank"));
        // the shadow keeps no history of its own: record the two pages as visited
        shadowOf(web).pushEntryToHistory("http://bbs.app.example/");
        shadowOf(web).pushEntryToHistory("http://bbs.app.example/t/1");
        browser.findViewById(R.id.ll_we_title_forward).performClick(); // 后退
        // Only goBack calls are counted here, and the two entries pushed above give it a page to
        // return to.
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        browser.findViewById(R.id.ll_we_title_retreat).performClick(); // 前进

        // An error reported for the home URL swaps the WebView for the network error panel.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "host lookup", "http://bbs.app.example/");
        assertEquals(View.VISIBLE, browser.findViewById(R.id.rl_netword_error).getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        browser.findViewById(R.id.tv_netword_error_refresh).performClick();
        // Refresh reloads exactly once and puts the WebView back in place of the panel.
        assertEquals(1, shadowOf(web).getReloadInvocations());
        assertEquals(View.GONE, browser.findViewById(R.id.rl_netword_error).getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());
    }
}
