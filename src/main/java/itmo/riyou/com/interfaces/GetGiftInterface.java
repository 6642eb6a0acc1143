package itmo.riyou.com.interfaces;

/**
 * 此接口用于获取礼包码
 *
 */
public interface GetGiftInterface {
	/** 获取礼包码 **/
	void GetGift(String giftCode);
}
