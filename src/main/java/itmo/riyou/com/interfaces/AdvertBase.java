package itmo.riyou.com.interfaces;

import java.io.Serializable;

/**
 * 广告封装接口（目前只有图片广告）
 * 
 */
public interface AdvertBase extends Serializable {
	/**获取广告图片**/
	public String getImg();
	/**广告标题**/
	public String getTitle();
	/**可以直接直接用{}分开写的广告图片**/
	public String getAdImg();
}
