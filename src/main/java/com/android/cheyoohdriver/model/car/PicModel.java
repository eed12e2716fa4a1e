package com.android.cheyoohdriver.model.car;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 图片: one picture of a gallery, handed from the photo grid to the gallery in the intent.
 */
public class PicModel implements Parcelable {

	private String url;

	public PicModel() {
	}

	public String getUrl() {
		return url;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(url);
	}

	public static final Parcelable.Creator<PicModel> CREATOR = new Parcelable.Creator<PicModel>() {

		@Override
		public PicModel createFromParcel(Parcel source) {
			PicModel model = new PicModel();
			model.url = source.readString();
			return model;
		}

		@Override
		public PicModel[] newArray(int size) {
			return new PicModel[size];
		}
	};
}
