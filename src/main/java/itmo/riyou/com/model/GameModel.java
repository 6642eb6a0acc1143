/*
 * Game record that can travel both as a Java Serializable and as an Android Parcelable. jsonIParse
 * fills it from JSON through fastjson, and writeToParcel and CREATOR copy the eleven string fields
 * in one fixed order.
 */
package itmo.riyou.com.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import java.io.Serializable;

/** 游戏 */
public class GameModel implements Serializable, Parcelable {

	/**
	 * This UID covers Java serialization only. Parcel copies depend on the field order below
	 * instead.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String cover;
	private String size;
	private String apk_version;
	private String score;
	private String area;
	private String content;
	private String is_need_vpn;
	private String is_need_google_play;
	/**
	 * Unlike the snake_case fields, this one is camelCase, so its JSON key must be camelCase too.
	 */
	private String extraDataUrl;

	/**
	 * fastjson matches JSON keys to these fields through the setters and leaves fields whose keys
	 * are absent null.
	 */
	public static GameModel jsonIParse(String json) {
		return JSON.parseObject(json, GameModel.class);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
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

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getApk_version() {
		return apk_version;
	}

	public void setApk_version(String apk_version) {
		this.apk_version = apk_version;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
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

	public String getIs_need_vpn() {
		return is_need_vpn;
	}

	public void setIs_need_vpn(String is_need_vpn) {
		this.is_need_vpn = is_need_vpn;
	}

	public String getIs_need_google_play() {
		return is_need_google_play;
	}

	public void setIs_need_google_play(String is_need_google_play) {
		this.is_need_google_play = is_need_google_play;
	}

	public String getExtraDataUrl() {
		return extraDataUrl;
	}

	public void setExtraDataUrl(String extraDataUrl) {
		this.extraDataUrl = extraDataUrl;
	}

	@Override
	public int describeContents() {
		// Returning 0 declares that the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the read order in createFromParcel exactly. A new field has
		// to go at the same position in both places.
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(cover);
		dest.writeString(size);
		dest.writeString(apk_version);
		dest.writeString(score);
		dest.writeString(area);
		dest.writeString(content);
		dest.writeString(is_need_vpn);
		dest.writeString(is_need_google_play);
		dest.writeString(extraDataUrl);
	}

	public static final Parcelable.Creator<GameModel> CREATOR = new Parcelable.Creator<GameModel>() {
		@Override
		public GameModel createFromParcel(Parcel in) {
			// Fields are read back through the no-argument constructor and assigned directly, in
			// the same order writeToParcel used.
			GameModel m = new GameModel();
			m.id = in.readString();
			m.name = in.readString();
			m.cover = in.readString();
			m.size = in.readString();
			m.apk_version = in.readString();
			m.score = in.readString();
			m.area = in.readString();
			m.content = in.readString();
			m.is_need_vpn = in.readString();
			m.is_need_google_play = in.readString();
			m.extraDataUrl = in.readString();
			return m;
		}

		@Override
		public GameModel[] newArray(int size) {
			return new GameModel[size];
		}
	};
}
