/*
 * Wraps each server call of the app in a static method that builds a URL or form map, adds the
 * shared headers and stored session cookies, sends it through an AQuery instance and parses the
 * JSON reply with fastjson inside an AjaxCallback. Results go back through IResponse.onBoardCast,
 * whose first argument is a result or WHAT_ code and whose other arguments usually start with the
 * URL constant, used as a tag. Session state is shared in two places. PreferencesUtil holds
 * cookies as "name,value" strings, written by the login, registration and SMS-code callbacks and
 * read by the setCookie overloads. SimpleAppliaction.userModel holds the current user. Several
 * list requests also keep a serialized copy of their last reply in private app files through
 * saveObject and readObject, and fall back to it when the reply body is null.
 */
package itmo.riyou.com.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.message.PushAgent;
import com.umeng.message.proguard.k;

import itmo.riyou.com.appliaction.SimpleAppliaction;
import itmo.riyou.com.interfaces.IResponse;
import itmo.riyou.com.model.AdvertModel;
import itmo.riyou.com.model.AppModel;
import itmo.riyou.com.model.GameModel;
import itmo.riyou.com.model.UserGiftModel;
import itmo.riyou.com.model.InformationDetailModel;
import itmo.riyou.com.model.InformationModel;
import itmo.riyou.com.model.ProgramModel;
import itmo.riyou.com.model.SendSuggInfo;
import itmo.riyou.com.model.TaskModel;
import itmo.riyou.com.model.UserDetailModel;
import itmo.riyou.com.model.UserModel;
import itmo.riyou.com.model.WallpaperDetailModel;
import itmo.riyou.com.utils.app.AppManager;
import itmo.riyou.com.utils.app.InstalledAppInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.cookie.Cookie;
import org.json.JSONException;

/**
 * 封装请求接口
 */
public class CommandHelper {
    /**
     * Passed as the first onBoardCast argument when a reply was parsed. RESULT_SUCCESS and
     * RESULT_ERROR are also compared with the server's status field in logout, changeUser, init
     * and setMobileUserRegChannnel.
     */
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_ERROR = -1;

    /**
     * Message codes handed to IResponse. The callbacks send WHAT_ERROR when a reply cannot be
     * parsed and WHAT_NETWORK_ERROR when the body is null; getInforDetail sends WHAT_NO_DATA
     * instead.
     */
    public static final int WHAT_NETWORK_TIP = 0;
    public static final int WHAT_REFRESH_DATA = 1;
    public static final int WHAT_ERROR = 2;
    public static final int WHAT_NETWORK_ERROR = 3;
    public static final int WHAT_ONE_ENTER = 4;
    public static final int WHAT_NO_DATA = 5;
    /**
     * Sent by the two verification-image requests in place of RESULT_SUCCESS, so the receiver can
     * tell the image apart from ordinary replies.
     */
    public static final int WHAT_Get_GIFT_CODE = 100;
    public static final int WHAT_TAG_CHANGE = 31;
    public static final int WHAT_COLSE_ACTIVITY = 75;

    /**
     * Root of every endpoint below. It is read once from the system property api.base when the
     * class loads, so changing the property later has no effect on the constants already built
     * from it.
     */
    public static final String URL_BASE = System.getProperty("api.base", "http://api.example");
    /**
     * Appended by getDeviceId to endpoints that have no query string yet, which is why it starts
     * with a question mark.
     */
    public static final String URL_DEVICE_ID = "?device_id=%s";
    public static final String URL_MISSION_LIST = URL_BASE + "/user/userMissionList";
    public static final String URL_MISSION_GAME = URL_BASE + "/user/gameMission?mid=%s";
    public static final String URL_MISSION_GETAWARD = URL_BASE + "/user/getAward?mid=%s";
    public static final String URL_MISSION_SHARE = URL_BASE + "/user/shareThis";
    public static final String URL_COLLECTION = URL_BASE + "/user/like?id=%s&type=%s";
    /**
     * String.format fills templates with %s and %d in the request methods, and the arguments must
     * follow the placeholder order. For example, type "game", page 2 and size 10 give
     * likelist?type=game&pageIndex=2&pageSize=10.
     */
    public static final String URL_COLLECTION_LIST = URL_BASE + "/user/likelist?type=%s&pageIndex=%d&pageSize=%d";
    public static final String URL_GAME_DESKTOP = URL_BASE + "/game/desktop_129";
    /**
     * The device id is formatted in when the class loads. This constant therefore already has a
     * query string, and getGameVersion posts to it without appending anything.
     */
    public static final String URL_GAME_VERSION = URL_BASE + "/game/version_129/?device_id=" + CommonUtil.getUUID();
    public static final String URL_LOGIN = URL_BASE + "/user/login";
    public static final String URL_LOGOUT = URL_BASE + "/user/logout";
    public static final String URL_REGISTER = URL_BASE + "/user/register";
    public static final String URL_INIT = URL_BASE + "/user/init";
    public static final String URL_GIFT_LIST = URL_BASE + "/user/libao?type=%s&pageIndex=%d&pageSize=%d";
    public static final String URL_GIFT_DATA = URL_BASE + "/user/libaoone?id=%s";
    public static final String URL_GIFT_DETAIL = URL_BASE + "/user/libaodetail?id=%s";
    public static final String URL_GIFT_CODE = URL_BASE + "/amGame/validationCode";
    public static final String URL_GIFT_GET = URL_BASE + "/user/libaolingqu20?gift_id=%s";
    public static final String URL_GetGift = URL_BASE + "/amGame/getGiftcode?gift_id=%s&code=%s";
    public static final String URL_PROGRAM_LIST = URL_BASE + "/game/activitycolumn?page=%d&limit=%d";
    /**
     * Appended by aqueryAjax. It starts with an ampersand, so it only forms a valid query after a
     * URL that already contains a question mark.
     */
    public static final String URL_LANGUAGE = "&lang=%s&device_id=%s";
    public static final String URL_INFORMATION_ADVERT = URL_BASE + "/strategy/momozx?type=%s";
    /**
     * Both search templates take pageSize before pageIndex, and getSearchAll and getSearch pass
     * their arguments in that same order.
     */
    public static final String URL_GETSEARCHALL = URL_BASE + "/search/all_129?key=%s&type=%s&pageSize=%d&pageIndex=%d";
    public static final String URL_GETSEARCH = URL_BASE + "/search/all_129?key=%s&type=%s&pageSize=%d&pageIndex=%d&gNum=10";
    public static final String URL_INFORMATION_LIST = URL_BASE + "/news/list_131?type=%s&pageSize=%d&pageIndex=%d";
    public static final String URL_INFORMATION_DETAIL = URL_BASE + "/news/view?post_id=%s&type=%s&page=%d";
    public static final String URL_LOGIN_QQ = URL_BASE + "/user/qq";
    public static final String URL_LOGIN_WEIXIN = URL_BASE + "/user/weixin";
    public static final String URL_GETTIP = URL_BASE + "/keyword/show_128?num=%d";
    public static final String URL_SEND_CODE = URL_BASE + "/user/sendCode";
    public static final String URL_FORGOT_SEND_CODE = URL_BASE + "/user/sendCode?action=editpass";
    public static final String URL_BIND_SEND_CODE = URL_BASE + "/user/sendCode2";
    public static final String URL_WALLPAPER_DETAIL = URL_BASE + "/wallpaper/detail_128?id=%s&pageIndex=%d&pageSize=%d";
    public static final String URL_SET_PASSWORD = URL_BASE + "/user/forgetPassword";
    public static final String URL_USER_REG_CHANNAL = URL_BASE + "/user/regchannel";
    public static final String URL_USER_DETAIL = URL_BASE + "/user/pointDetail";
    public static final String URL_CHANDG_PASSWORD = URL_BASE + "/user/password?old=%s&pwd=%s&cpwd=%s";
    public static final String URL_BIND_PHONE = URL_BASE + "/user/bindphone";
    public static final String URL_IS_COLLECTION = URL_BASE + "/user/islike?id=%s&type=%s";
    public static final String URL_INVITE_FRIEND = URL_BASE + "/user/getUrl?mid=%s&num=5";
    public static final String URL_UPLOAD_USERNAME = URL_BASE + "/user/editname";
    public static final String URL_UPLOAD_PICTURES = URL_BASE + "/user/changeIcon";
    public static final String URL_SIGNIN_LOG = URL_BASE + "/signin/log";
    public static final String URL_SIGNIN = URL_BASE + "/signin";
    /**
     * Paging suffix that starts with an ampersand, meant to follow a URL that already has a query
     * string.
     */
    public static final String URL_PAGING = "&pageIndex=%d&pageSize=%d";
    /**
     * Created lazily by setAlias or outAlias from the first Context they receive, then reused for
     * every later alias call.
     */
    private static PushAgent mPushAgent;
    /**
     * Alias type under which the user id is registered with the push agent and later removed from
     * it.
     */
    private static final String ALIAS_STR = "itmoumeng";
    /**
     * Names of private cache files used by saveObject and readObject. The two GAME_LIST_ entries
     * are written by getGiftList and by both collection-list methods, so whichever first page
     * loaded last owns their values.
     */
    public static final String SHORTCUTS_GAME_LIST_KEY = "id_shortcuts_game";
    public static final String INFORMATION_LIST_PAGEINDEX = "id_information_list_pageIndex";
    public static final String INFORMATION_LIST_PAGESIZE = "id_information_list_pageSize";
    public static final String INFORMATION_ADVERT_KEY = "id_information_advert";
    public static final String GAME_LIST_PAGEINDEX = "id_game_list_pageIndex";
    public static final String GAME_LIST_PAGESIZE = "id_game_list_pageSize";
    public static final String PHOTOENJOY_LIST_PAGEINDEX = "id_photoenjoy_list_pageIndex";
    public static final String PHOTOENJOY_LIST_PAGESIZE = "id_photoenjoy_list_pageSize";

    /**
     * Keys looked up in server replies.
     */
    public static final String DATA = "data";
    public static final String INFO = "info";
    public static final String MSG = "msg";
    public static final String NUMBER = "number";
    public static final String STATUS = "status";
    public static final String GAME = "game";
    public static final String RTN = "rtn";
    public static final String DATAS = "datas";
    public static final String DATA_LIST = "dataList";
    public static final String PAGE_INDEX = "pageIndex";
    public static final String PAGE_SIZE = "pageSize";


    private static Context mContext;

    //将上下文的对象传递进来
    public static void SetContext(Context context) {
        mContext = context;
    }

