package com.lanvadex.surfingapp.presentation.screens.home;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import o4.b_2;

/**
 * Base for HomeFragment. It wraps the fragment context and injects once, on the first attach.
 */
public abstract class Hilt_HomeFragment extends Fragment implements b_2 {
    private volatile m4.f_2 componentManager;
    private ContextWrapper contextWrapper;
    private boolean fragmentContextReady;
    private final Object componentLock = new Object();
    private boolean injectionDone = false;

    Hilt_HomeFragment() {
    }

    /**
     * Built only once. Later attaches keep the first wrapper, which is why onAttach(Activity)
     * compares activities.
     */
    private void initContext() {
        if (this.contextWrapper == null) {
            this.contextWrapper = m4.f_2.c(super.getContext(), this);
            this.fragmentContextReady = i4.a_2.a(super.getContext());
        }
    }

    @Override
    public final Object b() {
        return getComponentManager().b();
    }

    @Override
    public Context getContext() {
        // Returns null before attach unless i4.a_2.a reported ready at init. In that case the
        // cached wrapper is returned, even after detach.
        if (super.getContext() == null && !this.fragmentContextReady) {
            return null;
        }
        initContext();
        return this.contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return l4.a_2.b(this, super.getDefaultViewModelProviderFactory());
    }

    public final m4.f_2 getComponentManager() {
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    protected m4.f_2 createComponentManager() {
        return new m4.f_2(this);
    }

    @Override
    public void onAttach(Activity activity) {
        boolean sameActivity = true;
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.contextWrapper;
        if (contextWrapper != null && m4.f_2.e(contextWrapper) != activity) {
            sameActivity = false;
        }
        // Passes false when the wrapper's activity differs, because the wrapper and injected
        // fields belong to the first activity.
        o4.c_2.c(sameActivity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContext();
        injectOnce();
    }

    protected void injectOnce() {
        if (this.injectionDone) {
            return;
        }
        // Set before injecting, so a failed or reentrant injection is never retried.
        this.injectionDone = true;
        ((HomeFragmentInjector) b()).injectHomeFragment((HomeFragment) o4.d_2.a(this));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initContext();
        injectOnce();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // Cloned onto the f_2.d context so inflated views see the wrapped context.
        return onGetLayoutInflater.cloneInContext(m4.f_2.d(onGetLayoutInflater, this));
    }

    Hilt_HomeFragment(int layoutId) {
        super(layoutId);
    }
}
