/*
 * Lists the two buttons SimpleDialogFragment can show and report back.
 */
package com.dravator.commons.dialog;

public enum DialogButton {
    Positive,
    Negative
}
