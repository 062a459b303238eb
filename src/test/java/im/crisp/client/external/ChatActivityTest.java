/*
 * Robolectric tests that open ChatActivity with or without a notification intent and check which
 * fragment it shows, what it logs under the Crisp tag and when it finishes. open stores sessions
 * for two websites, so a notification can name the current website, another stored website or an
 * unknown pair.
 */
package im.crisp.client.external;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import im.crisp.client.R;
import im.crisp.client.internal.ui.ChatFragment;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    private static ChatActivity open(Intent intent) {
        Context app = RuntimeEnvironment.getApplication();
        Crisp.configure(app, "website-1");
        // commit writes synchronously, so the sessions are stored before the activity is built.
        app.getSharedPreferences("crisp_sdk", 0).edit().putString("session_id.website-1", "session-1")
                .putString("session_id.website-2", "session-2").commit();
        // setup drives the activity through create, start and resume.
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    private static Intent notification(String websiteId, String sessionId) {
        return new Intent().putExtra("website_id", websiteId).putExtra("session_id", sessionId);
    }

    private static Fragment chat(ChatActivity activity) {
        // Exactly one fragment is expected, so a session switch must replace the chat fragment
        // rather than add another.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        Fragment chat = activity.getSupportFragmentManager().findFragmentById(R.id.crisp_sdk_fragment_content_placeholder);
        assertTrue(chat instanceof ChatFragment);
        return chat;
    }

    private static void assertLogged(int priority, String message) {
        assertTrue(ShadowLog.getLogsForTag("Crisp").stream().anyMatch(log -> log.type == priority && log.msg.contains(message)));
    }

    @Test
    public void opensStoredSession() {
        Crisp.setLogLevel(Logger.Level.DEBUG);
        chat(open(new Intent()));
        assertLogged(Log.INFO, "Resuming session session-1 (website: website-1)...");
        Crisp.setLogLevel(Logger.Level.INFO);
        assertFalse(open(new Intent()).isFinishing());
        // The DEBUG line shows the ids and does not contain the literal "Resuming session ...", so
        // this check can only match the line logged at INFO.
        assertLogged(Log.INFO, "Resuming session ...");
    }

    @Test
    public void finishesBeforeConfigure() {
        // Without a configure call no website id is stored, so the activity must finish at once
        // and log an error.
        assertTrue(Robolectric.buildActivity(ChatActivity.class).setup().get().isFinishing());
        assertLogged(Log.ERROR, "has not been configured yet");
    }

    @Test
    public void switchesToNotifiedSession() {
        ChatActivity activity = open(new Intent());
        Fragment previous = chat(activity);
        activity.onNewIntent(notification("website-2", "session-2"));
        // Idles the main looper so that work posted while handling the new intent runs before the
        // fragment is compared.
        ShadowLooper.idleMainLooper();
        assertNotSame(previous, chat(activity));
        assertLogged(Log.INFO, "Session exists, switching website and opening chatbox...");
        // Opening a new activity directly on the same notification must also show the chat.
        chat(open(notification("website-2", "session-2")));
    }

    @Test
    public void abortsUnstoredSession() {
        // The cases are another website's session, a missing session_id and a missing website_id,
        // and none of them matches a stored pair.
        for (Intent intent : new Intent[] {notification("website-2", "session-1"), notification("website-2", null), notification(null, "session-2")}) {
            assertTrue(open(intent).isFinishing());
        }
        assertLogged(Log.WARN, "Session not found, abort chatbox opening...");
    }

    @Test
    public void resumesCurrentNotifiedSession() {
        // The notification names the configured website and its stored session, so the session is
        // resumed.
        chat(open(notification("website-1", "session-1")));
        assertLogged(Log.INFO, "Resuming session ...");
    }

    @Test
    public void expandsSheetAndFinishesWhenHidden() {
        ChatActivity activity = open(new Intent());
        BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(activity.findViewById(R.id.crisp_sdk_bottomsheet));
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.getState());
        sheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        // Delayed tasks are run as well, so a finish that was posted with a delay is reached.
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void padsOverlayBySystemBarsAndKeyboard() {
        View overlay = open(new Intent()).findViewById(R.id.crisp_sdk_overlay);
        ViewCompat.dispatchApplyWindowInsets(overlay, new WindowInsetsCompat.Builder()
                .setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(0, 24, 0, 48))
                .setInsets(WindowInsetsCompat.Type.ime(), Insets.of(0, 0, 0, 300)).build());
        // Combined insets take each side's larger value: the top is 24 from the system bars, and
        // the bottom is max(48, 300) = 300 from the keyboard.
        assertEquals(24, overlay.getPaddingTop());
        assertEquals(300, overlay.getPaddingBottom());
    }
}
