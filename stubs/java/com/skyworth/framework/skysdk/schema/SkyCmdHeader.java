package com.skyworth.framework.skysdk.schema;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in of the TV vendor SDK's command header (the real SDK is not available). Written from what
 * app.ipc calls: a() the target that a reply or addressed command goes to, b() the command name,
 * c() the sender, e() the priority (lower ordinal first), g() whether the sender wants a reply,
 * h() whether a newer command replaces a queued one of the same name.
 */
public class SkyCmdHeader implements Parcelable {

    public enum Priority { HIGH, NORMAL, LOW }

    public String target = "";
    public String cmd = "";
    public String from = "";
    public Priority priority = Priority.NORMAL;
    public boolean needReply;
    public boolean replace;

    public SkyCmdHeader(String cmd, String target, Priority priority, boolean needReply, boolean replace) {
        this.cmd = cmd;
        this.target = target;
        this.priority = priority;
        this.needReply = needReply;
        this.replace = replace;
    }

    public SkyCmdHeader(Parcel in) {
        target = in.readString();
        cmd = in.readString();
        from = in.readString();
        priority = Priority.values()[in.readInt()];
        needReply = in.readInt() != 0;
        replace = in.readInt() != 0;
    }

    public String a() {
        return target;
    }

    public void a(String target) {
        this.target = target;
    }

    public String b() {
        return cmd;
    }

    public String c() {
        return from;
    }

    public void c(String from) {
        this.from = from;
    }

    public Priority e() {
        return priority;
    }

    public boolean g() {
        return needReply;
    }

    public boolean h() {
        return replace;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(target);
        dest.writeString(cmd);
        dest.writeString(from);
        dest.writeInt(priority.ordinal());
        dest.writeInt(needReply ? 1 : 0);
        dest.writeInt(replace ? 1 : 0);
    }

    public static final Creator<SkyCmdHeader> CREATOR = new Creator<SkyCmdHeader>() {
        @Override
        public SkyCmdHeader createFromParcel(Parcel in) {
            return new SkyCmdHeader(in);
        }

        @Override
        public SkyCmdHeader[] newArray(int size) {
            return new SkyCmdHeader[size];
        }
    };
}
