/*
 * Home carousel item: AdvertModel's fields plus a separate adImg. It also implements AdvertBase so
 * it can go into the AdvertView.
 */
package itmo.riyou.com.model;

import itmo.riyou.com.interfaces.AdvertBase;

/** 首页 轮播图 */
public class MainCarouselModel extends AdvertModel implements AdvertBase {

	private static final long serialVersionUID = 1L;

	/**
	 * A second image URL, separate from the inherited img.
	 */
	private String adImg;

	public String getAdImg() {
		return adImg;
	}

	public void setAdImg(String adImg) {
		this.adImg = adImg;
	}
}
