/*
 * Serializable activity column entry: title, icon, time and a URL, all as strings, with plain
 * accessors.
 */
package itmo.riyou.com.model;

import java.io.Serializable;

/** 活动专栏 */
public class ProgramModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String icon;
	private String time;
	/**
	 * Link to the entry's page.
	 */
	private String url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
