/*
 * Holds public int constants, one per named string for the rating and paid-app dialogs and their
 * buttons, as fixed literal values that callers can read without an instance.
 */
package com.dravator.commons;

public final class CommonsStringIds {
    public static final int commons_apprater_dialog_message = 2131427382;
    public static final int commons_apprater_dialog_title = 2131427383;
    public static final int commons_apprater_rate_now = 2131427384;
    public static final int commons_later = 2131427385;
    public static final int commons_no_thanks = 2131427386;
    public static final int commons_paid_app_buy = 2131427387;
    public static final int commons_paid_app_dialog_message = 2131427388;
    public static final int commons_paid_app_dialog_title = 2131427389;
    
}
