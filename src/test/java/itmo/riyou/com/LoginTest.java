/*
 * Tests logging in from the side menu's user entry. The paths covered are phone with a wrong and
 * then a right password, QQ, WeChat through WXEntryActivity, and the bind-phone offer for accounts
 * without a phone. They also cover auto-login from the saved LogingModel file and a password reset
 * whose code arrives by SMS broadcast. Robolectric does not deliver a child activity's result back
 * by itself, so returnTo waits for the child to finish and hands its result to the parent. forget
 * clears the in-memory user and the cookie to act like a fresh start.
 */
package itmo.riyou.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.androidquery.AQuery;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

import itmo.riyou.com.activity.BindPhoneActivity;
import itmo.riyou.com.activity.ForgotPasswordActivity;
import itmo.riyou.com.activity.LoginActivity;
import itmo.riyou.com.activity.MainActivity;
import itmo.riyou.com.activity.SafetyActivity;
import itmo.riyou.com.appliaction.SimpleAppliaction;
import itmo.riyou.com.model.LogingModel;
import itmo.riyou.com.utils.CommandHelper;
import itmo.riyou.com.utils.PreferencesUtil;
import itmo.riyou.com.view.BindPhoneTipDialog;
import itmo.riyou.com.wxapi.WXEntryActivity;

/** Log in from the side menu (phone, QQ, WeChat), the bind-phone offer, auto-login, forgotten password. */
public class LoginTest extends AppTestBase {

    @Before
    public void loggedOut() {
        SimpleAppliaction.userModel = null;
        PreferencesUtil.SetGuidance(false);
    }

