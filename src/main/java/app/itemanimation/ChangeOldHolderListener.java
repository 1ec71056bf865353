/*
 * Finishes the slide-and-fade-out of the old view in a change: it detaches itself from the view's
 * animator, reports oldHolder to the ListItemAnimator and drops it from changingHolders before
 * calling dispatchFinishedWhenDone.
 */
package app.itemanimation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

final class ChangeOldHolderListener extends AnimatorListenerAdapter {
    final ListItemAnimator owner;
    final ChangeInfo changeInfo;
    final ViewPropertyAnimator animator;
    final View view;

    @Override
    public void onAnimationStart(Animator animation) {
        // nothing to do when the animation starts
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.animator.setListener(null);
        // The old view ends at alpha 0 and shifted, so these resets make it opaque and back in
        // place before the holder is reported finished.
        this.view.setAlpha(1.0F);
        this.view.setTranslationX(0.0F);
        this.view.setTranslationY(0.0F);
        this.owner.dispatchAnimationFinished(this.changeInfo.oldHolder);
        this.owner.changingHolders.remove(this.changeInfo.oldHolder);
        this.owner.dispatchFinishedWhenDone();
    }

    ChangeOldHolderListener(ListItemAnimator owner, ChangeInfo changeInfo, ViewPropertyAnimator animator, View view) {
        this.owner = owner;
        this.changeInfo = changeInfo;
        this.animator = animator;
        this.view = view;
    }
}