    /**
     * @Title: initTrustSSL
     * @Description: 使用系统默认的证书校验初始化 HTTPS 连接
     */
    public static void initTrustSSL() {
        // Passing null key and trust managers to init makes the TLS context use the platform
        // defaults. That context's socket factory becomes the default for every later
        // HttpsURLConnection. Any failure is printed, and the previous default factory stays in
        // place.
        SSLContext sslCtx = null;
        try {
            sslCtx = SSLContext.getInstance("TLS");
            sslCtx.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sslCtx.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Loads one page of a wallpaper's detail. It reports the data.dataList object together with
     * the page index and size echoed by the server, not the ones requested. The request goes
     * through aqueryAjax, so language and device id are appended.
     */
    public static void getWallpaperDetail(final AQuery aq, final IResponse response, final int pageIndex, final int pageSize, final String id) {
        String url = String.format(URL_WALLPAPER_DETAIL, id, pageIndex, pageSize);
        System.out.println(url);
        AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

            @Override
            public void callback(String url, String object, AjaxStatus status) {
                // A null body means AQuery got no usable reply, such as a network failure, timeout
                // or HTTP error. The callbacks in this class treat that as a network error, not a
                // parse error.
                if (object != null) {
                    try {
                        // The reply must contain data.dataList. A missing level makes the chained
                        // call throw NullPointerException, which the catch turns into WHAT_ERROR.
                        JSONObject jsonObject = JSONObject.parseObject(object).getJSONObject(DATA);
                        JSONObject dataList = jsonObject.getJSONObject(DATA_LIST);

                        // getInteger returns an Integer. A missing field unboxes to a
                        // NullPointerException, which is also reported as WHAT_ERROR.
                        int replyPageSize = jsonObject.getInteger(PAGE_SIZE);
                        int replyPageIndex = jsonObject.getInteger(PAGE_INDEX);

                        WallpaperDetailModel model = JSON.parseObject(dataList.toString(), WallpaperDetailModel.class);

                        // The receiver is called inside the try, so an exception thrown by its own
                        // handler is caught too, and a WHAT_ERROR call follows the success call.
                        response.onBoardCast(RESULT_SUCCESS, model, replyPageIndex, replyPageSize);
                    } catch (Exception e) {
                        e.printStackTrace();
                        response.onBoardCast(WHAT_ERROR);
                    }
                } else {
                    response.onBoardCast(WHAT_NETWORK_ERROR);
                }

            }
        };
        // Five-second timeout; most other calls here use thirty seconds.
        ajaxCallback.timeout(5000);
        aqueryAjax(aq, url, ajaxCallback);
    }


    /**
     * Shared sender for GET requests that need language and device id. For example,
     * libaodetail?id=7 becomes libaodetail?id=7&lang=<language>&device_id=<uuid>. It adds no
     * headers or cookies, so callers that need the session must set them on the callback first, as
     * getGiftDetail does.
     */
    public static void aqueryAjax(AQuery aq, String url, AjaxCallback<String> callback) {
        url += String.format(URL_LANGUAGE, PreferencesUtil.getLanguage(), CommonUtil.getUUID());
        aq.ajax(url, String.class, callback);
    }

    /**
     * Asks whether an item of the given type is in the user's favourites. The raw msg and status
     * are reported, and the caller interprets the status.
     */
    public static void IsCollection(final AQuery aq, final IResponse response, final String id, String type) {
        AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                if (object != null) {
                    try {
                        JSONObject obj = JSONObject.parseObject(object);
                        String resultMsg = obj.getString(MSG);
                        int resultStatus = obj.getInteger(STATUS);
                        // The argument order here is tag, msg, status. Other methods use other
                        // orders, so the receiver must read each tag with its own layout.
                        response.onBoardCast(RESULT_SUCCESS, URL_IS_COLLECTION, resultMsg, resultStatus);
                    } catch (Exception e) {
                        e.printStackTrace();
                        response.onBoardCast(WHAT_ERROR);
                    }
                } else {
                    response.onBoardCast(WHAT_NETWORK_ERROR);
                }
            }
        };
        // The id and type go into the query as formatted, with no encoding step, and no language
        // suffix is added because aq.ajax is called directly.
        String url = String.format(URL_IS_COLLECTION, id, type);
        // The steps that follow recur in most session calls: the fixed Referer and User-Agent
        // headers, then setCookie to replay the stored session cookies.
        ajaxCallback.timeout(30 * 1000);
        ajaxCallback.header("Referer", "http://code.google.com/p/android-query/");
        ajaxCallback.header("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:6.0.2) Gecko/20100101 Firefox/6.0.2");
        setCookie(ajaxCallback);
        aq.ajax(url, String.class, ajaxCallback);

    }

    /**
     * Replays the stored cookies onto an AQuery request. Each entry is split at its first comma:
     * "sid,a1b2" sends cookie sid with value a1b2, and "k,v,w" sends k with value "v,w". A null or
     * empty entry ends the loop at once, so entries after it in iteration order are skipped.
     * Nothing is sent when no cookie set is stored.
     */
    private static void setCookie(AjaxCallback<String> ajaxCallback) {
        Set<String> cookie = PreferencesUtil.getCookies();
        if (cookie != null) {
            Iterator<String> it = cookie.iterator();
            while (it.hasNext()) {
                String originalText = it.next();
                if (originalText == null || originalText.equals("")) {
                    return;
                }
                // Stored entries are built by the login and SMS callbacks as name, comma, value,
                // so the first comma separates the name from a value that may contain further
                // commas.
                int index = originalText.indexOf(',');
                String name = originalText.substring(0, index);
                String value = originalText.substring(index + 1);
                System.out.println("name:" + name);
                ajaxCallback.cookie(name, value);
            }
        }
    }

    /**
     * Uses the same first-comma split as the AjaxCallback overload, but appends names and values
     * to two caller-owned lists at matching indexes. getGiftWithCode, getGiftCode and
     * getGiftCodeBase64 later replay such lists pair by pair.
     */
    public static void setCookie(List<String> cookieName, List<String> cookieValus, Context con) {
        Set<String> cookie = PreferencesUtil.getCookies();
        if (cookie != null) {
            Iterator<String> it = cookie.iterator();
            while (it.hasNext()) {
                String originalText = it.next();
                if (originalText == null || originalText.equals("")) {
                    return;
                }
                int index = originalText.indexOf(',');
                String name = originalText.substring(0, index);
                String value = originalText.substring(index + 1);
                System.out.println("name:" + name);
                cookieName.add(name);
                cookieValus.add(value);

            }
        }
    }


    /**
     * Variant for an xUtils RequestParams. Each stored name and value pair, split at the first
     * comma, is added as a request header named after the cookie. A null or empty entry stops the
     * loop, as in the other overloads.
     */
    public static void setCookie(RequestParams params) {
        Set<String> cookie = PreferencesUtil.getCookies();

        if (cookie != null) {
            Iterator<String> it = cookie.iterator();
            while (it.hasNext()) {
                String originalText = it.next();
                if (originalText == null || originalText.equals("")) {
                    return;
                }
                int index = originalText.indexOf(',');
                String name = originalText.substring(0, index);
                String value = originalText.substring(index + 1);
                System.out.println("name:" + name);

                params.addHeader(name, value);
            }
        }
    }


    /**
     * Reports a share to the server with the stored session. The callback body is empty, so the
     * caller learns nothing about success or failure.
     */
    public static void getShareTask(final AQuery aq) {

        AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
            }
        };
        ajaxCallback.timeout(30 * 1000);
        ajaxCallback.header("Referer", "http://code.google.com/p/android-query/");
        ajaxCallback.header("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:6.0.2) Gecko/20100101 Firefox/6.0.2");
        setCookie(ajaxCallback);
        aq.ajax(URL_MISSION_SHARE, String.class, ajaxCallback);
    }

    /**
     * Fetches the sign-in history. The top-level dataList array is parsed as plain strings and
     * reported with status, msg and the URL tag, in that order after the list.
     */
    public static void getSigninLog(final AQuery aq, final IResponse response) {

        AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                if (object != null) {
                    try {
                        JSONObject obj = JSONObject.parseObject(object);
                        String resultMsg = obj.getString(MSG);
                        int resultStatus = obj.getInteger(STATUS);
                        JSONArray dataList = obj.getJSONArray(DATA_LIST);
                        // Each array element is read as a String. An empty array gives an empty
                        // list; a missing dataList throws and becomes WHAT_ERROR.
                        List<String> dateList = JSON.parseArray(dataList.toString(), String.class);

                        response.onBoardCast(RESULT_SUCCESS, dateList, resultStatus, resultMsg, URL_SIGNIN_LOG);
                    } catch (Exception e) {
                        e.printStackTrace();
                        response.onBoardCast(WHAT_ERROR);
                    }
                } else {
                    response.onBoardCast(WHAT_NETWORK_ERROR);
                }
            }
        };
        ajaxCallback.header("Referer", "http://code.google.com/p/android-query/");
        ajaxCallback.header("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:6.0.2) Gecko/20100101 Firefox/6.0.2");
        setCookie(ajaxCallback);
        ajaxCallback.timeout(30 * 1000);
        aq.ajax(URL_SIGNIN_LOG, String.class, ajaxCallback);
    }

    /**
     * Loads the user's point details with the stored session and the fixed headers, using a
     * thirty-second timeout.
     */
    public static void getUserDetail(final AQuery aq, final IResponse response) {

        AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                if (object != null) {
                    try {
                        JSONObject obj = JSONObject.parseObject(object);
                        String resultMsg = obj.getString(MSG);
                        int resultStatus = obj.getInteger(STATUS);
                        UserDetailModel model = null;
                        // The data object is parsed only when status equals 2. Any other status
                        // reports a null model, so receivers must check the status before using
                        // it.
                        if (resultStatus == 2) {
                            JSONObject data = obj.getJSONObject("data");
                            model = JSONObject.parseObject(data.toString(), UserDetailModel.class);
                        }


                        response.onBoardCast(RESULT_SUCCESS, model, resultStatus, resultMsg, URL_USER_DETAIL);
                    } catch (Exception e) {
                        e.printStackTrace();
                        response.onBoardCast(WHAT_ERROR);
                    }
                } else {
                    response.onBoardCast(WHAT_NETWORK_ERROR);
                }

            }
        };
        ajaxCallback.header("Referer", "http://code.google.com/p/android-query/");
        ajaxCallback.header("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:6.0.2) Gecko/20100101 Firefox/6.0.2");
        setCookie(ajaxCallback);
        ajaxCallback.timeout(30 * 1000);
        aq.ajax(URL_USER_DETAIL, String.class, ajaxCallback);
    }


    /**
     * Ends the session on the server. Local state is cleared only when status is 1, but the reply
     * is reported in every parsed case.
     */
    public static void logout(final AQuery aq, final IResponse response) {
        AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                if (object != null) {
                    try {
                        JSONObject obj = JSONObject.parseObject(object);
                        String resultMsg = obj.getString(MSG);
                        int resultStatus = obj.getInteger(STATUS);
                        if (resultStatus == RESULT_SUCCESS) {
                            // The cast requires the IResponse to also be a Context, since outAlias
                            // needs one to create the push agent. The user id is read before the
                            // next line nulls userModel. Reversing the two would throw, and the
                            // catch would report WHAT_ERROR with local state only partly cleared.
                            outAlias((Context) response, SimpleAppliaction.userModel.getUser_id());
                            SimpleAppliaction.userModel = null;
                            // Resets the stored cookies and both icon preferences along with the
                            // global user model, so later setCookie calls no longer replay the old
                            // session's entries.
                            PreferencesUtil.setCookies(null);
                            PreferencesUtil.setIconLocal("");
                            PreferencesUtil.setIcon("");
                        }


                        // Reported after the local reset, so the receiver sees the cleared state
                        // when it handles URL_LOGOUT.
                        response.onBoardCast(RESULT_SUCCESS, resultMsg, resultStatus, URL_LOGOUT);

                    } catch (Exception e) {
                        e.printStackTrace();
                        response.onBoardCast(WHAT_ERROR);
                    }
                } else {
                    response.onBoardCast(WHAT_NETWORK_ERROR);
                }

            }
        };

        ajaxCallback.header("Referer", "http://code.google.com/p/android-query/");
        ajaxCallback.header("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:6.0.2) Gecko/20100101 Firefox/6.0.2");
        setCookie(ajaxCallback);
        ajaxCallback.timeout(30 * 1000);
        aq.ajax(URL_LOGOUT, String.class, ajaxCallback);
    }
    /**
     * Removes the user-id alias from the push agent, creating the agent from context on first use.
     * Every exception is printed and swallowed, so logout continues even if the push call fails.
     */
    public static void outAlias(Context context,String uId) {
        try {
            if(mPushAgent==null){
                mPushAgent=PushAgent.getInstance(context);
            }
            mPushAgent.deleteAlias(uId, ALIAS_STR);
        } catch (k.e e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Uploads a new avatar. Because the params map holds a File, AQuery sends a multipart POST.
     * The reply's icon field is reported together with the caller's uri, which is handed back
     * unchanged.
     */
    public static void uploadPictures(final AQuery aq, final IResponse response, File file, final Uri uri) {
        AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                if (object != null) {
                    try {
                        JSONObject obj = JSONObject.parseObject(object);
                        System.out.println("object:" + obj.toString());

                        String resultMsg = obj.getString(MSG);
                        int resultStatus = obj.getInteger(STATUS);
                        // The icon field is read from the top level of the reply. It is null when
                        // absent; that is not an error here.
                        String icon = obj.getString("icon");

                        response.onBoardCast(RESULT_SUCCESS, resultStatus, resultMsg, URL_UPLOAD_PICTURES, icon, uri);
                    } catch (Exception e) {
                        e.printStackTrace();
                        response.onBoardCast(WHAT_ERROR);
                    }
                } else {
                    response.onBoardCast(WHAT_NETWORK_ERROR);
                }
            }
        };


        // String.format with no arguments returns the template unchanged, because this constant
        // has no placeholders.
        String url = String.format(URL_UPLOAD_PICTURES);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("file", file);
        ajaxCallback.header("Referer", "http://code.google.com/p/android-query/");
        ajaxCallback.header("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:6.0.2) Gecko/20100101 Firefox/6.0.2");
        setCookie(ajaxCallback);
        ajaxCallback.timeout(30 * 1000);
        // Passing a params map makes AQuery issue a POST instead of a GET.
        aq.ajax(url, params, String.class, ajaxCallback);
    }


    /**
     * Posts the sign-in request with the stored session. It reports status and msg without a URL
     * tag, so the receiver must recognise it by the three-argument shape.
     */
    public static void saveSignin(final AQuery aq, final IResponse response) {
        AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                if (object != null) {
                    try {
                        JSONObject obj = JSONObject.parseObject(object);
                        String resultMsg = obj.getString(MSG);
                        int resultStatus = obj.getInteger(STATUS);


                        response.onBoardCast(RESULT_SUCCESS, resultStatus, resultMsg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        response.onBoardCast(WHAT_ERROR);
                    }
                } else {
                    response.onBoardCast(WHAT_NETWORK_ERROR);
                }

            }
        };

        ajaxCallback.header("Referer", "http://code.google.com/p/android-query/");
        ajaxCallback.header("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:6.0.2) Gecko/20100101 Firefox/6.0.2");
        setCookie(ajaxCallback);
        ajaxCallback.timeout(30 * 1000);
        aq.ajax(URL_SIGNIN, String.class, ajaxCallback);
    }

    /**
     * Posts username and password to the login endpoint, with the device id in the query string.
     * The whole reply is parsed into UserModel and stored in SimpleAppliaction.userModel, and the
     * response cookies replace the stored set. Both happen before, and regardless of, any status
     * check the receiver makes.
     */
    public static void login(final AQuery aq, final Context context, final IResponse response, String username, String password) {

        AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                if (object != null) {
                    try {
                        JSONObject obj = JSONObject.parseObject(object);
                        String resultMsg = obj.getString(MSG);
                        int resultStatus = obj.getInteger(STATUS);
                        // The same top-level object is mapped onto UserModel, so the user fields
                        // are expected beside msg and status, not under data.
                        SimpleAppliaction.userModel = JSON.parseObject(obj.toString(), UserModel.class);

                        // Cookies are flattened to "name,value" strings, the format every
                        // setCookie overload splits at the first comma. A cookie sid with value
                        // a1b2 is stored as "sid,a1b2". A HashSet drops exact duplicates.
                        Set<String> cookies = new HashSet<String>();

                        // This request sends no stored cookies, so the new set comes only from
                        // this response and fully replaces the old one.
                        List<Cookie> cookieList = status.getCookies();
                        for (int i = 0; i < cookieList.size(); i++) {
                            cookies.add(cookieList.get(i).getName() + "," + cookieList.get(i).getValue());
                        }

                        PreferencesUtil.setCookies(cookies);

                        response.onBoardCast(RESULT_SUCCESS, resultMsg, resultStatus, SimpleAppliaction.userModel, URL_LOGIN);
                    } catch (Exception e) {
                        e.printStackTrace();
                        response.onBoardCast(WHAT_ERROR);
                    }
                } else {
                    response.onBoardCast(WHAT_NETWORK_ERROR);
                }

            }
        };

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("username", username);
        params.put("password", password);
        ajaxCallback.timeout(30 * 1000);
        // The login URL has no query string, so getDeviceId adds ?device_id=<uuid> rather than
        // aqueryAjax's ampersand form.
        String url = getDeviceId(URL_LOGIN);

        aq.ajax(url, params, String.class, ajaxCallback);
    }

    /**
     * Appends ?device_id=<uuid>. Used by login and register, whose URLs have no query string yet.
     */
    private static String getDeviceId(String url) {
        url += String.format(URL_DEVICE_ID, CommonUtil.getUUID());
        return url;
    }

    /**
     * Registers the user id as an alias of type ALIAS_STR, then as the exclusive alias of that
     * type. The push agent is created on first use, and failures are printed and ignored.
     */
    public static void setAlias(Context context,String uId) {
        try {
            if(mPushAgent==null){
                mPushAgent=PushAgent.getInstance(context);
            }
            mPushAgent.setAlias(uId, ALIAS_STR);
            mPushAgent.setExclusiveAlias(uId, ALIAS_STR);
        } catch (k.e e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the install channel to the server. When data.dataList.status is 1, it writes
     * isFirstSetChannnel=false into the setMobileUserRegChannnel preferences. Nothing is passed
     * back to a caller, and every error is only printed.
     */
    public static void setMobileUserRegChannnel(final Context context, AQuery aq, final String uid) {
        AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {

                try {
                    if (object != null) {
                        // The status sits two levels down, under data.dataList. A reply without
                        // those levels throws NullPointerException inside the try and is only
                        // printed.
                        JSONObject jsonObject = JSONObject.parseObject(object).getJSONObject(DATA).getJSONObject("dataList");
                        int resultStatus = jsonObject.getInteger(STATUS);
                        if (resultStatus == RESULT_SUCCESS) {
                            SharedPreferences firstInstall = context.getSharedPreferences("setMobileUserRegChannnel", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = firstInstall.edit();
                            // commit writes the flag synchronously on the callback's thread and
                            // returns whether the write succeeded; the result is not checked.
                            editor.putBoolean("isFirstSetChannnel", false);
                            editor.commit();// 提交修改
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // The channel is read from the manifest meta-data and may be null. String.format then
        // writes the text "null" into the URL.
        String channel = getMetaData(context, "BaiduMobAd_CHANNEL");
        String url = null;
        // TextUtils.isEmpty covers both null and "". Without a user id the request carries the
        // device id, as in regchannel?channel=<channel>&device_id=<uuid>. With one it becomes
        // regchannel?uid=<uid>&channel=<channel>.
        if (TextUtils.isEmpty(uid)) {
            url = String.format(URL_USER_REG_CHANNAL + "?channel=%s&device_id=%s", channel, CommonUtil.getUUID());
        } else {
            url = String.format(URL_USER_REG_CHANNAL + "?uid=%s&channel=%s", uid, channel);
        }
        aq.ajax(url, String.class, ajaxCallback);
    }

    /**
     * 读取 AndroidManifest.xml 中 application 节点下的 meta-data
     */
    public static String getMetaData(Context context, String key) {
        // Reads a string from the application's manifest meta-data bundle. It returns null when
        // the key is absent or when the package lookup throws NameNotFoundException, which is
        // printed.
        PackageManager pm = context.getPackageManager();
        ApplicationInfo appInfo = null;
        String value = null;
        try {
            appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            value = appInfo.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Third-party login. The profile and token fields are posted as form parameters, and the reply
     * is handled like login: the global user model and the stored cookies are both replaced. The
     * tag is URL_LOGIN_QQ, and no device id is appended to the URL.
     */
    public static void loginQQ(final AQuery aq, final Context context, final IResponse response, String nickname, String openid, String gender, String figureurl, String access_token, String expires_time, String refresh_token) {

        AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                if (object != null) {
                    try {
                        JSONObject obj = JSONObject.parseObject(object);
                        String resultMsg = obj.getString(MSG);
                        int resultStatus = obj.getInteger(STATUS);
                        SimpleAppliaction.userModel = JSON.parseObject(obj.toString(), UserModel.class);

                        Set<String> cookies = new HashSet<String>();


                        List<Cookie> cookieList = status.getCookies();
                        for (int i = 0; i < cookieList.size(); i++) {
                            cookies.add(cookieList.get(i).getName() + "," + cookieList.get(i).getValue());
                        }

                        PreferencesUtil.setCookies(cookies);

                        response.onBoardCast(RESULT_SUCCESS, resultMsg, resultStatus, SimpleAppliaction.userModel, URL_LOGIN_QQ);
                    } catch (Exception e) {
                        e.printStackTrace();
                        response.onBoardCast(WHAT_ERROR);
                    }
                } else {
                    response.onBoardCast(WHAT_NETWORK_ERROR);
                }

            }
        };

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("nickname", nickname);
        params.put("openid", openid);
        params.put("gender", gender);
        params.put("figureurl", figureurl);
        params.put("access_token", access_token);
        params.put("expires_time", expires_time);
        params.put("refresh_token", refresh_token);
        ajaxCallback.timeout(30 * 1000);
        // A params map makes this a POST. Null values placed in the map are passed to AQuery as
        // they are.
        aq.ajax(URL_LOGIN_QQ, params, String.class, ajaxCallback);
    }

    /**
     * Second third-party login. It takes the same path as loginQQ, but sex is posted as an int and
     * the token under the access_token key. The reply replaces the global user model and the
     * stored cookies and is tagged URL_LOGIN_WEIXIN.
     */
    public static void loginWeiXin(final AQuery aq, final Context context, final IResponse response, String nickname, String openid, int sex, String language, String city, String province, String country, String token) {

        AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                if (object != null) {
                    try {
                        JSONObject obj = JSONObject.parseObject(object);
                        String resultMsg = obj.getString(MSG);
                        int resultStatus = obj.getInteger(STATUS);
                        SimpleAppliaction.userModel = JSON.parseObject(obj.toString(), UserModel.class);

                        Set<String> cookies = new HashSet<String>();


                        List<Cookie> cookieList = status.getCookies();
                        for (int i = 0; i < cookieList.size(); i++) {
                            cookies.add(cookieList.get(i).getName() + "," + cookieList.get(i).getValue());
                        }

                        PreferencesUtil.setCookies(cookies);

                        response.onBoardCast(RESULT_SUCCESS, resultMsg, resultStatus, SimpleAppliaction.userModel, URL_LOGIN_WEIXIN);
                    } catch (Exception e) {
                        e.printStackTrace();
                        response.onBoardCast(WHAT_ERROR);
                    }
                } else {
                    response.onBoardCast(WHAT_NETWORK_ERROR);
                }

            }
        };

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("nickname", nickname);
        params.put("openid", openid);
        params.put("sex", sex);
        params.put("language", language);
        params.put("city", city);
        params.put("province", province);
        params.put("country", country);
        params.put("access_token", token);

        ajaxCallback.timeout(30 * 1000);
        aq.ajax(URL_LOGIN_WEIXIN, params, String.class, ajaxCallback);
    }

    /**
     * Requests a password-reset SMS code. The response cookies replace the stored set, so a later
     * setPassword call, which replays the stored cookies, carries the cookies returned here.
     */
    public static void getForgotSMSCode(final AQuery aq, final IResponse response, String phoneNumber) {
        AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

            @Override
            public void callback(String url, String object, AjaxStatus status) {
                if (object != null) {
                    try {
                        JSONObject obj = JSONObject.parseObject(object);
                        String resultMsg = obj.getString(MSG);
                        int resultStatus = obj.getInteger(STATUS);
                        Set<String> cookies = new HashSet<String>();


                        List<Cookie> cookieList = status.getCookies();
                        for (int i = 0; i < cookieList.size(); i++) {
                            cookies.add(cookieList.get(i).getName() + "," + cookieList.get(i).getValue());
                        }
                        PreferencesUtil.setCookies(cookies);
                        response.onBoardCast(RESULT_SUCCESS, URL_FORGOT_SEND_CODE, resultMsg, resultStatus);
                    } catch (Exception e) {
                        e.printStackTrace();
                        response.onBoardCast(WHAT_ERROR);
                    }
                } else {
                    response.onBoardCast(WHAT_NETWORK_ERROR);
                }
            }
        };
        // Five-second timeout, shorter than the thirty used by most calls.
        ajaxCallback.timeout(5 * 1000);
        Map<String, String> map = new HashMap<String, String>();
        map.put("mobile", phoneNumber);

        // The mobile number is posted as a form field, not as part of the URL.
        aq.ajax(URL_FORGOT_SEND_CODE, map, String.class, ajaxCallback);
    }

    /**
     * Sets a new password using phone and SMS code. Status and msg are read from data.dataList,
     * not from the top level as in most other calls.
     */
    public static void setPassword(final AQuery aq, final IResponse response, String password, String mobile, String mobileCode) {
        final AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

            @Override
            public void callback(String url, String object, AjaxStatus status) {
                if (object != null) {
                    try {
                        JSONObject jsonObject = JSONObject.parseObject(object).getJSONObject(DATA);
                        JSONObject dataList = jsonObject.getJSONObject(DATA_LIST);

                        String resultMsg = dataList.getString(MSG);
                        int resultStatus = dataList.getInteger(STATUS);

                        response.onBoardCast(RESULT_SUCCESS, URL_SET_PASSWORD, resultMsg, resultStatus);
                    } catch (Exception e) {
                        e.printStackTrace();
                        response.onBoardCast(WHAT_ERROR);
                    }
                } else {
                    response.onBoardCast(WHAT_NETWORK_ERROR);
                }
            }
        };
        ajaxCallback.header("Referer", "http://code.google.com/p/android-query/");
        ajaxCallback.header("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:6.0.2) Gecko/20100101 Firefox/6.0.2");
        setCookie(ajaxCallback);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("password", password);
        params.put("phone", mobile);
        params.put("mobileCode", mobileCode);
        // The timeout is set after the headers and cookies; only the ajax call that follows uses
        // these settings, so the order among them does not matter.
        ajaxCallback.timeout(5 * 1000);

        aq.ajax(URL_SET_PASSWORD, params, String.class, ajaxCallback);
    }

    /**
     * Requests a registration SMS code and stores the response cookies. register replays them when
     * it is called with a non-null mobileCode.
     */
    public static void getSMSCode(final AQuery aq, final IResponse response, String phoneNumber) {
        AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

            @Override
            public void callback(String url, String object, AjaxStatus status) {
                if (object != null) {
                    try {
                        JSONObject obj = JSONObject.parseObject(object);
                        String resultMsg = obj.getString(MSG);
                        int resultStatus = obj.getInteger(STATUS);
                        Set<String> cookies = new HashSet<String>();


                        List<Cookie> cookieList = status.getCookies();
                        for (int i = 0; i < cookieList.size(); i++) {
                            cookies.add(cookieList.get(i).getName() + "," + cookieList.get(i).getValue());
                        }
                        PreferencesUtil.setCookies(cookies);
                        // Reported with the URL_SEND_CODE tag, so receivers can tell it apart from
                        // the forgot-password and bind variants, which use their own tags.
                        response.onBoardCast(RESULT_SUCCESS, URL_SEND_CODE, resultMsg, resultStatus);
                    } catch (Exception e) {
                        e.printStackTrace();
                        response.onBoardCast(WHAT_ERROR);
                    }
                } else {
                    response.onBoardCast(WHAT_NETWORK_ERROR);
                }
            }
        };
        ajaxCallback.timeout(30 * 1000);
        Map<String, String> map = new HashMap<String, String>();
        map.put("mobile", phoneNumber);

        aq.ajax(URL_SEND_CODE, map, String.class, ajaxCallback);
    }

    /**
     * Creates an account. The password is posted twice, as password and passwordConfirm, and the
     * device id goes in the query string. The parsed UserModel is reported but, unlike login, not
     * stored globally; the response cookies do replace the stored set.
     */
    public static void register(final AQuery aq, final IResponse response, String username, String password, String mobile, String mobileCode) {
        AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                if (object != null) {
                    try {
                        JSONObject obj = JSONObject.parseObject(object);
                        String resultMsg = obj.getString(MSG);
                        int resultStatus = obj.getInteger(STATUS);
                        UserModel userModel = JSON.parseObject(obj.toString(), UserModel.class);

                        Set<String> cookies = new HashSet<String>();


                        List<Cookie> cookieList = status.getCookies();
                        for (int i = 0; i < cookieList.size(); i++) {
                            cookies.add(cookieList.get(i).getName() + "," + cookieList.get(i).getValue());
                        }
                        PreferencesUtil.setCookies(cookies);
                        response.onBoardCast(RESULT_SUCCESS, URL_REGISTER, resultMsg, resultStatus, userModel);
                    } catch (Exception e) {
                        e.printStackTrace();
                        response.onBoardCast(WHAT_ERROR);
                    }
                } else {
                    response.onBoardCast(WHAT_NETWORK_ERROR);
                }
            }
        };

        // The stored cookies and fixed headers are sent only when a mobile code is given. With a
        // null code, the request goes out without the cookies saved by getSMSCode.
        if (mobileCode != null) {
            ajaxCallback.header("Referer", "http://code.google.com/p/android-query/");
            ajaxCallback.header("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:6.0.2) Gecko/20100101 Firefox/6.0.2");
            setCookie(ajaxCallback);
        }

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("username", username);
        params.put("password", password);
        params.put("passwordConfirm", password);
        params.put("mobile", mobile);
        params.put("mobileCode", mobileCode);
        ajaxCallback.timeout(30 * 1000);
        String url = getDeviceId(URL_REGISTER);
        aq.ajax(url, params, String.class, ajaxCallback);

    }

    /**
     * 修改用户名
     *
     * @param aq
     * @param response
     * @param name
     */
    public static void changeUser(final AQuery aq, final IResponse response, final String name) {
        // Renames the user with the stored session. The new name is posted as the username form
        // field, and the reply is expected to hold the full user fields.
        AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                // The null check sits inside the try here, so an exception from the receiver's
                // network-error handler is also turned into a WHAT_ERROR call.
                try {
                    if (object != null) {

                        JSONObject obj = JSONObject.parseObject(object);
                        String resultMsg = obj.getString("msg");
                        int resultStatus = obj.getInteger("status");

                        UserModel userModel = JSON.parseObject(obj.toString(), UserModel.class);

                        // Status 1 replaces the global user model with the reply and stores the
                        // new username. Status -1 clears the global user model. Any other status
                        // leaves both unchanged.
                        if (resultStatus == RESULT_SUCCESS) {
                            SimpleAppliaction.userModel = userModel;
                            PreferencesUtil.setUsername(userModel.getUsername());
                        }else if (resultStatus == RESULT_ERROR) {
                            SimpleAppliaction.userModel = null;
                        }
                        // The argument order here is tag, status, msg, the reverse of
                        // getChangePassword and the SMS calls.
                        response.onBoardCast(RESULT_SUCCESS, URL_UPLOAD_USERNAME, resultStatus, resultMsg);

                    } else {
                        response.onBoardCast(WHAT_NETWORK_ERROR);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    response.onBoardCast(WHAT_ERROR);
                }
            }
        };


        String url = String.format(URL_UPLOAD_USERNAME);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("username", name);

        ajaxCallback.header("Referer", "http://code.google.com/p/android-query/");
        ajaxCallback.header("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:6.0.2) Gecko/20100101 Firefox/6.0.2");
        setCookie(ajaxCallback);
        ajaxCallback.timeout(30 * 1000);
        aq.ajax(url, params, String.class, ajaxCallback);
    }

    /**
     * 手机绑定界面 获取验证码
     *
     * @param aq
     * @param response
     * @param phoneNumber
     */
    public static void getBindSMSCode(final AQuery aq, final IResponse response, final String phoneNumber) {
        // Requests an SMS code for binding a phone. Unlike getSMSCode, it sends the stored cookies
        // and does not replace them with the response's.
        AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                if (object != null) {
                    try {
                        JSONObject obj = JSONObject.parseObject(object);
                        String resultMsg = obj.getString(MSG);
                        int resultStatus = obj.getInteger(STATUS);

                        response.onBoardCast(RESULT_SUCCESS, URL_BIND_SEND_CODE, resultMsg, resultStatus);
                    } catch (Exception e) {
                        e.printStackTrace();
                        response.onBoardCast(WHAT_ERROR);
                    }
                } else {
                    response.onBoardCast(WHAT_NETWORK_ERROR);
                }
            }
        };
        ajaxCallback.timeout(5 * 1000);
        Map<String, String> map = new HashMap<String, String>();
        map.put("mobile", phoneNumber);

        // The headers and stored cookies are attached only when phoneNumber is non-null. A null
        // number still sends the request, with a null mobile value in the map.
        if (phoneNumber != null) {
            ajaxCallback.header("Referer", "http://code.google.com/p/android-query/");
            ajaxCallback.header("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:6.0.2) Gecko/20100101 Firefox/6.0.2");
            setCookie(ajaxCallback);
        }
        aq.ajax(URL_BIND_SEND_CODE, map, String.class, ajaxCallback);
    }


    /**
     * 手机绑定
     *
     * @param aq
     * @param response
     * @param phone
     * @param mobileCode
     */
    public static void bindPhone(AQuery aq, final IResponse response, final String phone, String mobileCode) {
        // Binds a phone with its SMS code. Status and msg come from data.dataList, parsed into
        // SendSuggInfo, and the phone passed in is reported back with them.
        AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                if (object != null) {
                    try {
                        JSONObject jsonObject = JSONObject.parseObject(object).getJSONObject(DATA);
                        JSONObject dataListObject = jsonObject.getJSONObject(DATA_LIST);
                        SendSuggInfo info = JSONObject.parseObject(dataListObject.toJSONString(), SendSuggInfo.class);
                        String resultMsg = info.getMsg();
                        int resultStatus = info.getStatus();
                        response.onBoardCast(RESULT_SUCCESS, URL_BIND_PHONE, resultStatus, resultMsg, phone);
                    } catch (Exception e) {
                        e.printStackTrace();
                        response.onBoardCast(WHAT_ERROR);
                    }
                } else {
                    response.onBoardCast(WHAT_NETWORK_ERROR);
                }
            }
        };
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("phone", phone);
        params.put("mobileCode", mobileCode);

        ajaxCallback.timeout(5 * 1000);
        // As in register, the session cookies and headers are sent only with a non-null code.
        if (mobileCode != null) {
            ajaxCallback.header("Referer", "http://code.google.com/p/android-query/");
            ajaxCallback.header("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:6.0.2) Gecko/20100101 Firefox/6.0.2");
            setCookie(ajaxCallback);
        }
        aq.ajax(URL_BIND_PHONE, params, String.class, ajaxCallback);

    }

    public static void getChangePassword(final AQuery aq, final IResponse response, String oldPassword, String pwd, String cpwd) {
        AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                if (object != null) {
                    try {
                        JSONObject obj = JSONObject.parseObject(object);
                        String resultMsg = obj.getString(MSG);
                        int resultStatus = obj.getInteger(STATUS);

                        response.onBoardCast(RESULT_SUCCESS, URL_CHANDG_PASSWORD, resultMsg, resultStatus);
                    } catch (Exception e) {
                        e.printStackTrace();
                        response.onBoardCast(WHAT_ERROR);
                    }
                } else {
                    response.onBoardCast(WHAT_NETWORK_ERROR);
                }
            }
        };
        ajaxCallback.timeout(30 * 1000);
        ajaxCallback.header("Referer", "http://code.google.com/p/android-query/");
        ajaxCallback.header("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:6.0.2) Gecko/20100101 Firefox/6.0.2");
        setCookie(ajaxCallback);
        // Each value goes through Uri.encode before it enters the query, so characters such as &
        // or = cannot split it. For example, a password a&b becomes a%26b.
        String url = String.format(URL_CHANDG_PASSWORD, Uri.encode(oldPassword), Uri.encode(pwd), Uri.encode(cpwd));
        aq.ajax(url, String.class, ajaxCallback);
    }

    /**
     * Loads a page of gift packs of one type. The type "install" posts the installed-apps list and
     * does not go through aqueryAjax. Every other type is a GET with language and device id
     * appended.
     */
    public static void getGiftList(final AQuery aq, final IResponse response, final String type, final int pageIndex, final int pageSize, final Context context) {
        AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                if (object != null) {
                    try {
                        // The reply's data field must be an array here, not the object that most
                        // other endpoints return.
                        JSONArray dataArray = JSONObject.parseObject(object).getJSONArray(DATA);

                        // On the first page, the requested size and index are cached under the
                        // shared GAME_LIST_ keys before the list is parsed, so they are saved even
                        // if parsing then fails.
                        if (pageIndex == 1) {
                            saveObject(pageSize, GAME_LIST_PAGESIZE);
                            saveObject(pageIndex, GAME_LIST_PAGEINDEX);
                        }

                        List<UserGiftModel> list = JSON.parseArray(dataArray.toString(), UserGiftModel.class);

                        // Only a non-empty first page is cached, under gift_<type>; type install,
                        // for example, is saved as gift_install. Later pages and empty replies
                        // leave the cached copy alone.
                        if (list != null && list.size() != 0) {
                            if (pageIndex == 1) {

                                saveObject((Serializable) list, "gift_" + type);

                            }
                        }

                        // The last argument is null, and the list travels in the third slot after
                        // the tag.
                        response.onBoardCast(RESULT_SUCCESS, URL_GIFT_LIST, list, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        response.onBoardCast(WHAT_ERROR);
                    }
                } else {
                    response.onBoardCast(WHAT_NETWORK_ERROR);
                }
            }
        };
        ajaxCallback.timeout(30 * 1000);
        ajaxCallback.header("Referer", "http://code.google.com/p/android-query/");
        ajaxCallback.header("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:6.0.2) Gecko/20100101 Firefox/6.0.2");
        setCookie(ajaxCallback);
        // equals is called on type, so type must not be null.
        if (type.equals("install")) {
            List<InstalledAppInfo> installedApps = AppManager.getInstalledAppList(context);
            List<AppModel> apps = new ArrayList<AppModel>();
            // Each installed app becomes an AppModel with package name, version name and version
            // code. The list is serialized as one JSON array in the data form field.
            for (int i = 0; i < installedApps.size(); i++) {
                AppModel app = new AppModel();
                app.setPackageName(installedApps.get(i).getPackageName());
                app.setVersionName(installedApps.get(i).getVersion());
                app.setVersionCode(installedApps.get(i).getVersionCode());
                apps.add(app);
            }
            String url = String.format(URL_GIFT_LIST, type, pageIndex, pageSize);
            Map<String, String> map = new HashMap<String, String>();
            map.put("data", JSONArray.toJSONString(apps));
            // A params map turns this branch into a POST, and it skips the language suffix that
            // the GET branch gets from aqueryAjax.
            aq.ajax(url, map, String.class, ajaxCallback);
        } else {
            String url = String.format(URL_GIFT_LIST, type, pageIndex, pageSize);
            aqueryAjax(aq, url, ajaxCallback);
        }

    }

    /**
     * Serializes ser into the private file named file, deleting any old copy first. It returns
     * true only when writing and flushing finished; on failure the file may be missing or partial.
     * Primitives are autoboxed, so saveObject(10, key) stores an Integer.
     */
    public static boolean saveObject(Serializable ser, String file) {
        boolean isSuccess = false;
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            // delete previous data cache file
            File data = SimpleAppliaction.getInstance().getFileStreamPath(file);
            // The old file is deleted first, so a failed write leaves no stale copy under this
            // name for readObject to return.
            if (data.exists())
                data.delete();
            fos = SimpleAppliaction.getInstance().openFileOutput(file,
                    Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            // Every object reachable from ser must be Serializable, or writeObject throws, the
            // failure is printed and false is returned.
            oos.writeObject(ser);
            oos.flush();
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Close failures are swallowed, including a null stream when opening failed, so the
            // boolean result is still returned.
            try {
                oos.close();
            } catch (Exception e) {
            }
            try {
                fos.close();
            } catch (Exception e) {
            }
        }
        return isSuccess;
    }

    /**
     * Returns the object stored by saveObject, or null when the file is absent or cannot be read.
     * Callers cast the result to the type they saved, so a cast to a different type fails in the
     * caller, not here.
     */
    public static Serializable readObject(String file) {
        if (!isExistDataCache(file))
            return null;
        Serializable data = null;
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            // Opens the file by bare name in the app's private files directory, the same place
            // saveObject writes to.
            fis = SimpleAppliaction.getInstance().openFileInput(file);
            ois = new ObjectInputStream(fis);
            data = (Serializable) ois.readObject();
        } catch (FileNotFoundException e) {
        } catch (Exception e) {
            e.printStackTrace();
            // 反序列化失败 - 删除缓存文件
            if (e instanceof InvalidClassException) {
                File cacheFile = SimpleAppliaction.getInstance().getFileStreamPath(file);
                cacheFile.delete();
            }
        } finally {
            try {
                ois.close();
            } catch (Exception e) {
            }
            try {
                fis.close();
            } catch (Exception e) {
            }
        }
        return data;
    }

    /**
     * Checks only that the private file exists, not that it holds a readable object.
     */
    public static boolean isExistDataCache(String cachefile) {
        boolean exist = false;
        File data = SimpleAppliaction.getInstance().getFileStreamPath(cachefile);
        if (data.exists())
            exist = true;
        return exist;
    }

    /**
     * Loads the desktop shortcut games. With cacheFirst, a cached list is reported without any
     * request when present, even if empty. Otherwise, or when nothing is cached, the installed
     * packages are posted and a non-empty reply refreshes the cache. A null reply falls back to a
     * non-empty cached list before a network error is reported.
     */
    public static void getGameDesktop(final AQuery aq, final IResponse response, Context context, boolean cacheFirst) {
        AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                if (object != null) {
                    try {

                        JSONObject jsonObject = JSONObject.parseObject(object).getJSONObject("data");
                        JSONArray dataList = jsonObject.getJSONArray(DATA_LIST);

                        // The games are read from data.dataList. A reply without that array throws
                        // and is reported as WHAT_ERROR, with no cache fallback on that path.
                        List<GameModel> gameList = JSON.parseArray(dataList.toString(), GameModel.class);

                        // An empty list is still reported but not cached, so an earlier non-empty
                        // cache survives.
                        if (gameList != null && gameList.size() > 0) {
                            saveObject((Serializable) gameList, SHORTCUTS_GAME_LIST_KEY);
                        }
                        response.onBoardCast(RESULT_SUCCESS, URL_GAME_DESKTOP, gameList);
                    } catch (Exception e) {
                        e.printStackTrace();
                        response.onBoardCast(WHAT_ERROR);
                    }
                } else {
                    // Offline fallback: a cached list is used only when non-empty, unlike the
                    // cacheFirst path below, which accepts an empty one.
                    List<GameModel> gameList = (List<GameModel>) readObject(SHORTCUTS_GAME_LIST_KEY);
                    if (gameList != null && gameList.size() > 0) {
                        response.onBoardCast(RESULT_SUCCESS, URL_GAME_DESKTOP, gameList);
                    } else {
                        response.onBoardCast(WHAT_NETWORK_ERROR);
                    }
                }

            }
        };
        ajaxCallback.timeout(30 * 1000);
        // Each installed package name is used as both the key and the value of a form field, so
        // the server receives one field per app.
        List<InstalledAppInfo> appList = AppManager.getInstalledAppList(context);
        Map<String, Object> params = new HashMap<String, Object>();
        for (InstalledAppInfo appInfo : appList) {
            params.put(appInfo.getPackageName(), appInfo.getPackageName());
        }

        if (cacheFirst) {
            // Any non-null cached list ends the call here with no network request, so the cache is
            // refreshed only by a later call with cacheFirst false or after the file is removed.
            List<GameModel> gameList = (List<GameModel>) readObject(SHORTCUTS_GAME_LIST_KEY);
            if (gameList != null) {
                response.onBoardCast(RESULT_SUCCESS, URL_GAME_DESKTOP, gameList);
            } else {
                aq.ajax(URL_GAME_DESKTOP, params, String.class, ajaxCallback);
            }
        } else {
            aq.ajax(URL_GAME_DESKTOP, params, String.class, ajaxCallback);
        }
    }

    /**
     * Loads a page of favourite games of one type with the stored session. Unlike getGiftList, the
     * cached page size and index come from the values the server echoes, and the first-page list
     * is cached under collect_<type>.
     */
    public static void getCollectionList(final AQuery aq, final IResponse response, final String type, final int pageIndex, final int pageSize) {
        AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                if (object != null) {
                    try {
                        JSONObject jsonObject = JSONObject.parseObject(object).getJSONObject(DATA);

                        JSONArray dataList = jsonObject.getJSONArray(DATA_LIST);
                        int replyPageSize = jsonObject.getInteger(PAGE_SIZE);
                        int replyPageIndex = jsonObject.getInteger(PAGE_INDEX);

                        // Page values are saved only when the server says it answered page 1,
                        // whatever page was requested.
                        if (replyPageIndex == 1) {
                            saveObject(replyPageSize, GAME_LIST_PAGESIZE);
                            saveObject(replyPageIndex, GAME_LIST_PAGEINDEX);
                        }

                        List<GameModel> list = JSON.parseArray(dataList.toString(), GameModel.class);
                        if (list != null && list.size() != 0) {
                            if (replyPageIndex == 1) {

                                saveObject((Serializable) list, "collect_" + type);

                            }
                        }

                        response.onBoardCast(RESULT_SUCCESS, URL_COLLECTION_LIST, list, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        response.onBoardCast(WHAT_ERROR);
                    }
                } else if (object == null) {
                    List<GameModel> list = (List<GameModel>) readObject("collect_" + type);
                    if (pageIndex == 1 && list != null && list.size() > 0) {
                        int page = (Integer) readObject(GAME_LIST_PAGEINDEX);
                        int size = (Integer) readObject(GAME_LIST_PAGESIZE);
                        response.onBoardCast(RESULT_SUCCESS, URL_COLLECTION_LIST, list, 0);
                    } else {
                        response.onBoardCast(WHAT_NETWORK_ERROR);
                    }
                }
            }
        };
        String url = String.format(URL_COLLECTION_LIST, type, pageIndex, pageSize);
        ajaxCallback.timeout(30 * 1000);
        ajaxCallback.header("Referer", "http://code.google.com/p/android-query/");
        ajaxCallback.header("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:6.0.2) Gecko/20100101 Firefox/6.0.2");
        setCookie(ajaxCallback);
        aq.ajax(url, String.class, ajaxCallback);
    }

    /**
     * Follows the same flow as getCollectionList but for favourite posts. Items are parsed as
     * InformationModel and cached under collect_post<type>, with no separator before the type. It
     * reports with the same URL_COLLECTION_LIST tag, so a receiver using both calls must tell them
     * apart itself.
     */
    public static void getCollectionPostList(final AQuery aq, final IResponse response, final String type, final int pageIndex, final int pageSize) {
        AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                if (object != null) {
                    try {
                        JSONObject jsonObject = JSONObject.parseObject(object).getJSONObject(DATA);

                        JSONArray dataList = jsonObject.getJSONArray(DATA_LIST);
                        int replyPageSize = jsonObject.getInteger(PAGE_SIZE);
                        int replyPageIndex = jsonObject.getInteger(PAGE_INDEX);

                        if (replyPageIndex == 1) {
                            saveObject(replyPageSize, GAME_LIST_PAGESIZE);
                            saveObject(replyPageIndex, GAME_LIST_PAGEINDEX);
                        }

                        List<InformationModel> list = JSON.parseArray(dataList.toString(), InformationModel.class);
                        if (list != null && list.size() != 0) {
                            if (replyPageIndex == 1) {

                                saveObject((Serializable) list, "collect_post" + type);

                            }
                        }

                        response.onBoardCast(RESULT_SUCCESS, URL_COLLECTION_LIST, list, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        response.onBoardCast(WHAT_ERROR);
                    }
                } else if (object == null) {
                    List<InformationModel> list = (List<InformationModel>) readObject("collect_post" + type);
                    if (pageIndex == 1 && list != null && list.size() > 0) {
                        int page = (Integer) readObject(GAME_LIST_PAGEINDEX);
                        int size = (Integer) readObject(GAME_LIST_PAGESIZE);
                        response.onBoardCast(RESULT_SUCCESS, URL_COLLECTION_LIST, list, 0);
                    } else {
                        response.onBoardCast(WHAT_NETWORK_ERROR);
                    }
                }
            }
        };
        String url = String.format(URL_COLLECTION_LIST, type, pageIndex, pageSize);
        ajaxCallback.timeout(30 * 1000);
        ajaxCallback.header("Referer", "http://code.google.com/p/android-query/");
        ajaxCallback.header("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:6.0.2) Gecko/20100101 Firefox/6.0.2");
        setCookie(ajaxCallback);
        aq.ajax(url, String.class, ajaxCallback);
    }

    /**
     * Sends the favourite request for an item of the given type with the stored session. The
     * caller's list position is reported back unchanged, after msg and status.
     */
    public static void SetCollection(final AQuery aq, final IResponse response, String id, String type, final int position) {
        AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                if (object != null) {
                    try {
                        JSONObject obj = JSONObject.parseObject(object);
                        String resultMsg = obj.getString(MSG);
                        int resultStatus = obj.getInteger(STATUS);

                        response.onBoardCast(RESULT_SUCCESS, URL_COLLECTION, resultMsg, resultStatus, position);
                    } catch (Exception e) {
                        e.printStackTrace();
                        response.onBoardCast(WHAT_ERROR);
                    }
                } else {
                    response.onBoardCast(WHAT_NETWORK_ERROR);
                }
            }
        };
        String url = String.format(URL_COLLECTION, id, type);
        ajaxCallback.timeout(30 * 1000);
        ajaxCallback.header("Referer", "http://code.google.com/p/android-query/");
        ajaxCallback.header("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:6.0.2) Gecko/20100101 Firefox/6.0.2");
        setCookie(ajaxCallback);
        aq.ajax(url, String.class, ajaxCallback);
    }

    /**
     * Claims the award for mission mid with the stored session and reports msg and status under
     * URL_MISSION_GETAWARD.
     */
    public static void getAward(final AQuery aq, final IResponse response, String mid) {
        AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                if (object != null) {
                    try {
                        JSONObject obj = JSONObject.parseObject(object);
                        String resultMsg = obj.getString(MSG);
                        int resultStatus = obj.getInteger(STATUS);

                        response.onBoardCast(RESULT_SUCCESS, URL_MISSION_GETAWARD, resultMsg, resultStatus);
                    } catch (Exception e) {
                        e.printStackTrace();
                        response.onBoardCast(WHAT_ERROR);
                    }
                } else {
                    response.onBoardCast(WHAT_NETWORK_ERROR);
                }

            }
        };

        ajaxCallback.timeout(30 * 1000);
        ajaxCallback.header("Referer", "http://code.google.com/p/android-query/");
        ajaxCallback.header("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:6.0.2) Gecko/20100101 Firefox/6.0.2");

        setCookie(ajaxCallback);
        String url = String.format(URL_MISSION_GETAWARD, mid);
        aq.ajax(url, String.class, ajaxCallback);
    }

    /**
     * Loads the user's missions from the top-level data array into TaskModel objects. There is no
     * cache, so a null reply is always a network error.
     */
    public static void getMissionList(final AQuery aq, final IResponse response) {
        AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

            @Override
            public void callback(String url, String object, AjaxStatus status) {
                if (object != null) {
                    try {
                        JSONObject obj = JSONObject.parseObject(object);
                        JSONArray dataList = obj.getJSONArray(DATA);

                        List<TaskModel> list = JSON.parseArray(dataList.toString(), TaskModel.class);

                        response.onBoardCast(RESULT_SUCCESS, URL_MISSION_LIST, list);
                    } catch (Exception e) {
                        e.printStackTrace();
                        response.onBoardCast(WHAT_ERROR);
                    }
                } else {
                    response.onBoardCast(WHAT_NETWORK_ERROR);
                }
            }
        };
        ajaxCallback.timeout(30 * 1000);
        ajaxCallback.header("Referer", "http://code.google.com/p/android-query/");
        ajaxCallback.header("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:6.0.2) Gecko/20100101 Firefox/6.0.2");
        setCookie(ajaxCallback);
        aq.ajax(URL_MISSION_LIST, String.class, ajaxCallback);
    }

    /**
     * Loads the advert for a news type. The whole reply object is mapped onto AdvertModel, not a
     * nested data field, with a five-second timeout and the language suffix added.
     */
    public static void getInforAdvert(final AQuery aq, final IResponse response, String type) {
        String url = String.format(URL_INFORMATION_ADVERT, type);
        System.out.println(url);
        AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

            @Override
            public void callback(String url, String object, AjaxStatus status) {
                if (object != null) {
                    try {
                        JSONObject obj = JSONObject.parseObject(object);
                        AdvertModel advert = JSON.parseObject(obj.toString(), AdvertModel.class);
                        response.onBoardCast(RESULT_SUCCESS, URL_INFORMATION_ADVERT, advert);
                    } catch (Exception e) {
                        e.printStackTrace();
                        response.onBoardCast(WHAT_ERROR);
                    }
                } else {
                    response.onBoardCast(WHAT_NETWORK_ERROR);
                }
            }

        };
        ajaxCallback.timeout(5 * 1000);
        aqueryAjax(aq, url, ajaxCallback);
    }

    /**
     * 初始化用户模块，根据cookie获取用户信息
     *
     * @param aq
     * @param response
     */
    public static void init(final AQuery aq, final IResponse response) {
        // Restores the user from the stored cookies. A parsed status of 1 sets the global user
        // model from the reply, any other parsed status clears it, and a null reply leaves it
        // untouched.
        AjaxCallback<String> cb = new AjaxCallback<String>() {

            @Override
            public void callback(String url, String object, AjaxStatus status) {
                if (object != null) {
                    try {
                        JSONObject obj = JSONObject.parseObject(object);
                        String resultMsg = obj.getString(MSG);
                        int resultStatus = obj.getInteger(STATUS);
                        UserModel userModel = JSON.parseObject(obj.toString(), UserModel.class);
                        if (resultStatus == RESULT_SUCCESS) {
                            SimpleAppliaction.userModel = userModel;
                        }else{
                            SimpleAppliaction.userModel = null;
                        }
                        // The parsed model is reported even when the status is not 1, so receivers
                        // should check the status before using it.
                        response.onBoardCast(RESULT_SUCCESS, URL_INIT, resultMsg, resultStatus, userModel);
                    } catch (Exception e) {
                        e.printStackTrace();
                        response.onBoardCast(WHAT_ERROR);
                    }
                } else {
                    response.onBoardCast(WHAT_NETWORK_ERROR);
                }

            }
        };

        cb.header("Referer", "http://code.google.com/p/android-query/");
        cb.header("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:6.0.2) Gecko/20100101 Firefox/6.0.2");
        setCookie(cb);
        cb.timeout(30 * 1000);
        aq.ajax(URL_INIT, String.class, cb);

    }


    /**
     * Posts the installed apps, including their display names, to the version endpoint. It reports
     * the returned games with the list before the tag, the reverse of most calls. Parse failures
     * are reported without a printed stack trace.
     */
    public static void getGameVersion(final AQuery aq, final IResponse response, Context context) {
        List<InstalledAppInfo> installedApps = AppManager.getInstalledAppList(context);
        List<AppModel> apps = new ArrayList<AppModel>();
        for (InstalledAppInfo appInfo : installedApps) {
            AppModel app = new AppModel();
            app.setPackageName(appInfo.getPackageName());
            app.setVersionName(appInfo.getVersion());
            app.setAppName(appInfo.getName());
            app.setVersionCode(appInfo.getVersionCode());
            apps.add(app);
        }
        // The URL already carries the device id from class load, so no suffix is appended here.
        String url = String.format(URL_GAME_VERSION);
        Map<String, String> map = new HashMap<String, String>();
        map.put("data", JSONArray.toJSONString(apps));

        AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

            @Override
            public void callback(String url, String object, AjaxStatus status) {
                if (object != null) {
                    try {
                        JSONObject obj = JSONObject.parseObject(object);
                        // The games are read from data.dataList. A missing level throws and is
                        // reported as WHAT_ERROR.
                        JSONArray dataList = obj.getJSONObject(DATA).getJSONArray(DATA_LIST);
                        List<GameModel> games = JSON.parseArray(dataList.toString(), GameModel.class);
                        response.onBoardCast(RESULT_SUCCESS, games, URL_GAME_VERSION);
                    } catch (Exception e) {
                        response.onBoardCast(WHAT_ERROR);
                    }
                } else {
                    response.onBoardCast(WHAT_NETWORK_ERROR);
                }
            }
        };
        ajaxCallback.timeout(30 * 1000);
        aq.ajax(url, map, String.class, ajaxCallback);

    }

    /**
     * Requests num=6 and reports the strings found at data.dataList.game. If the reply is null, it
     * falls back to the list cached under tip_game.
     */
    public static void getTip(final AQuery aq, final IResponse response) {
        String url = String.format(URL_GETTIP, 6);
        AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

            @Override
            public void callback(String url, String object, AjaxStatus status) {
                if (object != null) {
                    try {
                        JSONArray jsonGame = JSONObject.parseObject(object).getJSONObject(DATA).getJSONObject(DATA_LIST).getJSONArray(GAME);
                        // Each successful reply overwrites tip_game, even with an empty list; the
                        // fallback below only uses a non-empty cache.
                        ArrayList<String> gameList = (ArrayList<String>) JSON.parseArray(jsonGame.toString(), String.class);
                        saveObject(gameList, "tip_game");
                        response.onBoardCast(RESULT_SUCCESS, URL_GETTIP, gameList);
                    } catch (Exception e) {
                        e.printStackTrace();
                        response.onBoardCast(WHAT_ERROR);
                    }
                } else {

                    ArrayList<String> gameList = (ArrayList<String>) readObject("tip_game");
                    if (gameList != null && gameList.size() > 0) {
                        response.onBoardCast(RESULT_SUCCESS, URL_GETTIP, gameList);
                    } else {
                        response.onBoardCast(WHAT_NETWORK_ERROR);
                    }
                }
            }

        };
        ajaxCallback.timeout(30 * 1000);
        aqueryAjax(aq, url, ajaxCallback);

    }

    /**
     * Loads a page of activity columns from the top-level datas array and caches each page
     * separately; page 2, for example, goes under activitycolumn2. A null reply is answered from
     * that page's cache when it is non-empty.
     */
    public static void getProgramList(final AQuery aq, final IResponse response, final int pageIndex, final int pageSize) {
        AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

            @Override
            public void callback(String url, String object, AjaxStatus status) {
                if (object != null) {
                    try {
                        JSONArray dataList = JSONObject.parseObject(object).getJSONArray(DATAS);
                        List<ProgramModel> list = JSON.parseArray(dataList.toString(), ProgramModel.class);
                        // Saved on every successful parse, including an empty list, so an empty
                        // page replaces a previously cached one.
                        saveObject((Serializable) list, "activitycolumn" + pageIndex);
                        response.onBoardCast(RESULT_SUCCESS, URL_PROGRAM_LIST, list);
                    } catch (Exception e) {
                        e.printStackTrace();
                        response.onBoardCast(WHAT_ERROR);
                    }
                } else {

                    List<ProgramModel> list = (List<ProgramModel>) readObject("activitycolumn" + pageIndex);
                    if (list != null && list.size() > 0) {
                        response.onBoardCast(RESULT_SUCCESS, URL_PROGRAM_LIST, list);
                    } else {
                        response.onBoardCast(WHAT_NETWORK_ERROR);
                    }

                }
            }

        };
        ajaxCallback.timeout(30 * 1000);
        String url = String.format(URL_PROGRAM_LIST, pageIndex, pageSize);
        aqueryAjax(aq, url, ajaxCallback);
    }

    /**
     * Loads the gift detail for a game. data.game is parsed with GameModel.jsonIParse, data.libao
     * becomes the pack list, and data.is_game is reported as the last argument.
     */
    public static void getGiftDetail(final AQuery aq, final IResponse response, String id) {

        AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                if (object != null) {
                    try {
                        JSONObject obj = JSONObject.parseObject(object);
                        JSONObject data = obj.getJSONObject(DATA);
                        JSONObject gameData = data.getJSONObject(GAME);

                        JSONArray dataList = data.getJSONArray("libao");
                        int type = data.getInteger("is_game");


                        GameModel game = GameModel.jsonIParse(gameData.toJSONString());
                        List<UserGiftModel> list = JSON.parseArray(dataList.toString(), UserGiftModel.class);
                        response.onBoardCast(RESULT_SUCCESS, URL_GIFT_DETAIL, game, list, type);
                    } catch (Exception e) {
                        e.printStackTrace();
                        response.onBoardCast(WHAT_ERROR);
                    }
                } else {
                    response.onBoardCast(WHAT_NETWORK_ERROR);
                }
            }
        };
        ajaxCallback.timeout(30 * 1000);
        ajaxCallback.header("Referer", "http://code.google.com/p/android-query/");
        ajaxCallback.header("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:6.0.2) Gecko/20100101 Firefox/6.0.2");
        // The headers and cookies are set on the callback before aqueryAjax adds the language
        // suffix, so this GET carries the session as well.
        setCookie(ajaxCallback);
        String url = String.format(URL_GIFT_DETAIL, id);
        aqueryAjax(aq, url, ajaxCallback);

    }

    /**
     * Claims a pack with a code the user entered. The cookies come from the caller's two parallel
     * lists instead of the stored set, so the same name and value pairs given to getGiftCode or
     * getGiftCodeBase64 can be reused. The lists are read index by index and must be the same
     * length.
     */
    public static void getGiftWithCode(final AQuery aq, final IResponse response, String id, Context context, String code, final List<String> cookieName, final List<String> cookieValus) {
        AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

            @Override
            public void callback(String url, String object, AjaxStatus status) {
                if (object != null) {
                    try {
                        JSONObject obj = JSONObject.parseObject(object);
                        JSONObject dataList = obj.getJSONObject(DATA).getJSONObject(DATA_LIST);
                        // Status arrives as a string here and is parsed with Integer.parseInt. A
                        // missing or non-numeric value throws and is reported as WHAT_ERROR.
                        int resultStatus = Integer.parseInt(dataList.getString("status"));
                        String resultMsg = dataList.getString("msg");
                        String number = dataList.getString("number");

                        // Reports with URL_GIFT_GET, the same tag getGift uses, and the same msg,
                        // status, number order.
                        response.onBoardCast(RESULT_SUCCESS, URL_GIFT_GET, resultMsg, resultStatus, number);
                    } catch (Exception e) {
                        e.printStackTrace();
                        response.onBoardCast(WHAT_ERROR);
                    }
                } else {
                    response.onBoardCast(WHAT_NETWORK_ERROR);
                }


            }


        };
        ajaxCallback.timeout(30 * 1000);


        ajaxCallback.header("Referer", "http://code.google.com/p/android-query/");
        ajaxCallback.header("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:6.0.2) Gecko/20100101 Firefox/6.0.2");
        for (int i = 0; i < cookieName.size(); i++) {
            ajaxCallback.cookie(cookieName.get(i), cookieValus.get(i));
        }
        List<InstalledAppInfo> installedApps = AppManager.getInstalledAppList(context);
        List<AppModel> apps = new ArrayList<AppModel>();
        for (InstalledAppInfo appInfo : installedApps) {
            AppModel app = new AppModel();
            app.setPackageName(appInfo.getPackageName());
            app.setVersionName(appInfo.getVersion());
            app.setVersionCode(appInfo.getVersionCode());
            apps.add(app);
        }
        Map<String, String> map = new HashMap<String, String>();
        // The installed-apps JSON and the device id are posted as form fields, while the pack id
        // and code travel in the URL.
        map.put("data", JSONArray.toJSONString(apps));
        map.put("device_id", CommonUtil.getUUID());
        String url = String.format(URL_GetGift, id, code);

        aq.ajax(url, map, String.class, ajaxCallback);

    }

    /**
     * Claims a pack without a code, posting the installed apps and device id as form fields. Msg,
     * status and the pack number are read from the top level of the reply.
     */
    public static void getGift(final AQuery aq, final IResponse response, String id, Context context) {
        AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

            @Override
            public void callback(String url, String object, AjaxStatus status) {
                if (object != null) {
                    try {
                        JSONObject obj = JSONObject.parseObject(object);
                        String resultMsg = obj.getString(MSG);
                        int resultStatus = obj.getInteger(STATUS);
                        String number = obj.getString(NUMBER);

                        response.onBoardCast(RESULT_SUCCESS, URL_GIFT_GET, resultMsg, resultStatus, number);
                    } catch (Exception e) {
                        e.printStackTrace();
                        response.onBoardCast(WHAT_ERROR);
                    }
                } else {
                    response.onBoardCast(WHAT_NETWORK_ERROR);
                }


            }


        };
        ajaxCallback.timeout(30 * 1000);


        ajaxCallback.header("Referer", "http://code.google.com/p/android-query/");
        ajaxCallback.header("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:6.0.2) Gecko/20100101 Firefox/6.0.2");
        setCookie(ajaxCallback);
        List<InstalledAppInfo> installedApps = AppManager.getInstalledAppList(context);
        List<AppModel> apps = new ArrayList<AppModel>();
        for (InstalledAppInfo appInfo : installedApps) {
            AppModel app = new AppModel();
            app.setPackageName(appInfo.getPackageName());
            app.setVersionName(appInfo.getVersion());
            app.setVersionCode(appInfo.getVersionCode());
            apps.add(app);
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("data", JSONArray.toJSONString(apps));
        map.put("device_id", CommonUtil.getUUID());
        String url = String.format(URL_GIFT_GET, id);
        aq.ajax(url, map, String.class, ajaxCallback);

    }

    /**
     * Fetches the verification image as a Bitmap, using the caller's cookie lists. A null image is
     * reported as WHAT_ERROR, not as a network error. The success message carries the cookieName
     * list but not the values.
     */
    public static void getGiftCode(final AQuery aq, final IResponse response, Context context, final List<String> cookieName, final List<String> cookieValus) {
        AjaxCallback<Bitmap> ajaxCallback = new AjaxCallback<Bitmap>() {

            @Override
            public void callback(String url, Bitmap object, AjaxStatus status) {
                // super.callback runs AQuery's default handling of the result before this method
                // reports it.
                super.callback(url, object, status);
                if (object != null) {
                    response.onBoardCast(WHAT_Get_GIFT_CODE, URL_GIFT_CODE, object, cookieName);
                } else {
                    response.onBoardCast(WHAT_ERROR);
                }
            }


        };


        ajaxCallback.timeout(30 * 1000);

        ajaxCallback.header("Referer", "http://code.google.com/p/android-query/");
        ajaxCallback.header("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:6.0.2) Gecko/20100101 Firefox/6.0.2");
        for (int i = 0; i < cookieName.size(); i++) {
            ajaxCallback.cookie(cookieName.get(i), cookieValus.get(i));
        }


        String url = String.format(URL_GIFT_CODE);

        aq.ajax(url, Bitmap.class, ajaxCallback);

    }

    /**
     * Sends the same request as getGiftCode, but the body is read as text and decoded from Base64
     * into a Bitmap. The bitmap is reported together with the raw string, and it is null when the
     * text is not valid Base64 image data.
     */
    public static void getGiftCodeBase64(final AQuery aq, final IResponse response, Context context, final List<String> cookieName, final List<String> cookieValus) {
        AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

            @Override
            public void callback(String url, String object, AjaxStatus status) {
                if (object != null) {
                    try {
                        response.onBoardCast(WHAT_Get_GIFT_CODE, URL_GIFT_CODE, convertStringToIcon(object), object);
                    } catch (Exception e) {
                        e.printStackTrace();
                        response.onBoardCast(WHAT_ERROR);
                    }
                } else {
                    response.onBoardCast(WHAT_NETWORK_ERROR);
                }
            }


        };


        ajaxCallback.timeout(30 * 1000);

        ajaxCallback.header("Referer", "http://code.google.com/p/android-query/");
        ajaxCallback.header("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:6.0.2) Gecko/20100101 Firefox/6.0.2");
        for (int i = 0; i < cookieName.size(); i++) {
            ajaxCallback.cookie(cookieName.get(i), cookieValus.get(i));
        }


        String url = String.format(URL_GIFT_CODE);

        aq.ajax(url, String.class, ajaxCallback);

    }

    /**
     * Decodes standard Base64, then decodes the bytes as an image. It returns null when Base64
     * decoding throws; BitmapFactory itself returns null when the bytes are not a format it
     * recognizes.
     */
    public static Bitmap convertStringToIcon(String base64) {


        Bitmap bmp = null;

        try {


            byte[] bitmapArray;


            // Base64.DEFAULT accepts line breaks and padding, so wrapped server text decodes
            // without cleanup.
            bitmapArray = Base64.decode(base64, Base64.DEFAULT);


            bmp = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);


            return bmp;


        } catch (Exception e) {


            return null;


        }


    }

    /**
     * Loads one pack with the stored session. The object at data.libao is mapped onto
     * UserGiftModel and reported under URL_GIFT_DATA.
     */
    public static void getGiftData(final AQuery aq, final IResponse response, String id) {
        AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

            @Override
            public void callback(String url, String object, AjaxStatus status) {
                if (object != null) {
                    try {
                        JSONObject dataList = JSONObject.parseObject(object).getJSONObject(DATA).getJSONObject("libao");
                        UserGiftModel model = JSON.parseObject(dataList.toString(), UserGiftModel.class);
                        response.onBoardCast(RESULT_SUCCESS, URL_GIFT_DATA, model);
                    } catch (Exception e) {
                        e.printStackTrace();
                        response.onBoardCast(WHAT_ERROR);
                    }
                } else {
                    response.onBoardCast(WHAT_NETWORK_ERROR);
                }
            }


        };
        ajaxCallback.timeout(30 * 1000);
        ajaxCallback.header("Referer", "http://code.google.com/p/android-query/");
        ajaxCallback.header("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:6.0.2) Gecko/20100101 Firefox/6.0.2");
        setCookie(ajaxCallback);
        String url = String.format(URL_GIFT_DATA, id);
        aq.ajax(url, String.class, ajaxCallback);
    }


    /**
     * Runs a search and reports the whole reply as an org.json JSONObject, not a fastjson one, so
     * all field access is left to the receiver. Only JSONException is caught, and the URL is sent
     * as formatted, with no language suffix.
     */
    public static void getSearchAll(final AQuery aq, final IResponse response, String key, String type, int pageIndex, int pageSize) {
        String url = String.format(URL_GETSEARCHALL, key, type, pageSize, pageIndex);
        AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

            @Override
            public void callback(String url, String object, AjaxStatus status) {
                if (object != null) {
                    try {
                        org.json.JSONObject obj = new org.json.JSONObject(object);

                        response.onBoardCast(RESULT_SUCCESS, URL_GETSEARCHALL, obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        response.onBoardCast(WHAT_ERROR);
                    }
                } else {
                    response.onBoardCast(WHAT_NETWORK_ERROR);
                }
            }

        };
        // Eight-second timeout, between the five and thirty seconds used elsewhere.
        ajaxCallback.timeout(8 * 1000);
        aq.ajax(url, String.class, ajaxCallback);

    }

    /**
     * Works like getSearchAll with gNum=10 added to the query, and it also reports under the
     * URL_GETSEARCHALL tag.
     */
    public static void getSearch(final AQuery aq, final IResponse response, String key, String type, int pageIndex, int pageSize) {
        String url = String.format(URL_GETSEARCH, key, type, pageSize, pageIndex);
        AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

            @Override
            public void callback(String url, String object, AjaxStatus status) {
                if (object != null) {
                    try {
                        org.json.JSONObject obj = new org.json.JSONObject(object);

                        response.onBoardCast(RESULT_SUCCESS, URL_GETSEARCHALL, obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        response.onBoardCast(WHAT_ERROR);
                    }
                } else {
                    response.onBoardCast(WHAT_NETWORK_ERROR);
                }
            }

        };
        ajaxCallback.timeout(8 * 1000);
        aq.ajax(url, String.class, ajaxCallback);

    }

    /**
     * Loads one page of an article. If cmd is "0" or missing, there is no article and WHAT_NO_DATA
     * is reported. Otherwise the article object is parsed, cached under id + "post" + page (id 42
     * and page 3 give 42post3) and reported with the page.
     */
    public static void getInforDetail(final AQuery aq, final IResponse response, String id, String type, final int pageIndex) {
        String url = String.format(URL_INFORMATION_DETAIL, id, type, pageIndex);

        AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

            @Override
            public void callback(String url, String object, AjaxStatus status) {
                if (object != null) {
                    try {
                        JSONObject obj = JSONObject.parseObject(object);
                        String cmd=obj.getString("cmd");
                        if (cmd!=null&&!cmd.equals("0")){
                            JSONObject data = obj.getJSONObject("article");
                            InformationDetailModel model = JSON.parseObject(data.toString(), InformationDetailModel.class);
                            saveObject(model, id + "post" + pageIndex);
                            response.onBoardCast(RESULT_SUCCESS, URL_INFORMATION_DETAIL, model, pageIndex);
                        }else {
                            response.onBoardCast(WHAT_NO_DATA, URL_INFORMATION_DETAIL);
                        }

                    } catch (Exception e) {
                        // Parse failures here report WHAT_NO_DATA, not the WHAT_ERROR used
                        // elsewhere, so the receiver handles a malformed article like an empty
                        // one.
                        e.printStackTrace();
                        response.onBoardCast(WHAT_NO_DATA, URL_INFORMATION_DETAIL);
                    }
                } else {
                    // A null reply is answered from that page's cached copy when one exists, and
                    // otherwise reported as WHAT_NO_DATA.
                    InformationDetailModel model = (InformationDetailModel) readObject(id + "post" + pageIndex);
                    if (model != null) {
                        response.onBoardCast(RESULT_SUCCESS, URL_INFORMATION_DETAIL, model, pageIndex);
                    }else {
                        response.onBoardCast(WHAT_NO_DATA, URL_INFORMATION_DETAIL);
                    }
                }
            }

        };
        ajaxCallback.timeout(30 * 1000);
        aqueryAjax(aq, url, ajaxCallback);
    }


}
