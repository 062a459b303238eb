/*
 * Hosts the chat UI inside a bottom sheet that starts hidden, slides open after creation and
 * closes the activity once it is hidden again. On create and on each new intent, handleIntent
 * checks whether the intent points to a different session. If that session is stored, any existing
 * chat fragment is removed, the SDK is reconfigured for the intent's website and the intent is
 * handled again as a first launch; if it is not stored, the activity finishes. Otherwise the
 * chatbox is marked opened and, on a first launch, a new ChatFragment is added. Resume and pause
 * are reported to Crisp and ChatboxLifecycle.
 */
package im.crisp.client.external;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import im.crisp.client.R;
import im.crisp.client.external.notification.CrispNotificationClient;
import im.crisp.client.internal.chat.ChatboxState;
import im.crisp.client.internal.display.ThemeHelper;
import im.crisp.client.internal.display.WindowInsetsHandler;
import im.crisp.client.internal.errors.SdkException;
import im.crisp.client.internal.lifecycle.ChatboxLifecycle;
import im.crisp.client.internal.network.events.inbound.SessionJoinedEvent;
import im.crisp.client.internal.storage.LocalStorage;
import im.crisp.client.internal.threading.MainThread;
import im.crisp.client.internal.ui.ChatFragment;

import outline.LogOutline;

/**
 * This is an {@link AppCompatActivity} that hosts the chat fragment {@link ChatFragment}.
 */
public final class ChatActivity extends AppCompatActivity {

    /**
     * Set in setupBottomSheet during onCreate; expandBottomSheet relies on it being non-null.
     */
    private BottomSheetBehavior<FrameLayout> bottomSheet;

    /**
     * firstLaunch decides whether a ChatFragment is added; callers pass false when a fragment
     * already exists or will be restored, so the placeholder never gets a second one stacked on
     * top.
     */
    private void handleIntent(@NonNull Intent intent, boolean firstLaunch) {
        boolean isInDebug = Crisp.getLogLevel().isAtLeast(Logger.Level.DEBUG);
        if (CrispNotificationClient.isCrispIntent(intent) && !CrispNotificationClient.isCurrentSession(this, intent)) {
            String newWebsiteID = CrispNotificationClient.getWebsite(intent);
            String newSessionID = CrispNotificationClient.getSessionId(intent);
            // Null unless both ids are known; the log only uses it at DEBUG level, and otherwise
            // an empty string keeps the ids out of the message.
            String sessionIdentifier = newWebsiteID != null && newSessionID != null
                    ? (newSessionID + " (website: " + newWebsiteID + ") ")
                    : null;
            if (CrispNotificationClient.isSessionExist(this, intent)) {
                LogOutline.appendAndLog(new StringBuilder("Session "), isInDebug ? sessionIdentifier : "", "exists, switching website and opening chatbox...", Logger.Level.INFO, "Crisp");
                // Switches to the stored session by removing the current fragment before
                // reconfiguring.
                showChatOrFallback(intent);
            } else {
                LogOutline.appendAndLog(new StringBuilder("Session "), isInDebug ? sessionIdentifier : "", "not found, abort chatbox opening...", Logger.Level.WARN, "Crisp");
                finish();
            }
        } else {
            LocalStorage localStorage = LocalStorage.getInstance(this);
            String currentWebsiteID = localStorage.getWebsiteId();
            SessionJoinedEvent sessionJoinedEvent = currentWebsiteID != null ? localStorage.getSessionJoinedEvent(currentWebsiteID) : null;
            String sessionIdentifier = currentWebsiteID != null && sessionJoinedEvent != null ? (sessionJoinedEvent.getSessionId() + " (website: " + currentWebsiteID + ")") : null;
            LogOutline.appendAndLog(new StringBuilder("Resuming session "), isInDebug ? sessionIdentifier : "", "...", Logger.Level.INFO, "Crisp");
            ChatboxState.setOpened(true);
            if (firstLaunch) {
                showChatFragment();
            }
        }
    }

    private void expandBottomSheet() {
        bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    public static void expandSheetOf(@NonNull ChatActivity act) {
        act.expandBottomSheet();
    }

    private void showChatFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        ChatFragment fragment = new ChatFragment();
        transaction.add(R.id.crisp_sdk_fragment_content_placeholder, fragment);
        transaction.commit();
    }

