package com.lanvadex.surfingapp.presentation.screens.start;

import Z5.x_2;
import Z5.z_2;

import android.content.Context;

import v4.d_2;

public final class StartConnectionHelper {
    public static final StartConnectionHelper instance = new StartConnectionHelper();

    private StartConnectionHelper() {
    }

    // Connects the client and suspends until the connection callback completes the result.
    public final Object connectAndAwait(Context context, d_2 continuation) {
        // Only ServiceConnectionCallback completes this, and it completes with null on any
        // failure.
        x_2 pendingResult = z_2.b(null, 1, null);
        // The application context keeps the client from holding the caller's context.
        C2.a_2 client = C2.a_2.c(context.getApplicationContext()).a();
        client.d(new ServiceConnectionCallback(pendingResult, client));
        return pendingResult.O(continuation);
    }
}
