/*
 * Reuses the Umeng Weibo share callback activity unchanged in this package.
 */
package itmo.riyou.com;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
