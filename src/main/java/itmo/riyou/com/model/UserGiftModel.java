/*
 * Gift record: GiftModel_002's fields plus the user's code and the surplus, count and status as
 * ints. It can also travel as a Parcelable, with the inherited strings written first and then the
 * three ints, in one fixed order.
 */
package itmo.riyou.com.model;

import android.os.Parcel;
import android.os.Parcelable;

/** 礼包: GiftModel_002 plus the user's code and claim state */
public class UserGiftModel extends GiftModel_002 implements Parcelable {

	private static final long serialVersionUID = 1L;

	private String number;
	/**
	 * These three are ints here, whereas MainGiftModel keeps surplus as text.
	 */
	private int surplus;
	private int count;
	private int status;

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
		// The order is the eleven inherited strings, then number, then surplus, count and status.
		// createFromParcel must read in exactly this order.
		dest.writeString(getGift_id());
		dest.writeString(getName());
		dest.writeString(getGamename());
		dest.writeString(getCover());
		dest.writeString(getIcon());
		dest.writeString(getIs_game());
		dest.writeString(getAndroid_app_id());
		dest.writeString(getDescription());
		dest.writeString(getStart_time());
		dest.writeString(getEnd_time());
		dest.writeString(getNum());
		dest.writeString(getNumber());
		dest.writeInt(surplus);
		dest.writeInt(count);
		dest.writeInt(status);
	}

	public static final Parcelable.Creator<UserGiftModel> CREATOR = new Parcelable.Creator<UserGiftModel>() {
		@Override
		public UserGiftModel createFromParcel(Parcel in) {
			// Inherited fields are filled through their setters, while this class's own ints are
			// assigned directly.
			UserGiftModel m = new UserGiftModel();
			m.setGift_id(in.readString());
			m.setName(in.readString());
			m.setGamename(in.readString());
			m.setCover(in.readString());
			m.setIcon(in.readString());
			m.setIs_game(in.readString());
			m.setAndroid_app_id(in.readString());
			m.setDescription(in.readString());
			m.setStart_time(in.readString());
			m.setEnd_time(in.readString());
			m.setNum(in.readString());
			m.setNumber(in.readString());
			m.surplus = in.readInt();
			m.count = in.readInt();
			m.status = in.readInt();
			return m;
		}

		@Override
		public UserGiftModel[] newArray(int size) {
			return new UserGiftModel[size];
		}
	};
}
