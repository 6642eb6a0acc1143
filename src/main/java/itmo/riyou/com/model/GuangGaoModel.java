/*
 * Bottom advert response, with the same fields as AdvertModel.
 */
package itmo.riyou.com.model;

/** 广告返回 */
public class GuangGaoModel extends AdvertModel {

	private static final long serialVersionUID = 1L;
}
