/*
 * Completes the animation of one removed holder: on end it detaches itself from the view's
 * animator, restores alpha to 1, reports the holder to the ListItemAnimator and takes it out of
 * removingHolders before calling dispatchFinishedWhenDone.
 */
package app.itemanimation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

final class RemoveAnimationListener extends AnimatorListenerAdapter {
    final ListItemAnimator owner;
    final RecyclerView.ViewHolder holder;
    final ViewPropertyAnimator animator;
    final View view;

    @Override
    public void onAnimationStart(Animator animation) {
        // nothing to do when the animation starts
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.animator.setListener(null);
        // Alpha is reset so the view is fully visible again if it is shown later.
        this.view.setAlpha(1.0F);
        this.owner.dispatchAnimationFinished(this.holder);
        this.owner.removingHolders.remove(this.holder);
        this.owner.dispatchFinishedWhenDone();
    }

    RemoveAnimationListener(View view, ViewPropertyAnimator animator, ListItemAnimator owner, RecyclerView.ViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
        this.animator = animator;
        this.view = view;
    }
}
