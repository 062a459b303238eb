/*
 * Immutable holder of one session id, which LocalStorage rebuilds from the stored string.
 */
package im.crisp.client.internal.network.events.inbound;

public final class SessionJoinedEvent {

    private final String sessionId;

    public SessionJoinedEvent(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }
}
