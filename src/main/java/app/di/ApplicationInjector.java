/*
 * The application component implements this, and BaseApplication calls it once to fill the fields
 * of IpWebApplication.
 */
package app.di;

import com.lanvadex.surfingapp.presentation.IpWebApplication;

/** Injector for {@link IpWebApplication}. */
public interface ApplicationInjector {
    void injectApplication(IpWebApplication application);
}
