/*
 * Finishes the fade-in of the new view in a change: it detaches itself from the view's animator,
 * puts alpha and translation back to resting values, reports newHolder to the ListItemAnimator and
 * removes it from changingHolders before calling dispatchFinishedWhenDone.
 */
package app.itemanimation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

final class ChangeNewHolderListener extends AnimatorListenerAdapter {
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
        // Values are written directly so the view rests at alpha 1 with no offset, whatever point
        // the animator reached.
        this.view.setAlpha(1.0F);
        this.view.setTranslationX(0.0F);
        this.view.setTranslationY(0.0F);
        this.owner.dispatchAnimationFinished(this.changeInfo.newHolder);
        this.owner.changingHolders.remove(this.changeInfo.newHolder);
        this.owner.dispatchFinishedWhenDone();
    }

    ChangeNewHolderListener(ListItemAnimator owner, ChangeInfo changeInfo, ViewPropertyAnimator animator, View view) {
        this.owner = owner;
        this.changeInfo = changeInfo;
        this.animator = animator;
        this.view = view;
    }
}
