/*
 * Maps achievement numbers 0 to 4 to their Play Games id strings. getRequiredIndex returns its
 * argument unchanged, so achievement n needs a best time at difficulty index n or higher.
 */
package actions;

/**
 * The Play Games achievements: achievement a is earned by a best time at difficulty a or
 * higher.
 */
public final class AchievementIds {

    private static final String[] ACHIEVEMENT_IDS = {
            "achievement_solved_easy",
            "achievement_solved_medium",
            "achievement_solved_hard",
            "achievement_solved_very_hard",
            "achievement_solved_mega_hard"
    };

    private AchievementIds() {
    }

    public static int getRequiredIndex(final int achievement) {
        return achievement;
    }

    public static String getAchievementId(final int achievement) {
        // Any number outside 0 to 4 throws ArrayIndexOutOfBoundsException.
        return ACHIEVEMENT_IDS[achievement];
    }
}
