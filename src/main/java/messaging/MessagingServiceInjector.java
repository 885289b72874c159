package messaging;

import com.lanvadex.surfingapp.presentation.notification.AppFirebaseMessagingService;

public interface MessagingServiceInjector {
    /**
     * Implemented by the object generatedComponent() returns. BaseHiltMessagingService calls it at most once.
     */
    void injectMessagingService(AppFirebaseMessagingService appFirebaseMessagingService);
}
