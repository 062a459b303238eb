/*
 * Gives the activity theme, which is always the SDK style whatever context is passed.
 */
package im.crisp.client.internal.display;

import android.content.Context;

import im.crisp.client.R;

public final class ThemeHelper {

    public static int getActivityTheme(Context context) {
        return R.style.crisp_sdk_theme;
    }
}
