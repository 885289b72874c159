/*
 * Static setters that the application component uses to write a SetSavedAppLocaleUseCase and a
 * LocaleSource straight into the matching fields of an IpWebApplication.
 */
package app.di;

import com.lanvadex.surfingapp.presentation.IpWebApplication;
import app.domain.LocaleSource;
import usecase.SetSavedAppLocaleUseCase;

/** Field injection for {@link IpWebApplication}. */
public abstract class ApplicationFieldInjector {
    // Field injection methods
    public static void injectSurfingManager(IpWebApplication application, SetSavedAppLocaleUseCase surfingManager) {
        application.setSavedAppLocaleUseCase = surfingManager;
    }

    public static void injectSyncManager(IpWebApplication application, LocaleSource localeSource) {
        application.themeService = localeSource;
    }
}
