package itmo.riyou.com.interfaces;

/**
 * One callback serves every button of a dialog. The buttons are told apart by code.
 */
public interface IDialog {
	/**
	 * 点击Dialog 弹出响应结果回调
	 * 
	 * @param code
	 *            点击按钮回应码
	 */
	public void onBoardCast(int code);
}
