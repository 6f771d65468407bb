/*
 * Animator listener that sets its view to VISIBLE once the animation ends, so content faded in by
 * LoadingViewHelper ends up shown.
 */
package com.dravator.shoppingliststandalone.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class ShowOnAnimationEndListener extends AnimatorListenerAdapter {
    ShowOnAnimationEndListener(View view) {
        super();
        this.view = view;
    }

    final View view;

    @Override
    public void onAnimationEnd(Animator animation) {
        view.setVisibility(View.VISIBLE);
    }
}
