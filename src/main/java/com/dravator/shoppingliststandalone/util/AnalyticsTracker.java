/*
 * Sends user-interface events to Google Analytics through EasyTracker. Each public log method
 * passes the category "ui_action" with a fixed action and label to logEvent, which writes an info
 * log line and then sends the event built by MapBuilder. setContext must be called before any
 * event is logged, because logEvent hands the stored static context to EasyTracker.getInstance.
 */
package com.dravator.shoppingliststandalone.util;

import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

/**
 * Responsible for logging user actions.
 */
public class AnalyticsTracker {
    /**
     * Shared by every call and null until setContext runs.
     */
    private static Context context;
    private static final String tag = Logger.makeTag(AnalyticsTracker.class);

    public static void setContext(Context context) {
        AnalyticsTracker.context = context;
    }

    private static void logEvent(String category, String action, String label) {
        Logger.logInfo(tag, String.format("logged event: action[%s], label[%s]", action, label));
        // The value argument is null, so events carry only category, action and label.
        EasyTracker.getInstance(context).send(MapBuilder.createEvent(
                category, action,
                label, null)
                .build());
    }

    public static void logAppRaterShown() {
        // The label is null, so this event is identified by its action alone.
        logEvent("ui_action", "app_rater_shown", null);
    }

    public static void logAppRaterDismissed() {
        logEvent("ui_action", "app rater closed", "no, thanks");
    }

    public static void logAppRaterLater() {
        logEvent("ui_action", "app rater closed", "later");
    }

    public static void logAboutDialogRated() {
        logEvent("ui_action", "about app dialog closed", "rate");
    }

    public static void logAboutDialogFeedback() {
        logEvent("ui_action", "about app dialog closed", "leave feedback");
    }

    public static void logPaidAppDialogShown() {
        logEvent("ui_action", "paid_app_auto_dialog_shown", null);
    }

    public static void logPaidAppDialogDeclined() {
        logEvent("ui_action", "paid app dialog closed", "no, thanks");
    }

    public static void logPaidAppDialogLater() {
        logEvent("ui_action", "paid app dialog closed", "later");
    }

    public static void logPaidAppDialogBuy() {
        logEvent("ui_action", "paid app dialog closed", "buy");
    }
}
