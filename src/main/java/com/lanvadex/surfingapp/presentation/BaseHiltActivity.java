/*
 * Activity base that owns one lazily built ActivityComponentManager and uses it to inject the
 * MainActivity subclass. The constructor registers a context-available listener, so injection runs
 * from that callback rather than from onCreate, and the injectionDone flag limits it to one pass.
 * onCreate then fetches the SavedStateHandleHolder when the application is a
 * GeneratedComponentManager, and onDestroy clears that same holder. generatedComponent, injection
 * and the holder lookup all go through getComponentManager, which builds the manager on first use.
 */
package com.lanvadex.surfingapp.presentation;

import app.di.MainActivityInjector;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base for MainActivity. Injection runs once, through the object generatedComponent() returns
 * cast to MainActivityInjector.
 */
public abstract class BaseHiltActivity extends AppCompatActivity implements GeneratedComponentManager<Object> {
    /**
     * Volatile so a thread that skips the lock in getComponentManager still sees a fully built
     * manager.
     */
    private volatile ActivityComponentManager componentManager;
    private SavedStateHandleHolder viewModelCleanupHandle;
    private final Object componentLock = new Object();
    private boolean injectionDone = false;

    BaseHiltActivity() {
        registerInjectionListener();
    }

    /**
     * Called from the constructor so the listener is in place before the activity's context
     * becomes available.
     */
    private void registerInjectionListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                BaseHiltActivity.this.injectOnce();
            }
        });
    }

    private void injectIfNeeded() {
        // Only applications implementing GeneratedComponentManager set the cleanup handle.
        // Otherwise it stays null and onDestroy skips it.
        if (getApplication() instanceof GeneratedComponentManager) {
            SavedStateHandleHolder handle = getComponentManager().getSavedStateHandleHolder();
            this.viewModelCleanupHandle = handle;
            if (handle.isInvalid()) {
                this.viewModelCleanupHandle.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * Double-checked locking: the unlocked null test keeps the common path lock-free, and the
     * second test under componentLock stops two threads from each creating a manager.
     */
    public final ActivityComponentManager getComponentManager() {
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    /**
     * Overridable hook; getComponentManager calls it at most once per instance, under the lock.
     */
    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        injectIfNeeded();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SavedStateHandleHolder viewModelCleanupHandle = this.viewModelCleanupHandle;
        if (viewModelCleanupHandle != null) {
            viewModelCleanupHandle.clear();
        }
    }

    protected void injectOnce() {
        if (this.injectionDone) {
            return;
        }
        // The flag is set before the injector runs, so a repeat call, even one made during
        // injection, returns early. The component must implement MainActivityInjector and this
        // object must be a MainActivity, or a ClassCastException is thrown.
        this.injectionDone = true;
        ((MainActivityInjector) generatedComponent()).injectMainActivity((MainActivity) UnsafeCasts.unsafeCast(this));
    }
}
