package de.peldatec.sudoku;

/**
 * GameFinishListener posts this via runOnUiThread, since the dialog must be created on the UI
 * thread.
 */
public final class ShowFinishDialogTask implements Runnable {

    public final GameFinishListener listener;

    public ShowFinishDialogTask(final GameFinishListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        try {
            listener.activity.showGameFinishedDialog();
        } catch (NullPointerException e) {
            // may happen if the activity hasn't been paused yet and is currently waiting for something -> ignore this error
        }
    }
}
