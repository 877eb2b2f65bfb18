/*
 * Converts a Parcelable to its Parcel bytes and back. Each direction uses a pooled Parcel that is
 * recycled when done.
 */
package app.codec;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 命令编解码: Parcelable 与字节数组互转
 */
public class CmdCodec {

	public static <T> T fromBytes(byte[] bytes, Parcelable.Creator<T> creator) {
		Parcel parcel = Parcel.obtain();
		try {
			parcel.unmarshall(bytes, 0, bytes.length);
			// unmarshall leaves the position at the end, so it is rewound here for the creator to
			// read from the start.
			parcel.setDataPosition(0);
			return creator.createFromParcel(parcel);
		} finally {
			parcel.recycle();
		}
	}

	public static byte[] toBytes(Parcelable parcelable) {
		Parcel parcel = Parcel.obtain();
		try {
			parcelable.writeToParcel(parcel, 0);
			return parcel.marshall();
		} finally {
			parcel.recycle();
		}
	}
}
