/*
 * Completes one move animation started by MoveAnimationRunner. On cancel it zeroes only the
 * translations of axes that actually moved, and on end it detaches itself from the view's shared
 * animator, reports the holder to the ListItemAnimator and takes it out of movingHolders before
 * calling dispatchFinishedWhenDone.
 */
package app.itemanimation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

final class MoveAnimationListener extends AnimatorListenerAdapter {
    final ListItemAnimator owner;
    final RecyclerView.ViewHolder holder;
    /**
     * deltaX and deltaY are toX - fromX and toY - fromY; zero means that axis was not animated, so
     * a cancel leaves its translation alone.
     */
    final int deltaX;
    final View view;
    final int deltaY;
    final ViewPropertyAnimator animator;

    @Override
    public void onAnimationStart(Animator animation) {
        // nothing to do when the animation starts
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        if (deltaX != 0) {
            this.view.setTranslationX(0.0F);
        }

        if (deltaY != 0) {
            this.view.setTranslationY(0.0F);
        }

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.animator.setListener(null);
        this.owner.dispatchAnimationFinished(this.holder);
        this.owner.movingHolders.remove(this.holder);
        this.owner.dispatchFinishedWhenDone();
    }

    MoveAnimationListener(ListItemAnimator owner, RecyclerView.ViewHolder holder, int deltaX, View view, int deltaY, ViewPropertyAnimator animator) {
        this.owner = owner;
        this.holder = holder;
        this.deltaX = deltaX;
        this.view = view;
        this.deltaY = deltaY;
        this.animator = animator;
    }
}
