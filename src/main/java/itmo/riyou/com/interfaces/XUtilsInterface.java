package itmo.riyou.com.interfaces;

import com.lidroid.xutils.exception.HttpException;

/**
 * tag lets one listener tell its requests apart. VideoFragment passes "video".
 */
public interface XUtilsInterface {
	/**
	 * xutils 成功返回数据
	 * 
	 * @param value
	 *            返回参数，让每个页面自己处理
	 */
	public void Succeed(String value, String tag);

	/**
	 * XUtils 失败返回数据
	 * 
	 * @param exc
	 *            返回的错误异常也可以进行联网出现的错误信息的解析
	 */
	public void Failure(HttpException exc);
}
