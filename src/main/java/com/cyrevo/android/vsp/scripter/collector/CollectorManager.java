/*
 * Singleton that joins the beans held by the shared DataCollector into one JSON array and writes
 * it over the launch script file. It then reports success or failure in the small floating window.
 * clear empties the collector, so a later submit with nothing collected reports failure without
 * touching the file.
 */
package com.cyrevo.android.vsp.scripter.collector;

import com.cyrevo.android.vsp.config.VSPSetting;
import com.cyrevo.android.vsp.scripter.collector.data.DataCollector;
import com.cyrevo.android.vsp.scripter.collector.data.DataProvider;
import com.cyrevo.android.vsp.scripter.collector.data.ScriptBeanCodec;
import com.cyrevo.android.vsp.scripter.collector.data.bean.ScriptBean;
import com.cyrevo.android.vsp.scripter.collector.floatwindow.SmallWindowManager;
import com.cyrevo.android.vsp.scripter.collector.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * 类描述：
 * 采集管理 把采集到的脚本编码后写入本地启动脚本文件
 */
public class CollectorManager {
    private static final String TAG = "CollectorManager";
    private static final CollectorManager INSTANCE = new CollectorManager();

    public static CollectorManager getInstance() {
        return INSTANCE;
    }

    /**
     * Assumes DataProvider's collector is a DataCollector; any other implementation throws
     * ClassCastException here.
     */
    private DataCollector collector() {
        return (DataCollector) DataProvider.getCollector();
    }

    /**
     * 提交：没有采集到脚本或写文件失败都算提交失败，结果显示在悬浮窗
     */
    public void submit() {
        // getBeans returns a copy, so beans collected while encoding are left for a later submit.
        List<ScriptBean> beans = collector().getBeans();
        boolean submitted = false;
        if (!beans.isEmpty()) {
            ScriptBeanCodec codec = DataProvider.getScriptBeanCodec();
            StringBuilder content = new StringBuilder("[");
            for (ScriptBean bean : beans) {
                // A length above 1 means a bean already follows the "[", so two beans give "[a,b]"
                // with no leading comma.
                if (content.length() > 1) {
                    content.append(',');
                }
                content.append(codec.encodeBean(bean));
            }
            content.append(']');
            File file = new File(VSPSetting.LOCAL_LAUNCH_SCRIPTER_FILE_PATH);
            // The mkdirs result is ignored. If the folder can't be made, FileOutputStream throws,
            // and the IOException path logs it and reports failure.
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(content.toString().getBytes(StandardCharsets.UTF_8));
                submitted = true;
            } catch (IOException e) {
                Logger.logError(TAG, "submit failed: " + e);
            }
        }
        SmallWindowManager.showSubmitResult(submitted);
    }

    public void clear() {
        collector().clear();
    }
}
