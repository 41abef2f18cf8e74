/*
 * Sets the animated view to GONE once an animation finishes, so it stops taking layout space.
 * Start, cancel and repeat do nothing.
 */
package com.draveto.payment;

import android.animation.Animator;
import android.view.View;

class HideViewAnimatorListener implements Animator.AnimatorListener {

    /**
     * Must be assigned before the animation ends, or onAnimationEnd fails.
     */
    View view;

    @Override
    public void onAnimationStart(Animator animator) {
        //Do nothing
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        view.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        //Do nothing
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
        //Do nothing
    }
}
