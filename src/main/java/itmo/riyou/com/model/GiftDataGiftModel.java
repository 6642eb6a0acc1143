package itmo.riyou.com.model;

/** 礼包详情里的礼包: GiftModel_002's fields plus surplus and count as text */
public class GiftDataGiftModel extends GiftModel_002 {

	private static final long serialVersionUID = 1L;

	private String surplus;
	private String count;

	public String getSurplus() {
		return surplus;
	}

	public void setSurplus(String surplus) {
		this.surplus = surplus;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}
}
