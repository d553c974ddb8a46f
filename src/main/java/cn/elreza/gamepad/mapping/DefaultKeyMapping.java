/*
 * Builds a KeyMappingConverter for a device from a fixed JSON table of raw-to-mapped key codes.
 * The converter is tagged with the device's descriptor and name, and os is set to 1.
 */
package cn.elreza.gamepad.mapping;

import android.view.InputDevice;

import cn.elreza.gamepad.KeyMappingConverter;
import cn.elreza.gamepad.bean.Mapping;
import cn.elreza.gamepad.utils.InputDeviceUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class DefaultKeyMapping {

	/**
	 * Sixteen rawCode/koCode pairs. The keys match Mapping's SerializedName names, so Gson fills
	 * those fields. The field is public and not final.
	 */
	public static String defaultMappingJson = "[{\"koCode\":96,\"rawCode\":39},{\"koCode\":97,\"rawCode\":37},{\"koCode\":99,\"rawCode\":38},{\"koCode\":100,\"rawCode\":49},{\"koCode\":109,\"rawCode\":48},{\"koCode\":108,\"rawCode\":53},{\"koCode\":102,\"rawCode\":45},{\"koCode\":103,\"rawCode\":33},{\"koCode\":104,\"rawCode\":42},{\"koCode\":19,\"rawCode\":51},{\"koCode\":20,\"rawCode\":47},{\"koCode\":21,\"rawCode\":29},{\"koCode\":22,\"rawCode\":32},{\"koCode\":105,\"rawCode\":41},{\"koCode\":107,\"rawCode\":36},{\"koCode\":106,\"rawCode\":34}]";

	/**
	 * Builds a converter with the default mapping for the given device.
	 * */
	public KeyMappingConverter getMappingForDevice(InputDevice device) {
		// The table is parsed on every call, so each converter gets its own list. device must not
		// be null, because device.getName() is called on it.
		ArrayList<Mapping> defaultBeans = new Gson().fromJson(defaultMappingJson, new TypeToken<ArrayList<Mapping>>() {
		}.getType());

		KeyMappingConverter converter = new KeyMappingConverter(defaultBeans);
		converter.setDescriptor(InputDeviceUtils.getDeviceDescriptor(device));
		converter.setName(device.getName());
		converter.setOs(1);

		return converter;
	}

}
