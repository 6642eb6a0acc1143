/*
 * Groups three home-page sections into one serializable bean, each as a count string paired with a
 * list of item models. MyFastJsonUtils.MainDataksJTB fills it from the data.dataList object of a
 * response.
 */
package itmo.riyou.com.model;

import java.io.Serializable;
import java.util.List;

/**
 * 
 *	首页滚动 
 */
public class MainModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Each ...Num string is stored independently of its list; nothing keeps it equal to the list's
	 * size, so the two may disagree.
	 */
	private String carouselNum;
	/**
	 * Serializing a MainModel succeeds only if each stored list and its element classes are
	 * themselves serializable.
	 */
	private List<MainCarouselModel> carouselList;

	private String postsNum;
	private List<MainPostsModel> postsList;

	private String giftlNum;
	private List<MainGiftModel> giftlList;

	public MainModel() {

	}

	public MainModel(String carouselNum, List<MainCarouselModel> carouselList, String postsNum,
			List<MainPostsModel> postsList, String giftlNum, List<MainGiftModel> giftlList) {
		this.carouselNum = carouselNum;
		this.carouselList = carouselList;
		this.postsNum = postsNum;
		this.postsList = postsList;
		this.giftlNum = giftlNum;
		this.giftlList = giftlList;
	}

	public String getCarouselNum() {
		return carouselNum;
	}

	public void setCarouselNum(String carouselNum) {
		this.carouselNum = carouselNum;
	}

	public List<MainCarouselModel> getCarouselList() {
		return carouselList;
	}

	/**
	 * Setters keep the caller's list reference, so later changes to that list show through the
	 * getter.
	 */
	public void setCarouselList(List<MainCarouselModel> carouselList) {
		this.carouselList = carouselList;
	}

	public String getPostsNum() {
		return postsNum;
	}

	public void setPostsNum(String postsNum) {
		this.postsNum = postsNum;
	}

	public List<MainPostsModel> getPostsList() {
		return postsList;
	}

	public void setPostsList(List<MainPostsModel> postsList) {
		this.postsList = postsList;
	}

	public String getGiftlNum() {
		return giftlNum;
	}

	public void setGiftlNum(String giftlNum) {
		this.giftlNum = giftlNum;
	}

	public List<MainGiftModel> getGiftlList() {
		return giftlList;
	}

	public void setGiftlList(List<MainGiftModel> giftlList) {
		this.giftlList = giftlList;
	}

	@Override
	public String toString() {
		return "MainModel [carouselNum=" + carouselNum + ", carouselList=" + carouselList + ", postsNum=" + postsNum
				+ ", postsList=" + postsList + ", giftlNum=" + giftlNum + ", giftlList=" + giftlList + "]";
	}

}
