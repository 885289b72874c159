package com.lanvadex.surfingapp.presentation;

import app.di.MainActivityInjector;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import m4.g_2;

/**
 * Base for MainActivity. Injection runs once, through the object b() returns cast to
 * MainActivityInjector.
 */
public abstract class BaseHiltActivity extends AppCompatActivity implements o4.b_2 {
    private volatile m4.a_2 componentManager;
    private g_2 viewModelCleanupHandle;
    private final Object componentLock = new Object();
    private boolean injectionDone = false;

    BaseHiltActivity() {
        // Registered in the constructor, before any lifecycle callback can run.
        registerInjectionListener();
    }

    private void registerInjectionListener() {
        F(new c.b_2() {
            @Override
            public void a(Context context) {
                BaseHiltActivity.this.injectOnce();
            }
        });
    }

    private void injectIfNeeded() {
        // Only applications implementing o4.b_2 set the cleanup handle. Otherwise it stays null
        // and onDestroy skips it.
        if (getApplication() instanceof o4.b_2) {
            g_2 handle = getComponentManager().c();
            this.viewModelCleanupHandle = handle;
            if (handle.b()) {
                this.viewModelCleanupHandle.c(getDefaultViewModelCreationExtras());
            }
        }
    }

    @Override
    public final Object b() {
        return getComponentManager().b();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return l4.a_2.a(this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * Double-checked locking. The volatile field makes the instance built under componentLock
     * visible to all threads, so createComponentManager runs at most once.
     */
    public final m4.a_2 getComponentManager() {
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    protected m4.a_2 createComponentManager() {
        return new m4.a_2(this);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        injectIfNeeded();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        g_2 viewModelCleanupHandle = this.viewModelCleanupHandle;
        if (viewModelCleanupHandle != null) {
            viewModelCleanupHandle.a();
        }
    }

    /**
     * injectionDone is neither volatile nor locked, so calls must come from one thread.
     */
    protected void injectOnce() {
        if (this.injectionDone) {
            return;
        }
        this.injectionDone = true;
        ((MainActivityInjector) b()).injectMainActivity((MainActivity) o4.d_2.a(this));
    }
}