    /** The home screen, once its start-up session check (and the logout it sends) is answered. */
    static MainActivity home() throws Exception {
        MainActivity home = (MainActivity) AppStartTest.launch();
        // The deadline is fixed once, and waitFor keeps processing until 1.5 s of wall time have
        // passed. This gives the start-up session check time to be answered.
        long until = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > until);
        return home;
    }

    /** The side menu's user entry: login when logged out, the account centre when logged in. */
    static <T extends Activity> T userEntry(MainActivity home) throws Exception {
        // The result's type comes from the caller's assignment. A mismatch with the screen
        // actually started fails with a ClassCastException.
        home.findViewById(R.id.activity_main_mune_loging).performClick();
        return next(home);
    }

    static final String SMS = "android.provider.Telephony.SMS_RECEIVED";

    /** A received SMS (GSM deliver PDU, 7-bit text) from 10086. */
    static byte[] smsPdu(String text) {
        // The fixed 16-byte header is written unchanged, followed by the text's character count
        // and then the text packed seven bits per character.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {0, 4, 5, (byte) 0x81, 0x01, (byte) 0x80, (byte) 0xF6, 0, 0, 0x62, 0x10, 0x71, 0, 0, 0, 0}, 0, 16);
        out.write(text.length());
        // acc holds the pending bits and bits their count. Each character is ORed in at offset
        // bits, and a byte is written whenever 8 or more bits are pending. For "Yo", 'Y' leaves 7
        // bits and writes nothing. 'o' is shifted by 7 to make 14 bits, the low byte is written
        // and 6 bits remain.
        int bits = 0, acc = 0;
        for (char c : text.toCharArray()) {
            acc |= c << bits;
            for (bits += 7; bits >= 8; bits -= 8, acc >>>= 8) {
                out.write(acc);
            }
        }
        // Leftover bits, 6 in the "Yo" example, go out as one last partial byte.
        if (bits > 0) {
            out.write(acc);
        }
        return out.toByteArray();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Waits until the child screen closes and hands its result to the screen that started it. */
    static void returnTo(Activity parent, Activity child) throws Exception {
        waitFor(child::isFinishing);
        // receiveResult looks up the request code the parent used for that intent and calls the
        // parent's onActivityResult with the child's result.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    static String shownName(MainActivity home) {
        return ((TextView) home.findViewById(R.id.activity_main_menu_name)).getText().toString();
    }

    /** Registers a user by name alone (no phone bound), not logged in. */
    static void registerWithoutPhone(String name, String password) throws Exception {
        // The third value of the last reply must be 1. forget then leaves the new account logged
        // out.
        assertEquals(1, call(r -> CommandHelper.register(new AQuery(context()), r, name, password, null, null)).last()[2]);
        forget();
    }

    /** As a new start with no session: no user, no session cookie. */
    static void forget() {
        SimpleAppliaction.userModel = null;
        PreferencesUtil.setCookies(null);
    }

    static LoginActivity loginByPhone(LoginActivity login, String phone, String password) throws Exception {
        type(login, R.id.activity_loging_account, phone);
        type(login, R.id.activity_loging_password, password);
        login.findViewById(R.id.activity_loging_loging).performClick();
        return login;
    }

    @Test
    public void phoneLoginReturnsToTheHomeScreenWhichShowsTheUser() throws Exception {
        // The account is registered and then forgotten, so the home screen starts logged out.
        String phone = registerAndLogin("secret1");
        forget();
        MainActivity home = home();
        LoginActivity login = userEntry(home);
        // A wrong password shows the error toast and leaves the login screen open.
        loginByPhone(login, phone, "wrong");
        waitFor(() -> ShadowToast.showedToast("用户名或密码错误"));
        assertFalse(login.isFinishing());

        loginByPhone(login, phone, "secret1");
        // The RESULT_OK handed back lets the home screen show the user's name, "u" followed by the
        // phone.
        returnTo(home, login);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("u" + phone, shownName(home));
        // The saved login file records the type and the password. The auto-login test starts from
        // this file.
        LogingModel saved = (LogingModel) CommandHelper.readObject(LogingModel.FILE);
        assertEquals(LogingModel.PHONE, saved.getType());
        assertEquals("secret1", saved.getPass());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An account with a phone bound gets no bind-phone dialog.
        assertFalse(dialog instanceof BindPhoneTipDialog && dialog.isShowing());
    }

    @Test
    public void phoneLoginWithoutBoundPhoneOffersBindingIt() throws Exception {
        String phone = newPhone();
        registerWithoutPhone(phone, "secret1");
        MainActivity home = home();
        LoginActivity login = loginByPhone(userEntry(home), phone, "secret1");
        returnTo(home, login);
        BindPhoneTipDialog dialog = (BindPhoneTipDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's bind button opens BindPhoneActivity from the home screen.
        dialog.findViewById(R.id.id_txt_bind).performClick();

        BindPhoneActivity bind = next(home);
        String mobile = newPhone();
        type(bind, R.id.activity_bound_phone_account, mobile);
        bind.findViewById(R.id.activity_bound_phone_getcode).performClick();
        waitFor(() -> ShadowToast.showedToast("验证码已发送"));
        // printed(...) supplies the code issued for the new number.
        type(bind, R.id.activity_bound_phone_code, printed("code for " + mobile + ": "));
        bind.findViewById(R.id.activity_bound_phone_register).performClick();
        // A successful bind finishes the screen and opens SafetyActivity, which shows the number
        // marked as bound.
        waitFor(bind::isFinishing);
        SafetyActivity safety = next(bind);
        assertEquals(mobile + "(已绑定)", ((TextView) safety.findViewById(R.id.activity_user_data_phone)).getText().toString());
    }

    @Test
    public void qqLoginSavesTheQqLogin() throws Exception {
        MainActivity home = home();
        LoginActivity login = userEntry(home);
        login.findViewById(R.id.activity_loging_qq).performClick();
        returnTo(home, login);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(SimpleAppliaction.userModel.getUsername(), shownName(home));
        assertEquals(LogingModel.QQ, ((LogingModel) CommandHelper.readObject(LogingModel.FILE)).getType());
    }

    @Test
    public void weixinLoginTakesWeixinsAnswerThroughWXEntryActivity() throws Exception {
        MainActivity home = home();
        LoginActivity login = userEntry(home);
        login.findViewById(R.id.activity_loging_weixin).performClick();
        // The WeChat button starts WXEntryActivity. Once its answer is handled,
        // SimpleAppliaction.resp must be back to null.
        assertTrue(next(login) instanceof WXEntryActivity);
        assertTrue(ShadowToast.showedToast("授权成功"));
        returnTo(home, login);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(LogingModel.WEIXIN, ((LogingModel) CommandHelper.readObject(LogingModel.FILE)).getType());
        assertNull(SimpleAppliaction.resp);
    }

    @Test
    public void nextStartLogsInAgainFromTheSavedLogin() throws Exception {
        String phone = registerAndLogin("secret1");
        // The saved login is written directly, and forget() drops the session. The next launch
        // then has to log in again from the file alone.
        LogingModel saved = new LogingModel();
        saved.setType(LogingModel.PHONE);
        saved.setPhone(phone);
        saved.setPass("secret1");
        CommandHelper.saveObject(saved, LogingModel.FILE);
        forget();
        MainActivity home = home();
        assertEquals("u" + phone, shownName(home));
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCodeThenLogsIn() throws Exception {
        String phone = registerAndLogin("secret1");
        forget();
        MainActivity home = home();
        LoginActivity login = userEntry(home);
        login.findViewById(R.id.activity_loging_forword).performClick();
        // The screen is built from its intent so the controller can destroy it later. That destroy
        // is needed to check that its SMS receiver is unregistered.
        ActivityController<ForgotPasswordActivity> screen = Robolectric.buildActivity(
                ForgotPasswordActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        ForgotPasswordActivity forgot = screen.get();
        type(forgot, R.id.activity_set_password_account, phone);
        forgot.findViewById(R.id.activity_set_password_getcode).performClick();
        // The countdown text in the button shows the server accepted the code request.
        waitFor(() -> visibleText(forgot.findViewById(R.id.activity_set_password_getcode)).contains("秒"));
        String code = printed("code for " + phone + ": ");
        // the code's SMS fills the code in
        context().sendBroadcast(new Intent(SMS).putExtra("pdus", new Object[] {smsPdu("Your code is " + code + ".")}));
        waitFor(() -> code.equals(text(forgot, R.id.activity_set_password_code)));
        type(forgot, R.id.activity_set_password_password, "secret2");
        // A wrong code, "x" plus the real one, shows an error toast and keeps the screen open.
        type(forgot, R.id.activity_set_password_code, "x" + code);
        forgot.findViewById(R.id.activity_set_password_register).performClick();
        waitFor(() -> ShadowToast.showedToast("验证码错误"));
        assertFalse(forgot.isFinishing());
        type(forgot, R.id.activity_set_password_code, code);
        forgot.findViewById(R.id.activity_set_password_register).performClick();
        waitFor(forgot::isFinishing);
        screen.pause().stop().destroy();
        // Once the screen is destroyed, no receiver may remain for the SMS action.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(SMS)));

        // The new password now logs in, and the home screen shows the user's name again.
        returnTo(home, loginByPhone(login, phone, "secret2"));
        assertEquals("u" + phone, shownName(home));
    }
}
