/*
 * Bridges the install referrer client's callbacks into a CompletableDeferred that a suspending
 * caller awaits. Setup completion fills the deferred with the referrer details or null and then
 * ends the connection; a disconnect completes it with null only if nothing has completed it yet.
 */
package com.lanvadex.surfingapp.presentation.screens.start;

import android.os.RemoteException;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import kotlinx.coroutines.CompletableDeferred;

public final class ServiceConnectionCallback implements InstallReferrerStateListener {
    final InstallReferrerClient client;
    final CompletableDeferred<ReferrerDetails> pendingResult;

    ServiceConnectionCallback(CompletableDeferred<ReferrerDetails> pendingResult, InstallReferrerClient client) {
        this.pendingResult = pendingResult;
        this.client = client;
    }

    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
        // Only OK reads a result. Any other code, or a RemoteException, completes with null.
        if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
            // Stays null if getInstallReferrer throws RemoteException, so the waiter still
            // resumes.
            ReferrerDetails details = null;
            try {
                details = this.client.getInstallReferrer();
            } catch (RemoteException unused) {
            }
            this.pendingResult.complete(details);
        } else {
            this.pendingResult.complete(null);
        }
        // Runs for every response code, after the result is set, so the connection is released on
        // success and failure alike.
        this.client.endConnection();
    }

    @Override
    public void onInstallReferrerServiceDisconnected() {
        if (!this.pendingResult.isCompleted()) {
            this.pendingResult.complete(null);
        }
    }
}
