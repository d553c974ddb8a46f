package cn.elreza.ko.log;

import android.util.Log;

/**
 * A logger per class, tagged with the class's simple name; the "xx" forms take a format string.
 * The global level set by the application decides whether anything is printed.
 */
public class Logger {
    private static LogLevel sGlobalLevel = LogLevel.LOG_LEVEL_DEBUG;

    private final String mTag;

    private Logger(String tag) {
        mTag = tag;
    }

    public static Logger getLogger(Class<?> clazz) {
        return new Logger(clazz.getSimpleName());
    }

    public static void setGlobalLogLevel(LogLevel level) {
        sGlobalLevel = level;
    }

    private static boolean enabled() {
        return sGlobalLevel != LogLevel.LOG_LEVEL_OFF;
    }

    public void d(String msg) {
        if (enabled()) Log.d(mTag, msg);
    }

    public void dd(String format, Object... args) {
        if (enabled()) Log.d(mTag, String.format(format, args));
    }

    public void ii(String format, Object... args) {
        if (enabled()) Log.i(mTag, String.format(format, args));
    }

    public void w(String msg) {
        if (enabled()) Log.w(mTag, msg);
    }

    public void ww(String format, Object... args) {
        if (enabled()) Log.w(mTag, String.format(format, args));
    }

    public void e(String msg) {
        if (enabled()) Log.e(mTag, msg);
    }

    public void ee(String format, Object... args) {
        if (enabled()) Log.e(mTag, String.format(format, args));
    }
}
