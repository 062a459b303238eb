/*
 * Fragment that the chat activity places in its content placeholder, as the tests check.
 */
package im.crisp.client.internal.ui;

import androidx.fragment.app.Fragment;

public final class ChatFragment extends Fragment {
}
