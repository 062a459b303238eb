/*
 * Holds SDK-wide state in static fields: the log level, the chat activity last created or resumed,
 * and whether that activity is in front. configure persists the website id through LocalStorage.
 */
package im.crisp.client.external;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import im.crisp.client.internal.storage.LocalStorage;

public final class Crisp {

    /**
     * INFO by default, so DEBUG output is dropped.
     */
    private static Logger.Level logLevel = Logger.Level.INFO;
    private static ChatActivity chatActivity;
    private static boolean chatActivityInFront;

    public static void configure(@NonNull Context context, String websiteId) {
        LocalStorage.getInstance(context).setWebsiteId(websiteId);
    }

    public static Logger.Level getLogLevel() {
        return logLevel;
    }

    public static void setLogLevel(@NonNull Logger.Level level) {
        logLevel = level;
    }

    public static void logError(String tag, @NonNull Throwable error) {
        // ERROR is the last Level, so ERROR.compareTo(logLevel) is never negative and this check
        // passes at every level.
        if (logLevel.isAtLeast(Logger.Level.ERROR)) {
            Log.e(tag, error.getMessage(), error);
        }
    }

    static void onChatActivityCreated(ChatActivity activity) {
        chatActivity = activity;
    }

    static void onChatActivityResumed(ChatActivity activity) {
        chatActivity = activity;
        chatActivityInFront = true;
    }

    static void onChatActivityPaused(ChatActivity activity) {
        // Only the front flag is cleared, and chatActivity still refers to the paused activity.
        chatActivityInFront = false;
    }
}
