package de.peldatec.sudoku;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.widget.Toast;

import app.dialog.DialogHelper;
import app.game.BitmapUtils;
import app.game.GameView;
import de.peldatec.common.game.android.GameActivity;
import de.peldatec.mobilesudoku.R;
import display.DisplayFlags;
import geometry.Bounds;
import geometry.Cell;
import lombok.NonNull;

/**
 * Turns touches into field selection and number input, and lays the board out for a given view
 * size.
 */
final class BoardTouchHandler {

    private final GameView view;
    final SudokuBoard game;

    private float scale;


    public BoardTouchHandler(final SudokuBoard game, @NonNull final GameView gameView) {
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
            if (SudokuBoard.getBoardRect(this.game).contains(xPos, yPos) && event.getAction() == MotionEvent.ACTION_DOWN) {
                SudokuBoard.moveSelection(this.game, SudokuBoard.pixelToField(this.game, c));
            } else if (SudokuBoard.getPadRect(this.game) != null && isInside(SudokuBoard.getPadRect(this.game), xPos, yPos) && (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_DOWN)) {
                // Landscape uses the "down" pad (see fitToSize), so the field's x picks the
                // number. Otherwise the field's y does.
                if (SudokuBoard.isLandscape(this.game)) {
                    SudokuBoard.selectIndicator(this.game, SudokuBoard.pixelToField(this.game, c).getX());
                } else {
                    SudokuBoard.selectIndicator(this.game, SudokuBoard.pixelToField(this.game, c).getY());
                }
            } else {
                result = false;
            }

            // A release anywhere applies the pad's number while the pad is visible, and counts as
            // consumed even outside board and pad.
            if (event.getAction() == MotionEvent.ACTION_UP && SudokuBoard.getIndicatorTile(this.game).isVisible()) {
                result = true;
                // apply the chosen number to the selected field
                final Cell fieldToChange = (Cell) SudokuBoard.getSelectionTile(this.game).getValue();
                try {
                    SudokuBoard.toggleNumber(this.game, fieldToChange, SudokuBoard.getIndicatorValue(this.game));
                } catch (final IllegalStateException e) {
                    final GameActivity activity = this.game.getActivity();
                    DialogHelper.showToastOnUi(activity, activity.getString(R.string.msg_invalidSolution), Toast.LENGTH_SHORT);
                }
                // The pad goes back to the same flag state that fitToSize sets.
                SudokuBoard.getIndicatorTile(this.game).setFlags(DisplayFlags.of(2));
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
        SudokuBoard.setLandscape(this.game, height >= width);

        // decide which number pad we will show
        SudokuBoard.setIndicatorTile(this.game, SudokuBoard.isLandscape(this.game) ? SudokuBoard.getIndicatorDownTile(this.game) : SudokuBoard.getIndicatorRightTile(this.game));
        SudokuBoard.getIndicatorTile(this.game).setFlags(DisplayFlags.of(2));

        // create a bitmap large enough to hold the complete board - scale up width and height for touchscreens
        final int boardWidth = (int) (SudokuBoard.getBoardRect(this.game).width() * ((SudokuBoard.hasTouchscreen(this.game) && !SudokuBoard.isLandscape(this.game)) ? 1.2222222f : 1f));
        final int boardHeight = (int) (SudokuBoard.getBoardRect(this.game).height() * (SudokuBoard.hasTouchscreen(this.game) && SudokuBoard.isLandscape(this.game) ? 1.2222222f : 1f));
        // Landscape reserves one text line above the board; the board top is offset by that height
        // below.
        final int promptHeight = SudokuBoard.isLandscape(this.game) ? (int) SudokuBoard.getPaint(this.game).getTextSize() : 0;

        // compute the scale we have to use to fill the screen optimally with our game
        this.scale = Math.min(1f * width / boardWidth, 1f * height / (boardHeight + promptHeight));
        // The bitmap covers the whole view, not just the board: 1080x1920 at scale 3 gives
        // 360x640.
        final int boardBitmapWidth = (int) (width / this.scale);
        final int boardBitmapHeight = (int) (height / this.scale);

        // move the rectangle containing the game so that it is centered on the available drawable space
        SudokuBoard.getBoardMatrix(this.game).reset();
        SudokuBoard.getBoardMatrix(this.game).setScale(this.scale, this.scale);
        // x is centred, e.g. (1080 - 3*360)/2/3 = 0. y is one text line down in landscape, and
        // centred in portrait.
        SudokuBoard.getBoardRect(this.game).offsetTo((int) ((width - this.scale * boardWidth) / 2 / this.scale), (int) (SudokuBoard.isLandscape(this.game)
                ? SudokuBoard.getPaint(this.game).getTextSize()
                : (height - this.scale * (boardHeight + promptHeight)) / 2 / this.scale));
        // The translation follows the rect's new position, so it must come after offsetTo.
        SudokuBoard.getMatrix(this.game).setTranslate(SudokuBoard.getBoardRect(this.game).left, SudokuBoard.getBoardRect(this.game).top);

        // create a bitmap for our board and the resulting graphics
        synchronized (this.game) {
            // A same-size call keeps the existing bitmap and its drawing.
            if (SudokuBoard.getBoardBitmap(this.game) == null || SudokuBoard.getBoardBitmap(this.game).getWidth() != boardBitmapWidth || SudokuBoard.getBoardBitmap(this.game).getHeight() != boardBitmapHeight) {
                // create a new bitmap and canvas for our board
                final Bitmap oldBitmap = SudokuBoard.getBoardBitmap(this.game);
                SudokuBoard.setBoardBitmap(this.game, BitmapUtils.createBitmap(boardBitmapWidth, boardBitmapHeight, Bitmap.Config.RGB_565));
                SudokuBoard.setBoardCanvas(this.game, new BoardCanvas(SudokuBoard.getBoardBitmap(this.game)));

                // copy graphics of old bitmap and recycle
                if (oldBitmap != null) {
                    // The old content is stretched into the new bitmap so something sensible shows
                    // until the next redraw.
                    SudokuBoard.getBoardCanvas(this.game).drawBitmap(oldBitmap, new Rect(0, 0, oldBitmap.getWidth(), oldBitmap.getHeight()), new Rect(0, 0, boardBitmapWidth, boardBitmapHeight), null);

                    // free no longer needed memory of old bitmap
                    oldBitmap.recycle();
                    System.gc();
                }

                // Without a puzzle nothing is redrawn and the selection stays where it was.
                if (this.game.getPuzzle() != null) {
                    // redraw the board for a new bitmap
                    this.game.redrawBoard();
                    SudokuBoard.resetSelectionHome(this.game);
                }
            }
        }

        return new Rect(0, 0, boardBitmapWidth, boardBitmapHeight);
    }

    public final float getScale() {
        return this.scale;
    }
}
