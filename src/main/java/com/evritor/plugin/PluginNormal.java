/*
 * Builds this build's PluginManager with two fixed plugins and a third that is added only when its
 * class can be loaded.
 */
package com.evritor.plugin;

import com.evritor.umeng.FeedbackPlugin;
import com.onevcat.uniwebview.WebViewActivity;

public class PluginNormal extends PluginCollection {

	@Override
	protected PluginManager InitPluginManager() {
		PluginManager pm = new PluginManager();
		
		pm.AddPlugin(new FeedbackPlugin());
		pm.AddPlugin(new WebViewActivity());
		try {
			// Reflection keeps this plugin optional, and catching Throwable also covers a missing
			// class or a failed cast.
			ActivityPlugin ap = (ActivityPlugin) Class.forName("com.mobilejy.Yunva.YunvaPlugin").newInstance();
			pm.AddPlugin(ap);
		} catch(Throwable e) {
			// optional plugin, skipped when not bundled
		}
		return pm;
	}

}
