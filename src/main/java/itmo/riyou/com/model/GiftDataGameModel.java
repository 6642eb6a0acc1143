package itmo.riyou.com.model;

import java.io.Serializable;

/** 礼包详情里的游戏 */
public class GiftDataGameModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String cover;
	private String score;
	private String apk_version;
	private String size;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getApk_version() {
		return apk_version;
	}

	public void setApk_version(String apk_version) {
		this.apk_version = apk_version;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}
}
