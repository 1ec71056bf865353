package de.peldatec.sudoku;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.widget.Toast;

import app.dialog.DialogHelper;
import app.game.GameView;
import de.peldatec.common.game.android.GameActivity;
import de.peldatec.mobilesudoku.R;
import geometry.Bounds;
import board.Cell;
import lombok.NonNull;

/**
 * Turns touches into field selection and number input, and lays the board out for a given view
 * size.
 */
final class BoardTouchHandler {

    private final GameView view;
    final SudokuGame game;

    private float scale;


    public BoardTouchHandler(final SudokuGame game, @NonNull final GameView gameView) {
        this.game = game;
        this.view = gameView;
    }

    /**
     * Returns true when the event was consumed. While the game is not interactive it always
     * returns false and changes nothing.
     */
    public boolean onTouch(final MotionEvent event) {
        boolean result = false;

        if (this.game.isInteractive()) {
            result = true;

            // determine the touch position in game screen coordinates
            final int xPos = (int) (event.getX() / this.view.getScaleX());
            final int yPos = (int) (event.getY() / this.view.getScaleY());
            final Cell c = Cell.of(xPos, yPos);

            // is it inside the board?
            if (SudokuGame.boardRectOf(this.game).contains(xPos, yPos) && event.getAction() == MotionEvent.ACTION_DOWN) {
                SudokuGame.moveSelection(this.game, SudokuGame.pixelToField(this.game, c));
            } else if (SudokuGame.padRectOf(this.game) != null && isInside(SudokuGame.padRectOf(this.game), xPos, yPos) && (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_DOWN)) {
                // Landscape uses the "down" pad (see fitToSize), so the field's x picks the
                // number. Otherwise the field's y does.
                if (SudokuGame.isLandscape(this.game)) {
                    SudokuGame.selectIndicator(this.game, SudokuGame.pixelToField(this.game, c).getX());
                } else {
                    SudokuGame.selectIndicator(this.game, SudokuGame.pixelToField(this.game, c).getY());
                }
            } else {
                result = false;
            }

            // A release anywhere applies the pad's number while the pad is visible, and counts as
            // consumed even outside board and pad.
            if (event.getAction() == MotionEvent.ACTION_UP && SudokuGame.indicatorTileOf(this.game).isVisible()) {
                result = true;
                // apply the chosen number to the selected field
                final Cell fieldToChange = (Cell) SudokuGame.selectionTileOf(this.game).getGridLocation();
                try {
                    SudokuGame.enterValue(this.game, fieldToChange, SudokuGame.indicatorValueOf(this.game));
                } catch (final IllegalStateException e) {
                    final GameActivity activity = this.game.getActivity();
                    DialogHelper.showToastOnUi(activity, activity.getString(R.string.msg_invalidSolution), Toast.LENGTH_SHORT);
                }
                // The pad goes back to the same flag state that fitToSize sets.
                SudokuGame.indicatorTileOf(this.game).setTransparency(1f);
            }
        }

        return result;
    }

    // checks whether a point lies inside the given bounds, right and bottom edges excluded
    private static boolean isInside(final Bounds bounds, final int x, final int y) {
        return x >= bounds.getX() && x < bounds.getX() + bounds.getWidth()
                && y >= bounds.getY() && y < bounds.getY() + bounds.getHeight();
    }

