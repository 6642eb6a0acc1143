/*
 * Tests the feedback conversation screen. Four messages are sent from the settings screen, and
 * each must appear and clear the input. A new SuggestionsActivity then shows seven messages and
 * pulls older ones on refresh. shown counts the visible messages for both tests, and the second
 * test checks that the send button stays disabled for blank text.
 */
package itmo.riyou.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import itmo.riyou.com.activity.SuggestionsActivity;
import itmo.riyou.com.model.Suggestion;

/** Feedback, opened from the settings: the device's conversation, sending, and older messages. */
public class FeedbackTest extends AppTestBase {

    @Before
    public void loggedOut() {
        forgetUserAndIcon();
    }

    static int shown(Activity a) {
        ListView list = (ListView) a.findViewById(R.id.id_suggestions_lv);
        return list.getAdapter().getCount() - 2; // less header and footer
    }

    @Test
    public void sendsMessagesAndPullsOlderOnes() throws Exception {
        Activity settings = SettingsTest.settings();
        settings.findViewById(R.id.lay_linear_feedback).performClick();
        Activity feedback = next(settings);
        EditText edit = (EditText) feedback.findViewById(R.id.id_edt_sugg);
        for (int i = 1; i <= 4; i++) {
            // The wait ends only when exactly one row has been added to the count taken before
            // this send.
            final int before = shown(feedback);
            edit.setText("游戏闪退" + i);
            feedback.findViewById(R.id.id_txt_send).performClick();
            waitFor(() -> shown(feedback) == before + 1);
            assertEquals("", edit.getText().toString());
        }
        assertTrue(ShadowToast.showedToast("发送成功"));

        // the conversation again: the newest seven, then the older ones on pull
        SuggestionsActivity again = Robolectric.buildActivity(SuggestionsActivity.class).setup().get();
        waitFor(() -> shown(again) == 7);
        ListView list = (ListView) again.findViewById(R.id.id_suggestions_lv);
        // Adapter position 6 counts the header, so this is the sixth message shown.
        assertEquals("游戏闪退4", ((Suggestion) list.getAdapter().getItem(6)).getContent()); // after the header
        again.onRefresh();
        waitFor(() -> shown(again) > 7);
    }

    @Test
    public void emptyFeedbackCannotBeSent() throws Exception {
        Activity feedback = Robolectric.buildActivity(SuggestionsActivity.class).setup().get();
        EditText edit = (EditText) feedback.findViewById(R.id.id_edt_sugg);
        assertFalse(feedback.findViewById(R.id.id_txt_send).isEnabled());
        edit.setText("有内容");
        assertTrue(feedback.findViewById(R.id.id_txt_send).isEnabled());
        // Whitespace alone counts as empty, so the button is disabled again.
        edit.setText("   ");
        assertFalse(feedback.findViewById(R.id.id_txt_send).isEnabled());
    }
}
