/*
 * Provides the TestingServerProvider that NetworkModule builds from the none and cancel auth
 * handlers. A null result throws in checkNotNullFromProvides before the cast.
 */
package app.di2;

import app.webauth.CancelAuthHandler;
import app.webauth.NoneAuthHandler;

import app.server.TestingServerProvider;

import dagger.internal.Preconditions;

public abstract class ImageStoreModule {
    public static TestingServerProvider provideImageStore(NetworkModule module, NoneAuthHandler noneAuthHandler, CancelAuthHandler cancelAuthHandler) {
        return (TestingServerProvider) Preconditions.checkNotNullFromProvides(module.provideTestingServerProvider(noneAuthHandler, cancelAuthHandler));
    }
}
