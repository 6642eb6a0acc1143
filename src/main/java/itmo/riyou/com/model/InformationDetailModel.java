/*
 * Serializable holder for one page of a news article: title, icon, source, creation time and body,
 * along with total and page counters and a list of related entries.
 */
package itmo.riyou.com.model;

import java.io.Serializable;
import java.util.List;

/** 资讯详情的一页 */
public class InformationDetailModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String icon;
	private String from;
	private String create_time;
	private String content;
	/**
	 * total and page are plain ints, so they read 0 when the JSON leaves them out.
	 */
	private int total;
	private int page;
	/**
	 * Related articles reuse the AdvertModel fields: id, type, title, image and time. The list is
	 * null when the JSON has none.
	 */
	private List<AdvertModel> other;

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

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public List<AdvertModel> getOther() {
		return other;
	}

	public void setOther(List<AdvertModel> other) {
		this.other = other;
	}
}
