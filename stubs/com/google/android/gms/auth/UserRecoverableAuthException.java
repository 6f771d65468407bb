// Plain stand-in for the Play Services "user must consent" failure (Play Services can't be had here).
package com.google.android.gms.auth;

import android.content.Intent;

public class UserRecoverableAuthException extends GoogleAuthException {
    private final Intent intent;

    public UserRecoverableAuthException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    /** The intent that asks the user for consent. */
    public Intent getIntent() {
        return intent == null ? null : new Intent(intent);
    }
}
