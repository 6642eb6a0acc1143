/*
 * Declares one callback, onShare, taking a platform and its share parameters.
 */
package itmo.riyou.com.share;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
	public void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