    public static void handleIntentOf(@NonNull ChatActivity act, @NonNull Intent i) {
        act.processIntent(i);
    }

    public void setupBottomSheet(){
        FrameLayout sheetLayout = findViewById(R.id.crisp_sdk_bottomsheet);
        // BottomSheetBehavior.from throws unless this layout is a CoordinatorLayout child carrying
        // a BottomSheetBehavior.
        bottomSheet = BottomSheetBehavior.from(sheetLayout);
        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        // With collapsed skipped, dragging the sheet down goes straight to hidden, which triggers
        // finish in the callback below.
        bottomSheet.setSkipCollapsed(true);
        bottomSheet.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    finish();
                    // Zero animation ids suppress the window exit transition, since the sheet has
                    // already slid away.
                    overridePendingTransition(0, 0);
                }
            }
            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });
        long bottomSheetAnimationDelayInMillis = 0;
        // The sheet starts hidden and is expanded by a posted call rather than inline, so the
        // slide-up happens after onCreate has built the layout.
        MainThread.postDelayed(() -> expandSheetOf(this), bottomSheetAnimationDelayInMillis);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Checks for a stored website id before any UI is built; without one, an SdkException is
        // logged and finish is requested.
        ensureConfigured();
        Crisp.onChatActivityCreated(this);
        // Initialize UI
        super.onCreate(savedInstanceState);
        int activityTheme = ThemeHelper.getActivityTheme(this);
        setTheme(activityTheme);
        setContentView(R.layout.crisp_sdk_activity_chat);
        setupBottomSheet();
        setupOverlay(findViewById(R.id.crisp_sdk_overlay));
        Intent intent = getIntent();
        // savedInstanceState is null only on a fresh start; after recreation the fragment manager
        // restores the existing ChatFragment, so none is added.
        handleIntent(intent, savedInstanceState == null);
    }

    private void setupOverlay(View overlay) {
        WindowInsetsHandler insetsHandler = new WindowInsetsHandler(getWindow());
        // The same handler receives both applied insets and inset animations, such as the
        // keyboard, for the overlay.
        ViewCompat.setOnApplyWindowInsetsListener(overlay, insetsHandler);
        ViewCompat.setWindowInsetsAnimationCallback(overlay, insetsHandler);
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        // Resume is reported after super, and pause is reported before super, so the two
        // notifications mirror each other.
        ChatboxLifecycle.onResumed(getApplicationContext());
        Crisp.onChatActivityResumed(this);
    }

    @Override
    public void onPause() {
        Crisp.onChatActivityPaused(this);
        ChatboxLifecycle.onPaused(getApplicationContext());
        super.onPause();
    }

    @Override
    public void onNewIntent(@NonNull Intent intent) {
        super.onNewIntent(intent);
        // Passes false because the activity already holds its fragment from onCreate.
        handleIntent(intent, false);
    }

    private void processIntent(@NonNull Intent intent) {
        configureAndResume(intent);
    }

    private void showChatOrFallback(@NonNull Intent intent) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.crisp_sdk_fragment_content_placeholder);
        if (fragment != null) {
            FragmentTransaction removePlaceholder = fragmentManager.beginTransaction();
            removePlaceholder.remove(fragment);
            // runOnCommit defers reconfiguration until the old fragment has been removed, so the
            // fresh fragment that handleIntent adds never sits beside it in the placeholder.
            removePlaceholder.runOnCommit(() -> {
                handleIntentOf(this, intent);
            });
            removePlaceholder.commit();
        } else {
            configureAndResume(intent);
        }
    }

    private void ensureConfigured() {
        LocalStorage localStorage = LocalStorage.getInstance(getApplicationContext());
        if (localStorage.getWebsiteId() == null) {
            Crisp.logError("Crisp", new SdkException("Crisp ChatBox SDK has not been configured yet. Please make sure to call Crisp.configure(Context ctx, String websiteID) first!"));
            finish();
        }
    }

    private void configureAndResume(@NonNull Intent intent){
        String website = CrispNotificationClient.getWebsite(intent);
        // Configures the SDK for the website carried by the intent, then reprocesses the same
        // intent as a first launch so that a new chat fragment can be added.
        Crisp.configure(this, website);
        handleIntent(intent, true);
    }
}
