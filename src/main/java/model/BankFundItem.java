package model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Immutable value passed between components as a Parcelable.
 */
public class BankFundItem implements Parcelable {
	
	private final int id;
	private final String name;
	private final String imageUrl;
	private final String date;
	
	public BankFundItem(int id, String name, String imageUrl, String date) {
		this.id = id;
		this.name = name;
		this.imageUrl = imageUrl;
		this.date = date;
	}
	
	/**
	 * Reads in the same order writeToParcel writes: id, name, imageUrl, date. Changing one order
	 * without the other corrupts every field after it.
	 */
	private BankFundItem(Parcel in) {
		this.id = in.readInt();
		this.name = in.readString();
		this.imageUrl = in.readString();
		this.date = in.readString();
	}
	
	public String getDate() {
		return date;
	}

	public String getName() {
		return name;
	}

	public int getId() {
		return id;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flag) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(imageUrl);
		dest.writeString(date);
	}
	
	/**
	 * Android looks up this field by the name CREATOR; renaming it breaks unparceling.
	 */
	public static final Parcelable.Creator<BankFundItem> CREATOR = new Parcelable.Creator<BankFundItem>() {

		@Override
		public BankFundItem createFromParcel(Parcel in) {
			return new BankFundItem(in);
		}

		@Override
		public BankFundItem[] newArray(int size) {
			return new BankFundItem[size];
		}
	};
}
