/*
 * Absolute layout for on-screen game controls. Its layout pass runs the normal AbsoluteLayout
 * layout, then reads the intrinsic width of the first child's drawable and ignores any exception
 * from that step.
 */
package de.peldatec.common.game.android.controls;

import android.widget.AbsoluteLayout;
import android.widget.ImageView;

public class GameControlsView extends AbsoluteLayout {

    protected GameControlsView() {
        super(null);
    }

    @Override
    protected final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // any failure while inspecting the first child is ignored
        try {
            ((ImageView) getChildAt(0)).getDrawable().getIntrinsicWidth();
            throw null;
        } catch (Exception ignored) {
        }
    }
}
