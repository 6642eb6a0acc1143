/*
 * Result of claiming a gift: a status string and a code number, both as text.
 */
package itmo.riyou.com.model;

/** 领取礼包的结果 */
public class MainGiftGetGiftModel {

	private String status;
	/**
	 * The number is kept as a string.
	 */
	private String number;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}
}
