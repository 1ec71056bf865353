/*
 * Turns a difficulty ordinal from 0 to 5 into the id, order, title and icon of its menu entry. The
 * two arrays are indexed in parallel by that ordinal.
 */
package de.peldatec.sudoku;

import de.peldatec.mobilesudoku.R;

/**
 * Menu entries of the start submenu, one per difficulty ordinal 0 to 5.
 */
public final class DifficultyMenuInfo {

    /**
     * Index i of TITLES and index i of ICONS belong to the same difficulty; a new level needs an
     * entry in both, in the same place.
     */
    private static final int[] TITLES = {R.string.msg_easy, R.string.msg_medium, R.string.msg_hard,
            R.string.msg_veryHard, R.string.msg_megaHard, R.string.msg_kamikaze};
    private static final int[] ICONS = {R.drawable.menu_level0, R.drawable.menu_level1, R.drawable.menu_level2,
            R.drawable.menu_level3, R.drawable.menu_level4, R.drawable.menu_level5};

    /**
     * MobileSudoku.onOptionsItemSelected maps ids 200 to 205 onto the difficulties.
     */
    public static int getMenuId(final int difficulty) {
        // Example: difficulty 1 (medium) gives 201, the id the Play Games test clicks to start a
        // medium game.
        return 200 + difficulty;
    }

    public static int getOrder(final int difficulty) {
        return difficulty;
    }

    public static int getTitleId(final int difficulty) {
        // A difficulty outside 0 to 5 throws ArrayIndexOutOfBoundsException.
        return TITLES[difficulty];
    }

    public static int getIconId(final int difficulty) {
        return ICONS[difficulty];
    }

    private DifficultyMenuInfo() {
    }
}
