/*
 * Collects a dialog id, the set of buttons to show and optional texts into one Bundle, then gives
 * that Bundle to a new SimpleDialogFragment as its arguments. The package-private EXTRA_ keys are
 * shared with SimpleDialogFragment, which reads them back in onCreateDialog and onClick. The int
 * overloads resolve string resources through the stored context when they are called, so the
 * Bundle holds the resolved text rather than resource ids.
 */
package com.dravator.commons.dialog;

import android.content.Context;
import android.os.Bundle;

import java.util.EnumSet;

/**
 * Create simple alert dialog. Attach it using {@link android.support.v4.app.DialogFragment#show(android.support.v4.app.FragmentManager, String)}.
 * Your activity will be notified about button click via {@link DialogResultListener#onDialogResult(int, DialogButton, Bundle)} method.
 */
public class SimpleDialogBuilder {
    static final String EXTRA_DIALOG_ID = "EXTRA_DIALOG_ID";
    static final String EXTRA_TITLE = "EXTRA_TITLE";
    static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";
    static final String EXTRA_BUTTONS = "EXTRA_BUTTONS";
    static final String EXTRA_NEGATIVE_BUTTON_TEXT = "EXTRA_NEGATIVE_BUTTON_TEXT";
    static final String EXTRA_POSITIVE_BUTTON_TEXT = "EXTRA_POSITIVE_BUTTON_TEXT";
    static final String EXTRA_PARAMS = "EXTRA_PARAMS";

    private final Context context;
    /**
     * Each setter writes into this Bundle and returns this, so calls can be chained before build.
     */
    private final Bundle args;

    public SimpleDialogBuilder(Context context, int dialogId, EnumSet<DialogButton> buttons) {
        this.context = context;
        args = new Bundle();
        args.putInt(EXTRA_DIALOG_ID, dialogId);
        // EnumSet is Serializable, which lets the button set travel in the Bundle;
        // SimpleDialogFragment casts it back to EnumSet<DialogButton>.
        args.putSerializable(EXTRA_BUTTONS, buttons);
    }

    public SimpleDialogBuilder setMessage(String msg) {
        args.putString(EXTRA_MESSAGE, msg);
        return this;
    }

    public SimpleDialogBuilder setMessage(int id) {
        setMessage(context.getString(id));
        return this;
    }

    public SimpleDialogBuilder setPositiveButtonText(String text) {
        args.putString(EXTRA_POSITIVE_BUTTON_TEXT, text);
        return this;
    }

    public SimpleDialogBuilder setPositiveButtonText(int id) {
        setPositiveButtonText(context.getString(id));
        return this;
    }

    public SimpleDialogFragment build() {
        SimpleDialogFragment fragment = new SimpleDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
