/*
 * Runs work on the main thread after a delay through one handler on the main looper, created when
 * the class loads.
 */
package im.crisp.client.internal.threading;

import android.os.Handler;
import android.os.Looper;

public final class MainThread {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void postDelayed(Runnable runnable, long delayMillis) {
        HANDLER.postDelayed(runnable, delayMillis);
    }
}
