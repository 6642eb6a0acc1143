package itmo.riyou.com.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/** 礼包 (GiftModel_002 的完整版) */
public class GiftModel2 implements Serializable, Parcelable {

	private static final long serialVersionUID = 1L;

	private String gift_id;
	private String name;
	private String gamename;
	private String cover;
	private String icon;
	private String is_game;
	private String android_app_id;
	private String description;
	private String start_time;
	private String end_time;
	private String num;
	private String number;
	private int surplus;
	private int count;
	private int status;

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

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getIs_game() {
		return is_game;
	}

	public void setIs_game(String is_game) {
		this.is_game = is_game;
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

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public int getSurplus() {
		return surplus;
	}

	public void setSurplus(int surplus) {
		this.surplus = surplus;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(gift_id);
		dest.writeString(name);
		dest.writeString(gamename);
		dest.writeString(cover);
		dest.writeString(icon);
		dest.writeString(is_game);
		dest.writeString(android_app_id);
		dest.writeString(description);
		dest.writeString(start_time);
		dest.writeString(end_time);
		dest.writeString(num);
		dest.writeString(number);
		dest.writeInt(surplus);
		dest.writeInt(count);
		dest.writeInt(status);
	}

	public static final Parcelable.Creator<GiftModel2> CREATOR = new Parcelable.Creator<GiftModel2>() {
		@Override
		public GiftModel2 createFromParcel(Parcel in) {
			GiftModel2 m = new GiftModel2();
			m.gift_id = in.readString();
			m.name = in.readString();
			m.gamename = in.readString();
			m.cover = in.readString();
			m.icon = in.readString();
			m.is_game = in.readString();
			m.android_app_id = in.readString();
			m.description = in.readString();
			m.start_time = in.readString();
			m.end_time = in.readString();
			m.num = in.readString();
			m.number = in.readString();
			m.surplus = in.readInt();
			m.count = in.readInt();
			m.status = in.readInt();
			return m;
		}

		@Override
		public GiftModel2[] newArray(int size) {
			return new GiftModel2[size];
		}
	};
}
