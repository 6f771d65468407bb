// Plain stand-in for the Google Analytics v3 tracker (the analytics service can't be had here).
// It sends nothing; it keeps the hits, and the activities started and not yet stopped, in memory
// so a test can read them.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EasyTracker {
    private static EasyTracker instance;
    private static final List<Map<String, String>> sent = new ArrayList<Map<String, String>>();
    private static final List<Activity> started = new ArrayList<Activity>();

    private EasyTracker() {
    }

    public static synchronized EasyTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EasyTracker();
        }
        return instance;
    }

    public void send(Map<String, String> params) {
        synchronized (sent) {
            sent.add(new HashMap<String, String>(params));
        }
    }

    public void activityStart(Activity activity) {
        synchronized (started) {
            started.add(activity);
        }
    }

    public void activityStop(Activity activity) {
        synchronized (started) {
            started.remove(activity);
        }
    }

    /** For tests: the activities started and not stopped since. */
    public static List<Activity> getStarted() {
        synchronized (started) {
            return new ArrayList<Activity>(started);
        }
    }

    /** For tests: a copy of the hits sent so far, oldest first. */
    public static List<Map<String, String>> getSent() {
        synchronized (sent) {
            return new ArrayList<Map<String, String>>(sent);
        }
    }

    /** For tests: forgets the hits sent so far. */
    public static void clearSent() {
        synchronized (sent) {
            sent.clear();
        }
    }
}
