/*
 * Tests for the post detail screen, opened either from the appointment list or directly by post
 * id, run against the API stub. The first follows one article: title and comment header, a non-web
 * link handed to another app, load-more revealing web views two to five until the button hides,
 * then liking, sharing and opening a related post. The second checks error and retry, then stops
 * the stub to show that a cached article still opens, a failed load-more keeps the page, and an
 * uncached id shows the no-data view. Paging then resumes once the stub is back.
 */
package itmo.riyou.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import itmo.riyou.com.activity.InformationDetailsActivity;
import itmo.riyou.com.activity.MainActivity;
import itmo.riyou.com.fragment.MenuAppointmentFragment;

/** The appointment detail: the article page by page, its related posts, like, share, comments, the cache. */
public class AppointmentDetailTest extends AppTestBase {

    /**
     * Each test begins with no session or saved login.
     */
    @Before
    public void loggedOut() {
        LoginTest.forget();
    }

    @Test
    public void appointmentRowOpensItsArticleToPageFiveThenRelatedPostsLikeAndShare() throws Exception {
        registerAndLogin("secret1");
        MainActivity home = HomeScreenTest.home();
        ((ViewGroup) home.findViewById(R.id.activity_main_mRadioGroup_content)).getChildAt(1).performClick();
        final ListView list = (ListView) PostPageTest.fragment(home, MenuAppointmentFragment.class).getView()
                .findViewById(R.id.xlv_classify_appointment);
        // Waiting for more than three rows ensures position 2 exists before it is built and
        // clicked.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 3);
        list.getAdapter().getView(2, null, list).performClick(); // 剑之物语, under the list's header
        final InformationDetailsActivity detail = next(home);

        waitFor(() -> "剑之物语公测定档".equals(text(detail, R.id.tv_information_title)));
        assertTrue(visibleText(detail.getWindow().getDecorView()).contains("评论: 剑之物语公测定档"));
        assertOpensInOtherApp(detail, (WebView) detail.findViewById(R.id.webView_photo), "tel:10086");
        for (int page = 2; page <= 5; page++) {
            // Page numbers index this array, whose first two entries are padding. Page 2 maps to
            // webView_photo2 and page 5 to webView_photo5.
            final WebView web = (WebView) detail.findViewById(new int[] {0, 0, R.id.webView_photo2,
                    R.id.webView_photo3, R.id.webView_photo4, R.id.webView_photo5}[page]);
            // The load-more button must still be visible before each of the four clicks; after
            // page 5 it is gone.
            assertEquals(View.VISIBLE, detail.findViewById(R.id.bt_loadmore).getVisibility());
            detail.findViewById(R.id.bt_loadmore).performClick();
            waitFor(() -> web.getVisibility() == View.VISIBLE);
        }
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.webView_photo5)).getLastLoadDataWithBaseURL().data.contains("公测时间表"));
        assertEquals(View.GONE, detail.findViewById(R.id.bt_loadmore).getVisibility());

        waitFor(() -> detail.findViewById(R.id.ll_collection).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.ll_collection).performClick();
        // The like is confirmed by the star icon switching to the img_star3 drawable.
        waitFor(() -> shadowOf(((ImageView) detail.findViewById(R.id.iv_title_collection)).getDrawable())
                .getCreatedFromResId() == R.drawable.img_star3);
        // The share task counter starts at 0 and rises to 1 after the second item of the share
        // dialog is chosen.
        assertEquals(0, PostPageTest.shareTask());
        detail.findViewById(R.id.ll_game_shares).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitFor(() -> PostPageTest.shareTask() == 1);

        ListView related = (ListView) detail.findViewById(R.id.lv_detail_post);
        assertEquals(3, related.getAdapter().getCount());
        // Tapping a related post finishes this detail screen and opens another one for that post.
        related.performItemClick(null, 0, 0);
        assertTrue(detail.isFinishing());
        final InformationDetailsActivity other = next(detail);
        waitFor(() -> "星之拼图今日开测".equals(text(other, R.id.tv_information_title)));
    }

    @Test
    public void offlineShowsTheCachedPageAndRetryAfterAFailedLoadShowsItAgain() throws Exception {
        final InformationDetailsActivity online = open("2001");
        waitFor(() -> "星之拼图新手攻略".equals(text(online, R.id.tv_information_title)));
        WebView web = (WebView) online.findViewById(R.id.webView_photo);
        // Error code -2 is WebViewClient's host lookup failure. The screen must respond with its
        // network error panel, and the refresh link must hide it again once loading ends.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "host lookup", "about:blank");
        assertEquals(View.VISIBLE, online.findViewById(R.id.rl_netword_error).getVisibility());
        online.findViewById(R.id.tv_netword_error_refresh).performClick();
        waitFor(() -> online.findViewById(R.id.lay_loading).getVisibility() == View.GONE);
        assertEquals(View.GONE, online.findViewById(R.id.rl_netword_error).getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());

        withServerDown(() -> {
            // a failed load-more keeps the page shown
            online.findViewById(R.id.bt_loadmore).performClick();
            GiftListTest.settle();
            assertEquals(View.VISIBLE, online.findViewById(R.id.fl_layout).getVisibility());
            // the like and is-liked requests fail too; their error replies carry nothing
            final InformationDetailsActivity cached = open("2001");
            waitFor(() -> "星之拼图新手攻略".equals(text(cached, R.id.tv_information_title)));
            cached.findViewById(R.id.ll_collection).performClick();
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            final InformationDetailsActivity never = open("5001");
            waitFor(() -> never.findViewById(R.id.rl_no_data).getVisibility() == View.VISIBLE);
            return null;
        });
        // and the next one asks for the same page
        online.findViewById(R.id.bt_loadmore).performClick();
        waitFor(() -> online.findViewById(R.id.webView_photo2).getVisibility() == View.VISIBLE);
    }

    /**
     * Builds the detail screen directly from an intent carrying a post id and the shiqian type,
     * without going through the list.
     */
    private static InformationDetailsActivity open(String id) {
        Intent it = new Intent(context(), InformationDetailsActivity.class);
        it.putExtra(InformationDetailsActivity.POST_ID, id);
        it.putExtra(InformationDetailsActivity.POST_TYPE, "shiqian");
        return Robolectric.buildActivity(InformationDetailsActivity.class, it).setup().get();
    }
}
