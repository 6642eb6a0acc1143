/*
 * Keeps one boolean, the Umeng push closed state, in its own private preferences file, and caches
 * the SharedPreferences object and its Editor in static fields.
 */
package itmo.riyou.com.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 *UmengPushUtil<br>
 * 存储情况作为switch控制<br>
 */

public class UmengPushUtil {
	private final static  String UMENG_PUSH_STATE_NAME="umeng_push_state_name";
	private final static String UMENG_PUSH_STATE="umeng_push_state";
	private static SharedPreferences mPreferences;
	private static SharedPreferences.Editor mEditor;


	/**
	 * 获取umeng_push_state_name的状态值
	 *@param  context
	 * @return 状态值
	 */
	public static boolean getUmengPushCloseState(Context context){
		if (mPreferences==null){
			mPreferences=context.getSharedPreferences(UMENG_PUSH_STATE_NAME,Context.MODE_PRIVATE);
		}
		// Reads false when the state was never written.
		return mPreferences.getBoolean(UMENG_PUSH_STATE,false);
	}
	public static void setUmengPushIsClose(boolean isClose){
		// Does nothing until getUmengPushCloseState has created mPreferences; after that, the
		// cached editor is reused for every write.
		if (mPreferences!=null){
			if (mEditor==null){
				mEditor=mPreferences.edit();
			}
			mEditor.putBoolean(UMENG_PUSH_STATE,isClose);
			mEditor.commit();
		}
	}

}
