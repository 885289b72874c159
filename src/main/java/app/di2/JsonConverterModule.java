package app.di2;

import com.squareup.moshi.Moshi;

import p4.d_2;

public abstract class JsonConverterModule implements d_2 {
    /**
     * Returns the converter the module builds from the given Moshi.
     */
    public static B6.a_2 provideJsonConverter(NetworkModule module, Moshi moshi) {
        return (B6.a_2) p4.c_2.c(module.provideMoshiConverterFactory(moshi));
    }
}
