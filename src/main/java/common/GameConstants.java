/*
 * Holds a stateless HTML check for the dialogs. The pattern is compiled once and kept static,
 * since Pattern instances may be shared across threads.
 */
package common;

import java.util.regex.Pattern;

/**
 * Shared helpers of the game's dialogs.
 */
public final class GameConstants {

    /**
     * An opening or closing tag such as "<b>", "</a>" or "<br/>".
     */
    private static final Pattern HTML_TAG = Pattern.compile("</?[a-zA-Z][^<>]*>");

    /**
     * Plain text and the "{{b}...}" markup count as no HTML; any HTML tag does.
     */
    public static boolean isHtml(final String text) {
        // Null gives false. "a < b" does not match, because a letter must follow the bracket,
        // while "x<br/>y" does.
        return text != null && HTML_TAG.matcher(text).find();
    }

    private GameConstants() {
    }
}
