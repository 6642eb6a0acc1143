/*
 * Robolectric tests that drive the account centre screen of a logged-in user against the API stub,
 * clicking real views and waiting for replies that arrive on other threads. Each test starts
 * logged out with the guide already done, registers or logs in a fresh phone number, and opens the
 * centre from the home screen through LoginTest helpers. It then checks the screen, the app's
 * stored user and the server's answers. The tests cover renaming only once, avatar upload from the
 * camera, password change and feedback, binding a phone with an SMS code, and logout.
 */
package itmo.riyou.com;

import static itmo.riyou.com.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.widget.TextView;

import com.androidquery.AQuery;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import itmo.riyou.com.activity.BindPhoneActivity;
import itmo.riyou.com.activity.LoginActivity;
import itmo.riyou.com.activity.MainActivity;
import itmo.riyou.com.activity.SafetyActivity;
import itmo.riyou.com.activity.SetPasswordActivity;
import itmo.riyou.com.activity.SuggestionsActivity;
import itmo.riyou.com.appliaction.SimpleAppliaction;
import itmo.riyou.com.model.LogingModel;
import itmo.riyou.com.utils.CommandHelper;
import itmo.riyou.com.utils.PreferencesUtil;

/** The account centre (SafetyActivity) from the side menu of a logged-in user. */
public class AccountCentreTest extends AppTestBase {

    /**
     * Runs before each test so no session or saved login carries over and the first-run guide does
     * not interrupt the start.
     */
    @Before
    public void loggedOut() {
        LoginTest.forget();
        PreferencesUtil.SetGuidance(false);
    }

    @Test
    public void renameOnlyWhileTheServerAllowsIt() throws Exception {
        registerAndLogin("secret1");
        MainActivity home = LoginTest.home();
        SafetyActivity safety = LoginTest.userEntry(home);
        // Prefixing a fresh phone number gives a name no earlier test has taken.
        String name = "n" + newPhone();
        safety.findViewById(R.id.activity_user_data_name_image).performClick();
        type(safety, R.id.activity_user_data_name, name);
        safety.findViewById(R.id.activity_feedback_ok).performClick();
        LoginTest.returnTo(home, safety);
        assertEquals(name, LoginTest.shownName(home));

        SafetyActivity again = LoginTest.userEntry(home);
        // After one rename the edit icon is disabled, yet the field can still be typed into and
        // submitted. The server then refuses with the only-once toast, the screen stays open, and
        // the stored user keeps the first name.
        assertFalse(again.findViewById(R.id.activity_user_data_name_image).isEnabled());
        type(again, R.id.activity_user_data_name, name + "x");
        again.findViewById(R.id.activity_feedback_ok).performClick();
        waitFor(() -> ShadowToast.showedToast("用户名只能修改一次"));
        assertFalse(again.isFinishing());
        assertEquals(name, SimpleAppliaction.userModel.getUsername());

        // With the stub stopped the submit gets no reply at all; the check is only that the saving
        // dialog is dismissed instead of staying up.
        withServerDown(() -> { // no reply still closes the saving dialog
            again.findViewById(R.id.activity_feedback_ok).performClick();
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            return null;
        });
    }

    @Test
    public void avatarFromTheCameraIsCroppedAndUploaded() throws Exception {
        registerAndLogin("secret1");
        SafetyActivity safety = LoginTest.userEntry(LoginTest.home());
        safety.findViewById(R.id.activity_user_data_image).performClick();
        // Picks the take-photo entry of the photo dialog; RegisterTest.takePhoto then supplies the
        // captured image's Uri.
        ShadowDialog.getLatestDialog().findViewById(R.id.ly_dialog_photo_take).performClick();
        Uri photo = RegisterTest.takePhoto(safety);
        // The saved local icon path becomes the photo's Uri once cropping and upload finish, and
        // the user's icon then points under the stub's /icon/ path.
        waitFor(() -> photo.toString().equals(PreferencesUtil.getIconLocal()));
        assertTrue(SimpleAppliaction.userModel.getIcon().startsWith(server.base() + "/icon/"));
    }

