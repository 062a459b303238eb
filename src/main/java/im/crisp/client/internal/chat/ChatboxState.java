/*
 * Keeps one process-wide flag for whether the chatbox is open.
 */
package im.crisp.client.internal.chat;

public final class ChatboxState {

    private static boolean opened;

    public static void setOpened(boolean isOpened) {
        opened = isOpened;
    }
}
