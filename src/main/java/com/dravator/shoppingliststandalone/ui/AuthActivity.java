package com.dravator.shoppingliststandalone.ui;

import android.content.Intent;
import android.os.Bundle;

/**
 * Starts the intent passed in its extras and closes when that activity returns.
 */
public class AuthActivity extends BaseActivity {
    private static final String EXTRA_AUTH_INTENT = "EXTRA_AUTH_INTENT";
    private static final int REQUEST_AUTHORIZATION = 1;

    /**
     * The returned bundle must become the extras of the intent that starts this activity, since
     * onCreate reads the key from there.
     */
    public static Bundle createArguments(Intent authIntent) {
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_AUTH_INTENT, authIntent);
        return args;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity waits for the result of the auth screen it already started.
        if (savedInstanceState == null) {
            startActivityForResult(getIntent().getParcelableExtra(EXTRA_AUTH_INTENT),
                    REQUEST_AUTHORIZATION);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_AUTHORIZATION: {
                // Вне зависимости от результата авторизации просто закрываем окно.
                finish();
            }
        }
    }
}
