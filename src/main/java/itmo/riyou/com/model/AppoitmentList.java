/*
 * Serializable holder for a game offered for pre-booking: its name, cover, area, description,
 * links, video with its preview image, image list, release time, tag and an integer flag. Only the
 * getters and setters act on these fields.
 */
package itmo.riyou.com.model;

import java.io.Serializable;
import java.util.List;

/** 预约游戏条目 */
public class AppoitmentList implements Serializable {

	/**
	 * A fixed UID keeps serialized instances readable across builds as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The id is an int here, while most other models keep their ids as strings.
	 */
	private int id;
	private String name;
	private String cover;
	private String area;
	private String content;
	private String url;
	private String video;
	private String video_img;
	/**
	 * The image list stays null when the source data has no images.
	 */
	private List<String> image;
	private String issue_time;
	private String tag;
	private int is_make;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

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

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public String getVideo_img() {
		return video_img;
	}

	public void setVideo_img(String video_img) {
		this.video_img = video_img;
	}

	public List<String> getImage() {
		return image;
	}

	public void setImage(List<String> image) {
		this.image = image;
	}

	public String getIssue_time() {
		return issue_time;
	}

	public void setIssue_time(String issue_time) {
		this.issue_time = issue_time;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public int getIs_make() {
		return is_make;
	}

	public void setIs_make(int is_make) {
		this.is_make = is_make;
	}
}
