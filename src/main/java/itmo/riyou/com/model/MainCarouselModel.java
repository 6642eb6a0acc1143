package itmo.riyou.com.model;

import itmo.riyou.com.interfaces.AdvertBase;

/** 首页 轮播图 */
public class MainCarouselModel implements AdvertBase {

	private static final long serialVersionUID = 1L;

	private String id;
	private String type;
	private String title;
	private String img;
	private String adImg;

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

	public String getAdImg() {
		return adImg;
	}

	public void setAdImg(String adImg) {
		this.adImg = adImg;
	}
}
