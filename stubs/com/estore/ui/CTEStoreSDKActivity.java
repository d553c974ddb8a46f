package com.estore.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Stand-in for the Tianyi e-store pay screen (billing SDK, not rebuilt): it takes no money and
 * returns resultCode 2 (send failed) for an order without price or id, else 3 (user cancelled).
 */
public class CTEStoreSDKActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        boolean bad = TextUtils.isEmpty(in.getStringExtra("price")) || TextUtils.isEmpty(in.getStringExtra("requestId"));
        setResult(RESULT_OK, new Intent().putExtra("resultCode", bad ? 2 : 3));
        finish();
    }
}