    @Test
    public void passwordChangesForPhoneAccountsOnlyAndFeedbackOpens() throws Exception {
        String phone = registerAndLogin("secret1");
        PreferencesUtil.setPassword("secret1");
        SafetyActivity safety = LoginTest.userEntry(LoginTest.home());
        safety.findViewById(R.id.activity_user_data_change_password).performClick();
        SetPasswordActivity set = next(safety);
        type(set, R.id.activity_change_password_account, "secret1");
        // The new password contains & and +, so the login below succeeds only if these characters
        // reached the server intact. The same value goes into the confirm field.
        type(set, R.id.activity_change_password_password, "s&cr+t2");
        type(set, R.id.activity_change_password_code, "s&cr+t2");
        set.findViewById(R.id.activity_change_password_register).performClick();
        waitFor(set::isFinishing);
        AQuery aq = new AQuery(context());
        // A fresh login with the new password must reply 1 in position 1 of the last reply, which
        // shows the server stored the change.
        assertEquals(1, call(r -> CommandHelper.login(aq, context(), r, phone, "s&cr+t2")).last()[1]);

        safety.findViewById(R.id.activity_user_data_feedback).performClick();
        assertTrue(next(safety) instanceof SuggestionsActivity);

        // Switching the session to a QQ login makes the same button show the third-party toast and
        // start no screen.
        call(r -> CommandHelper.loginQQ(aq, context(), r, "QQ", "local-qq", "", "", "", "", ""));
        safety.findViewById(R.id.activity_user_data_change_password).performClick();
        assertTrue(ShadowToast.showedToast("第三方账号登录，不能修改密码"));
        assertNull(shadowOf(safety).getNextStartedActivity());
    }

    @Test
    public void bindPhoneFromTheCentreNeedsTheRightCode() throws Exception {
        // An account registered without a phone shows the bind prompt in the phone row.
        String name = "b" + newPhone();
        LoginTest.registerWithoutPhone(name, "secret1");
        call(r -> CommandHelper.login(new AQuery(context()), context(), r, name, "secret1"));
        SafetyActivity safety = LoginTest.userEntry(LoginTest.home());
        TextView phoneView = (TextView) safety.findViewById(R.id.activity_user_data_phone);
        assertEquals("立即绑定", phoneView.getText().toString());
        phoneView.performClick();
        BindPhoneActivity bind = next(safety);
        String mobile = newPhone();
        type(bind, R.id.activity_bound_phone_account, mobile);
        bind.findViewById(R.id.activity_bound_phone_getcode).performClick();
        waitFor(() -> ShadowToast.showedToast("验证码已发送"));
        // The stub prints the SMS code. Appending a digit makes a wrong code that must be rejected
        // before the right one binds the number.
        String code = printed("code for " + mobile + ": ");
        type(bind, R.id.activity_bound_phone_code, code + "1");
        bind.findViewById(R.id.activity_bound_phone_register).performClick();
        waitFor(() -> ShadowToast.showedToast("验证码错误"));
        type(bind, R.id.activity_bound_phone_code, code);
        bind.findViewById(R.id.activity_bound_phone_register).performClick();
        LoginTest.returnTo(safety, bind);
        assertEquals(mobile + "(已绑定)", phoneView.getText().toString());
    }

    @Test
    public void logoutClearsTheSessionAndTheSavedLogin() throws Exception {
        String phone = registerAndLogin("secret1");
        // The session is forgotten after registering so that the login below goes through the
        // login screen.
        LoginTest.forget();
        MainActivity home = LoginTest.home();
        LoginActivity login = LoginTest.loginByPhone(LoginTest.userEntry(home), phone, "secret1");
        LoginTest.returnTo(home, login);
        SafetyActivity safety = LoginTest.userEntry(home);
        safety.findViewById(R.id.activity_user_data_out).performClick();
        LoginTest.returnTo(home, safety);
        assertEquals("点击登录", LoginTest.shownName(home));
        // Logout clears the saved login's type, and the session check at init then replies -1 in
        // position 2.
        assertNull(((LogingModel) CommandHelper.readObject(LogingModel.FILE)).getType());
        assertEquals(-1, call(r -> CommandHelper.init(new AQuery(context()), r)).last()[2]);
    }
}
