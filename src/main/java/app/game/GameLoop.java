package app.game;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;

import app.events.GameListener;
import app.services.ServiceRegistry;

import de.peldatec.common.android.ActivityExt;
import de.peldatec.common.game.android.GameActivity;
import de.peldatec.sudoku.SudokuGame;
import game.InputManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

/**
 * This class represents a game run in an extra thread.
 * The game's main loop is implemented in run().
 * It lets the renderer draw the current frame, see {@link GameView}.
 */
public abstract class GameLoop implements Runnable, CacheHost {

    private static final String TAG = GameLoop.class.getSimpleName();

    private static final InputManager INPUT_MANAGER = new InputManager();

    /**
     * Every bitmap this loop loads uses this scale, set once in the constructor.
     */
    private final Matrix scaleMatrix = new Matrix();

    protected final GameActivity activity;
    private final BitmapCache cache;
    private final ArrayList<GameListener> listeners = new ArrayList<>();

    /**
     * the renderer, created by initRenderer()
     */
    private GameView renderer;

    /**
     * How many frames should the game loop try to display per second?
     */
    private int targetFps = 30;

    /**
     * The actually achieved number of frames per second
     */
    protected int frames = 0;

    /**
     * Sleep time per second
     */
    protected int sleepTime = 0;

    /**
     * Flag that indicates if the game loop shall run.
     * This field may be modified from any thread.
     */
    private volatile boolean running;

    /**
     * Flag that indicated if the game progress shall be paused.
     * This field may be modified from any thread.
     */
    private volatile boolean paused;

    /**
     * If this is set the screen is only redrawn every sixth frame, unless a redraw is pending.
     */
    private boolean fastMode = false;

    /**
     * When true the next frame is drawn even in fast mode; drawing clears it.
     */
    private boolean pendingRedraw = false;

    protected GameLoop(final GameActivity activity) {
        this.activity = activity;
        // The ratio is 1, so the matrix is the identity and bitmaps load at full size.
        final float scale = 1024 / 1024f;
        this.scaleMatrix.setScale(scale, scale);

        // set up sound manager, which will deal with sounds
        final SoundManager soundManager = SoundManager.create(activity);
        // The preference decides whether system volume scales sounds, falling back to the
        // setting's default.
        soundManager.setUseSystemVolume(activity.getPreferences().getBoolean(GameSetting.CONSIDER_SYSTEM_VOLUME.getKey(), (Boolean) GameSetting.CONSIDER_SYSTEM_VOLUME.getDefault()));

        // register some standard services
        final ServiceRegistry registry = ServiceRegistry.getInstance();
        // Services go into the shared registry; pause and resume reach every PausableService
        // registered there.
        registry.register(SoundManager.class, soundManager);
        registry.register(AssetLoader.class, new AssetLoader(activity));
        // This loop serves as the CacheHost for bitmap loading.
        registry.register(CacheHost.class, this);
        registry.register(VibrationManager.class, VibrationManager.create(activity));

        // set up the bitmap cache to load bitmaps faster
        // set the bitmap cache size based on the amount of memory available
        final ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // One eighth of the memory class in bytes, e.g. 64 MB gives 8 MB; without an
        // ActivityManager the cache holds only 256 bytes.
        final int cacheSize = am != null ? am.getMemoryClass() * 1024 * 1024 / 8 : 256;
        this.cache = new BitmapCache(cacheSize);
    }

    /**
     * Every registered PausableService is paused, whoever registered it.
     */
    private static void pauseServices() {
        // let all the services know that we are paused
        for (final Object service : ServiceRegistry.getInstance().getServices()) {
            if (service instanceof PausableService) {
                ((PausableService) service).pause();
            }
        }
    }

    public static AssetLoader getAssetLoader() {
        // retrieve asset loader service
        return (AssetLoader) ServiceRegistry.getInstance().get(AssetLoader.class);
    }

    public static SoundManager getSoundManager() {
        // retrieve sound manager service
        return (SoundManager) ServiceRegistry.getInstance().get(SoundManager.class);
    }

