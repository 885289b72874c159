package com.lanvadex.surfingapp.presentation.notification;

import com.google.firebase.messaging.FirebaseMessagingService;

import m4.h_2;

import o4.b_2;
import o4.d_2;

import service.MessagingServiceInjector;

/**
 * Base for AppFirebaseMessagingService. It injects once through MessagingServiceInjector.
 */
public abstract class BaseHiltMessagingService extends FirebaseMessagingService implements b_2 {
    private volatile h_2 componentManager;
    private final Object componentLock = new Object();
    private boolean injectionDone = false;

    BaseHiltMessagingService() {
    }

    @Override
    public final Object b() {
        return getComponentManager().b();
    }

    /**
     * Same lazy init as the activity: a volatile field and at most one createComponentManager
     * call.
     */
    public final h_2 getComponentManager() {
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    protected h_2 createComponentManager() {
        return new h_2(this);
    }

    protected void injectOnce() {
        if (this.injectionDone) {
            return;
        }
        this.injectionDone = true;
        ((MessagingServiceInjector) b()).injectAppFirebaseMessagingService((AppFirebaseMessagingService) d_2.a(this));
    }

    @Override
    public void onCreate() {
        // Injecting before super.onCreate() sets fields before the parent service's onCreate runs.
        injectOnce();
        super.onCreate();
    }
}
