/*
 * Drives the post screen (WebViewVideoActivity) through Robolectric against the test server. It
 * opens a post from the fourth home tab's list, likes and unlikes it, and shares it while watching
 * the share task's status change. It also covers recovery from a failed page load and the handling
 * of links and full-screen video in the web view. LoginTest.forget() runs before each test, and
 * the tests that need a user register and log in first. Screens are reached by clicking views and
 * taking the activity that was started next. Asynchronous results are awaited by polling a
 * condition rather than asserted at once.
 */
package itmo.riyou.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.androidquery.AQuery;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import itmo.riyou.com.activity.LoginActivity;
import itmo.riyou.com.activity.MainActivity;
import itmo.riyou.com.activity.WebViewVideoActivity;
import itmo.riyou.com.fragment.NewGameFragment;
import itmo.riyou.com.model.TaskModel;
import itmo.riyou.com.utils.CommandHelper;
import itmo.riyou.com.utils.PreferencesUtil;

/** The post page: opened from a news tab, it loads the post, likes it, shares it and adds comments. */
public class PostPageTest extends AppTestBase {

    @Before
    public void loggedOut() {
        // Clears the stored login before each test; the second test depends on starting with no
        // user, so that liking sends it to the login screen.
        LoginTest.forget();
    }

    @Test
    public void newsRowOpensThePostWhichIsLikedAndShared() throws Exception {
        registerAndLogin("secret1");
        MainActivity home = HomeScreenTest.home();
        ((android.view.ViewGroup) home.findViewById(R.id.activity_main_mRadioGroup_content)).getChildAt(3).performClick();
        // The tab clicked above (index 3 of the radio group) shows NewGameFragment, and the list
        // is found through that fragment's own view.
        final ListView list = (ListView) fragment(home, NewGameFragment.class).getView().findViewById(R.id.xlv_classify_strategy);
        // Waits for more than two rows so that the row at index 1 exists before it is clicked.
        waitFor(() -> list.getAdapter().getCount() > 2);
        // Clicks the second row, position 1, which the server fills with post 1001, as the URL
        // check below expects.
        list.performItemClick(list.getChildAt(1), 1, list.getAdapter().getItemId(1));
        WebViewVideoActivity post = next(home);

        // The web view must have loaded the post's HTML page by its id, and the screen's visible
        // text must already carry the post's comment line.
        assertEquals(server.base() + "/news/html?post_id=1001", shadowOf((WebView) post.findViewById(R.id.wv_strategy_details)).getLastLoadedUrl());
        assertTrue(visibleText(post.getWindow().getDecorView()).contains("评论: 星之拼图今日开测"));
        // The like button appears only once the post's like state has come back; img_star4 is the
        // not-liked icon and img_star3 the liked one, as the clicks below show.
        waitFor(() -> post.findViewById(R.id.ll_collection).getVisibility() == View.VISIBLE);
        assertEquals(R.drawable.img_star4, shadowOf(((ImageView) post.findViewById(R.id.iv_title_collection)).getDrawable()).getCreatedFromResId());

        post.findViewById(R.id.ll_collection).performClick();
        waitFor(() -> shadowOf(((ImageView) post.findViewById(R.id.iv_title_collection)).getDrawable()).getCreatedFromResId() == R.drawable.img_star3);
        // Asks the server directly whether post 1001 is liked; element 2 of the last reply is 1
        // only if the click above was recorded.
        assertEquals(1, call(r -> CommandHelper.IsCollection(new AQuery(context()), r, "1001", "post")).last()[2]);

        // The share task's status is 0 before sharing; picking the first item of the share dialog
        // must report the share and turn it to 1.
        assertEquals(0, shareTask());
        post.findViewById(R.id.ll_game_shares).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(() -> shareTask() == 1);
    }

    /** The status of the share task as the task list shows it: 1 once a share was reported. */
    @SuppressWarnings("unchecked")
    static int shareTask() throws Exception {
        // Element 1 of the last mission-list reply is the task list, and index 1 in that list is
        // taken as the share task, so a change in the server's task order changes what this reads.
        return ((List<TaskModel>) call(r -> CommandHelper.getMissionList(new AQuery(context()), r)).last()[1]).get(1).getStatus();
    }

