package cn.elreza.gamepad.utils;

import java.lang.reflect.Constructor;

/**
 * 反射工具类
 */
public class ReflectUtils {

    /**
     * Calls the (possibly hidden) constructor of className with the given types and values, or
     * returns null when that fails.
     */
    public static Object newInstance(String className, Class[] argTypes, Object[] values) {
        try {
            Constructor<?> constructor = Class.forName(className).getDeclaredConstructor(argTypes);
            constructor.setAccessible(true);
            return constructor.newInstance(values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
