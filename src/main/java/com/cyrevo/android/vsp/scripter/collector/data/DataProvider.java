/*
 * Hands out one shared data collector and one shared script codec, each built by a holder class
 * the first time its getter runs; JVM class initialization makes that happen once, even across
 * threads.
 */
package com.cyrevo.android.vsp.scripter.collector.data;

import com.cyrevo.android.vsp.scripter.collector.CollectedDataListener;

/**
 * 类描述：
 * 数据提供者 数据采集器、脚本编解码器信息
 */
public class DataProvider {
    private static class CollectorHolder {
        private static CollectedDataListener collector = new DataCollector();
    }

    public static CollectedDataListener getCollector() {
        return CollectorHolder.collector;
    }

    private static class CodecHolder {
        private static ScriptBeanCodec codec = new ScriptBeanCodecImpl();
    }

    public static ScriptBeanCodec getScriptBeanCodec() {
        return CodecHolder.codec;
    }
}