    @Test
    public void likeWhenLoggedOutOpensLoginThenLikesAndUnlikesOnReturn() throws Exception {
        // Builds the post screen directly with the extras it reads (post id, title and page
        // address) instead of going through home.
        Intent it = new Intent(context(), WebViewVideoActivity.class);
        it.putExtra("post_id", "2001");
        it.putExtra("title", "星之拼图新手攻略");
        it.putExtra("detail_url", server.base() + "/news/html?post_id=2001");
        final WebViewVideoActivity post = Robolectric.buildActivity(WebViewVideoActivity.class, it).setup().get();
        waitFor(() -> post.findViewById(R.id.ll_collection).getVisibility() == View.VISIBLE);
        // Liking with no user logged in must start the login screen instead of sending a like.
        post.findViewById(R.id.ll_collection).performClick();
        waitFor(() -> shadowOf(post).peekNextStartedActivity() != null);
        Activity login = next(post);
        assertTrue(login instanceof LoginActivity);

        // After logging in, the same screen must like on the next click and unlike on the one
        // after, the icon going to star3 and then back to star4.
        registerAndLogin("secret2");
        post.findViewById(R.id.ll_collection).performClick();
        waitFor(() -> shadowOf(((ImageView) post.findViewById(R.id.iv_title_collection)).getDrawable()).getCreatedFromResId() == R.drawable.img_star3);
        post.findViewById(R.id.ll_collection).performClick(); // unlike
        waitFor(() -> shadowOf(((ImageView) post.findViewById(R.id.iv_title_collection)).getDrawable()).getCreatedFromResId() == R.drawable.img_star4);
    }

    /**
     * Opens post 3001 at the given address with no title extra; the tests below then drive the web
     * view's clients by hand.
     */
    private static WebViewVideoActivity post(String url) {
        Intent it = new Intent(context(), WebViewVideoActivity.class);
        it.putExtra("post_id", "3001");
        it.putExtra("detail_url", url);
        return Robolectric.buildActivity(WebViewVideoActivity.class, it).setup().get();
    }

    @Test
    public void failedLoadShowsTheErrorViewAndRetryShowsThePageAgain() throws Exception {
        WebViewVideoActivity post = post(server.base() + "/news/html?post_id=3001");
        WebView web = (WebView) post.findViewById(R.id.wv_strategy_details);
        // Calls the web view client's error callback with code -2, WebViewClient's host-lookup
        // failure, as a failed load would.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "host lookup", server.base());
        assertEquals(View.VISIBLE, post.findViewById(R.id.rl_netword_error).getVisibility());
        assertEquals(View.GONE, web.getVisibility());

        // Retry must reload the same address, hide the error view and show the web view again.
        post.findViewById(R.id.tv_netword_error_refresh).performClick();
        assertEquals(server.base() + "/news/html?post_id=3001", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, post.findViewById(R.id.rl_netword_error).getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());

        // an address with the language placeholder is filled in again on retry
        WebViewVideoActivity lang = post(server.base() + "/news/html?post_id=3001&lang=%s");
        WebView langWeb = (WebView) lang.findViewById(R.id.wv_strategy_details);
        // The %s in the address is replaced with the stored language before the first load; retry
        // must load that filled-in address again, not the raw one with the placeholder.
        String loaded = server.base() + "/news/html?post_id=3001&lang=" + PreferencesUtil.getLanguage();
        assertEquals(loaded, shadowOf(langWeb).getLastLoadedUrl());
        shadowOf(langWeb).getWebViewClient().onReceivedError(langWeb, -2, "host lookup", server.base());
        lang.findViewById(R.id.tv_netword_error_refresh).performClick();
        assertEquals(loaded, shadowOf(langWeb).getLastLoadedUrl());
    }

    @Test
    public void secureLinksLoadAndBackLeavesAFullScreenVideo() throws Exception {
        WebViewVideoActivity post = post(server.base() + "/news/html?post_id=3001");
        WebView web = (WebView) post.findViewById(R.id.wv_strategy_details);
        // An https link handed to the client is loaded in the same web view, while the mailto link
        // is checked by assertOpensInOtherApp.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://video.app.example/v/1");
        assertEquals("https://video.app.example/v/1", shadowOf(web).getLastLoadedUrl());
        assertOpensInOtherApp(post, web, "mailto:editor@app.example");

        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        FrameLayout video = (FrameLayout) post.findViewById(R.id.video);
        // Counts calls to the custom-view callback: one comes from onHideCustomView and one from
        // the back press, hence 2 below.
        int[] hidden = {0};
        chrome.onShowCustomView(new View(post), () -> hidden[0]++);
        chrome.onHideCustomView();
        chrome.onShowCustomView(new View(post), () -> hidden[0]++);
        // After a show, a hide and a second show, the video container holds one view, so hiding
        // removed the first.
        assertEquals(1, video.getChildCount());
        // Back while a video is full screen must leave the video, restore the page and the title
        // bar, and keep the activity open.
        post.onBackPressed();
        assertEquals(2, hidden[0]);
        assertEquals(0, video.getChildCount());
        assertEquals(View.GONE, video.getVisibility());
        assertEquals(View.VISIBLE, post.findViewById(R.id.fl_layout).getVisibility());
        assertEquals(View.VISIBLE, post.findViewById(R.id.lay_title).getVisibility());
        assertFalse(post.isFinishing());
    }

    /**
     * Returns the first fragment of the given class held by the activity's support fragment
     * manager. Null entries are skipped because isInstance is false for null, and if none is found
     * the test fails.
     */
    static <T extends Fragment> T fragment(MainActivity home, Class<T> cls) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }
}
