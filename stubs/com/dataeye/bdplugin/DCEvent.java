package com.dataeye.bdplugin;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for DataEye's event API (an outside service): it records each event id it is given.
 */
public class DCEvent {
    public static final List<String> events = new ArrayList<String>();

    public static void onEvent(String eventId) {
        onEvent(eventId, null);
    }

    public static void onEvent(String eventId, Map<String, String> properties) {
        events.add(eventId);
        Log.d("DataEye", "event " + eventId + " " + properties);
    }

    public static void onEventBegin(String eventId) {
        events.add(eventId + ":begin");
    }

    public static void onEventEnd(String eventId) {
        events.add(eventId + ":end");
    }
}
