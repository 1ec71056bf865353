/*
 * Launched activity: a MobileSudoku subclass that overrides six layout and state hooks with empty
 * bodies, so none of them does any work here and everything else is inherited.
 */
package de.peldatec.mobilesudoku;

import de.peldatec.sudoku.MobileSudoku;

/**
 * The app's launcher activity. The title view and the game layout need no preparation beyond
 * what GameActivity does, so its layout hooks are empty.
 */
public class MobileSudokuFree extends MobileSudoku {

    @Override
    public void prepareLayout() {
    }

    @Override
    public void ensureGameView() {
    }

    @Override
    public void setupFlipper() {
    }

    /**
     * No saved game state is read at this point.
     */
    @Override
    protected void loadGameState() {
    }

    @Override
    protected void prepareTitleLayout() {
    }

    @Override
    protected void prepareTitleImage() {
    }
}
