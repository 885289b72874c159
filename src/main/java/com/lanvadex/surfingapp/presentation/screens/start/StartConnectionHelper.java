/*
 * Reads install referrer details as a suspending call: it makes a fresh deferred and client,
 * starts the connection with a ServiceConnectionCallback holding both, and awaits the deferred,
 * which yields the details or null.
 */
package com.lanvadex.surfingapp.presentation.screens.start;

import android.content.Context;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.ReferrerDetails;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.CompletableDeferredKt;

public final class StartConnectionHelper {
    public static final StartConnectionHelper instance = new StartConnectionHelper();

    private StartConnectionHelper() {
    }

    // Connects the client and suspends until the connection callback completes the result.
    public final Object connectAndAwait(Context context, Continuation<? super ReferrerDetails> continuation) {
        // A null parent means the deferred is not tied to any Job.
        CompletableDeferred<ReferrerDetails> pendingResult = CompletableDeferredKt.CompletableDeferred(null);
        InstallReferrerClient client = InstallReferrerClient.newBuilder(context.getApplicationContext()).build();
        client.startConnection(new ServiceConnectionCallback(pendingResult, client));
        return pendingResult.await(continuation);
    }
}
