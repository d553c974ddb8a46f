/*
 * Activity that only logs the inherited mUnityPlayer field after the base onCreate.
 */
package com.evritor.app;

import android.os.Bundle;

import com.evritor.tool.Tool;

public class YJActivity extends YJBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tool.Log("On mUnityPlayer Override:" + mUnityPlayer);
    }
}
