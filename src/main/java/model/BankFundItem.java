/*
 * Immutable record of an action code, a name and two URLs that can travel in an Android Parcel,
 * for example inside an Intent or Bundle. writeToParcel flattens the fields, and CREATOR rebuilds
 * an item through the private Parcel constructor.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

public class BankFundItem implements Parcelable {
	
	private final int action;
	private final String name;
	private final String webUrl;
	private final String mobileUrl;
	
	public BankFundItem(int action, String name, String webUrl, String mobileUrl) {
		this.action = action;
		this.name = name;
		this.webUrl = webUrl;
		this.mobileUrl = mobileUrl;
	}
	
	/**
	 * Reads in the same order writeToParcel writes: action, name, webUrl, mobileUrl. Changing one order
	 * without the other corrupts every field after it.
	 */
	private BankFundItem(Parcel in) {
		this.action = in.readInt();
		this.name = in.readString();
		this.webUrl = in.readString();
		this.mobileUrl = in.readString();
	}
	
	public String getMobileUrl() {
		return mobileUrl;
	}

	public String getName() {
		return name;
	}

	public int getAction() {
		return action;
	}

	public String getWebUrl() {
		return webUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flag) {
		dest.writeInt(action);
		dest.writeString(name);
		dest.writeString(webUrl);
		dest.writeString(mobileUrl);
	}
	
	/**
	 * Android looks up this static field by name when unparceling, so it must stay public and
	 * named CREATOR.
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
