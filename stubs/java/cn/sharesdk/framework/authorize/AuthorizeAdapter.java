// Stand-in for ShareSDK (not served by any registry): the hook for customising the authorization
// page. No such page is shown here, so its calls do nothing.
package cn.sharesdk.framework.authorize;

public class AuthorizeAdapter {
    public void onCreate() {
    }

    public void hideShareSDKLogo() {
    }
}
