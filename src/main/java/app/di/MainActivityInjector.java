package app.di;

import com.lanvadex.surfingapp.presentation.MainActivity;

/** Injector for {@link MainActivity}. */
public interface MainActivityInjector {
    /**
     * The implementation has an empty body; MainActivity has no members injected.
     */
    void injectMainActivity(MainActivity activity);
}
