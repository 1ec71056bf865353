/*
 * The Play Games leaderboards, one per difficulty, declared in difficulty order so that the
 * ordinal is the difficulty.
 */
package leaderboards;

import java.util.ArrayList;

/**
 * The Play Games leaderboards, one per difficulty, in difficulty order.
 */
public enum Leaderboard {
    EASY("leaderboard_easy"),
    MEDIUM("leaderboard_medium"),
    HARD("leaderboard_hard"),
    VERY_HARD("leaderboard_very_hard"),
    MEGA_HARD("leaderboard_mega_hard"),
    KAMIKAZE("leaderboard_kamikaze");

    private final String leaderboardId;

    Leaderboard(final String leaderboardId) {
        this.leaderboardId = leaderboardId;
    }

    public static Leaderboard forDifficulty(final int difficulty) {
        // Example: difficulty 1 gives MEDIUM, whose id "leaderboard_medium" is the key the Play
        // Games test reads its score under. An out-of-range difficulty throws
        // ArrayIndexOutOfBoundsException.
        return values()[difficulty];
    }

    public static String getLeaderboardId(final Leaderboard leaderboard) {
        return leaderboard.leaderboardId;
    }

    public static ArrayList<String> getLeaderboardIds() {
        // A new list on every call, in declaration order, so callers may change it.
        final ArrayList<String> leaderboardIds = new ArrayList<>();

        for (final Leaderboard leaderboard : values()) {
            leaderboardIds.add(leaderboard.leaderboardId);
        }
        return leaderboardIds;
    }
}
