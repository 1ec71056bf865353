/*
 * Runs one batch of queued change animations, where each ChangeInfo pairs an old and a new holder
 * for the same item. The old view slides by the recorded offset and fades out, while the new view
 * slides back to zero translation and fades in. Each animated holder is tracked in changingHolders
 * and finished by its own listener. Afterwards the batch is emptied and removed from
 * pendingChanges.
 */
package app.itemanimation;

import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

final class ChangeAnimationRunner implements Runnable {
    final ListItemAnimator owner;
    final ArrayList pending;

    ChangeAnimationRunner(final ListItemAnimator owner, final ArrayList pending) {
        this.owner = owner;
        this.pending = pending;
    }

    @Override
    public void run() {
        for (final ChangeInfo changeInfo : (ArrayList<ChangeInfo>) this.pending) {
            final ListItemAnimator owner = this.owner;
            final RecyclerView.ViewHolder oldHolder = changeInfo.oldHolder;
            View newView = null;
            final View oldView;
            // Either holder may be null, and that side is then skipped, so a change with only one
            // holder animates just one view.
            if (oldHolder == null) {
                oldView = null;
            } else {
                oldView = oldHolder.itemView;
            }
            final RecyclerView.ViewHolder newHolder = changeInfo.newHolder;
            if (newHolder != null) {
                newView = newHolder.itemView;
            }
            if (oldView != null) {
                final ViewPropertyAnimator animator = oldView.animate().setDuration(owner.getChangeDuration());
                owner.changingHolders.add(changeInfo.oldHolder);
                // Translation is set absolutely to the offset, e.g. fromX 10 and toX 40 move the
                // old view to translationX 30 while it fades to alpha 0.
                animator.translationX(changeInfo.toX - changeInfo.fromX);
                animator.translationY(changeInfo.toY - changeInfo.fromY);
                animator.alpha(0.0F).setListener(new ChangeOldHolderListener(owner, changeInfo, animator, oldView)).start();
            }
            if (newView != null) {
                final ViewPropertyAnimator animator = newView.animate();
                owner.changingHolders.add(changeInfo.newHolder);
                // The new view is animated from whatever translation and alpha it has now back to
                // its resting position and full opacity.
                animator.translationX(0.0F).translationY(0.0F).setDuration(owner.getChangeDuration()).alpha(1.0F)
                        .setListener(new ChangeNewHolderListener(owner, changeInfo, animator, newView)).start();
            }
        }

        this.pending.clear();
        this.owner.pendingChanges.remove(this.pending);
    }
}
