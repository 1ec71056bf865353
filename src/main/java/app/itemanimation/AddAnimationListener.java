/*
 * Handles the end of a fade-in started by AddAnimationRunner for one holder: on cancel the view is
 * forced fully opaque, and on end the listener detaches itself, reports the holder to its
 * ListItemAnimator and drops it from addingHolders before calling dispatchFinishedWhenDone.
 */
package app.itemanimation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

final class AddAnimationListener extends AnimatorListenerAdapter {
    final ListItemAnimator owner;
    final RecyclerView.ViewHolder holder;
    final View view;
    final ViewPropertyAnimator animator;

    @Override
    public void onAnimationStart(Animator animation) {
        // nothing to do when the animation starts
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // A cancelled fade-in would otherwise leave the view at whatever partial alpha it had
        // reached.
        this.view.setAlpha(1.0F);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // view.animate() hands back the same animator each time, so the listener is cleared to
        // keep later animations on this view from reaching it.
        this.animator.setListener(null);
        this.owner.dispatchAnimationFinished(this.holder);
        this.owner.addingHolders.remove(this.holder);
        this.owner.dispatchFinishedWhenDone();
    }

    AddAnimationListener(View view, ViewPropertyAnimator animator, ListItemAnimator owner, RecyclerView.ViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
        this.view = view;
        this.animator = animator;
    }
}
