/*
 * Contract for a pull-to-refresh header or footer: it holds a refresh State, reports its size and
 * reacts to pull progress.
 */
package itmo.riyou.com.view.hunk;

public interface ILoadingLayout {
	/**
	 * 刷新的若干种状态
	 */
	public enum State {
		NONE, RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, @Deprecated LOADING, NO_MORE_DATA;
	}

	/**
	 * 设置状态
	 */
	void setState(State state);

	/**
	 * 获取状态
	 */
	State getState();

	/**
	 * 获取View的大小
	 */
	int getContentSize();

	/**
	 * 下拉时回调
	 */
	void onPull(float scale);
}
