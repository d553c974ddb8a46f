/*
 * Describes one input device and its key mapping list, serialized by Gson under the annotated
 * names. The five-argument constructor builds the list by pairing each raw code from the caller's
 * array with the code at the same index in IKeyEventFilter.STAND_MAPPING_KEY_DEFINE. The
 * no-argument constructor starts with an empty list. uid defaults to UID_DICETPOST.
 */
package cn.elreza.gamepad.bean;

import cn.elreza.gamepad.filter.IKeyEventFilter;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MappingBean {

	public static final String UID_DICETPOST = "KO";

	@SerializedName("uid")
	private String uid = UID_DICETPOST;

	/** input device descriptor */
	@SerializedName("descriptor")
	private String descriptor;

	@SerializedName("deviceSystemName")
	private String deviceSystemName;

	/** device name */
	@SerializedName("name")
	private String name;

	@SerializedName("nickName")
	private String nickName;

	@SerializedName("os")
	private int os;

	@SerializedName("mapping")
	private ArrayList<Mapping> mapping;

	public MappingBean() {
		mapping = new ArrayList<Mapping>();
	}

	/**
	 * mappingArray must be no longer than STAND_MAPPING_KEY_DEFINE, or the index lookup throws
	 * ArrayIndexOutOfBoundsException. A null array throws NullPointerException.
	 */
	public MappingBean(String deviceDescriptor, String deviceName,
			String os, int[] mappingArray, String deviceSystemName) {

		mapping = new ArrayList<Mapping>();

		this.setDescriptor(deviceDescriptor);
		this.setName(deviceName);
		this.setDeviceSystemName(deviceSystemName);

		// os must parse as an int. A null or non-numeric value is printed and os becomes
		// 0.
		try {
			this.setOs(Integer.parseInt(os));
		} catch (Exception e) {
			e.printStackTrace();
			this.setOs(0);
		}

		mapping = new ArrayList<Mapping>();

		for (int i = 0; i < mappingArray.length; i++) {
			// For example, mappingArray {39, 37} yields Mapping(39, STAND_MAPPING_KEY_DEFINE[0])
			// and then Mapping(37, STAND_MAPPING_KEY_DEFINE[1]).
			mapping.add(new Mapping(mappingArray[i], IKeyEventFilter.STAND_MAPPING_KEY_DEFINE[i]));
		}
	}

	public String getDeviceSystemName() {
		return deviceSystemName;
	}

	public void setDeviceSystemName(String deviceSystemName) {
		this.deviceSystemName = deviceSystemName;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getDescriptor() {
		return descriptor;
	}

	public void setDescriptor(String desp) {
		this.descriptor = desp;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getOs() {
		return os;
	}

	public void setOs(int os) {
		this.os = os;
	}

	public ArrayList<Mapping> getMapping() {
		return mapping;
	}

	public void setMapping(ArrayList<Mapping> mapping) {
		this.mapping = mapping;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();

		builder.append("uid").append(":").append(this.uid);
		builder.append("descriptor").append(":").append(this.descriptor);
		builder.append("name").append(":").append(this.name);
		builder.append("nickName").append(":").append(this.nickName);
		builder.append("os").append(":").append(this.os);

		// setMapping can store null, so the list is walked only when present. Entries are appended
		// with no separator between them.
		if (this.mapping != null) {
			for (int i = 0; i < mapping.size(); i++) {
				builder.append(mapping.get(i).toString());
			}
		}

		return builder.toString();
	}
}
