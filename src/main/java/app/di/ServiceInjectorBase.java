package app.di;

import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.internal.GeneratedComponent;
import messaging.MessagingServiceInjector;

/** Entry points of the service component. */
public abstract class ServiceInjectorBase implements MessagingServiceInjector,
    ServiceComponent, GeneratedComponent {}
