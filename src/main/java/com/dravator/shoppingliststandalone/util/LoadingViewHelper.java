/*
 * Switches a screen between its loading container and its main content container, both found by id
 * under a root view. showLoading shows the loading view at full opacity and hides the content. On
 * HONEYCOMB_MR2 or later, setLoading(false) crossfades, fading the content in and the loading view
 * out, with end listeners setting the final visibility. The Activity overloads use the window's
 * content view as the root.
 */
package com.dravator.shoppingliststandalone.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;

import com.dravator.shoppingliststandalone.R;

/**
 * Utility for convenient showing/hiding of the loading view.
 */
public class LoadingViewHelper {
    public static void showLoading(View rootView) {
        final View loadingContainer = rootView.findViewById(R.id.loadingContainer);
        final View mainContentContainer = rootView.findViewById(R.id.mainContentContainer);
        loadingContainer.setVisibility(View.VISIBLE);
        mainContentContainer.setVisibility(View.GONE);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
            // Resets the alpha a previous fade-out left at 0; without it the loading view would be
            // visible but transparent.
            loadingContainer.setAlpha(1.0F);
        }
    }

    @SuppressLint("NewApi")
	public static void setLoading(View rootView, boolean loading) {
        final View loadingContainer = rootView.findViewById(R.id.loadingContainer);
        final View mainContentContainer = rootView.findViewById(R.id.mainContentContainer);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2 && !loading) {
            int duration = rootView.getResources().getInteger(android.R.integer.config_shortAnimTime);

            // Content starts fully transparent, so the animation below fades it in from 0 to 1.
            mainContentContainer.setAlpha(0.0f);
            mainContentContainer.setVisibility(View.VISIBLE);

            mainContentContainer.animate()
                    .setDuration(duration)
                    .alpha(1.0f)
                    .setListener(new ShowOnAnimationEndListener(mainContentContainer));

            // The loading view is kept visible for the fade-out; HideOnAnimationEndListener sets
            // it to GONE when the fade ends.
            loadingContainer.setVisibility(View.VISIBLE);

            loadingContainer.animate()
                    .setDuration(duration)
                    .alpha(0.0f)
                    .setListener(new HideOnAnimationEndListener(loadingContainer));
        } else if (loading) {
            // Turning loading on never animates, on any platform version.
            showLoading(rootView);
        } else {
            // Below HONEYCOMB_MR2, hiding the loading view swaps visibility at once, with no fade.
            loadingContainer.setVisibility(View.GONE);
            mainContentContainer.setVisibility(View.VISIBLE);
        }
    }

    public static void showLoading(Activity activity) {
        showLoading(activity.getWindow().getDecorView().findViewById(android.R.id.content));
    }

    public static void setLoading(Activity activity, boolean loading) {
        setLoading(activity.getWindow().getDecorView().findViewById(android.R.id.content), loading);
    }
}
