/*
 * Inflates the floating collector panel, wires its submit and clear buttons to CollectorManager
 * and SmallWindowManager, and lets the user drag the panel by touch. During inflation it stores
 * the layout's width and height in static fields, which SmallWindowManager reads for the window
 * size. Dragging records where the finger sits inside the view, then moves the window so that
 * point stays under the finger. The move uses screen coordinates with the status bar height
 * subtracted.
 */
package com.cyrevo.android.vsp.scripter.collector.floatwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.vsp.framework.R;
import com.cyrevo.android.vsp.scripter.collector.CollectorManager;

import java.lang.reflect.Field;

public class SmallWindowView extends LinearLayout {
    private float posX;
    private float posY;

    private float downRawX;
    private WindowManager.LayoutParams params;

    private WindowManager windowManager;

    private float touchOffsetX;
    private float touchOffsetY;
    private float downRawY;

    /**
     * Taken from the inflated layout's params; these stay 0 until a view is built whose layout
     * contains small_window_layout.
     */
    public static int smallWindowWidth;

    public static int smallWindowHeight;
    private Context context;

    public SmallWindowView(Context context) {
        super(context);
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater.from(context).inflate(R.layout.float_ad_window_small, this);

        // Without that view the buttons are not wired and the static size keeps its previous
        // value.
        View smallView = findViewById(R.id.small_window_layout);
        if (smallView != null) {
            smallWindowWidth = smallView.getLayoutParams().width;
            smallWindowHeight = smallView.getLayoutParams().height;
            View btnGet = findViewById(R.id.btn_obtain_dialog);
            btnGet.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            View btnSubmit = findViewById(R.id.btn_submit);
            btnSubmit.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CollectorManager.getInstance().submit();
                }
            });
            View btnClear = findViewById(R.id.btn_clear);
            btnClear.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clear blanks the displayed values first and then empties the collector's
                    // data.
                    SmallWindowManager.clearValues();
                    CollectorManager.getInstance().clear();
                }
            });
        }
    }

    public void setParams(WindowManager.LayoutParams params) {
        this.params = params;
    }

    private void updateWindowPosition() {
        // The window origin is the finger's adjusted screen point minus the touch offset. For
        // example, raw (500, 800) with a 60 px status bar and offset (20, 30) puts the window at
        // (480, 710).
        params.x = (int) (posX - touchOffsetX);
        params.y = (int) (posY - touchOffsetY);
        windowManager.updateViewLayout(this, params);
    }

    private static int statusBarHeight;

    // Reads the hidden status_bar_height dimension via reflection
    private int getStatusBarHeight() {
        // 0 means the height has not been read yet, so a failed lookup is tried again on the next
        // call.
        if (statusBarHeight == 0) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(o);
                statusBarHeight = getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch is consumed. Down records the offset and start point, move repositions the
        // window, and other actions are ignored.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchOffsetX = event.getX();
                touchOffsetY = event.getY();
                downRawX = event.getRawX();
                downRawY = event.getRawY() - getStatusBarHeight();
                posX = event.getRawX();
                posY = event.getRawY() - getStatusBarHeight();
                break;
            case MotionEvent.ACTION_MOVE:
                posX = event.getRawX();
                posY = event.getRawY() - getStatusBarHeight();
                updateWindowPosition();
                break;
        }
        return true;
    }

}
