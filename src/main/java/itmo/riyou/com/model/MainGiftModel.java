package itmo.riyou.com.model;

/** 首页 礼包: GiftModel_002's fields plus the surplus shown as text */
public class MainGiftModel extends GiftModel_002 {

	private static final long serialVersionUID = 1L;

	private String surplus;

	public String getSurplus() {
		return surplus;
	}

	public void setSurplus(String surplus) {
		this.surplus = surplus;
	}
}
