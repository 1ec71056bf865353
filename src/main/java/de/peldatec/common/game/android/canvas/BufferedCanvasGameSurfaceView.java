package de.peldatec.common.game.android.canvas;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

import de.peldatec.common.game.android.GameActivity;

import app.game.DrawTarget;
import app.game.GameLoop;

import canvas.buffer.BufferedCanvas;

/**
 * Double-buffered view. renderFrame fills and swaps the buffer on the caller's thread; a separate
 * thread copies it to the surface each time it is notified.
 */
public abstract class BufferedCanvasGameSurfaceView extends AbstractGameSurfaceView implements Runnable {

    private volatile boolean running;
    /**
     * The thread started by the last surfaceCreated; an older one leaves its loop.
     */
    private volatile Thread drawingThread;

    protected BufferedCanvasGameSurfaceView(GameActivity gameActivity, GameLoop gameLoop) {
        super(gameActivity, gameLoop, new BufferedCanvas());
        this.running = false;
    }

    @Override
    public final DrawTarget getDrawTarget() {
        return this.drawTarget;
    }

    @Override
    public final void renderFrame() {
        if (this.surfaceReady) {
            // Update and swap come before the notify, so the drawing thread wakes to a finished
            // frame.
            updateGame(this.drawTarget);
            ((BufferedCanvas) this.drawTarget).swapBuffers();
            synchronized (this.drawTarget) {
                this.drawTarget.notify();
            }

        }
    }

    @Override
    protected final void drawContent(Canvas canvas) {
        if (this.surfaceReady) {
            ((BufferedCanvas) this.drawTarget).draw(canvas);
            this.frameTimer.tick();
        }
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        postInvalidate();
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        this.surfaceReady = true;
        // A new drawing thread starts each time the surface is created; surfaceDestroyed, or the
        // next thread, ends its loop.
        final Thread thread = new Thread(this);
        thread.setPriority(Thread.MAX_PRIORITY);
        this.running = true;
        this.drawingThread = thread;
        thread.start();
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        this.surfaceReady = false;
        this.running = false;
        // Wakes the waiting thread so it sees running as false and leaves the loop.
        synchronized (this.drawTarget) {
            this.drawTarget.notify();
        }
    }

    @Override
    @SuppressLint("NewApi")
    public final void run() {
        while (this.running && this.drawingThread == Thread.currentThread()) {
            if (this.holder.getSurface().isValid()) {
                // Drawing holds the drawTarget monitor, the same one renderFrame and
                // surfaceDestroyed notify on.
                synchronized (this.drawTarget) {
                    final Canvas canvas = isHardwareCanvas() ? this.holder.lockHardwareCanvas() : this.holder.lockCanvas();

                    if (canvas != null) {
                        try {
                            drawContent(canvas);
                        } finally {
                            this.holder.unlockCanvasAndPost(canvas);
                        }
                    }
                }
            }
            synchronized (this.drawTarget) {
                try {
                    // Waits for the next frame or for surface destruction, unless the surface
                    // was destroyed or created anew meanwhile. An interrupt just starts another
                    // pass.
                    if (this.running && this.drawingThread == Thread.currentThread()) {
                        this.drawTarget.wait();
                    }
                } catch (InterruptedException e) {
                    // ignore
                }
            }
        }
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        drawContent(canvas);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        postInvalidate();
    }
}
