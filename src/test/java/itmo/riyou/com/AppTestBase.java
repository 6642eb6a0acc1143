package itmo.riyou.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.sun.net.httpserver.HttpServer;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import apistub.ApiServer;
import itmo.riyou.com.appliaction.SimpleAppliaction;
import itmo.riyou.com.fragment.TagFragment;
import itmo.riyou.com.utils.CommandHelper;
import itmo.riyou.com.utils.PreferencesUtil;

/**
 * Starts the API stand-in once per sandbox and points the app at it before the app's classes
 * load; helpers to start screens the way Android does and to wait for replies.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static ApiServer server;

    /** What the server printed: its SMS codes and captcha answers. */
    private static final ByteArrayOutputStream console = new ByteArrayOutputStream();

    @BeforeClass
    public static void startServer() {
        if (server == null) {
            final PrintStream original = System.out;
            System.setOut(new PrintStream(new OutputStream() {
                @Override
                public void write(int b) {
                    original.write(b);
                    console.write(b);
                }

                @Override
                public void write(byte[] b, int off, int len) {
                    original.write(b, off, len);
                    console.write(b, off, len);
                }
            }, true));
            server = ApiServer.start(0);
            System.setProperty("api.base", server.base());
        }
    }

    /** The last value the server printed after the prefix, e.g. "code for 13800000000: ". */
    protected static String printed(String prefix) {
        String out = console.toString();
        Matcher m = Pattern.compile(Pattern.quote(prefix) + "(\\d+)").matcher(out);
        String last = null;
        while (m.find()) {
            last = m.group(1);
        }
        assertTrue("nothing printed after " + prefix, last != null);
        return last;
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    private static int phones;

    /** A phone number no test has used yet. */
    protected static String newPhone() {
        return String.format("139%04d%04d", (int) (System.nanoTime() % 10000), ++phones);
    }

    /** Registers a new user through CommandHelper with the SMS code the server printed, logged in. */
    protected static String registerAndLogin(String password) throws Exception {
        final String phone = newPhone();
        AQuery aq = new AQuery(context());
        final Replies replies = new Replies();
        CommandHelper.getSMSCode(aq, replies, phone);
        waitFor(() -> replies.all.size() == 1);
        CommandHelper.register(aq, replies, "u" + phone, password, phone, printed("code for " + phone + ": "));
        waitFor(() -> replies.all.size() == 2);
        CommandHelper.login(aq, context(), replies, phone, password);
        waitFor(() -> replies.all.size() == 3);
        assertEquals(1, replies.last()[1]);
        assertTrue(SimpleAppliaction.userModel != null);
        return phone;
    }

    /** Sends one request through CommandHelper and waits for its reply. */
    protected static Replies call(Consumer<Replies> request) throws Exception {
        Replies replies = new Replies();
        request.accept(replies);
        waitFor(() -> replies.all.size() == 1);
        return replies;
    }

    /**
     * Stops the stand-in, runs the body while nothing answers on its port, then starts it afresh
     * (seed state) on the same port, also when the body fails; returns what the body returns.
     */
    protected static <T> T withServerDown(Callable<T> body) throws Exception {
        int port = server.port();
        server.stop();
        try {
            return body.call();
        } finally {
            server = ApiServer.start(port);
        }
    }

    /**
     * Runs the body while a server on the stand-in's port answers every request with a body the
     * app can't read, then starts the stand-in afresh as withServerDown does.
     */
    protected static <T> T withUnreadableReplies(Callable<T> body) throws Exception {
        int port = server.port();
        return withServerDown(() -> {
            HttpServer busy = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            busy.createContext("/", ex -> {
                ex.sendResponseHeaders(200, 4);
                ex.getResponseBody().write("busy".getBytes());
                ex.close();
            });
            busy.start();
            try {
                return body.call();
            } finally {
                busy.stop(0); // frees the port for the stand-in
            }
        });
    }

    /** As a later start with no user and no saved avatar, past the guide. */
    protected static void forgetUserAndIcon() {
        SimpleAppliaction.userModel = null;
        PreferencesUtil.setIconLocal("");
        PreferencesUtil.SetGuidance(false);
    }

    /** No user, the first tab, no channel edit pending: as the home screen starts. */
    protected static void resetHomeScreen() {
        SimpleAppliaction.userModel = null;
        SimpleAppliaction.current = 0;
        TagFragment.isChange = false;
    }

    /** Idles the main looper until the condition holds (replies arrive on other threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }

    /** Starts the activity that the given one started last, as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** A tapped link that is not http(s) goes to the app that opens it, and the page stays. */
    protected static void assertOpensInOtherApp(Activity screen, WebView web, String url) {
        String shown = shadowOf(web).getLastLoadedUrl();
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
        assertEquals(shown, shadowOf(web).getLastLoadedUrl());
    }

    /** The text of the screen's TextView with the id. */
    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The text of every shown TextView below the view, one per line. */
    protected static String visibleText(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
