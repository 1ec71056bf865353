package de.peldatec.sudoku;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import app.game.DrawTarget;

/**
 * A canvas that draws into the board bitmap and can be passed wherever a DrawTarget is expected.
 */
final class BoardCanvas extends Canvas implements DrawTarget {

    /**
     * Create a board canvas using the graphics of a bitmap
     *
     * @param bitmap bitmap with graphics for our canvas
     */
    public BoardCanvas(final Bitmap bitmap) {
        super(bitmap);
    }
}
