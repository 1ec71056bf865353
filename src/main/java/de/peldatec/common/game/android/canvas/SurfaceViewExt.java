package de.peldatec.common.game.android.canvas;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import de.peldatec.common.game.android.ControlSet;
import de.peldatec.common.game.android.FrameRenderer;
import de.peldatec.common.game.android.FrameTimer;
import de.peldatec.common.game.android.ScalableView;

import shared.core.util.registry.ServiceRegistry;

import java.util.concurrent.TimeUnit;

/**
 * Base class for a view in which the content is drawn
 *
 */
public abstract class SurfaceViewExt extends SurfaceView implements ScalableView, SurfaceHolder.Callback, Runnable {

    /**
     * Is the view still active?
     * We can use this variable to implement exiting of the view
     */
    protected boolean running = false;

    /**
     * Used to let the render thread live even when no frame is requested
     */
    private boolean rendering = false;

    /**
     * The render thread started by the last surfaceCreated; an older one leaves its loop.
     */
    private volatile Thread renderThread;

    /**
     * the current renderer
     */
    protected final GameScene renderer = new GameScene();

    /**
     * Horizontal scale factor of the view
     */
    protected float scaleFactorX = 1;

    /**
     * Vertical scale factor of the view
     */
    protected float scaleFactorY = 1;

    /**
     * Timer updated after each rendered frame
     */
    private final FrameTimer frameTimer = new FrameTimer();

    /**
     * Our surface holder
     */
    private final SurfaceHolder holder;

    /**
     * Creates a new surface based view
     *
     * @param context   application context
     */
    public SurfaceViewExt(Context context) {
        super(context);

        // make sure we receive key events
        setFocusable(true);
        setFocusableInTouchMode(true);

        // make sure we receive touch events
        setClickable(true);

        requestFocus();

        // The window format can only be changed when the context is an Activity. Other contexts
        // keep their format.
        if (context instanceof Activity) {
            ((Activity) context).getWindow().setFormat(PixelFormat.TRANSPARENT);
        }

        // register for notifications about the surface lifecycle
        holder = getHolder();

        // The constructor fails here rather than leaving a view whose render loop could not use
        // its surface.
        if (holder == null) {
            throw new IllegalStateException("Can't acquire SurfaceView's holder object");
        } else {
            holder.addCallback(this);
        }
    }

    /**
     * Schedule a new frame to be rendered
     */
    public void requestFrame() {
        // can't request a frame when running is already false
        if (!this.running) {
            // Frames requested before surfaceCreated or after surfaceDestroyed are dropped.
            return;
        }

        // make sure the latest bitmap is used
        prepareRenderer(this.renderer);

        // now request a frame rendering
        this.renderer.requestRender();

        // The monitor must be held to call notify. This wakes the render thread waiting in run().
        // If that thread is not waiting yet, the signal is lost and the frame waits for the next
        // request.
        synchronized (this.renderer) {
            this.renderer.notify();
        }
    }

    /**
     * Get the renderer for drawing recorded content
     *
     * @return  renderer
     */
    public FrameRenderer getRenderer() {
        return this.renderer;
    }

    public abstract void prepareRenderer(FrameRenderer renderer);

    @Override
    public float getScaleX() {
        return this.scaleFactorX;
    }

    @Override
    public float getScaleY() {
        return this.scaleFactorY;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // Only draws between surfaceCreated and surfaceDestroyed.
        if (running) {
            this.renderer.render(canvas);

            // reset frame timer after the rendering for the next recording
            this.frameTimer.reset();
        }
    }

    @Override
    public boolean onGenericMotionEvent(final MotionEvent me) {
        try {
            // Only joystick sources are handled here. All other motion events go to the default
            // handling.
            if ((me.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) != 0) {
                if (me.getAction() == MotionEvent.ACTION_MOVE) {
                    final InputDevice dev = me.getDevice();
                    final InputDevice.MotionRange xRange = dev.getMotionRange(MotionEvent.AXIS_X);
                    final InputDevice.MotionRange yRange = dev.getMotionRange(MotionEvent.AXIS_Y);

                    // in the following lines we normalize the axis values
                    final float xPos = me.getAxisValue(MotionEvent.AXIS_X) / xRange.getMax();
                    final float yPos = me.getAxisValue(MotionEvent.AXIS_Y) / yRange.getMax();

                    // The default implementation returns false, so the event counts as unhandled.
                    return handleJoystickMotion(xPos, yPos);
                }
            }

            return super.onGenericMotionEvent(me);
        } catch (Exception ise) {
            // just suppress errors here
            return false;
        }
    }

