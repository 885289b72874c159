package com.lanvadex.surfingapp.presentation.screens.start;

import C2.c_2;
import C2.d_2;

import Z5.x_2;

import android.os.RemoteException;

/**
 * Every path completes pendingResult. A null result means failure.
 */
public final class ServiceConnectionCallback implements c_2 {
    final C2.a_2 client;
    final x_2 pendingResult;

    ServiceConnectionCallback(x_2 pendingResult, C2.a_2 client) {
        this.pendingResult = pendingResult;
        this.client = client;
    }

    @Override
    public void a(int responseCode) {
        // Only code 0 reads a result. Any other code, or a RemoteException, completes with null.
        if (responseCode == 0) {
            x_2 pendingResult = this.pendingResult;
            d_2 serviceResultNull = null;
            try {
                serviceResultNull = this.client.b();
            } catch (RemoteException unused) {
            }
            pendingResult.D(serviceResultNull);
        } else {
            this.pendingResult.D(null);
        }
        // Runs on both branches, after pendingResult is completed.
        this.client.a();
    }

    @Override
    public void b() {
        if (!this.pendingResult.e()) {
            this.pendingResult.D(null);
        }
    }
}
