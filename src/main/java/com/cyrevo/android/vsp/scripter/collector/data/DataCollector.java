/*
 * Listener that stores each collected bean in a list guarded by its own lock and mirrors the
 * bean's last step into the floating window. Readers get a snapshot copy, so iterating never races
 * with onDataCollected or clear.
 */
package com.cyrevo.android.vsp.scripter.collector.data;

import com.cyrevo.android.vsp.scripter.collector.CollectedDataListener;
import com.cyrevo.android.vsp.scripter.collector.data.bean.Script;
import com.cyrevo.android.vsp.scripter.collector.data.bean.ScriptBean;
import com.cyrevo.android.vsp.scripter.collector.floatwindow.SmallWindowManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：
 * 数据采集器 收集脚本，最后一步显示在悬浮窗
 */
public class DataCollector implements CollectedDataListener {
    private final List<ScriptBean> beans = new ArrayList<>();

    @Override
    public void onDataCollected(ScriptBean event) {
        synchronized (beans) {
            beans.add(event);
        }
        List<Script> scripts = event.getScripts();
        // A bean with no steps is still stored but leaves the window values as they were.
        if (!scripts.isEmpty()) {
            Script last = scripts.get(scripts.size() - 1);
            SmallWindowManager.updateValues(last.getX(), last.getY(), last.getType());
        }
    }

    public List<ScriptBean> getBeans() {
        synchronized (beans) {
            return new ArrayList<>(beans);
        }
    }

    public void clear() {
        synchronized (beans) {
            beans.clear();
        }
    }
}
