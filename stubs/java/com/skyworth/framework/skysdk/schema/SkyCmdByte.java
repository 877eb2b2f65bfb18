package com.skyworth.framework.skysdk.schema;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in of the TV vendor SDK's command reply (the real SDK is not available): a header and a
 * body as bytes, written to a Parcel in that order.
 */
public class SkyCmdByte implements Parcelable {

    public byte[] header;
    public byte[] body;

    public SkyCmdByte(byte[] header, byte[] body) {
        this.header = header;
        this.body = body;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(header);
        dest.writeByteArray(body);
    }
}
