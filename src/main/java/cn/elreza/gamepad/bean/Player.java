/*
 * A player id and its GamePad, made Parcelable so a player can travel through a Parcel.
 * writeToParcel writes id and then gamePad. The private Parcel constructor reads them back in that
 * same order, so the two must stay matched.
 */
package cn.elreza.gamepad.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cn.elreza.gamepad.vo.GamePad;

public class Player implements Parcelable {
	public int id;
	public GamePad gamePad;


	public GamePad getGamePad() {
		return gamePad;
	}

	public void setGamePad(GamePad gamePad) {
		this.gamePad = gamePad;
	}

	public Player() {
	}

	public int getId() {
		return id;
	}
	
	public void setId(int id) {
		this.id = id;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		dest.writeInt(id);
		dest.writeParcelable(gamePad, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
	}

	private Player(Parcel in) {
		id = in.readInt();
		gamePad = in.readParcelable(GamePad.class.getClassLoader());
	}

	/**
	 * createFromParcel and newArray delegate to the typed helpers, so unparcelling always yields
	 * Player objects.
	 */
	public static final Parcelable.Creator<Player> CREATOR = new Parcelable.Creator() {
		public Player readPlayer(Parcel parcel) {
			return new Player(parcel);
		}

		public Player[] newPlayerArray(int i) {
			return new Player[i];
		}

		@Override
		public Object[] newArray(int i) {
			return newPlayerArray(i);
		}

		@Override
		public Object createFromParcel(Parcel parcel) {
			return readPlayer(parcel);
		}
	};

}
