/*
 * Animator listener that sets its view to GONE once the animation ends, so a view faded out by
 * LoadingViewHelper stops taking layout space.
 */
package com.dravator.shoppingliststandalone.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class HideOnAnimationEndListener extends AnimatorListenerAdapter {
    HideOnAnimationEndListener(View view) {
        super();
        this.view = view;
    }

    final View view;

    @Override
    public void onAnimationEnd(Animator animation) {
        view.setVisibility(View.GONE);
    }
}
