package com.dravator.shoppingliststandalone.ui;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * Base of the app's screens, which use ActionBarSherlock's action bar and support-v4 fragments
 * and loaders. SherlockFragmentActivity routes invalidateOptionsMenu() to its own menu.
 */
public class BaseActivity extends SherlockFragmentActivity {
}
