/*
 * Messaging service base that lazily builds one ServiceComponentManager and injects the
 * AppFirebaseMessagingService subclass through it. onCreate runs the injection, which
 * injectionDone limits to once per instance, and only then hands off to FirebaseMessagingService.
 */
package com.lanvadex.surfingapp.presentation.notification;

import com.google.firebase.messaging.FirebaseMessagingService;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

import messaging.MessagingServiceInjector;

public abstract class BaseHiltMessagingService extends FirebaseMessagingService implements GeneratedComponentManager<Object> {
    private volatile ServiceComponentManager componentManager;
    private final Object componentLock = new Object();
    private boolean injectionDone = false;

    BaseHiltMessagingService() {
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    /**
     * Double-checked locking on the volatile field, so concurrent callers share one manager.
     */
    public final ServiceComponentManager getComponentManager() {
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    protected ServiceComponentManager createComponentManager() {
        return new ServiceComponentManager(this);
    }

    protected void injectOnce() {
        if (this.injectionDone) {
            return;
        }
        // Set before injecting so a repeat call returns at once.
        this.injectionDone = true;
        ((MessagingServiceInjector) generatedComponent()).injectMessagingService(UnsafeCasts.<AppFirebaseMessagingService>unsafeCast(this));
    }

    @Override
    public void onCreate() {
        // Injecting before super.onCreate means the subclass's fields are set before the base
        // service's own creation work starts.
        injectOnce();
        super.onCreate();
    }
}
