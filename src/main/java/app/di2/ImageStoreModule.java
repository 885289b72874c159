package app.di2;

import app.webauth.CancelAuthHandler;
import app.webauth.NoneAuthHandler;

import app.server.TestingServerProvider;

import p4.d_2;

public abstract class ImageStoreModule implements d_2 {
    /**
     * Returns the TestingServerProvider the module builds from both auth handlers, passed in this
     * order.
     */
    public static TestingServerProvider provideImageStore(NetworkModule module, NoneAuthHandler noneAuthHandler, CancelAuthHandler cancelAuthHandler) {
        return (TestingServerProvider) p4.c_2.c(module.provideTestingServerProvider(noneAuthHandler, cancelAuthHandler));
    }
}
