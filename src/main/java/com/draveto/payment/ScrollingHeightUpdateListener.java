/*
 * Animates a view's height: on each frame it writes the animator's integer value into the view's
 * layout height. When shouldScroll is set, it also asks the adapter's click listener to keep
 * scrollTarget in sight under the wallet list key.
 */
package com.draveto.payment;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

class ScrollingHeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    View view;
    boolean shouldScroll;
    View scrollTarget;
    int scrollPosition;
    WalletOptionListAdapter adapter;

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The cast assumes an integer-valued animator, such as one built with ValueAnimator.ofInt.
        int val = (Integer) valueAnimator.getAnimatedValue();
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = val;
        // Setting the params again is what makes the view lay itself out at the new height.
        view.setLayoutParams(layoutParams);
        if (shouldScroll) {
            adapter.clickListener.scrollToView(scrollTarget, view, scrollPosition, PaymentOptionActivity.walletOptionListKey, false);
        }
    }
}
