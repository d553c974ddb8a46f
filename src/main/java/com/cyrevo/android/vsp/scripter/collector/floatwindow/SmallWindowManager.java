/*
 * Keeps one floating overlay, a SmallWindowView, in static fields and writes tap coordinates,
 * event type and submit results into its text views. createSmallWindow must run first: it inflates
 * the view, adds it to the window manager and looks up the text views. Until then, and after a
 * failed add, isShowing is false and the update methods do nothing. The WindowManager and layout
 * params are cached across calls, so later windows reuse the first position and size.
 */
package com.cyrevo.android.vsp.scripter.collector.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.vsp.framework.R;
import com.cyrevo.android.vsp.scripter.collector.log.Logger;

public class SmallWindowManager {
    private static WindowManager windowManager;
    private static TextView valueXView, valueYView, eventTypeView, submitResultView,
            viewTypeView;

    private static SmallWindowView smallWindow;
    private static WindowManager.LayoutParams layoutParams;


    /**
     * Blanks the coordinate, event-type and result texts. The null checks cover a layout that
     * lacks one of these ids.
     */
    public static void clearValues() {
        if (isShowing()) {
            if (submitResultView != null
                    && valueXView != null
                    && valueYView != null
                    && eventTypeView != null
                    && submitResultView != null
                    ) {
                submitResultView.setText("");
                valueXView.setText("");
                valueYView.setText("");
                eventTypeView.setText("");
                submitResultView.setText("");
            }
        }
    }

    /**
     * An eventType of 0 shows the invalid-event label, 1 shows the tap label, and any other value
     * shows the swipe label; for example, 2 shows swipe.
     */
    public static void updateValues(int valueX, int valueY, int eventType) {
        if (isShowing()) {
            valueXView.setText(String.valueOf(valueX));
            valueYView.setText(String.valueOf(valueY));
            String event = eventType == 0 ? "无效事件"
                    : eventType == 1 ? "点击事件"
                    : "滑动事件";
            eventTypeView.setText(event);
        }
    }

    public static void createSmallWindow(Context context) {
        Logger.logError("MyWindowManager", "createSmallWindow start");
        WindowManager windowManager = getWindowManager(context);
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();
        // A call made while a window already exists does nothing, so at most one overlay is shown.
        if (smallWindow == null) {
            try {
                smallWindow = new SmallWindowView(context);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.logDebug("MyWindowManager", "Exception:" + e.getLocalizedMessage());
            }
            if (smallWindow != null) {
                // The params are built once, with gravity LEFT|TOP, x at the screen width and y at
                // half the height. On a 1080x1920 screen, for example, the window is requested at
                // (1080, 960).
                if (layoutParams == null) {
                    layoutParams = new WindowManager.LayoutParams();
                    layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                    layoutParams.format = PixelFormat.RGBA_8888;
                    layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                    layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                    // The size comes from the static values SmallWindowView reads from its
                    // inflated layout, so the view must be constructed before this point.
                    layoutParams.width = SmallWindowView.smallWindowWidth;
                    layoutParams.height = SmallWindowView.smallWindowHeight;
                    layoutParams.x = screenWidth;
                    layoutParams.y = screenHeight / 2;
                }
                // The view keeps this same params object, so dragging can change x and y and
                // re-lay the window out.
                smallWindow.setParams(layoutParams);
                try {
                    windowManager.addView(smallWindow, layoutParams);
                } catch (RuntimeException e) {
                    // Not attached (no overlay permission, say): nothing is showing, so a later call
                    // creates the window again.
                    Logger.logDebug("MyWindowManager", "addView:" + e.getLocalizedMessage());
                    smallWindow = null;
                    return;
                }
                // The views are looked up only after a successful add, and the update methods rely
                // on them once isShowing is true.
                valueXView = smallWindow.findViewById(R.id.btn_x_value);
                valueYView = smallWindow.findViewById(R.id.btn_y_value);

                eventTypeView = smallWindow.findViewById(R.id.btn_event_type);
                submitResultView = smallWindow.findViewById(R.id.btn_submit_result);
                viewTypeView = smallWindow.findViewById(R.id.btn_view_type);
                Logger.logError("MyWindowManager", "createSmallWindow add");
            }
        }

    }

    public static void showSubmitResult(boolean issubmit) {
        if (isShowing()) {
            if (issubmit) {
                submitResultView.setText("数据提交成功");
            } else {
                submitResultView.setText("数据提交失败");
            }
        }
    }

    /**
     * Caches the first WindowManager obtained; later calls reuse it whatever context they pass.
     */
    private static WindowManager getWindowManager(Context context) {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    /**
     * True from a successful add onward. The only place this class sets smallWindow back to null
     * is a failed add.
     */
    public static boolean isShowing() {
        return smallWindow != null;
    }
}
