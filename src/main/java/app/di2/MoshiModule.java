package app.di2;

import com.squareup.moshi.Moshi;

import p4.d_2;

public abstract class MoshiModule implements d_2 {
    /**
     * Takes no dependencies, and the module alone builds the Moshi instance.
     */
    public static Moshi provideMoshi(NetworkModule module) {
        return (Moshi) p4.c_2.c(module.provideMoshi());
    }
}
