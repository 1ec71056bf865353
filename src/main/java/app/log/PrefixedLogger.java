/*
 * Logger that puts a fixed bracketed prefix before each message and skips debug output below the
 * tag's enabled level.
 */
package app.log;

import android.util.Log;

import java.util.Locale;

import app.logging.TagLogger;

public final class PrefixedLogger {

    private final String prefix;
    private final int level;
    private final String tag;

    public PrefixedLogger(String tag, String... parts) {
        final int length = parts.length;
        String pre;

        if (length == 0) {
            pre = "";
        } else {
            // Joins the parts with commas in brackets, e.g. "a", "b" gives "[a,b] ".
            StringBuilder builder = new StringBuilder();
            builder.append('[');
            for (int i = 0; i < length; i++) {
                String part = parts[i];
                if (builder.length() > 1) {
                    builder.append(",");
                }
                builder.append(part);
            }
            builder.append("] ");
            pre = builder.toString();
        }

        this.prefix = pre;
        this.tag = tag;

        new TagLogger(tag, null);

        // find the lowest log level that is enabled for the tag
        int level;
        // Stops at the first loggable level; if none is, it ends one past ASSERT, which turns
        // debug off.
        for (level = Log.VERBOSE; level <= Log.ASSERT && !Log.isLoggable(tag, level); level++) {
        }
        this.level = level;
    }

    public final void debug(String msg, Object... args) {
        if (level <= Log.DEBUG) {
            // Formats only when arguments are given, so a lone message keeps any percent signs.
            if (args.length > 0) msg = String.format(Locale.US, msg, args);
            Log.d(tag, prefix.concat(msg));
        }
    }

    public final void error(String msg, Object... args) {
        // Error messages are written whatever the level.
        if (args.length > 0) msg = String.format(Locale.US, msg, args);
        Log.e(tag, prefix.concat(msg));
    }

}
