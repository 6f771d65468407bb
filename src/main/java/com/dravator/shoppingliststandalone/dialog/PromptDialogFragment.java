/*
 * Asks the user for one line of text. newInstance packs the dialog id, title and hint resources,
 * the default text and an extra Bundle into the arguments. onCreateDialog builds an AlertDialog
 * around an EditText: OK and the keyboard action call submit, Cancel dismisses, and the show
 * listener and text watcher keep OK disabled while the trimmed text is empty. submit reports the
 * trimmed text to the host activity only when it differs from the default.
 */
package com.dravator.shoppingliststandalone.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.dravator.shoppingliststandalone.R;

public class PromptDialogFragment extends DialogFragment {
	private static final String EXTRA_CAPSENTENCES = "EXTRA_CAPSENTENCES";
	private static final String EXTRA_PARAMS = "EXTRA_PARAMS";
	private EditText inputText;
	/**
	 * Package-private so PromptShowListener can read it. It is also the value submit compares the
	 * input against.
	 */
	String originalText;

	/**
	 * @param title dialog title resource ID
	 * @param hint input field hint resource ID
	 * @param prompt default input text value
	 * @param params additional parameters accepted by the listener in {@link com.dravator.shoppingliststandalone.dialog.PromptResultListener#onPromptSubmitted(int, String, Bundle)}
	 * @return prompt dialog instance
	 */
	public static PromptDialogFragment newInstance(int dialogId, int title, int hint, String prompt, Bundle params) {
		final PromptDialogFragment dialog = new PromptDialogFragment();
		final Bundle args = new Bundle();
		args.putInt("dialogId", dialogId);
		args.putInt("title", title);
		args.putInt("hint", hint);
		args.putString("prompt", prompt);
		args.putBundle(EXTRA_PARAMS, params);
		// newInstance always stores true here, so the input-type override in onCreateDialog is
		// skipped for dialogs it creates.
		args.putBoolean(EXTRA_CAPSENTENCES, true);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		final View content = LayoutInflater.from(getActivity()).inflate(R.layout.prompt_dialog, null);
		inputText = (EditText) content.findViewById(R.id.promptInputText);
		originalText = getArguments().getString("prompt");
		inputText.setText(originalText);
		inputText.setHint(getArguments().getInt("hint"));
		// Sets the Done action id with no custom label; PromptEditorActionListener receives it.
		inputText.setImeActionLabel(null, EditorInfo.IME_ACTION_DONE);
		inputText.setOnEditorActionListener(new PromptEditorActionListener(this));
		if (!getArguments().getBoolean(EXTRA_CAPSENTENCES)) {
			inputText.setInputType(InputType.TYPE_CLASS_TEXT);
		}
		builder.setTitle(getArguments().getInt("title"));
		builder.setView(content);
		// sets the cancel button handler
		builder.setNegativeButton(android.R.string.cancel, new PromptCancelListener(this));
		// sets the button to return the text content
		builder.setPositiveButton(android.R.string.ok, new PromptOkListener(this));

		final AlertDialog dialog = builder.create();
		// The OK button is reached through the dialog, so the show listener is attached only after
		// create().
		dialog.setOnShowListener(new PromptShowListener(this));
		// The watcher needs the built dialog to reach its OK button, so it is added after
		// create().
		inputText.addTextChangedListener(new PromptTextWatcher(this, dialog));
		return dialog;
	}

	/**
	 * submits data and closes the dialog
	 */
	final void submit() {
		final String input = inputText.getText().toString().trim();
		// Example: default "Milk" and input " Milk " trims to "Milk", so no callback is made and
		// the dialog just closes. TextUtils.equals also handles a null default.
		if (!TextUtils.equals(originalText, input)) {
			final int dialogId = getArguments().getInt("dialogId");
			((PromptResultListener) getActivity()).onPromptSubmitted(dialogId, input, getArguments().getBundle(EXTRA_PARAMS));
		}
		// Dismisses whether or not the listener was called.
		dismiss();
	}
}
