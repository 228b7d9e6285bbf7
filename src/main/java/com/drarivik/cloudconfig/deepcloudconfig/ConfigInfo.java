/*
 * Holds one config item as CloudConfig.parse builds it and carries it across processes as a
 * Parcelable; the data string stays unparsed JSON text for the caller to read.
 */
package com.drarivik.cloudconfig.deepcloudconfig;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One config item: its id, function type, section and data, the JSON text of its values.
 */
public class ConfigInfo implements Parcelable {
    /**
     * These are package-private so CloudConfig can filter on type and section and PullCloudConfig
     * can collect ids.
     */
    final String mId;
    final int mFuncType;
    final String mSection;
    private final String mData;

    ConfigInfo(String id, int funcType, String section, String data) {
        mId = id;
        mFuncType = funcType;
        mSection = section;
        mData = data;
    }

    public String getData() {
        return mData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in createFromParcel, or fields come back
        // swapped.
        dest.writeString(mId);
        dest.writeInt(mFuncType);
        dest.writeString(mSection);
        dest.writeString(mData);
    }

    public static final Creator<ConfigInfo> CREATOR = new Creator<ConfigInfo>() {
        @Override
        public ConfigInfo createFromParcel(Parcel source) {
            return new ConfigInfo(source.readString(), source.readInt(), source.readString(), source.readString());
        }

        @Override
        public ConfigInfo[] newArray(int size) {
            return new ConfigInfo[size];
        }
    };
}
