/*
 * Serializable holder for one gift package entry, with eleven text fields: game name, cover,
 * is_game flag, gift id, name, app id, description, start and end time, icon and remaining count.
 * Every value is kept as a String, including the times and the count, so callers must parse them
 * when they need numbers or dates. An instance is filled either through the no-argument
 * constructor and the setters or through the eleven-argument constructor. toString lists every
 * field.
 */
package itmo.riyou.com.model;

import java.io.Serializable;

/**
 * 礼包数据模型
 *
 */
public class GiftModel_002 implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 游戏昵称 **/
	private String gamename;

	/** 游戏封面图片 **/
	private String cover;

	/** 是否是游戏 **/
	private String is_game;

	/** 礼包ID **/
	private String gift_id;

	/** 礼包名字 **/
	private String name;

	/** app id **/
	private String android_app_id;

	/** 游戏礼包形容 **/
	private String description;

	/** 开始时间 **/
	private String start_time;

	/** 结束时间 **/
	private String end_time;

	/** 礼包图标 **/
	private String icon;

	/** 礼包剩余个数 **/
	private String num;

	public GiftModel_002() {

	}

	/**
	 * Arguments are assigned in the order the fields are declared; since all are Strings, swapping
	 * two of them still compiles but stores the values in the wrong fields.
	 */
	public GiftModel_002(String gamename, String cover, String is_game,
						 String gift_id, String name, String android_app_id,
						 String description, String start_time, String end_time,
						 String icon, String num) {
		super();
		this.gamename = gamename;
		this.cover = cover;
		this.is_game = is_game;
		this.gift_id = gift_id;
		this.name = name;
		this.android_app_id = android_app_id;
		this.description = description;
		this.start_time = start_time;
		this.end_time = end_time;
		this.icon = icon;
		this.num = num;
	}

	public String getGamename() {
		return gamename;
	}

	public void setGamename(String gamename) {
		this.gamename = gamename;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getIs_game() {
		return is_game;
	}

	public void setIs_game(String is_game) {
		this.is_game = is_game;
	}

	public String getGift_id() {
		return gift_id;
	}

	public void setGift_id(String gift_id) {
		this.gift_id = gift_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAndroid_app_id() {
		return android_app_id;
	}

	public void setAndroid_app_id(String android_app_id) {
		this.android_app_id = android_app_id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	@Override
	public String toString() {
		// The label printed here is GiftModel, not the class name.
		return "GiftModel [gamename=" + gamename + ", cover=" + cover
				+ ", is_game=" + is_game + ", gift_id=" + gift_id + ", name="
				+ name + ", android_app_id=" + android_app_id
				+ ", description=" + description + ", start_time=" + start_time
				+ ", end_time=" + end_time + ", icon=" + icon + ", num=" + num
				+ "]";
	}

}
