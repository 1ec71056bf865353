/*
 * What a game loop renders to: a per-frame draw call, the target it draws on, and its horizontal
 * and vertical scale factors.
 */
package app.game;

/**
 * The view a game loop renders its frames to.
 */
public interface GameView {

    /**
     * Draw the current frame.
     */
    void renderFrame();

    DrawTarget getDrawTarget();

    float getScaleX();

    float getScaleY();

}
