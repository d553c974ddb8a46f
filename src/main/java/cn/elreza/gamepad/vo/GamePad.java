/*
 * Parcelable value naming the device behind a player, so it can travel in a Parcel between
 * components.
 */
package cn.elreza.gamepad.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The input device behind a player.
 */
public class GamePad implements Parcelable {
    public int deviceId;
    public String name;
    public String descriptor;

    public GamePad(int deviceId, String name, String descriptor) {
        this.deviceId = deviceId;
        this.name = name;
        this.descriptor = descriptor;
    }

    private GamePad(Parcel in) {
        // Reads the int, the name and the descriptor in the order writeToParcel writes them;
        // changing either method requires the same change in the other.
        this(in.readInt(), in.readString(), in.readString());
    }

    @Override
    public int describeContents() {
        // Zero declares no file descriptors among the written fields.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(deviceId);
        dest.writeString(name);
        dest.writeString(descriptor);
    }

    /**
     * Parcelable requires this static CREATOR field to rebuild GamePad objects and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<GamePad> CREATOR = new Parcelable.Creator<GamePad>() {
        @Override
        public GamePad createFromParcel(Parcel in) {
            return new GamePad(in);
        }

        @Override
        public GamePad[] newArray(int size) {
            return new GamePad[size];
        }
    };
}
