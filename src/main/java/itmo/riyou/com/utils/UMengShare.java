/*
 * Opens the Umeng share panel from an Activity with text, title, target link and an image,
 * offering the four SHARE_MEDIA targets in displaylist and reporting the outcome to the given
 * UMShareListener.
 */
package itmo.riyou.com.utils;

import android.app.Activity;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class UMengShare {

    /**
     * Shared by both overloads, so changing it changes the panel for every share.
     */
    private static final SHARE_MEDIA[] displaylist ={
            SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,
            SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE};
    public static void share(Activity activity,String content,
                             String title,String url,String imageUrl,
                             UMShareListener listener){
        new ShareAction(activity)
                .setDisplayList(displaylist)
                .withText(content)
                .withTitle(title)
                .withTargetUrl(url)
                .withMedia(new UMImage(activity, imageUrl))
                .setListenerList(listener)
                .open();
    }
    /**
     * Same builder chain as the first overload; only the image comes from a drawable resource id
     * instead of an image URL.
     */
    public static void share(Activity activity,String content,
                             String title,String url,int imageResId,
                             UMShareListener listener){
        new ShareAction(activity)
                .setDisplayList(displaylist)
                .withText(content)
                .withTitle(title)
                .withTargetUrl(url)
                .withMedia(new UMImage(activity, imageResId))
                .setListenerList(listener)
                .open();
    }
}
