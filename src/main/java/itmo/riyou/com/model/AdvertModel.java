/*
 * Serializable holder for a related article or advert entry: its id, type, title, image URL and
 * creation time, all kept as strings. The carousel model and the bottom advert model both extend
 * it.
 */
package itmo.riyou.com.model;

import java.io.Serializable;

/** 相关文章 / 广告条目 */
public class AdvertModel implements Serializable {

	/**
	 * A fixed UID keeps serialized copies readable after recompiling, as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String type;
	private String title;
	private String img;
	private String create_time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
}
