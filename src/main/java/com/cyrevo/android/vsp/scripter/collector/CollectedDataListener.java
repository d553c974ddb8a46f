/*
 * Callback that receives one collected ScriptBean per call.
 */
package com.cyrevo.android.vsp.scripter.collector;

import com.cyrevo.android.vsp.scripter.collector.data.bean.ScriptBean;

public interface CollectedDataListener {

	public void onDataCollected(ScriptBean event);

}
