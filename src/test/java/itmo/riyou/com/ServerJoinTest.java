package itmo.riyou.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.androidquery.AQuery;

import org.junit.Test;

import itmo.riyou.com.appliaction.SimpleAppliaction;
import itmo.riyou.com.utils.CommandHelper;
import itmo.riyou.com.utils.PreferencesUtil;

/** The app's requests reach the API stand-in and its replies come back under their URL constants. */
public class ServerJoinTest extends AppTestBase {

    @Test
    public void registerThenLoginThenInitActOnTheStoredUser() throws Exception {
        String phone = registerAndLogin("secret1");
        assertTrue(PreferencesUtil.getCookies().size() > 0);
        SimpleAppliaction.userModel = null;
        call(r -> CommandHelper.init(new AQuery(context()), r));
        assertEquals(phone, SimpleAppliaction.userModel.getMobile());
    }
}
