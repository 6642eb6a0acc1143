/*
 * Filter label holding a name and a type. It can be passed either as a Serializable or as a
 * Parcelable.
 */
package itmo.riyou.com.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/** 资讯筛选标签 */
public class LabelModel implements Serializable, Parcelable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String type;

	public LabelModel() {
	}

	/**
	 * Builds a label from its two strings, with no checks on them.
	 */
	public LabelModel(String name, String type) {
		this.name = name;
		this.type = type;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes name and then type. createFromParcel reads them back in that same order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(type);
	}

	public static final Parcelable.Creator<LabelModel> CREATOR = new Parcelable.Creator<LabelModel>() {
		@Override
		public LabelModel createFromParcel(Parcel in) {
			// The no-argument constructor is used, then both fields are set directly.
			LabelModel m = new LabelModel();
			m.name = in.readString();
			m.type = in.readString();
			return m;
		}

		@Override
		public LabelModel[] newArray(int size) {
			return new LabelModel[size];
		}
	};
}
