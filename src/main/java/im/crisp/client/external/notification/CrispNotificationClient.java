/*
 * Decides whether a notification intent names a session stored on this device, and whether that
 * intent's website is the configured one. isCurrentSession needs both to hold.
 */
package im.crisp.client.external.notification;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import im.crisp.client.internal.network.events.inbound.SessionJoinedEvent;
import im.crisp.client.internal.storage.LocalStorage;

/**
 * This reads the website_id and session_id extras of a notification's intent.
 */
public final class CrispNotificationClient {

    public static boolean isCrispIntent(@NonNull Intent intent) {
        return intent.hasExtra("website_id") || intent.hasExtra("session_id");
    }

    public static String getWebsite(@NonNull Intent intent) {
        return intent.getStringExtra("website_id");
    }

    public static String getSessionId(@NonNull Intent intent) {
        return intent.getStringExtra("session_id");
    }

    public static boolean isSessionExist(@NonNull Context context, @NonNull Intent intent) {
        // A missing website_id builds the key "session_id.null", and a missing session_id fails
        // the equals check, so both cases give false.
        SessionJoinedEvent session = LocalStorage.getInstance(context).getSessionJoinedEvent(getWebsite(intent));
        return session != null && session.getSessionId().equals(getSessionId(intent));
    }

    public static boolean isCurrentSession(@NonNull Context context, @NonNull Intent intent) {
        // Example: with website-1 configured, an intent for the stored pair website-2/session-2
        // exists but is not current.
        return isSessionExist(context, intent) && getWebsite(intent).equals(LocalStorage.getInstance(context).getWebsiteId());
    }
}