    protected boolean handleJoystickMotion(final float xPos, final float yPos) {
        return false;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent me) {
        // let the touch overlay or the active control set handle the event, if any
        final ControlSet cs = (ControlSet) ServiceRegistry.getInstance().lookup(ControlSet.class);
        // When hasTouchOverlay() is true, the control set is never asked. If no ControlSet is
        // registered, cs is null and the event goes to super.
        boolean handled =
                hasTouchOverlay() || (cs != null && cs.touchOverlay.handleTouch(me, this));

        // throttle move events so that we don't get flooded
        if ((me.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE) {
            androidx.constraintlayout.motion.widget.a_2.E(16L, TimeUnit.MILLISECONDS);
        }

        return handled || super.onTouchEvent(me);
    }

    public boolean hasTouchOverlay() {
        return false;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // This has no effect while the surface is not running.
        requestFrame();
    }

    @Override
    public void run() {
        // The loop runs until surfaceDestroyed clears rendering and wakes the thread, or a newer
        // render thread takes over.
        while (this.rendering && this.renderThread == Thread.currentThread()) {
            // While the surface is invalid, no drawing happens, but the thread still waits for the
            // next notification.
            if (this.holder.getSurface().isValid()) {
                // we synchronize on the renderer object because other threads use it, too
                synchronized (this.renderer) {
                    Canvas c = null;
                    try {
                        // use hardware acceleration only on Android >= 8.0 and when the device is not a Samsung phone
                        if (Build.VERSION.SDK_INT >= 26 && !"samsung".equalsIgnoreCase(Build.MANUFACTURER)) {
                            c = this.holder.lockHardwareCanvas();
                        } else {
                            c = this.holder.lockCanvas();
                        }

                        // Lock calls can return null. The running check is repeated because the
                        // surface may have been destroyed since the frame was requested.
                        if (c != null && this.running) {
                            this.renderer.render(c);

                            // reset frame timer after the rendering for the next recording
                            this.frameTimer.reset();
                        }
                    } finally {
                        //do this in a finally so that if an exception is thrown
                        //during the above, we don't leave the Surface in an
                        //inconsistent state
                        if (c != null) {
                            this.holder.unlockCanvasAndPost(c);
                        }
                    }
                }
            }

            // sleep until we receive a notification that the rendering thread should continue
            // we synchronize on the renderer object because other threads use it, too
            synchronized (this.renderer) {
                try {
                    // wait releases the monitor so requestFrame and surfaceDestroyed can lock it
                    // and notify. It is skipped once surfaceDestroyed has cleared rendering, or a
                    // newer thread took over, whose notify would be lost. Interrupts are ignored
                    // and the loop goes on.
                    if (this.rendering && this.renderThread == Thread.currentThread()) {
                        this.renderer.wait();
                    }
                } catch (InterruptedException e) {
                }
            }
        }
    }

    /**
     * This is intentionally empty here. Subclasses may react to size or format changes.
     */
    @Override
    public void surfaceChanged(final SurfaceHolder sh, final int fmt, final int w, final int h) {
    }

    @Override
    public void surfaceCreated(final SurfaceHolder sh) {
        // Set before the thread starts so its first pass is allowed to render.
        this.running = true;
        this.rendering = true;

        // Each surfaceCreated starts a new render thread. The previous one leaves its loop on
        // surfaceDestroyed.
        final Thread th = new Thread(this);

        th.setPriority(Thread.MAX_PRIORITY);
        this.renderThread = th;
        th.start();
    }

    @Override
    public void surfaceDestroyed(final SurfaceHolder sh) {
        // Both flags are cleared before the notify below, so the woken thread skips rendering and
        // exits.
        this.running = false;
        this.rendering = false;

        // we notify the renderer thread that it should end
        synchronized (this.renderer) {
            this.renderer.notify();
        }
    }
}
