// Plain stand-in for Play Services sign-in (Play Services can't be had here).
// getToken hands out "token-" + account name; a test can make it ask for consent instead.
package com.google.android.gms.auth;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;

import java.io.IOException;

public final class GoogleAuthUtil {
    public static final String ACTION_CONSENT = "com.google.android.gms.auth.CONSENT";
    public static final String EXTRA_SCOPE = "scope";

    private static volatile boolean consentRequired;

    private GoogleAuthUtil() {
    }

    /** For tests only: while set, getToken throws UserRecoverableAuthException. */
    public static void setConsentRequired(boolean required) {
        consentRequired = required;
    }

    public static String getToken(Context context, String accountName, String scope)
            throws IOException, GoogleAuthException {
        if (accountName == null || accountName.length() == 0) {
            throw new GoogleAuthException("no account name");
        }
        if (scope == null || scope.length() == 0) {
            throw new GoogleAuthException("no scope");
        }
        if (consentRequired) {
            Intent consent = new Intent(ACTION_CONSENT)
                    .putExtra(AccountManager.KEY_ACCOUNT_NAME, accountName)
                    .putExtra(EXTRA_SCOPE, scope);
            throw new UserRecoverableAuthException("consent required", consent);
        }
        return "token-" + accountName;
    }

    /** Tokens are derived from the account name, so there is nothing to forget. */
    public static void invalidateToken(Context context, String token) {
    }
}
