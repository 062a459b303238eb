/*
 * Wraps the private "crisp_sdk" preferences. The key "website_id" holds the configured website,
 * and "session_id." plus a website id holds that website's session.
 */
package im.crisp.client.internal.storage;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import im.crisp.client.internal.network.events.inbound.SessionJoinedEvent;

/**
 * This keeps the configured website and each website's joined session (see the README).
 */
public final class LocalStorage {

    private final SharedPreferences preferences;

    private LocalStorage(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static LocalStorage getInstance(@NonNull Context context) {
        // Each call builds a new wrapper over the application context's preferences, so no
        // activity is held and all instances read the same file.
        return new LocalStorage(context.getApplicationContext().getSharedPreferences("crisp_sdk", Context.MODE_PRIVATE));
    }

    public String getWebsiteId() {
        return preferences.getString("website_id", null);
    }

    public void setWebsiteId(String websiteId) {
        preferences.edit().putString("website_id", websiteId).apply();
    }

    public SessionJoinedEvent getSessionJoinedEvent(String websiteId) {
        // Example: website-1 reads "session_id.website-1", and a null id reads "session_id.null".
        String sessionId = preferences.getString("session_id." + websiteId, null);
        return sessionId != null ? new SessionJoinedEvent(sessionId) : null;
    }
}
