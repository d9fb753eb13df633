/*
 * Describes a service type with a numeric id, names in two languages and a picture. It is
 * parcelled in the order type_id, name_cn, name_en, pic. equals and hashCode both use only
 * type_id, so equal types hash alike and can serve as set members or map keys.
 */
package com.renvirio.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LocalServiceType extends ResultBean implements Parcelable {

	private int type_id;
	private String name_cn;
	private String name_en;
	private String pic;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(type_id);
		dest.writeString(name_cn);
		dest.writeString(name_en);
		dest.writeString(pic);
	}

	public static final Parcelable.Creator<LocalServiceType> CREATOR = new Creator<LocalServiceType>() {

		@Override
		public LocalServiceType[] newArray(int size) {
			return new LocalServiceType[size];
		}

		@Override
		public LocalServiceType createFromParcel(Parcel source) {
			LocalServiceType type = new LocalServiceType();
			type.type_id = source.readInt();
			type.name_cn = source.readString();
			type.name_en = source.readString();
			type.pic = source.readString();
			return type;
		}
	};

	public int getId() {
		return type_id;
	}

	public void setId(int type_id) {
		this.type_id = type_id;
	}

	public String getNameCn() {
		return name_cn;
	}

	public void setNameCn(String name_cn) {
		this.name_cn = name_cn;
	}

	public String getNameEn() {
		return name_en;
	}

	public void setNameEn(String name_en) {
		this.name_en = name_en;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof LocalServiceType) {
			LocalServiceType type = (LocalServiceType) o;
			// Only type_id is compared, so two types with the same id but different names or
			// pictures are equal.
			return this.type_id == type.getId();
		}
		return false;
	}

	@Override
	public int hashCode() {
		// The hash is the id itself: type_id 7 hashes to 7, which keeps it consistent with equals.
		return type_id;
	}

}