    /**
     * Sets orientation, number pad, scale and board position for a view of width x height. It also
     * keeps the board bitmap at view size in unscaled units. Returns that bitmap size.
     */
    public Rect fitToSize(final int width, final int height) {
        // set landscape flag, if drawable area is at least as high as it is wide
        SudokuGame.setLandscape(this.game, height >= width);

        // decide which number pad we will show
        SudokuGame.setIndicatorTile(this.game, SudokuGame.isLandscape(this.game) ? SudokuGame.indicatorDownTileOf(this.game) : SudokuGame.indicatorRightTileOf(this.game));
        SudokuGame.indicatorTileOf(this.game).setTransparency(1f);

        // create a bitmap large enough to hold the complete board - scale up width and height for touchscreens
        final int boardWidth = (int) (SudokuGame.boardRectOf(this.game).width() * ((SudokuGame.hasTouchscreen(this.game) && !SudokuGame.isLandscape(this.game)) ? 1.2222222f : 1f));
        final int boardHeight = (int) (SudokuGame.boardRectOf(this.game).height() * (SudokuGame.hasTouchscreen(this.game) && SudokuGame.isLandscape(this.game) ? 1.2222222f : 1f));
        // Landscape reserves one text line above the board; the board top is offset by that height
        // below.
        final int promptHeight = SudokuGame.isLandscape(this.game) ? (int) SudokuGame.textPaintOf(this.game).getTextSize() : 0;

        // compute the scale we have to use to fill the screen optimally with our game
        this.scale = Math.min(1f * width / boardWidth, 1f * height / (boardHeight + promptHeight));
        // The bitmap covers the whole view, not just the board: 1080x1920 at scale 3 gives
        // 360x640.
        final int boardBitmapWidth = (int) (width / this.scale);
        final int boardBitmapHeight = (int) (height / this.scale);

        // move the rectangle containing the game so that it is centered on the available drawable space
        SudokuGame.boardMatrixOf(this.game).reset();
        SudokuGame.boardMatrixOf(this.game).setScale(this.scale, this.scale);
        // x is centred, e.g. (1080 - 3*360)/2/3 = 0. y is one text line down in landscape, and
        // centred in portrait.
        SudokuGame.boardRectOf(this.game).offsetTo((int) ((width - this.scale * boardWidth) / 2 / this.scale), (int) (SudokuGame.isLandscape(this.game)
                ? SudokuGame.textPaintOf(this.game).getTextSize()
                : (height - this.scale * (boardHeight + promptHeight)) / 2 / this.scale));
        // The translation follows the rect's new position, so it must come after offsetTo.
        SudokuGame.matrixOf(this.game).setTranslate(SudokuGame.boardRectOf(this.game).left, SudokuGame.boardRectOf(this.game).top);

        // create a bitmap for our board and the resulting graphics
        synchronized (this.game) {
            // A same-size call keeps the existing bitmap and its drawing.
            if (SudokuGame.boardBitmapOf(this.game) == null || SudokuGame.boardBitmapOf(this.game).getWidth() != boardBitmapWidth || SudokuGame.boardBitmapOf(this.game).getHeight() != boardBitmapHeight) {
                // create a new bitmap and canvas for our board
                final Bitmap oldBitmap = SudokuGame.boardBitmapOf(this.game);
                SudokuGame.setBoardBitmap(this.game, Bitmap.createBitmap(boardBitmapWidth, boardBitmapHeight, Bitmap.Config.RGB_565));
                SudokuGame.setBoardCanvas(this.game, new BoardCanvas(SudokuGame.boardBitmapOf(this.game)));

                // copy graphics of old bitmap and recycle
                if (oldBitmap != null) {
                    // The old content is stretched into the new bitmap so something sensible shows
                    // until the next redraw.
                    SudokuGame.boardCanvasOf(this.game).drawBitmap(oldBitmap, new Rect(0, 0, oldBitmap.getWidth(), oldBitmap.getHeight()), new Rect(0, 0, boardBitmapWidth, boardBitmapHeight), null);

                    // free no longer needed memory of old bitmap
                    oldBitmap.recycle();
                    System.gc();
                }

                // Without a puzzle nothing is redrawn and the selection stays where it was.
                if (this.game.getPuzzle() != null) {
                    // redraw the board for a new bitmap
                    this.game.redrawBoard();
                    SudokuGame.resetSelection(this.game);
                }
            }
        }

        return new Rect(0, 0, boardBitmapWidth, boardBitmapHeight);
    }

    public final float getScale() {
        return this.scale;
    }
}
