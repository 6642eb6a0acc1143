/*
 * Checks the user centre screen: its name and points, the calendar sign-in, the grid cells and
 * what they open, the logged-out login prompts and the invite flows. Helpers shared with other
 * test classes reach the centre the way the app does: userCentre taps the side menu avatar of a
 * launched home screen. Others read and click grid cells by position and fetch the latest popup
 * window from the application's shadow. Each test starts logged out, and most log in with
 * registerAndLogin before opening the centre. One test hosts UserFragment alone in a bare
 * FragmentActivity.
 */
package itmo.riyou.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import itmo.riyou.com.activity.LoginActivity;
import itmo.riyou.com.activity.MyGiftActivity;
import itmo.riyou.com.activity.ProgramActivity;
import itmo.riyou.com.activity.SafetyActivity;
import itmo.riyou.com.activity.UserActivity;
import itmo.riyou.com.activity.UserAdminActivity;
import itmo.riyou.com.activity.UserCollectActivity;
import itmo.riyou.com.activity.MyTaskActivity;
import itmo.riyou.com.activity.WebViewActivity;
import itmo.riyou.com.appliaction.SimpleAppliaction;
import itmo.riyou.com.fragment.UserFragment;
import itmo.riyou.com.utils.PreferencesUtil;

/** The user centre, opened from the side menu's avatar: the user, points, sign-in and its grid. */
public class UserCentreTest extends AppTestBase {

    @Before
    public void loggedOut() {
        forgetUserAndIcon();
    }

    /** The user centre as the home screen's side menu opens it. */
    static UserActivity userCentre() throws Exception {
        Activity home = AppStartTest.launch();
        home.findViewById(R.id.activity_main_menu_image).performClick();
        return next(home);
    }

    /** The grid's cell at the position, laid out. */
    static TextView cell(Activity a, int position) {
        // getChildAt indexes laid-out children, which matches grid positions only while the grid
        // shows its first cell at the top.
        GridView grid = (GridView) a.findViewById(R.id.gridview);
        return (TextView) grid.getChildAt(position).findViewById(R.id.tv_item);
    }

    static PopupWindow popup() {
        // Gives the latest popup of the whole application, not of one activity, so it must be read
        // right after the click that opened the popup.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static void click(Activity a, int position) {
        ((GridView) a.findViewById(R.id.gridview)).getChildAt(position).performClick();
    }

