/*
 * Task row with id, name, icon, award text and an integer status.
 */
package itmo.riyou.com.model;

/** 任务 (status 0 未完成, 1 可领取, 2 已完成) */
public class TaskModel {

	/**
	 * mid and mname are kept as strings.
	 */
	private String mid;
	private String mname;
	private String icon;
	private String award;
	/**
	 * An int, so a status missing from the data reads as 0.
	 */
	private int status;

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getMname() {
		return mname;
	}

	public void setMname(String mname) {
		this.mname = mname;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getAward() {
		return award;
	}

	public void setAward(String award) {
		this.award = award;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
