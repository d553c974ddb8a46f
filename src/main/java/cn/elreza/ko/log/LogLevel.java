package cn.elreza.ko.log;

/**
 * How much the KO loggers print: everything at debug, nothing when off.
 */
public enum LogLevel {
    LOG_LEVEL_DEBUG,
    LOG_LEVEL_OFF
}
