/*
 * Starts one batch of queued fade-ins: each holder is recorded in addingHolders and its view
 * animated to full opacity with an AddAnimationListener, then the batch is emptied and removed
 * from pendingAdditions.
 */
package app.itemanimation;

import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

final class AddAnimationRunner implements Runnable {
    final ListItemAnimator owner;
    final ArrayList pending;

    AddAnimationRunner(final ListItemAnimator owner, final ArrayList pending) {
        this.owner = owner;
        this.pending = pending;
    }

    @Override
    public void run() {
        // The raw list is cast unchecked, so any element that is not a ViewHolder throws
        // ClassCastException here.
        for (final RecyclerView.ViewHolder holder : (ArrayList<RecyclerView.ViewHolder>) this.pending) {
            final ListItemAnimator owner = this.owner;
            final View view = holder.itemView;
            final ViewPropertyAnimator animator = view.animate();
            owner.addingHolders.add(holder);
            animator.alpha(1.0F).setDuration(owner.getAddDuration())
                    .setListener(new AddAnimationListener(view, animator, owner, holder)).start();
        }

        this.pending.clear();
        this.owner.pendingAdditions.remove(this.pending);
    }
}
