package de.peldatec.common.game.android.opengl;

import android.annotation.TargetApi;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.MotionEvent;

import de.peldatec.common.util.ThreadUtils;
import de.peldatec.common.game.android.TouchListener;

import java.util.concurrent.TimeUnit;

/**
 * Extended versions of GLSurfaceView with added game loop and touch management
 *
 */
public abstract class GLSurfaceViewExt extends GLSurfaceView implements GLSurfaceView.Renderer, TouchListener {
    
    /**
     * Log tag
     */
    private static final String TAG = "GLSurfaceViewExt";
    /**
     * the game loop
     */
    protected GameLoop gameLoop;
    /**
     * horizontal and vertical scale factors of the display
     */
    protected float scaleX, scaleY;
    /**
     * is the view currently paused?
     */
    private boolean paused;

    protected GLSurfaceViewExt() {
        super(null);
    }

    @Override
    public void onPause() {
        // The reverse of onResume: the base view and the game loop pause, then the flag is set.
        super.onPause();

        this.gameLoop.pause();
        this.paused = true;
    }

    @Override
    public void onResume() {
        // The steps run in this order so that paused stays true until the game loop has resumed.
        super.onResume();
        
        this.invalidate();
        
        this.gameLoop.resume();
        this.paused = false;
    }
    
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        
        this.invalidate();
        Log.d(TAG, "Visibility changed");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes on every attach; an exception from onResume is only logged, so attaching still
        // completes.
        try {
            onResume();
        } catch ( Exception e ) {
            Log.d(TAG, "onAttachedToWindow: Exception occurred!", e);
        }
    }
    
    @Override
    protected void onDetachedFromWindow() {
        // pauses the view, then lets the base view stop its render thread
        onPause();
        super.onDetachedFromWindow();
    }

    /**
     * Dispatch touch event to listener.
     * @param event     event to dispatch
     * @param view      view that originated the event
     * @return  <code>true</code>   if the event was handled
     */
    public boolean dispatchTouch(MotionEvent event, TouchListener view) {
        // Handles nothing by default, so every event falls through to the touch handler unless a
        // subclass overrides this.
        return false;
    }

    /**
     * The touch handler is asked only when dispatchTouch returns false, and the base view only
     * when neither handled the event.
     */
    @Override
    @TargetApi(5)
    public boolean onTouchEvent(MotionEvent event) {
        // let this view handle the event first, then the touch handler
        boolean handled = dispatchTouch(event, this) || getTouchHandler().handleTouch(event, this);

        // on moves we relax a bit
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE) {
            // Blocks the UI thread for about one frame at 60 fps (1000 / 60 ≈ 16.7 ms) on each
            // move event.
            ThreadUtils.sleep(16L, TimeUnit.MILLISECONDS);
        }

        return handled || super.onTouchEvent(event);
    }

    @Override
    public float getScaleX() {
        // Overrides View.getScaleX, so callers see the display scale factor rather than the view's
        // transform scale.
        return this.scaleX;
    }

    @Override
    public float getScaleY() {
        return this.scaleY;
    }
}
