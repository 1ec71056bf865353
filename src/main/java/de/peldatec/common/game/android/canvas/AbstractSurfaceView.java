/*
 * Base SurfaceView for the game that tracks through the holder callbacks whether the drawing
 * surface exists. While it does, renderFrame locks a canvas, lets the subclass's drawContent paint
 * it, counts the frame and posts the canvas back. Key events are routed to this view's handlers
 * before the input method sees them, and touches go to the registered input manager's touch
 * handler. The constructor makes the view focusable and registers it with its holder, so the
 * surface callbacks reach it.
 */
package de.peldatec.common.game.android.canvas;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import de.peldatec.common.game.android.GameActivity;

import app.game.DrawTarget;
import app.game.FrameTimer;
import app.game.GameView;
import game.InputManager;

import app.services.ServiceRegistry;

public abstract class AbstractSurfaceView extends SurfaceView implements GameView, SurfaceHolder.Callback {

    protected final SurfaceHolder holder;
    /**
     * Hardware canvases are used only from Android 8.0 (API 26), and not on devices whose
     * manufacturer reports samsung, compared ignoring case.
     */
    public static final boolean hardwareCanvasSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !"samsung".equalsIgnoreCase(Build.MANUFACTURER);
    private boolean useHardwareCanvas = hardwareCanvasSupported;
    /**
     * Set and cleared by the surface callbacks and read by whichever thread renders, hence
     * volatile.
     */
    protected volatile boolean surfaceReady = false;
    protected final FrameTimer frameTimer = new FrameTimer();

    public AbstractSurfaceView(GameActivity gameActivity) {
        super(gameActivity);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setClickable(true);
        requestFocus();
        if (gameActivity instanceof Activity) {
            gameActivity.getWindow().setFormat(PixelFormat.TRANSPARENT);
        }
        this.holder = getHolder();
        if (this.holder != null) {
            this.holder.addCallback(this);
            return;
        }
        throw new IllegalStateException("Can't acquire SurfaceView's holder object");
    }

    @Override
    @SuppressLint("NewApi")
    public void renderFrame() {
        if (this.surfaceReady && this.holder.getSurface().isValid()) {
            // A null canvas, which lockCanvas returns when the surface can't be locked, skips the
            // frame.
            Canvas canvas = isHardwareCanvas() ? holder.lockHardwareCanvas() : holder.lockCanvas();
            if (canvas != null) {
                try {
                    drawContent(canvas);
                    this.frameTimer.tick();
                } finally {
                    // Posting in finally keeps the surface from staying locked when drawContent
                    // throws.
                    this.holder.unlockCanvasAndPost(canvas);
                }
            }
        }
    }

    protected abstract void drawContent(Canvas canvas);

    public abstract void updateGame(DrawTarget canvas);

    @Override
    public final boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // menu and back keys keep their default handling
        boolean notMenuOrBack = keyCode != KeyEvent.KEYCODE_MENU && keyCode != KeyEvent.KEYCODE_BACK;
        // Keys other than menu and back go straight to this view's key handlers, so the input
        // method can't consume them first; any action other than down is treated as up.
        if (notMenuOrBack) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                return onKeyDown(keyCode, event);
            }
            return onKeyUp(keyCode, event);
        }
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputManager inputManager = (InputManager) ServiceRegistry.getInstance().get(InputManager.class);
        // The touch is consumed when the input manager's touch handler takes it; with no
        // registered input manager or an unhandled touch, the default view handling decides.
        return (inputManager != null && inputManager.touchHandler.handleTouchEvent(event, this)) || super.onTouchEvent(event);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        this.surfaceReady = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        this.surfaceReady = false;
    }

    @Override
    protected final void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Draws a frame whenever window visibility changes; renderFrame does nothing until the
        // surface exists.
        renderFrame();
    }

    @Override
    public final boolean onGenericMotionEvent(MotionEvent event) {
        try {
            // Joystick move events are reported as not consumed, other motion events go to the
            // default handling, and any exception, such as a device without an X or Y range,
            // yields false.
            if ((event.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) != 0 && event.getAction() == MotionEvent.ACTION_MOVE) {
                InputDevice device = event.getDevice();
                InputDevice.MotionRange xRange = device.getMotionRange(MotionEvent.AXIS_X);
                InputDevice.MotionRange yRange = device.getMotionRange(MotionEvent.AXIS_Y);
                event.getAxisValue(MotionEvent.AXIS_X);
                xRange.getMax();
                event.getAxisValue(MotionEvent.AXIS_Y);
                yRange.getMax();
                return false;
            }
            return super.onGenericMotionEvent(event);
        } catch (Exception ignored) {
            return false;
        }
    }

    public final boolean isHardwareCanvas() {
        return this.useHardwareCanvas;
    }
}
