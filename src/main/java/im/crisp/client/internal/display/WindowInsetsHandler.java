package im.crisp.client.internal.display;

import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsAnimationCompat;
import androidx.core.view.WindowInsetsCompat;

import java.util.List;

/**
 * This pads the view by the system bars and the keyboard, following the keyboard as it animates.
 */
public final class WindowInsetsHandler extends WindowInsetsAnimationCompat.Callback implements OnApplyWindowInsetsListener {

    private View view;
    private boolean animating;

    public WindowInsetsHandler(@NonNull Window window) {
        super(DISPATCH_MODE_STOP);
        // Laid out edge to edge, the window hands those insets to the view.
        WindowCompat.setDecorFitsSystemWindows(window, false);
    }

    @NonNull
    @Override
    public WindowInsetsCompat onApplyWindowInsets(@NonNull View v, @NonNull WindowInsetsCompat insets) {
        view = v;
        // During an animation, onProgress pads the view frame by frame instead.
        if (!animating) {
            onProgress(insets, null);
        }
        return WindowInsetsCompat.CONSUMED;
    }

    @Override
    public void onPrepare(@NonNull WindowInsetsAnimationCompat animation) {
        animating = true;
    }

    @NonNull
    @Override
    public WindowInsetsCompat onProgress(@NonNull WindowInsetsCompat insets, List<WindowInsetsAnimationCompat> animations) {
        Insets padding = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.ime());
        view.setPadding(padding.left, padding.top, padding.right, padding.bottom);
        return insets;
    }

    @Override
    public void onEnd(@NonNull WindowInsetsAnimationCompat animation) {
        animating = false;
    }
}
