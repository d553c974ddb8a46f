/*
 * Pairs a raw key code with the code it maps to. Gson reads and writes the two fields as rawCode
 * and koCode.
 */
package cn.elreza.gamepad.bean;

import com.google.gson.annotations.SerializedName;

public class Mapping {

	/**
	 * the raw key code
	 * */
	@SerializedName("rawCode")
	private int rawCode;

	/**
	 * the mapped key code
	 * */
	@SerializedName("koCode")
	private int koCode;

	public Mapping(int raw, int koCode) {
		rawCode = raw;
		this.koCode = koCode;
	}

	public int getRawCode() {
		return rawCode;
	}

	public void setRawCode(int rawCode) {
		this.rawCode = rawCode;
	}

	public int getKoCode() {
		return koCode;
	}

	public void setKoCode(int koCode) {
		this.koCode = koCode;
	}

	@Override
	public String toString() {
		// The fields are joined with no separator, so koCode 96 and rawCode 39 give
		// "koCode:96rawCode:39".
		StringBuilder builder = new StringBuilder();

		builder.append("koCode").append(":").append(this.koCode);
		builder.append("rawCode").append(":").append(this.rawCode);

		return builder.toString();
	}
}
