package app.game;

public final class FrameTimer {

    private int frameCount = 0;
    private int totalTime = 0;
    private long lastFrameTime = 0;

    /**
     * Let the timer know that we have created a frame
     */
    public final void tick() {
        final long currentTime = System.currentTimeMillis();
        // The first tick only records the time.
        if (this.lastFrameTime != 0) {
            this.totalTime += (int) (currentTime - this.lastFrameTime);

            // the current FPS will be calculated every 10 frames
            ++this.frameCount;
            if (this.frameCount == 10) {
                // Ten frames over 500 ms give 10000 / 500 = 20 FPS; the minimum of 1 stops
                // division by zero.
                final int currentFps = 10000 / Math.max(1, this.totalTime);
                this.totalTime = 0;
                this.frameCount = 0;
            }
        }
        this.lastFrameTime = currentTime;
    }

}
