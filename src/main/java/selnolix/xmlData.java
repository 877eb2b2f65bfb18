/*
 * Wraps a single string, content, so it can be passed in an Android Parcel.
 */
package selnolix;

import android.os.Parcel;
import android.os.Parcelable;

public class xmlData implements Parcelable {
    public String content;

    public String getContent() {
        return content;
    }

    public xmlData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(content);
    }

    public xmlData(Parcel in) {
        content = in.readString();
    }

    public static final Creator<xmlData> CREATOR = new Creator<xmlData>() {
        @Override
        public xmlData createFromParcel(Parcel parcel) {
            return new xmlData(parcel);
        }

        @Override
        public xmlData[] newArray(int i) {
            return new xmlData[i];
        }
    };

    /**
     * Refills an existing instance from a parcel the same way the Parcel constructor does; both
     * read the one string that writeToParcel writes.
     */
    public void readFromParcel(Parcel parcel) {
        this.content = parcel.readString();
    }
}
