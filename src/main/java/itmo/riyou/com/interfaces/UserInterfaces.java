/*
 * Callback that reports a tap on a grid cell by its index.
 */
package itmo.riyou.com.interfaces;

public interface UserInterfaces {
	public abstract void GridViewOnClick(int index);
}
