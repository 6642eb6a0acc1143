package itmo.riyou.com.model;

import java.io.Serializable;

/** 礼包详情里的礼包 */
public class GiftDataGiftModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String gift_id;
	private String name;
	private String description;
	private String surplus;
	private String count;

	public String getGift_id() {
		return gift_id;
	}

	public void setGift_id(String gift_id) {
		this.gift_id = gift_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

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