    public static InputManager getInputManager() {
        // The input manager holds no key actions, so the views handle every key themselves.
        return INPUT_MANAGER;
    }

    public final String getString(final int id) {
        return ActivityExt.getCachedString(this.activity, id);
    }

    /**
     * Takes the same class lock as loadImage, and always loads from the assets.
     */
    public final Bitmap loadBitmap(final String fileName) throws IOException {
        Bitmap bitmap;
        synchronized (BitmapUtils.class) {
            bitmap = BitmapUtils.loadImage(new BitmapLoadingContext(this), fileName, this.scaleMatrix);
        }
        return bitmap;
    }

    /**
     * Pause a game, i.e. inform the listeners and services that the game is temporarily halted.
     */
    public final void pause() {
        // only take action if the game is running and not yet paused
        if (!this.paused && this.running) {
            // Set before notifying, so listeners and the run loop already see the game as paused.
            this.paused = true;

            // notify the listeners that the game has been paused
            Iterator<GameListener> iterator = this.listeners.iterator();

            while (iterator.hasNext()) {
                GameListener listener = iterator.next();
                listener.onPause();
            }

            // now pause all services
            pauseServices();
        }

    }

    /**
     * Resume a game, i.e. inform the listeners and services that the game can continue
     * after the game was paused.
     */
    public final void resume() {
        // only take action if the game is actually paused
        if (this.paused) {
            // Cleared first, so the run loop resumes updating on its next pass.
            this.paused = false;

            // notify the listeners that the game is continuing
            Iterator<GameListener> iterator = this.listeners.iterator();

            while (iterator.hasNext()) {
                GameListener listener = iterator.next();
                listener.onResume();
            }

            // let all the services know that we can go on
            Iterator resumeIterator = ServiceRegistry.getInstance().getServices().iterator();

            // Every registered PausableService is resumed, including ones not set up by this loop.
            while (resumeIterator.hasNext()) {
                Object service = resumeIterator.next();
                if (service instanceof PausableService) {
                    ((PausableService) service).resume();
                }
            }

        }
    }

