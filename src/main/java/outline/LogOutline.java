package outline;

import android.util.Log;

import im.crisp.client.external.Crisp;
import im.crisp.client.external.Logger;

public final class LogOutline {

    /**
     * This appends part and rest to the builder, then logs it if the current level lets level through.
     */
    public static void appendAndLog(StringBuilder builder, String part, String rest, Logger.Level level, String tag) {
        builder.append(part).append(rest);
        if (Crisp.getLogLevel().isAtLeast(level)) {
            Log.println(Log.DEBUG + level.ordinal(), tag, builder.toString());
        }
    }
}
