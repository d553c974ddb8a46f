package com.onevcat.uniwebview;

import com.evritor.plugin.ActivityPlugin;

/**
 * Stand-in for the UniWebView Unity plugin's activity hook (an outside plugin): a plain activity
 * plugin with no web view of its own.
 */
public class WebViewActivity extends ActivityPlugin {
}
