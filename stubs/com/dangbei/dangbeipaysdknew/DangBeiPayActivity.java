package com.dangbei.dangbeipaysdknew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the Dangbei pay screen (billing SDK, not rebuilt): it takes no money and returns
 * back = 2 (not paid).
 */
public class DangBeiPayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("back", 2).putExtra("order", getIntent().getStringExtra("order")));
        finish();
    }
}
