/*
 * Points detail: a sign-in value, the point total as text, and the list of point history rows.
 */
package itmo.riyou.com.model;

import java.util.List;

/** 积分详情 */
public class UserDetailModel {

	private int signin;
	private String point;
	/**
	 * Null when the data has no rows.
	 */
	private List<LogListModel> logList;

	public int getSignin() {
		return signin;
	}

	public void setSignin(int signin) {
		this.signin = signin;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public List<LogListModel> getLogList() {
		return logList;
	}

	public void setLogList(List<LogListModel> logList) {
		this.logList = logList;
	}
}
