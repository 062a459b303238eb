/*
 * Keeps a static flag that is true between onResumed and the next onPaused call.
 */
package im.crisp.client.internal.lifecycle;

import android.content.Context;

public final class ChatboxLifecycle {

    private static boolean resumed;

    public static void onResumed(Context context) {
        resumed = true;
    }

    public static void onPaused(Context context) {
        resumed = false;
    }
}
