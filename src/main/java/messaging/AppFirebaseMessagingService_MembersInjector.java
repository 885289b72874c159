package messaging;

import com.lanvadex.surfingapp.presentation.notification.AppFirebaseMessagingService;
import repository.AnnouncementRepository;
import repository.PreferencesRepository;

public abstract class AppFirebaseMessagingService_MembersInjector {
    public static void injectSessionStore(AppFirebaseMessagingService instance, PreferencesRepository preferencesRepository) {
        instance.preferencesRepository = preferencesRepository;
    }

    public static void injectAnnouncementRepository(AppFirebaseMessagingService instance, AnnouncementRepository apiRepository) {
        instance.apiRepository = apiRepository;
    }
}
