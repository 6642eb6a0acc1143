/*
 * Extends the ShareSDK authorization adapter so that its onCreate also calls hideShareSDKLogo
 * after the base setup.
 */
package itmo.riyou.com.share;

import cn.sharesdk.framework.authorize.AuthorizeAdapter;

public class MyAdapter extends AuthorizeAdapter {
	public void onCreate() {
		super.onCreate();
		hideShareSDKLogo();
	}
}