    @Test
    public void showsTheUserAndSignsInOnTheCalendarOncePerDay() throws Exception {
        registerAndLogin("secret1");
        UserActivity user = userCentre();
        assertEquals(SimpleAppliaction.userModel.getUsername(), text(user, R.id.tv_user_name));
        // A fresh user starts at $ 0 and not signed in. Both values come from the server, hence
        // the wait.
        waitFor(() -> text(user, R.id.tv_amb_num).equals("$ 0") && cell(user, 0).getText().toString().equals("未签到"));

        click(user, 0);
        PopupWindow calendar = popup();
        assertTrue(calendar.isShowing());
        // Confirming in the calendar popup signs in: the points go from $ 0 to $ 5 and cell 0
        // changes to the signed-in text.
        calendar.getContentView().findViewById(R.id.popupwindow_calendar_bt_enter).performClick();
        waitFor(() -> text(user, R.id.tv_amb_num).equals("$ 5"));
        assertEquals("已签到", cell(user, 0).getText().toString());
        assertTrue(ShadowToast.showedToast("签到成功！"));

        // a second tap the same day opens no calendar
        click(user, 0);
        // The latest popup is still the same object, which shows the second tap opened no new
        // calendar.
        assertTrue(popup() == calendar);
        assertEquals("已签到", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theUserFragmentShowsThePointsAndUploadsTheCroppedCameraShot() throws Exception {
        registerAndLogin("secret1");
        // The fragment is added to a plain FragmentActivity and the pending transaction runs at
        // once, so its views exist before the wait on the points.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UserFragment user = new UserFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, user).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        waitFor(() -> text(host, R.id.tv_amb_num).equals("$ 0"));
        // takePhotos starts the camera flow that RegisterTest.takePhoto answers. The stored local
        // icon must become that photo's uri.
        user.takePhotos();
        Uri photo = RegisterTest.takePhoto(host);
        waitFor(() -> photo.toString().equals(PreferencesUtil.getIconLocal()));
    }

    @Test
    public void gridProblemLinkAndSettingsOpenTheirScreens() throws Exception {
        registerAndLogin("secret1");
        UserActivity user = userCentre();
        // Index 0 is null because cell 0 is the sign-in cell, which opens the calendar popup
        // rather than a screen, so the loop starts at 1. Cells 6 and 7 both start WebViewActivity.
        Class<?>[] screens = {null, UserCollectActivity.class, SafetyActivity.class, ProgramActivity.class,
                MyGiftActivity.class, MyTaskActivity.class, WebViewActivity.class, WebViewActivity.class};
        for (int i = 1; i < screens.length; i++) {
            click(user, i);
            Intent started = shadowOf(user).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
        user.findViewById(R.id.ly_problem).performClick();
        // The problem row's page is checked by its title extra, which must equal the user_problem
        // string.
        assertEquals(user.getString(R.string.user_problem), shadowOf(user).getNextStartedActivity().getStringExtra("title"));
        user.findViewById(R.id.iv_setting).performClick();
        assertEquals(UserAdminActivity.class.getName(), shadowOf(user).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedOutTheGridAsksForTheLoginAndTheShareReportsItsResult() throws Exception {
        UserActivity user = userCentre();
        assertEquals("点击登录", text(user, R.id.tv_user_name));
        assertEquals("$ 0", text(user, R.id.tv_amb_num));
        // the white name and points keep a dark backing on the plain white header
        assertTrue(user.findViewById(R.id.tv_user_name).getBackground() instanceof ColorDrawable);
        assertTrue(user.findViewById(R.id.tv_amb_num).getBackground() instanceof ColorDrawable);
        // Cell 5 (MyTaskActivity when logged in) starts LoginActivity instead when logged out, as
        // does a tap on the name.
        click(user, 5);
        assertEquals(LoginActivity.class.getName(), shadowOf(user).getNextStartedActivity().getComponent().getClassName());
        user.findViewById(R.id.tv_user_name).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(user).getNextStartedActivity().getComponent().getClassName());

        // Cell 8 works logged out. Its popup's share entry must close the popup and show a chooser
        // dialog, and picking the dialog's first item must end in the success toast.
        assertEquals("邀请好友", cell(user, 8).getText().toString());
        click(user, 8);
        PopupWindow invite = popup();
        invite.getContentView().findViewById(R.id.id_ly_share).performClick();
        assertFalse(invite.isShowing());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void loggedOutLoginTapsListenForTheLoginOnceUntilTheCentreCloses() throws Exception {
        // Two login taps in a row must register myBroadcastReceiver once, and destroying the
        // centre must unregister it. So repeated taps don't stack receivers, and none outlives the
        // screen.
        ActivityController<UserActivity> centre = Robolectric.buildActivity(UserActivity.class).setup();
        UserActivity user = centre.get();
        user.findViewById(R.id.iv_user_face).performClick();
        user.findViewById(R.id.tv_user_name).performClick();
        assertEquals(1, listeners(user));
        centre.destroy();
        assertEquals(0, listeners(user));
    }

    private static long listeners(UserActivity user) {
        // Counts the application's registered receivers that are this activity's own
        // myBroadcastReceiver instance.
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(w -> w.broadcastReceiver == user.myBroadcastReceiver).count();
    }

    @Test
    public void invitesFromContactsWithNoneAndFromWeiboAfterAuthorising() throws Exception {
        UserActivity user = userCentre();
        click(user, 8);
        popup().getContentView().findViewById(R.id.id_ly_book).performClick();
        // The contacts screen finds no contacts here, so it must show its no-data view and hide
        // the loading view.
        Activity contacts = next(user);
        assertEquals(View.VISIBLE, contacts.findViewById(R.id.rl_no_data).getVisibility());
        assertEquals(View.GONE, contacts.findViewById(R.id.lay_loading).getVisibility());

        click(user, 8);
        popup().getContentView().findViewById(R.id.id_ly_weibo).performClick();
        Activity weibo = next(user);
        ListView friends = (ListView) weibo.findViewById(R.id.lv_user_invite_weibo);
        // The Weibo friend list shows three entries once loaded. Tapping the first sends an
        // invite, which is confirmed by a toast.
        waitFor(() -> friends.getChildCount() == 3);
        assertEquals(View.GONE, weibo.findViewById(R.id.lay_loading).getVisibility());
        assertEquals(View.GONE, weibo.findViewById(R.id.rl_no_data).getVisibility());
        assertTrue(visibleText(friends).contains("微博好友3"));
        friends.performItemClick(friends.getChildAt(0), 0, 0);
        waitFor(() -> "邀请成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
