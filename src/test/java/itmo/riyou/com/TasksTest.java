/*
 * Checks the task list and the activity column, both reached from the user centre's grid at
 * positions 5 and 3. The class runs on a 1200dp-tall screen so that every row is laid out and row
 * can find it among the list's children. The task test signs in through CommandHelper, claims the
 * sign-in award, checks the refused second claim and the refreshed points, then follows two open
 * tasks. The column tests page the list and open a row. They also show how a cached page and a
 * failed page behave when the server is down.
 */
package itmo.riyou.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

import itmo.riyou.com.activity.MainActivity;
import itmo.riyou.com.activity.ProgramActivity;
import itmo.riyou.com.activity.UserActivity;
import itmo.riyou.com.activity.UserCollectActivity;
import itmo.riyou.com.activity.WebViewActivity;
import itmo.riyou.com.appliaction.SimpleAppliaction;
import itmo.riyou.com.utils.CommandHelper;
import itmo.riyou.com.view.xlistview.XListView;

/** My tasks and the activity column, opened from the user centre's grid (a tall screen shows every row). */
@Config(qualifiers = "h1200dp")
public class TasksTest extends AppTestBase {

    @Before
    public void loggedOut() {
        forgetUserAndIcon();
    }

    /** The shown row of the list whose name text is the given one. */
    static View row(Activity a, int list, String name) {
        ViewGroup lv = (ViewGroup) a.findViewById(list);
        // Only the children the list has laid out are searched, so a row scrolled out of view
        // gives null, as does a row whose layout has no tv_name.
        for (int i = 0; i < lv.getChildCount(); i++) {
            TextView tv = (TextView) lv.getChildAt(i).findViewById(R.id.tv_name);
            if (tv != null && tv.getText().toString().equals(name)) {
                return lv.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void claimsAnAwardOnceAndTheListAndPointsRefresh() throws Exception {
        registerAndLogin("secret1");
        // Signs in once through the command the app uses, so the sign-in task is already complete
        // when the task list loads.
        call(r -> CommandHelper.saveSignin(new AQuery(context()), r));
        UserActivity user = UserCentreTest.userCentre();
        // $ 5 is the points after that one sign-in. Waiting for it shows the sign-in was recorded
        // before the tasks open.
        waitFor(() -> text(user, R.id.tv_amb_num).equals("$ 5"));
        UserCentreTest.click(user, 5);
        Activity tasks = next(user);
        // Waiting for this row shows the list has arrived from the server.
        waitFor(() -> row(tasks, R.id.lv_task_list, "收藏一条资讯") != null);

        // tv_editor is the row's claim button, visible only while the award can be claimed.
        View claim = row(tasks, R.id.lv_task_list, "每日签到").findViewById(R.id.tv_editor);
        assertEquals(View.VISIBLE, claim.getVisibility());
        claim.performClick();
        waitFor(() -> "领取成功, +5爱萌币".equals(ShadowToast.getTextOfLatestToast()));
        // The row is looked up again inside the wait, because a refilled list can hand out
        // different child views.
        waitFor(() -> row(tasks, R.id.lv_task_list, "每日签到").findViewById(R.id.tv_editor).getVisibility() == View.GONE);
        // the claimed row's view, recycled for an open task, shows that task's text and colour
        ListAdapter rows = ((HeaderViewListAdapter) ((ListView) tasks.findViewById(R.id.lv_task_list)).getAdapter()).getWrappedAdapter();
        // The view for position 0 is passed as convertView for position 1, so the adapter must
        // reset the text and colour it set for the claimed state.
        TextView open = (TextView) rows.getView(1, rows.getView(0, null, null), null).findViewById(R.id.tv_task);
        assertEquals("去完成", open.getText().toString());
        assertEquals(Color.WHITE, open.getCurrentTextColor());
        // a second claim of the same award is refused, and its dialog closes
        claim.performClick();
        waitFor(() -> "奖励已领取".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        tasks.onBackPressed();
        // Going back delivers RESULT_OK for the task screen the user centre started for a result.
        // The centre then reloads its points: 5 from the sign-in plus 5 from the claimed award
        // gives $ 10.
        shadowOf(user).receiveResult(shadowOf(user).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        waitFor(() -> text(user, R.id.tv_amb_num).equals("$ 10"));

        row(tasks, R.id.lv_task_list, "收藏一条资讯").performClick();
        // The start may follow a server round trip. peek leaves the intent queued, so
        // getNextStartedActivity can take it afterwards.
        waitFor(() -> shadowOf(tasks).peekNextStartedActivity() != null);
        assertEquals(UserCollectActivity.class.getName(), shadowOf(tasks).getNextStartedActivity().getComponent().getClassName());
        row(tasks, R.id.lv_task_list, "分享一条资讯").performClick();
        waitFor(() -> shadowOf(tasks).peekNextStartedActivity() != null);
        // The share task starts MainActivity with a tag extra rather than a share screen.
        Intent home = shadowOf(tasks).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("资讯", home.getStringExtra("tag"));
    }

    @Test
    public void activityColumnPagesAndOpensARowWithTheUid() throws Exception {
        registerAndLogin("secret1");
        UserActivity user = UserCentreTest.userCentre();
        UserCentreTest.click(user, 3);
        Activity column = next(user);
        XListView list = (XListView) column.findViewById(R.id.activity_game_list_tag_xListView);
        waitFor(() -> list.getAdapter().getCount() == 4); // header, two columns, footer
        assertTrue(visibleText(list).contains("拼图周末双倍"));

        // The footer asks for page 2. The column has only two entries, so the toast says there is
        // no more data and the count stays at 4.
        list.getFooterView().performClick();
        waitFor(() -> column.getString(R.string.no_more_data).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(4, list.getAdapter().getCount());

        // Position 1 is the first column after the header. Its url must end in the post's page
        // with the logged-in user's uid as momo_uid.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent web = shadowOf(column).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("/news/1001.html?momo_uid=" + SimpleAppliaction.userModel.getUid()));
        // The url is fetched over HTTP, so the server must serve that /news/ID.html page with
        // status 200.
        assertEquals(200, ((HttpURLConnection) new URL(web.getStringExtra("url")).openConnection()).getResponseCode());

        // offline, the cached first page shows without the error page over it
        withServerDown(() -> {
            // The cache comes from the load earlier in this test, so this part depends on the
            // first half having run.
            UserCentreTest.click(user, 3);
            Activity cached = next(user);
            XListView rows = (XListView) cached.findViewById(R.id.activity_game_list_tag_xListView);
            waitFor(() -> rows.getAdapter().getCount() == 4);
            assertEquals(View.GONE, cached.findViewById(R.id.rl_netword_error).getVisibility());
            return null;
        });
    }

    @Test
    public void activityColumnAsksAgainForAFailedPage() throws Exception {
        // The port is read while the server is up, because requested is handed it to capture what
        // the retry sends while the server is down.
        int port = server.port();
        // Built directly and without a login, unlike the column opened from the user centre above.
        ProgramActivity column = Robolectric.buildActivity(ProgramActivity.class).setup().get();
        XListView list = (XListView) column.findViewById(R.id.activity_game_list_tag_xListView);
        waitFor(() -> list.getAdapter().getCount() == 4);
        withServerDown(() -> {
            list.getFooterView().performClick();
            waitFor(() -> column.findViewById(R.id.rl_netword_error).getVisibility() == View.VISIBLE);
            // The retry after the failure must ask for page=2& again, not start over from the
            // first page.
            assertTrue(GiftListTest.requested(port, list.getFooterView()::performClick).contains("page=2&"));
            return null;
        });
    }
}
