/*
 * Builds a plain AlertDialog from the arguments a SimpleDialogBuilder packed, and forwards each
 * button press to the hosting activity through DialogResultListener. onCreateDialog adds only the
 * buttons named in the stored EnumSet. It falls back to the platform OK and Cancel labels when no
 * custom text is stored, and leaves out the title or message when either is absent. onClick maps
 * the platform button constant to a DialogButton and passes along the dialog id and the optional
 * params Bundle.
 */
package com.dravator.commons.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.util.EnumSet;

public class SimpleDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = getArguments().getString(SimpleDialogBuilder.EXTRA_TITLE);
        String message = getArguments().getString(SimpleDialogBuilder.EXTRA_MESSAGE);
        String positiveButtonText = getArguments().getString(SimpleDialogBuilder.EXTRA_POSITIVE_BUTTON_TEXT);
        String negativeButtonText = getArguments().getString(SimpleDialogBuilder.EXTRA_NEGATIVE_BUTTON_TEXT);
        @SuppressWarnings("unchecked")
        final EnumSet<DialogButton> buttons = (EnumSet<DialogButton>) getArguments().getSerializable(SimpleDialogBuilder.EXTRA_BUTTONS);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (buttons.contains(DialogButton.Positive)) {
            if (positiveButtonText != null) {
                builder.setPositiveButton(positiveButtonText, this);
            } else {
                builder.setPositiveButton(android.R.string.ok, this);
            }
        }
        if (buttons.contains(DialogButton.Negative)) {
            if (negativeButtonText != null) {
                builder.setNegativeButton(negativeButtonText, this);
            } else {
                builder.setNegativeButton(android.R.string.cancel, this);
            }
        }
        if (title != null) {
            builder.setTitle(title);
        }
        if (message != null) {
            builder.setMessage(message);
        }
        return builder.create();
    }

    /**
     * The host activity must implement DialogResultListener; otherwise the cast throws
     * ClassCastException when a button is pressed.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((DialogResultListener) getActivity()).onDialogResult(getArguments().getInt(SimpleDialogBuilder.EXTRA_DIALOG_ID),
                                                              toDialogButton(which), getArguments().getBundle(SimpleDialogBuilder.EXTRA_PARAMS));
    }

    /**
     * Only the positive and negative constants can reach this, because those are the only buttons
     * onCreateDialog attaches; any other value throws.
     */
    private DialogButton toDialogButton(int which) {
        DialogButton button;
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                button = DialogButton.Positive;
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                button = DialogButton.Negative;
                break;
            default:
                throw new RuntimeException();
        }
        return button;
    }

}
