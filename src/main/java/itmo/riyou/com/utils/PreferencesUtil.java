/*
 * Stores app settings and login data as key/value pairs in one private SharedPreferences file,
 * reached through the SimpleAppliaction singleton. Each getter and setter pair shares one key
 * constant. Getters supply a default when the key is absent. Setters write through commit(), so
 * the value is on disk before the setter returns. Nothing is cached here, and every call looks up
 * the preferences object again. UpdateHelper.installApk calls SetGuidance(true) before it starts
 * the installer.
 */
package itmo.riyou.com.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import itmo.riyou.com.appliaction.SimpleAppliaction;

import java.util.Set;

public class PreferencesUtil {
    private static final String PREFERENCES_NAME = "itmo";
    private static final String GET_LANGUAGE = "get_language";
    private static final String GET_CHANNEL = "get_channel";
    private static final String GET_WIFI_STATE = "get_wifi_state";
    private static final String GET_APP_SHORTCUT = "get_app_shortcut";
    private static final String GET_GAME_SHORTCUT = "get_game_shortcut";
    private static final String GET_COOKIES = "get_cookies";
    private static final String GET_USERNAME = "get_username";
    private static final String GET_PASSWORD = "get_password";
    private static final String GET_ICON = "get_icon";
    private static final String GET_ICON_LOCAL = "get_icon_local";
    private static final String GET_SESSION_ID = "get_session_id";
    private static final String GET_GAME_UPDATE = "get_game_update";
    private static final String GET_GAME_QUICKEN = "get_game_quicken";
    private static final String PUSH_SWITCH = "push_switch";
    private static final String IS_GET_DATA = "is_get_data";
    private static final String IS_GUIDANCE = "is_guidance";
    /**
     * Fetches the file on each call rather than holding it in a field, so it works only once
     * SimpleAppliaction.getInstance() returns the running application; MODE_PRIVATE limits access
     * to this app.
     */
    private static SharedPreferences getDefaultSharedPreferences(){
        return SimpleAppliaction.getInstance().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static String getLanguage(){
        // Returns an empty string, not null, when no language was ever saved, so callers should
        // test for emptiness.
        return getDefaultSharedPreferences().getString(GET_LANGUAGE, "");
    }
    public static void setLanguage(String language){
        System.out.println("setLanguage==="+language);
        // commit() writes synchronously and blocks the calling thread until the file is written;
        // its boolean result is dropped here, as in every setter below.
        getDefaultSharedPreferences().edit().putString(GET_LANGUAGE, language).commit();
    }

    public static String getChannel(){
        return getDefaultSharedPreferences().getString(GET_CHANNEL, "");
    }
    public static void setChannel(String channel){
        System.out.println("setChannel==="+channel);
        getDefaultSharedPreferences().edit().putString(GET_CHANNEL, channel).commit();
    }

    public static void setWifiLock(boolean flag){
        System.out.println("flag==="+flag);
        getDefaultSharedPreferences().edit().putBoolean(GET_WIFI_STATE, flag).commit();
    }
    public static boolean getWifiLock(){
        // Defaults to true, so a fresh install reads the Wi-Fi lock as on until setWifiLock(false)
        // is stored.
        return getDefaultSharedPreferences().getBoolean(GET_WIFI_STATE, true);
    }
    public static void setAppShortcut(boolean flag){
        getDefaultSharedPreferences().edit().putBoolean(GET_APP_SHORTCUT, flag).commit();
    }
    public static boolean getAppShortcut(){
        // Like the game shortcut, game update and push flags, this reads as true until something
        // stores false.
        return getDefaultSharedPreferences().getBoolean(GET_APP_SHORTCUT, true);
    }

    public static void setGameShortcut(boolean flag){
        getDefaultSharedPreferences().edit().putBoolean(GET_GAME_SHORTCUT, flag).commit();
    }
    public static boolean getGameShortcut(){
        return getDefaultSharedPreferences().getBoolean(GET_GAME_SHORTCUT, true);
    }
    public static void setGameQuicken(boolean flag){
        getDefaultSharedPreferences().edit().putBoolean(GET_GAME_QUICKEN, flag).commit();
    }
    public static boolean getGameQuicken(){
        // Unlike the other boolean flags here, this one defaults to false when it was never set.
        return getDefaultSharedPreferences().getBoolean(GET_GAME_QUICKEN, false);
    }
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static Set<String> getCookies(){
        // Returns null, not an empty set, when no cookies were stored; the SharedPreferences
        // contract asks callers not to modify the returned set, so copy it before changing it.
        return getDefaultSharedPreferences().getStringSet(GET_COOKIES, null);
    }
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void setCookies(Set<String> cookies){
        // Stores the whole set under one key, so a later call replaces the set rather than merging
        // with it.
        getDefaultSharedPreferences().edit().putStringSet(GET_COOKIES, cookies).commit();
    }

    public static String getUsername(){
        return getDefaultSharedPreferences().getString(GET_USERNAME, "");
    }
    public static void setUsername(String username){
        getDefaultSharedPreferences().edit().putString(GET_USERNAME, username).commit();
    }

    public static String getPassword(){
        return getDefaultSharedPreferences().getString(GET_PASSWORD, "");
    }
    public static void setPassword(String password){
        getDefaultSharedPreferences().edit().putString(GET_PASSWORD, password).commit();
    }

    public static String getIcon(){
        return getDefaultSharedPreferences().getString(GET_ICON, "");
    }
    public static void setIcon(String icon){
        getDefaultSharedPreferences().edit().putString(GET_ICON, icon).commit();
    }

    public static void setIconLocal(String icon){
        getDefaultSharedPreferences().edit().putString(GET_ICON_LOCAL, icon).commit();
    }

    public static String getIconLocal(){
        return getDefaultSharedPreferences().getString(GET_ICON_LOCAL, "");
    }

    public static boolean getGameUpdate(){
        return getDefaultSharedPreferences().getBoolean(GET_GAME_UPDATE,true);
    }
    public static void setGameUpdate(boolean isGameUpdate){
        getDefaultSharedPreferences().edit().putBoolean(GET_GAME_UPDATE, isGameUpdate).commit();
    }

    public static boolean getPushSwitch(){
        return getDefaultSharedPreferences().getBoolean(PUSH_SWITCH,true);
    }
    public static void setPushSwitch(boolean isPush){
        getDefaultSharedPreferences().edit().putBoolean(PUSH_SWITCH, isPush).commit();
    }
    public static boolean isGetDataList(){
        // isGetDataList and SetGetDataList share IS_GET_DATA; the flag reads true until false is
        // stored.
        return getDefaultSharedPreferences().getBoolean(IS_GET_DATA,true);
    }
    public static void SetGetDataList(boolean isGetData){
        getDefaultSharedPreferences().edit().putBoolean(IS_GET_DATA, isGetData).commit();
    }
    public static boolean isGuidance(){
        return getDefaultSharedPreferences().getBoolean(IS_GUIDANCE,true);
    }
    public static void SetGuidance(boolean isGuidance){
        // UpdateHelper.installApk sets this back to true just before launching the installer, so
        // isGuidance() reads true again once an update has been started.
        getDefaultSharedPreferences().edit().putBoolean(IS_GUIDANCE, isGuidance).commit();
    }


}
