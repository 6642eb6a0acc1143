/*
 * One points history row: its description, the change and the resulting point total, all kept as
 * text.
 */
package itmo.riyou.com.model;

/** 积分明细 */
public class LogListModel {

	private String description;
	/**
	 * The change is kept as text exactly as received, with no arithmetic done here.
	 */
	private String change;
	private String point;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getChange() {
		return change;
	}

	public void setChange(String change) {
		this.change = change;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}
}
