/*
 * Carries an account id, an account name and an avatar bitmap across Android parcels.
 */
package selnolix;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class PassportInfo implements Parcelable {
    public String accountId;
    public String accountName;
    public Bitmap avatar;

    public PassportInfo() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are written in the order id, name, avatar, and the Parcel constructor reads them back
     * in that same order, so the two must change together.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(accountId);
        parcel.writeString(accountName);
        parcel.writeParcelable(avatar, i);
    }

    public PassportInfo(Parcel in) {
        accountId = in.readString();
        accountName = in.readString();
        // The Bitmap class loader is given so the avatar can be rebuilt from the parcel.
        avatar = in.readParcelable(Bitmap.class.getClassLoader());
    }

    public static final Parcelable.Creator<PassportInfo> CREATOR = new Parcelable.Creator<PassportInfo>() {
        public PassportInfo createFromParcel(Parcel pc) {
            return new PassportInfo(pc);
        }

        public PassportInfo[] newArray(int size) {
            return new PassportInfo[size];
        }
    };
}
