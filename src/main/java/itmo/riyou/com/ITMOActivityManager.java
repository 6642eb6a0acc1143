/*
 * Keeps one shared, process-wide list of IResponse listeners and delivers numbered events to them.
 * add, remove and boardCast all lock the same object. boardCast calls each non-null listener in
 * the order it was added, while still holding that lock.
 */
package itmo.riyou.com;

import itmo.riyou.com.interfaces.IResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 单例活动管理类，管理广播回调
 */
public class ITMOActivityManager {

	private static ITMOActivityManager activityManager = new ITMOActivityManager();

	private List<IResponse> responseList = new ArrayList<IResponse>();

	private byte[] syn = new byte[1];

	public static ITMOActivityManager getInstance() {
		return activityManager;
	}

	/**
	 * Duplicates are allowed, so adding a listener twice means it gets each event twice.
	 */
	public void add(IResponse response) {
		synchronized (syn) {
			responseList.add(response);
		}
	}

	/**
	 * Removes only the first matching entry, so a listener added twice stays registered after one
	 * remove.
	 */
	public void remove(IResponse response) {
		synchronized (syn) {
			responseList.remove(response);
		}
	}

	public void boardCast(int what, Object... params) {
		synchronized (syn) {
			for (int i = 0; i < responseList.size(); i++) {
				IResponse response = responseList.get(i);
				if (response != null) {
					response.onBoardCast(what, params);
				}
			}
		}
	}

}
