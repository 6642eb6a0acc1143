/*
 * Holds the base address and the request URL templates for the site's mobile API. URL_BASE comes
 * from the "api.base" system property, which is read once when the class loads, and falls back to
 * the built-in host. Each template's %d and %s placeholders are filled in order by a format call.
 * For example, String.format(URL_Main, 1, 20) gives URL_BASE +
 * "/amGame/list?page=1&limit=20&t=jp".
 */
package itmo.riyou.com.xutils;

public class MyHttpURL {

    /**
     * Unlike the URL constants, this field is not final, so any code can reassign it.
     */
    public static String identification = "url_identification";
    public static final String URL_BASE                 = System.getProperty("api.base", "http://mobile.gamesite.example");
    public static final String URL_GUANGGAO             = URL_BASE + "/strategy/momozx?type=huanming_index_bottom_ad";//bottom_ad

    //M站首页游戏列表(get请求),传入page和limit值
    public static final String URL_Main                 = URL_BASE + "/amGame/list?page=%d&limit=%d&t=jp";

    //M站首页点击某个游戏后进入的详情界面请求的url
    public static final String URL_GAME_DETAILS         = URL_BASE + "/game/detail_130?id=%s";

    //M站用户点击喜欢时请求的url
    public static final String URL_COLLECTION           = URL_BASE + "/user/like?id=%s&type=%s";
    /**
     * Takes the same id and type arguments, in the same order, as URL_COLLECTION.
     */
    public static final String URL_IS_COLLECTION        = URL_BASE + "/user/islike?id=%s&type=%s";

    //M站游戏信息的请求
    public static final String URL_INFORMATION_LIST     = URL_BASE + "/news/list_131?type=%s&pageSize=%d&pageIndex=%d";

    //M站攻略信息的请求
    public static final String URL_Strategy             = URL_BASE + "/news/list_200?type=%s&pageSize=%d&pageIndex=%d";

    //M站礼包的请求
    public static final String URL_GIFT_LIST            = URL_BASE + "/user/libao?type=%s&pageIndex=%d&pageSize=%d";
    /**
     * Takes a single id, like URL_GIFT_DETAIL, but points to a different endpoint.
     */
    public static final String URL_GIFT_DATA             = URL_BASE + "/user/libaoone?id=%s";
    //M站礼包详情的请求
    public static final String URL_GIFT_DETAIL          = URL_BASE + "/user/libaodetail?id=%s";

    //M站收藏列表的请求
    public static final String URL_COLLECTION_LIST      = URL_BASE + "/user/likelist?type=%s&pageIndex=%d&pageSize=%d";
    
    //M站请求礼包时的URL(GET)
    public static final String URL_GetGift              = URL_BASE + "/amGame/getGiftcode?gift_id=%s&code=%s";

    //M站请求礼包时获得验证码的URL
    public static final String URL_GetGift_Verify_Picture              = URL_BASE + "/amGame/validationCode";

}
