/*
 * Starts one batch of queued move animations: for each MoveInfo the view is animated back to zero
 * translation on each axis whose position changed, tracked in movingHolders and completed by a
 * MoveAnimationListener. The batch is then emptied and removed from pendingMoves.
 */
package app.itemanimation;

import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

final class MoveAnimationRunner implements Runnable {
    final ListItemAnimator owner;
    final ArrayList pending;

    MoveAnimationRunner(final ListItemAnimator owner, final ArrayList pending) {
        this.owner = owner;
        this.pending = pending;
    }

    @Override
    public void run() {
        for (final MoveInfo moveInfo : (ArrayList<MoveInfo>) this.pending) {
            final ListItemAnimator owner = this.owner;
            final RecyclerView.ViewHolder holder = moveInfo.holder;
            final int fromX = moveInfo.fromX;
            final int fromY = moveInfo.fromY;
            final int toX = moveInfo.toX;
            final int toY = moveInfo.toY;
            final View view = holder.itemView;
            final int deltaX = toX - fromX;
            final int deltaY = toY - fromY;
            // Example: fromY 200 and toY 80 give deltaY -120, so translationY is animated to 0,
            // while deltaX 0 leaves translationX untouched.
            if (deltaX != 0) {
                view.animate().translationX(0.0F);
            }
            if (deltaY != 0) {
                view.animate().translationY(0.0F);
            }
            // This is the same animator the translations were queued on, so the duration and
            // listener set below apply to them.
            final ViewPropertyAnimator animator = view.animate();
            owner.movingHolders.add(holder);
            animator.setDuration(owner.getMoveDuration())
                    .setListener(new MoveAnimationListener(owner, holder, deltaX, view, deltaY, animator)).start();
        }

        this.pending.clear();
        this.owner.pendingMoves.remove(this.pending);
    }
}
