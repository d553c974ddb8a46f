package com.evritor.umeng;

import com.evritor.plugin.ActivityPlugin;

/**
 * The feedback plugin slot of the normal plugin set; this build ships no feedback service, so it
 * only follows the activity's lifecycle.
 */
public class FeedbackPlugin extends ActivityPlugin {
}
