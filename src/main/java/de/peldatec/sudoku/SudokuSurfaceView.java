package de.peldatec.sudoku;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import app.game.DrawTarget;
import app.game.GameLoop;
import de.peldatec.common.game.android.GameActivity;
import de.peldatec.common.game.android.canvas.BufferedCanvasGameSurfaceView;

/**
 * GameView for the Sudoku game
 */
final class SudokuSurfaceView extends BufferedCanvasGameSurfaceView {

    private final BoardTouchHandler touchHandler;
    final SudokuGame game;

    /**
     * Create a new GameView for Sudoku games
     *
     * @param game     game to create the view for
     * @param activity activity showing the view
     * @param gameLoop game loop of the view
     */
    public SudokuSurfaceView(final SudokuGame game, final GameActivity activity, final GameLoop gameLoop) {
        super(activity, gameLoop);

        this.game = game;
        // The handler shares this view's game instance and reads the view's scale to map touch
        // coordinates.
        this.touchHandler = new BoardTouchHandler(game, this);
    }

    @Override
    public void surfaceChanged(final SurfaceHolder holder, final int format, final int width,
                               final int height) {
        // the board is fitted to the current size of the view
        final int viewWidth = getWidth();
        final int viewHeight = getHeight();

        // Keep the surface buffer at the layout size, so the width and height read above match the
        // drawing area.
        holder.setSizeFromLayout();

        // fitToSize also sets the landscape flag, picks the number pad and may replace the board
        // bitmap; it must run before getScale() is read below.
        this.touchHandler.fitToSize(viewWidth, viewHeight);

        // we set a scale that suites the screen
        this.scaleX = this.touchHandler.getScale();
        this.scaleY = this.touchHandler.getScale();

        // Redraw with the new scale and layout; this is safe to call off the UI thread.
        postInvalidate();
    }

    @Override
    public void updateGame(final DrawTarget canvas) {
        // draw the board
        this.game.drawBoard(canvas);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(final MotionEvent event) {
        // The handler consumes the event only while the game is interactive. Otherwise the default
        // view handling gets it.
        return this.touchHandler.onTouch(event) || super.onTouchEvent(event);
    }
}
