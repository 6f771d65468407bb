/*
 * Holds the settings an AutoDialogManager reads: the preferences file name, the minimum gap
 * between any two dialogs, the required shower, and the registered dialogs keyed by id.
 */
package com.dravator.commons;

import android.text.TextUtils;
import android.text.format.DateUtils;

import java.util.LinkedHashMap;

import junit.framework.Assert;

public class AutoDialogConfig {

    /**
     * Preferences where counters are stored
     */
    String prefsName = "auto_dialogs";

    /**
     * Min interval between any two AutoDialogs
     */
    long minIntervalMillis = DateUtils.DAY_IN_MILLIS;

    /**
     * Insertion order is kept, so dialogs are tried in the order they were added.
     */
    final LinkedHashMap<Integer, AutoDialog> dialogs = new LinkedHashMap<>();

    final DialogShower shower;


    public AutoDialogConfig(DialogShower shower) {
        Assert.assertNotNull(shower);
        this.shower = shower;
    }

    public void setPrefsName(String prefsName) {
        Assert.assertFalse(TextUtils.isEmpty(prefsName));
        this.prefsName = prefsName;
    }

    public void addDialog(AutoDialog dialog) {
        // A duplicate id fails the assertion rather than replacing the earlier dialog.
        Assert.assertFalse(dialogs.containsKey(dialog.getId()));
        dialogs.put(dialog.getId(), dialog);
    }

    AutoDialog getDialog(int dialogId) {
        AutoDialog dialog = dialogs.get(dialogId);
        Assert.assertNotNull(dialog);
        return dialog;
    }
}