    /**
     * Run loop for the game
     */
    @Override
    public void run() {
        // number of frames processed for the current second
        int framesThisSecond = 0;

        // sleep time (in ms) for the current second
        int sleepThisSecond = 0;

        // number of frames to skip (for fast mode)
        int skippedFrames = 0;

        // start the game
        this.running = true;
        // Both flags are set before onStart, so listeners see a running, unpaused loop.
        this.paused = false;
        for (final GameListener listener : this.listeners) {
            listener.onStart(this);
        }

        // to keep track of timing for updating the FPS info
        long fpsTime = System.currentTimeMillis();

        // let Android know that we don't want to turn the screen dark
        this.activity.runOnUiThread(new ScreenOnRunnable(this));

        // running is checked once per pass, so after stop the loop still finishes its current
        // frame and sleep.
        while (this.running) {
            // While paused the state is not updated; the screen is redrawn about every 300 ms.
            if (this.paused) {
                // while paused we only redraw the screen
                this.renderer.renderFrame();
                // the game time stands still: the clock goes on from the time reached
                ((SudokuGame) this).setElapsedSeconds(((SudokuGame) this).getElapsedSeconds());

                try {
                    // Converting milliseconds to milliseconds keeps the value at 300.
                    final long sleepTime = TimeUnit.MILLISECONDS.convert(300L, TimeUnit.MILLISECONDS);
                    Thread.sleep(sleepTime);
                } catch (InterruptedException ignore) {
                    // ignore interruptions
                }

                // FPS timing restarts after each paused pass, so paused time never counts toward a
                // second.
                fpsTime = System.currentTimeMillis();
                sleepThisSecond = 0;
                continue;
            }

            // determine when we started processing this frame
            final long startTime = System.currentTimeMillis();

            // get ms time per frame from target FPS
            final int timePerFrame = 1000 / this.targetFps;

            // perform necessary game calculations and renderings
            long processTime = 0;
            // Subclasses must be SudokuGame, since the elapsed-time update casts to it.
            try {
                // update game state
                update();
                ((SudokuGame) this).updateElapsed();

                // have we any screen updates to perform?
                if (this.fastMode && !this.pendingRedraw && skippedFrames % 6 != 5) {
                    // no, skip this
                    skippedFrames++;
                } else {
                    // yes, redraw screen
                    this.pendingRedraw = false;
                    // In fast mode with no pending redraw, five frames are skipped and the sixth
                    // is drawn.
                    this.renderer.renderFrame();
                    framesThisSecond++;
                    skippedFrames = 0;
                }

                // processTime stays 0 when the frame throws, so the full frame time is then slept.
                processTime = System.currentTimeMillis() - startTime;

                Log.d(TAG, "Creating the frame took " + processTime + " ms");
            } catch (Throwable e) {
                // try to free memory
                System.gc();

                // Errors never end the loop; they only trigger a GC request and a debug log.
                Log.d(TAG, "Exception in game loop", e);
            }

            // add sleep time to avoid throttling the CPU
            final long sleepAmount = timePerFrame - processTime;
            // At 30 FPS a frame has 33 ms; a 20 ms frame sleeps 13 ms, and a frame over budget
            // does not sleep.
            if (sleepAmount > 0) {
                try {
                    final long sleepTime = TimeUnit.MILLISECONDS.convert(sleepAmount, TimeUnit.MILLISECONDS);
                    Thread.sleep(sleepTime);
                } catch (InterruptedException ignore) {
                    // ignore interruptions
                }

                // increase the sleep time for the current second
                sleepThisSecond += sleepAmount;
                Log.d(TAG, "Slept " + sleepAmount + " ms");
            }

            // calculate current FPS
            if ((startTime - fpsTime) >= 1000) {
                // retrieve current FPS and sleep time
                this.frames = framesThisSecond;
                // frames and sleepTime describe the last completed second.
                this.sleepTime = sleepThisSecond;
                Log.d(TAG, "FPS: " + this.frames + ", sleeping " + this.sleepTime + " ms");

                // prepare for next cycle
                sleepThisSecond = framesThisSecond = 0;
                // The next second is measured from this frame's start, not from the current time.
                fpsTime = startTime;
            }
        }

        // allow the screen to dim
        this.activity.runOnUiThread(new ScreenOffRunnable(this));
    }

    /**
     * Stop the game.
     * The main loop will be stopped and the game will destroy itself cleanly.
     */
    public final void stop() {
        // Both flags clear, so run exits after its current pass and a later resume does nothing.
        this.paused = this.running = false;

        // notify listeners that we have stopped
        for (final GameListener listener : this.listeners) {
            // Listeners hear of the stop before the services are paused.
            listener.onStop(this);
        }

        // let all the services know that we are paused
        pauseServices();
    }

    /**
     * Update the game state
     */
    protected abstract void update();

    @Override
    public final BitmapCache getBitmapCache() {
        return this.cache;
    }

    /**
     * Bitmaps are evicted from the cache, not recycled.
     */
    public final void clearCache() {
        if (this.cache != null) {
            this.cache.evictAll();
        }
    }

    /**
     * Listeners are notified in the order they were added.
     */
    public final void addListener(GameListener listener) {
        this.listeners.add(listener);
    }

    protected abstract GameView createRenderer(final GameActivity activity);

    public final GameActivity getActivity() {
        return this.activity;
    }

    public final GameView getRenderer() {
        return renderer;
    }

    @Override
    public final GameActivity getContext() {
        return this.activity;
    }

    /**
     * Method, which creates and initializes the renderer.
     * Call this method once to prepare the renderer
     */
    public final void initRenderer() {
        // Must be called before run, which renders every pass, paused or not.
        this.renderer = this.createRenderer(this.activity);
    }

    public final boolean isRunning() {
        return this.running;
    }

    public final boolean isPaused() {
        return this.paused;
    }

    public final void resetFps() {
        // Restores the 30 FPS target, giving 33 ms per frame.
        this.targetFps = 30;
    }

    /**
     * From then on the screen is only redrawn every sixth frame, unless a redraw is pending.
     */
    public final void enableFastMode() {
        this.fastMode = true;
    }

}
