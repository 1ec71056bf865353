/*
 * Game surface that draws each frame straight onto the surface's canvas. drawContent binds the
 * locked canvas to the DirectCanvas target, fills the whole canvas with that target's paint, then
 * lets the subclass's updateGame draw; onDraw also goes through renderFrame.
 */
package de.peldatec.common.game.android.canvas;

import android.graphics.Canvas;

import app.game.DrawTarget;

import canvas.buffer.DirectCanvas;

public abstract class DirectCanvasGameSurfaceView extends AbstractGameSurfaceView {

    @Override
    public final DrawTarget getDrawTarget() {
        return this.drawTarget;
    }

    @Override
    protected final void drawContent(Canvas canvas) {
        final DirectCanvas directCanvas = (DirectCanvas) this.drawTarget;

        directCanvas.setCanvas(canvas);
        canvas.drawPaint(directCanvas.getPaint());
        updateGame(directCanvas);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        renderFrame();
    }

    protected DirectCanvasGameSurfaceView() {
        super(null, null, null);
    }
}
