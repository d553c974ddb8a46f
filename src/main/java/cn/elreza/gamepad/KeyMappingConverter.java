/*
 * Rewrites gamepad key codes through a table from raw device codes to replacement codes, filled by
 * the constructors from JSON, from an array of raw codes or from a list of Mapping objects.
 * convertInputEvent is the entry point: key events go through convertKeyEvent, while motion events
 * come back unchanged. toString turns the table back into MappingBean JSON along with name,
 * descriptor and os, so its mapping list can be fed to the JSON constructor again.
 */
package cn.elreza.gamepad;

import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import cn.elreza.gamepad.bean.Mapping;
import cn.elreza.gamepad.bean.MappingBean;
import cn.elreza.gamepad.filter.IKeyEventFilter;
import cn.elreza.gamepad.filter.InputEventConverter;
import cn.elreza.gamepad.mapping.AxesMapping;
import cn.elreza.gamepad.utils.SystemPropertyUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * 根据按键映射转换键值，未映射的键码 109 被过滤
 */
public class KeyMappingConverter implements IKeyEventFilter, InputEventConverter {
    /**
     * Keyed by raw key code with the replacement code as value; a missing key reads as 0.
     */
    protected SparseIntArray keyMap = new SparseIntArray();
    protected float[] axisValues = new float[AxesMapping.values().length];

    // properties
    private String name;
    private String descriptor;
    /**
     * 1 by default; loadMappings switches it to 2 when the sensor SDK version property is
     * non-empty, and setOs after construction overrides either.
     */
    public int os = 1;

    public KeyMappingConverter(){}

    public KeyMappingConverter(String jsonString) {
        Gson gson = new Gson();
        MappingBean bean = gson.fromJson(jsonString, new TypeToken<MappingBean>() {
        }.getType());
        loadMappings(bean.getMapping());
    }

    /**
     * Pairs each raw code mapping[i] with STAND_MAPPING_KEY_DEFINE[i] as its replacement, so
     * mapping must not be longer than that array.
     */
    public KeyMappingConverter(String jsonString, int[] mapping) {
        ArrayList<Mapping> m = new ArrayList<>();
        for(int i = 0; i < mapping.length; i++) {
            m.add(new Mapping(mapping[i], STAND_MAPPING_KEY_DEFINE[i]));
        }
        loadMappings(m);
    }

    public KeyMappingConverter(ArrayList<Mapping> keys) {
        loadMappings(keys);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOs(int os) {
        this.os = os;
    }

    /**
     * append is fast for ascending raw codes and otherwise inserts in order; a repeated raw code
     * keeps its last replacement. A null list leaves the table empty but still runs the axis reset
     * and the os check.
     */
    private void loadMappings(ArrayList<Mapping> keys) {
        if (keys != null) {
            for (int i = 0; i < keys.size(); i++) {
                int koCode = keys.get(i).getKoCode();
                int rawCode = keys.get(i).getRawCode();
                keyMap.append(rawCode, koCode);
            }
        }
        for (int i = 0; i < axisValues.length; i++) {
            axisValues[i] = 0;
        }
        if (!TextUtils.isEmpty(SystemPropertyUtils.getSensorSdkVersion()))
            this.os = 2;
    }

    public String getDescriptor() {
        return descriptor;
    }

    public void setDescriptor(String descriptor) {
        this.descriptor = descriptor;
    }

    @Override
    public MotionEvent convertMotionEvent(MotionEvent rawEvent) {
        return rawEvent;
    }

    @Override
    public KeyEvent convertKeyEvent(KeyEvent rawEvent) {
        if(ConfigBuilder.debug)Log.d("KeyEventValueConverter", "conver keycode before: " +  rawEvent.getKeyCode());
        // A raw code absent from the table, or mapped to 0 or below, fails the > 0 test. For
        // example, raw 96 mapped to 99 builds a copy carrying 99 with every other field kept,
        // while an unmapped 109 returns null instead of an event.
        int converKeyCode = keyMap.get(rawEvent.getKeyCode());
        if(ConfigBuilder.debug)Log.d("KeyEventValueConverter", "conver keycode After: " +  converKeyCode);
        if(converKeyCode > 0) {
            return new KeyEvent(rawEvent.getDownTime(), rawEvent.getEventTime(), rawEvent.getAction(), converKeyCode, rawEvent.getRepeatCount(),
                    rawEvent.getMetaState(), rawEvent.getDeviceId(), rawEvent.getScanCode(), rawEvent.getFlags(), rawEvent.getSource());
        }else if( rawEvent.getKeyCode()== KeyEvent.KEYCODE_BUTTON_SELECT){
            if(ConfigBuilder.debug)Log.d("KeyEventValueConverter", "conver keycode clone: " +  converKeyCode);
            return null;
        }
        return rawEvent;
    }

    @Override
    public InputEvent convertInputEvent(InputEvent rawEvent) {
        // A null from convertKeyEvent fails both instanceof tests and is returned as null.
        InputEvent result = rawEvent;
        if(rawEvent instanceof KeyEvent) {
            result = convertKeyEvent((KeyEvent) rawEvent);
        }
        if(result instanceof MotionEvent) {
            result = convertMotionEvent((MotionEvent) result);
        }
        return result;
    }

    @Override
    public String toString() {
        MappingBean bean = new MappingBean();
        bean.setDescriptor(descriptor);
        bean.setOs(os);
        bean.setName(name);
        ArrayList<Mapping> list = new ArrayList<Mapping>();
        for (int i = 0; i < keyMap.size(); i++) {
            int rawCode = keyMap.keyAt(i);
            // Same as valueAt(i); entries come out in ascending raw-code order.
            int koCode = keyMap.get(rawCode);
            list.add(new Mapping(rawCode, koCode));
        }
        bean.setMapping(list);
        Gson gson = new Gson();
        return gson.toJson(bean, new TypeToken<MappingBean>() {
        }.getType());
    }
}
