package itmo.riyou.com.interfaces;

/**
 * 实现该接口的类有响应事件方法,用于在事件被触发后执行的事件
 * 
 */
public interface IResponse extends IActivity {
	/**
	 * 发送一条事件
	 * 
	 * @param what
	 *            事件指令
	 * @param params
	 *            附加数据
	 */
	public void onBoardCast(int what, Object... params);
}
