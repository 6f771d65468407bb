/*
 * Shows a dialog with no title that lists the strings of an array resource. Tapping one sends the
 * dialog id and the tapped position to the host activity through ChoiceClickListener and closes
 * the dialog. newInstance stores both values in the arguments Bundle, so they survive the fragment
 * being recreated, and onCreateDialog reads them back.
 */
package com.dravator.shoppingliststandalone.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.ArrayAdapter;

/**
 * Like {@link android.app.AlertDialog} but when one of fixed options list is selected result is immediately delivered
 * to an activity
 */
public class ChoiceDialogFragment extends DialogFragment {

    /**
     * These keys are shared by newInstance and onCreateDialog; renaming one without the other
     * breaks the lookup.
     */
    private static final String PARAM_DIALOG_ID = "PARAM_DIALOG_ID";
    private static final String PARAM_LIST_RES_ID = "PARAM_LIST_RES_ID";

    public static ChoiceDialogFragment newInstance(long dialogId, int choiceResId) {
        ChoiceDialogFragment f = new ChoiceDialogFragment();
        Bundle args = new Bundle();
        args.putLong(PARAM_DIALOG_ID, dialogId);
        args.putInt(PARAM_LIST_RES_ID, choiceResId);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, before onCreateDialog builds the dialog, so no title area is shown.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] choiceList = getActivity().getResources().
                getStringArray(getArguments().getInt(PARAM_LIST_RES_ID));

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.select_dialog_item, choiceList);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Example: newInstance(7, arrayRes) followed by a tap on the third row calls onChoice(7,
        // 2).
        final long dialogId = getArguments().getLong(PARAM_DIALOG_ID);
        builder.setAdapter(adapter, new ChoiceClickListener(this, dialogId));
        return builder.create();
    }
}
