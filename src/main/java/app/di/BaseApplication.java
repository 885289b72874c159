/*
 * Base Application that builds the root dependency graph lazily through its component manager and
 * injects the application once, when onCreate runs.
 */
package app.di;

import android.app.Application;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class BaseApplication extends Application implements GeneratedComponentManager {
    /**
     * The supplier is the one place the graph is built, and it binds this Application as the
     * graph's context.
     */
    private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
        @Override
        public Object get() {
            return DaggerApplicationComponent.builder()
                    .setApplicationContextModule(new ApplicationContextModule(BaseApplication.this))
                    .build();
        }
    });

    public final ApplicationComponentManager getComponentManager() {
        return componentManager;
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public void onCreate() {
        // Injection runs before super.onCreate(), so a subclass whose onCreate calls super first
        // finds its fields already filled.
        injectIfNecessary();
        super.onCreate();
    }

    /**
     * Guards against a second injection if a subclass also calls injectIfNecessary. The cast below
     * requires this object to be an IpWebApplication.
     */
    private boolean injected = false;
    protected void injectIfNecessary() {
        if (!injected) {
            injected = true;
            ((ApplicationInjector) generatedComponent()).injectApplication(UnsafeCasts.unsafeCast(this));
        }
    }
}
