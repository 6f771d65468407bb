package com.dravator.shoppingliststandalone.dialog;

/**
 * Implemented by activities that host ChoiceDialogFragment; dialogId is the value given to
 * newInstance.
 */
public interface ChoiceListener {
    /**
     * @param which the position of the view in the list
     */
    void onChoice(long dialogId, int which);
}
