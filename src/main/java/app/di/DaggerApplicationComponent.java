/*
 * Builds the app's dependency graph as a tree of components. The Builder turns a required
 * ApplicationContextModule into ApplicationComponentImpl, whose builder methods create service,
 * retained, activity, fragment and view-model components. Each of these keeps references to its
 * parents and calls back into the application component's providers and private getters.
 * Application-wide singletons live in DoubleCheck-wrapped providers whose
 * ApplicationSwitchingProvider picks a module call by integer id, while the other getters run
 * their constructor or module method again on every call. A view model is reached through the
 * retained component, the activity component, the view-model builder and then a
 * ViewModelSwitchingProvider. Matching class-name keys tie these steps together.
 */
package app.di;

import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.Service;
import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;

import api.ApiService;
import app.webauth.CancelAuthHandler;
import auth.DefaultAuthHandler;
import app.webauth.NoneAuthHandler;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.squareup.moshi.Moshi;
import com.lanvadex.surfingapp.presentation.IpWebApplication;
import com.lanvadex.surfingapp.presentation.MainActivity;
import com.lanvadex.surfingapp.presentation.notification.AppFirebaseMessagingService;
import com.lanvadex.surfingapp.presentation.screens.home.HomeFragment;
import com.lanvadex.surfingapp.presentation.screens.home.HomeFragmentInjections;
import com.lanvadex.surfingapp.presentation.screens.settings.SettingsFragment;
import com.lanvadex.surfingapp.presentation.screens.start.StartFragment;
import com.lanvadex.surfingapp.presentation.screens.surfing.WebSurfingFragment;
import com.lanvadex.surfingapp.presentation.screens.surfing.WebSurfingFragmentInjections;
import com.lanvadex.surfingapp.presentation.screens.update.UpdateFragment;
import com.lanvadex.surfingapp.presentation.screens.webview_personal.WebViewPersonalFragment;
import com.lanvadex.surfingapp.presentation.screens.webview_personal.WebViewPersonalFragmentInjections;
import connectivity.ConnectivityMonitor;
import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.LazyClassKeyMap;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import repository.AnnouncementRepository;
import repository.AnnouncementPreferences;
import repository.PreferencesRepository;
import java.util.Map;
import java.util.Set;
import messaging.AppFirebaseMessagingService_MembersInjector;
import app.di2.DownloadModule;
import app.di2.DownloadManagerModule;
import app.di2.DownloadTrackerModule;
import app.di2.LocaleModule;
import app.di2.DataStoreModule;
import app.di2.NetworkModule;
import app.di2.ApiConfigModule;
import app.di2.ImageLoaderModule;
import app.di2.ApiServiceModule;
import app.di2.CacheHttpClientModule;
import app.di2.ImageFetcherModule;
import app.di2.ContentStorageModule;
import app.di2.JsonConverterModule;
import app.di2.LoggingHttpClientModule;
import app.di2.MoshiModule;
import app.di2.ImageStoreModule;
import app.di2.PreferencesModule;
import app.di2.PreferenceCacheModule;
import app.di2.ConfigStoreModule;
import app.di2.PreferencesModule2;
import app.di2.SharedPreferencesModule;
import network.NetworkHelper;
import okhttp3.OkHttpClient;
import app.preferences.AppLocaleStore;
import app.preferences.AppPreferences;
import app.domain.AppInfoSource;
import app.domain.DownloadProvider;
import app.domain.LocaleSource;
import app.server.TestingServerProvider;
import system.ContextHelper;
import tracking.VisitTracker;
import usecase.SetSavedAppLocaleUseCase;
import usecase.ViewModelHelper;

/**
 * Only builder() is exposed. Each call returns a new Builder, and each built graph holds its own
 * providers, sharing none with another graph.
 */
@SuppressWarnings("all")
public abstract class DaggerApplicationComponent {
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Collects modules before build(). Only the application context module can be supplied from
   * outside, because the other module fields have no setter.
   */
  public static final class Builder {
    private ApplicationContextModule applicationContextModule;

    /**
     * These stay null until build() replaces each null module with a new default instance.
     */
    private DownloadModule downloadModule;

    private NetworkModule coreModule;

    private PreferencesModule sessionModule;

    private LocaleModule localeModule;

    private Builder() {
    }

    /**
     * Passing null throws NullPointerException here. Never calling this setter at all is caught
     * later, in build().
     */
    public Builder setApplicationContextModule(ApplicationContextModule applicationContextModule) {
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    /**
     * Checks the one required module, fills in defaults for the other four and hands all five to
     * the component constructor. A second call reuses the module objects made by the first but
     * yields a new component with its own providers.
     */
    public ApplicationComponent build() {
      // Throws IllegalStateException naming ApplicationContextModule when the setter was never
      // called, since every context lookup in the graph reads this module.
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      if (downloadModule == null) {
        this.downloadModule = new DownloadModule();
      }
      if (coreModule == null) {
        this.coreModule = new NetworkModule();
      }
      if (sessionModule == null) {
        this.sessionModule = new PreferencesModule();
      }
      if (localeModule == null) {
        this.localeModule = new LocaleModule();
      }
      return new ApplicationComponentImpl(applicationContextModule, downloadModule, coreModule, sessionModule, localeModule);
    }
  }

  /**
   * Root of the graph and the only holder of application-wide singletons. Child components receive
   * this instance and read its private provider fields and getters directly, which nesting inside
   * one outer class allows.
   */
  private static final class ApplicationComponentImpl extends ApplicationComponent {
    private final ApplicationContextModule applicationContextModule;

    private final PreferencesModule sessionModule;

    private final NetworkModule coreModule;

    private final LocaleModule localeModule;

    private final DownloadModule downloadModule;

    /**
     * Self-reference handed to every switching provider and child builder, which use it to reach
     * this component's fields when their get() or build() runs later.
     */
    private final ApplicationComponentImpl applicationComponentImpl = this;

    /**
     * There are two SharedPreferences providers. This one is filled by id 0 through
     * PreferencesModule2 and feeds getSessionStore and getAppPreferences.
     * sharedPreferencesProvider2 is filled by id 9 through SharedPreferencesModule and feeds only
     * getPreferenceStore.
     */
    private Provider<SharedPreferences> sharedPreferencesProvider;

    /**
     * Cached TestingServerProvider from id 1. Every consumer receives this same instance,
     * including both OkHttpClient bindings, MainViewModel and WebViewPersonalFragment.
     */
    private Provider<TestingServerProvider> requestExecutorProvider;

    /**
     * There are two separately cached OkHttpClient instances. This one comes from id 5 through
     * CacheHttpClientModule and goes into the Retrofit built at id 4. httpClientProvider comes
     * from id 10 through LoggingHttpClientModule and goes only into the id 2
     * AnnouncementRepository.
     */
    private Provider<OkHttpClient> apiHttpClientProvider;

    private Provider<Moshi> moshiProvider;

    private Provider<MoshiConverterFactory> converterFactoryProvider;

    private Provider<ScalarsConverterFactory> adapterFactoryProvider;

    /**
     * Holds the Retrofit made at id 4, which needs the id 5 client and both converter factories.
     * apiServiceProvider is then built from it at id 3.
     */
    private Provider<Retrofit> apiClientProvider;

    private Provider<ApiService> apiServiceProvider;

    private Provider<SharedPreferences> sharedPreferencesProvider2;

    private Provider<OkHttpClient> httpClientProvider;

    private Provider<AnnouncementRepository> announcementRepositoryProvider;

    /**
     * Cached AppInfoSource from id 11, built from the Application object. SurfingViewModel is its
     * only consumer.
     */
    private Provider<AppInfoSource> provideWebsiteDelegateProvider;

    /**
     * Stores the modules first and then calls initialize. The provider fields stay null until
     * initialize has run, so no getter that reads them may be called earlier in this constructor.
     */
    private ApplicationComponentImpl(ApplicationContextModule applicationContextModuleParam,
        DownloadModule downloadModuleParam, NetworkModule coreModuleParam,
        PreferencesModule sessionModuleParam, LocaleModule localeModuleParam) {
      this.applicationContextModule = applicationContextModuleParam;
      this.sessionModule = sessionModuleParam;
      this.coreModule = coreModuleParam;
      this.localeModule = localeModuleParam;
      this.downloadModule = downloadModuleParam;
      initialize(applicationContextModuleParam, downloadModuleParam, coreModuleParam, sessionModuleParam, localeModuleParam);
    }

    /**
     * Not cached: each call runs PreferenceCacheModule again, always on the single
     * SharedPreferences from id 9.
     */
    private AnnouncementPreferences getPreferenceStore() {
      return PreferenceCacheModule.providePreferenceCache(sessionModule, sharedPreferencesProvider2.get());
    }

    /**
     * Builds a new NetworkHelper, with a new ContextHelper inside it, on every call.
     * WebSurfingFragment and the id 2 repository therefore each get their own.
     */
    private NetworkHelper getNetworkHelper() {
      return new NetworkHelper(getContextHelper());
    }

    /**
     * Calls DownloadManagerModule with the application context on every call.
     * DownloadUpdateViewModel triggers this twice, once directly and once through
     * getDownloadProvider.
     */
    private DownloadManager getDownloadManager() {
      return DownloadManagerModule.provideDownloadManager(downloadModule, ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    private DownloadProvider getDownloadProvider() {
      return DownloadTrackerModule.provideDownloadTracker(downloadModule, getDownloadManager());
    }

    /**
     * Each call constructs a separate ConnectivityMonitor, so the settings, main, surfing and
     * download-update view models never share one.
     */
    private ConnectivityMonitor getConnectivityMonitor() {
      return new ConnectivityMonitor(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    /**
     * Wraps every application provider in DoubleCheck, which runs the switching provider once on
     * the first get() and returns that stored value afterwards. The ids are not in field order,
     * and the order of assignment does not matter. A switching provider reads sibling fields only
     * inside get(), and no get() can run before this method has set them all.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final ApplicationContextModule applicationContextModuleParam,
        final DownloadModule downloadModuleParam, final NetworkModule coreModuleParam,
        final PreferencesModule sessionModuleParam, final LocaleModule localeModuleParam) {
      this.sharedPreferencesProvider = DoubleCheck.provider(new ApplicationSwitchingProvider<SharedPreferences>(applicationComponentImpl, 0));
      this.requestExecutorProvider = DoubleCheck.provider(new ApplicationSwitchingProvider<TestingServerProvider>(applicationComponentImpl, 1));
      this.apiHttpClientProvider = DoubleCheck.provider(new ApplicationSwitchingProvider<OkHttpClient>(applicationComponentImpl, 5));
      this.moshiProvider = DoubleCheck.provider(new ApplicationSwitchingProvider<Moshi>(applicationComponentImpl, 7));
      this.converterFactoryProvider = DoubleCheck.provider(new ApplicationSwitchingProvider<MoshiConverterFactory>(applicationComponentImpl, 6));
      this.adapterFactoryProvider = DoubleCheck.provider(new ApplicationSwitchingProvider<ScalarsConverterFactory>(applicationComponentImpl, 8));
      this.apiClientProvider = DoubleCheck.provider(new ApplicationSwitchingProvider<Retrofit>(applicationComponentImpl, 4));
      this.apiServiceProvider = DoubleCheck.provider(new ApplicationSwitchingProvider<ApiService>(applicationComponentImpl, 3));
      this.sharedPreferencesProvider2 = DoubleCheck.provider(new ApplicationSwitchingProvider<SharedPreferences>(applicationComponentImpl, 9));
      this.httpClientProvider = DoubleCheck.provider(new ApplicationSwitchingProvider<OkHttpClient>(applicationComponentImpl, 10));
      // For example, the first announcementRepositoryProvider.get() runs id 2, which pulls id 3
      // and then id 4. Id 4 pulls id 5 (which needs id 0 through getAppPreferences, plus id 1), id
      // 6 (which needs id 7) and id 8. Id 2 then needs id 9 through getPreferenceStore, and id 10.
      // Later calls return the stored repository without repeating any of this.
      this.announcementRepositoryProvider = DoubleCheck.provider(new ApplicationSwitchingProvider<AnnouncementRepository>(applicationComponentImpl, 2));
      this.provideWebsiteDelegateProvider = DoubleCheck.provider(new ApplicationSwitchingProvider<AppInfoSource>(applicationComponentImpl, 11));
    }

    /**
     * Sets the application's two injected fields. Each value is built fresh here, but both reach
     * the cached id 0 SharedPreferences and id 1 TestingServerProvider through their own
     * getSessionStore call.
     */
    private IpWebApplication injectIpWebApplication(IpWebApplication instance) {
      ApplicationFieldInjector.injectSurfingManager(instance, getSurfingManager());
      ApplicationFieldInjector.injectSyncManager(instance, getLocaleSource());
      return instance;
    }

    /**
     * Makes a new ContextHelper per call around the application context from
     * ApplicationContextModule. Several getters below each make their own.
     */
    private ContextHelper getContextHelper() {
      return new ContextHelper(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    private AppLocaleStore getAppLocaleStore() {
      return new AppLocaleStore(getContextHelper());
    }

    /**
     * Not cached: each call runs ConfigStoreModule.provideConfigStore with a fresh ContextHelper
     * but with the cached id 0 preferences and id 1 server provider. Fragments, the service and
     * view models each trigger a separate call.
     */
    private PreferencesRepository getSessionStore() {
      return ConfigStoreModule.provideConfigStore(sessionModule, sharedPreferencesProvider.get(), getContextHelper(), requestExecutorProvider.get());
    }

    /**
     * Takes the same three inputs as getSessionStore but constructs a new AppPreferences. Ids 5
     * and 10 each call it once, when their client is first built.
     */
    private AppPreferences getAppPreferences() {
      return new AppPreferences(sharedPreferencesProvider.get(), getContextHelper(), requestExecutorProvider.get());
    }

    /**
     * Pairs a fresh AppLocaleStore with a session store from getSessionStore. Used for the
     * application's field and for SettingsViewModel.
     */
    private SetSavedAppLocaleUseCase getSurfingManager() {
      return new SetSavedAppLocaleUseCase(getAppLocaleStore(), getSessionStore());
    }

    /**
     * Built per call around the cached id 2 repository. Calling it also forces the whole network
     * chain traced in initialize, if that chain has not been built yet.
     */
    private VisitTracker getVisitTracker() {
      return new VisitTracker(announcementRepositoryProvider.get());
    }

    /**
     * DataStoreModule receives its own getSessionStore result here. The application's themeService
     * field and SettingsViewModel are both filled from this getter.
     */
    private LocaleSource getLocaleSource() {
      return DataStoreModule.provideDataStore(localeModule, getSessionStore());
    }

    /**
     * Each call returns a new builder bound to this component. The service must be set on it
     * before build().
     */
    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      return new ServiceComponentBuilderImpl(applicationComponentImpl);
    }

    /**
     * Reached from BaseApplication.injectIfNecessary through the ApplicationInjector interface.
     */
    @Override
    public void injectApplication(IpWebApplication application) {
      injectIpWebApplication(application);
    }

    /**
     * Returns an empty set, so no binding in this graph contributes a value to the
     * FragmentGetContextFix flag.
     */
    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      return ImmutableSet.<Boolean>of();
    }

    /**
     * Starts the retained-component chain. A SavedStateHandleHolder must be supplied before
     * build().
     */
    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      return new ActivityRetainedComponentBuilderImpl(applicationComponentImpl);
    }

    /**
     * One class serves every application binding. The int id chosen in initialize selects which
     * module call get() makes, and the unchecked casts to T hold only because each id is paired
     * with a field of the matching type.
     */
    private static final class ApplicationSwitchingProvider<T> implements Provider<T> {
      private final ApplicationComponentImpl applicationComponentImpl;

      private final int id;

      ApplicationSwitchingProvider(ApplicationComponentImpl applicationComponentImpl, int id) {
        this.applicationComponentImpl = applicationComponentImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0:
           // Reads the module and the context through applicationComponentImpl, because this
           // nested class is static and has no outer instance.
           return (T) PreferencesModule2.providePreferences(applicationComponentImpl.sessionModule, ApplicationContextModule_ProvideContextFactory.provideContext(applicationComponentImpl.applicationContextModule));

          case 1:
           // Receives a new NoneAuthHandler and a new CancelAuthHandler. Because id 1 is cached,
           // these are created only once per component.
           return (T) ImageStoreModule.provideImageStore(applicationComponentImpl.coreModule, new NoneAuthHandler(), new CancelAuthHandler());

          case 2:
           // Depends on ids 3, 9 and 10 plus freshly built helpers. The DefaultAuthHandler created
           // here is separate from the ones given to the view models.
           return (T) ImageLoaderModule.provideImageLoader(applicationComponentImpl.coreModule, applicationComponentImpl.apiServiceProvider.get(), applicationComponentImpl.getSessionStore(), applicationComponentImpl.getPreferenceStore(), applicationComponentImpl.getNetworkHelper(), new DefaultAuthHandler(), applicationComponentImpl.httpClientProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(applicationComponentImpl.applicationContextModule));

          case 3:
           // Turns the id 4 Retrofit into the ApiService, so the first call forces id 4 and all of
           // its dependencies.
           return (T) ImageFetcherModule.provideImageFetcher(applicationComponentImpl.coreModule, applicationComponentImpl.apiClientProvider.get());

          case 4:
           // Needs ids 5, 6 and 8, and id 6 in turn needs id 7, so one first call here can build
           // four other singletons.
           return (T) ApiServiceModule.provideApiService(applicationComponentImpl.coreModule, applicationComponentImpl.apiHttpClientProvider.get(), applicationComponentImpl.converterFactoryProvider.get(), applicationComponentImpl.adapterFactoryProvider.get());

          case 5:
           // Builds a new AppPreferences for this client. The TestingServerProvider is the cached
           // id 1 instance, shared with id 10.
           return (T) CacheHttpClientModule.provideCacheHttpClient(applicationComponentImpl.coreModule, applicationComponentImpl.getAppPreferences(), applicationComponentImpl.requestExecutorProvider.get());

          case 6:
           // Wraps the cached Moshi from id 7 in a MoshiConverterFactory.
           return (T) JsonConverterModule.provideJsonConverter(applicationComponentImpl.coreModule, applicationComponentImpl.moshiProvider.get());

          case 7:
           return (T) MoshiModule.provideMoshi(applicationComponentImpl.coreModule);

          case 8:
           // Needs only the module. Its result is the ScalarsConverterFactory stored by
           // adapterFactoryProvider.
           return (T) ApiConfigModule.provideApiConfig(applicationComponentImpl.coreModule);

          case 9:
           // A second, separately cached SharedPreferences, made by SharedPreferencesModule rather
           // than by PreferencesModule2 as in id 0.
           return (T) SharedPreferencesModule.provideSharedPreferences(applicationComponentImpl.sessionModule, ApplicationContextModule_ProvideContextFactory.provideContext(applicationComponentImpl.applicationContextModule));

          case 10:
           // Takes the same inputs as id 5 but goes through LoggingHttpClientModule, giving a
           // distinct OkHttpClient that only id 2 uses.
           return (T) LoggingHttpClientModule.provideLoggingHttpClient(applicationComponentImpl.coreModule, applicationComponentImpl.getAppPreferences(), applicationComponentImpl.requestExecutorProvider.get());

          case 11:
           // Uses the Application object from ApplicationContextModule instead of the plain
           // context that the other ids take.
           return (T) ContentStorageModule.provideContentStorage(applicationComponentImpl.coreModule, ApplicationContextModule_ProvideApplicationFactory.provideApplication(applicationComponentImpl.applicationContextModule));

          // Ids outside 0 to 11 have no binding and throw an AssertionError carrying the id.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Service-level component with no cached bindings of its own. Everything it injects comes from
   * the application component.
   */
  private static final class ServiceComponentImpl extends ServiceInjectorBase {
    private final ServiceComponentImpl serviceComponentImpl = this;

    private final ApplicationComponentImpl applicationComponentImpl;

    /**
     * Fills the messaging service's two fields with a session store built for this call and with
     * the application-wide cached AnnouncementRepository.
     */
    private AppFirebaseMessagingService injectAppFirebaseMessagingService(
        AppFirebaseMessagingService instance) {
      AppFirebaseMessagingService_MembersInjector.injectSessionStore(instance, applicationComponentImpl.getSessionStore());
      AppFirebaseMessagingService_MembersInjector.injectAnnouncementRepository(instance, applicationComponentImpl.announcementRepositoryProvider.get());
      return instance;
    }

    @Override
    public void injectMessagingService(AppFirebaseMessagingService service) {
      injectAppFirebaseMessagingService(service);
    }

    private ServiceComponentImpl(ApplicationComponentImpl applicationComponentImpl,
        Service serviceParam) {
      this.applicationComponentImpl = applicationComponentImpl;
    }
  }

  /**
   * Retained component from which one activity's activity and view-model components are built. It
   * caches only its lifecycle object.
   */
  private static final class ActivityRetainedComponentImpl extends ActivityRetainedComponentBase {
    private Provider<ActivityRetainedLifecycle> provideActivityRetainedLifecycleProvider;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl = this;

    private final ApplicationComponentImpl applicationComponentImpl;

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandleHolder savedStateHandleHolderParam) {
      // Through DoubleCheck, getActivityRetainedLifecycle returns the same object for the life of
      // this component. A new retained component gets a new lifecycle object.
      this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(new RetainedSwitchingProvider<ActivityRetainedLifecycle>(applicationComponentImpl, activityRetainedComponentImpl, 0));
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return provideActivityRetainedLifecycleProvider.get();
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      // Each call gives a new activity builder tied to this retained component and to the
      // application component.
      return new ActivityComponentBuilderImpl(applicationComponentImpl, activityRetainedComponentImpl);
    }

    private ActivityRetainedComponentImpl(ApplicationComponentImpl applicationComponentImpl,
        SavedStateHandleHolder savedStateHandleHolderParam) {
      this.applicationComponentImpl = applicationComponentImpl;
      initialize(savedStateHandleHolderParam);
    }

    private static final class RetainedSwitchingProvider<T> implements Provider<T> {
      private final ApplicationComponentImpl applicationComponentImpl;

      private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

      private final int id;

      RetainedSwitchingProvider(ApplicationComponentImpl applicationComponentImpl,
          ActivityRetainedComponentImpl activityRetainedComponentImpl, int id) {
        this.applicationComponentImpl = applicationComponentImpl;
        this.activityRetainedComponentImpl = activityRetainedComponentImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // dagger.hilt.android.ActivityRetainedLifecycle
           return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          // Only id 0 is bound here. Any other id throws AssertionError.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * View-model component. Its four providers are not DoubleCheck-wrapped, so every get()
   * constructs a new view model.
   */
  private static final class ViewModelComponentImpl extends ViewModelComponentBase {
    private Provider<com.lanvadex.surfingapp.presentation.screens.settings.SettingsViewModel> settingsViewModelProvider;

    private Provider<app.authwebview.MainViewModel> mainViewModelProvider;

    private Provider<com.lanvadex.surfingapp.presentation.screens.surfing.SurfingViewModel> surfingViewModelProvider;

    private Provider<com.lanvadex.surfingapp.presentation.screens.update.DownloadUpdateViewModel> downloadUpdateViewModelProvider;

    private final ViewModelComponentImpl viewModelComponentImpl = this;

    private final ApplicationComponentImpl applicationComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    /**
     * Each call makes a new ViewModelHelper with a new DefaultAuthHandler and its own session
     * store. MainViewModel and SurfingViewModel therefore each receive a separate one.
     */
    private ViewModelHelper getViewModelHelper() {
      return new ViewModelHelper(ApplicationContextModule_ProvideContextFactory.provideContext(applicationComponentImpl.applicationContextModule), new DefaultAuthHandler(), applicationComponentImpl.getSessionStore());
    }

    private void initialize(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle viewModelLifecycleParam) {
      // Ids 0 to 3 select the settings, main, surfing and download-update view models in
      // ViewModelSwitchingProvider.get().
      this.settingsViewModelProvider = new ViewModelSwitchingProvider<com.lanvadex.surfingapp.presentation.screens.settings.SettingsViewModel>(applicationComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 0);
      this.mainViewModelProvider = new ViewModelSwitchingProvider<app.authwebview.MainViewModel>(applicationComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 1);
      this.surfingViewModelProvider = new ViewModelSwitchingProvider<com.lanvadex.surfingapp.presentation.screens.surfing.SurfingViewModel>(applicationComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 2);
      this.downloadUpdateViewModelProvider = new ViewModelSwitchingProvider<com.lanvadex.surfingapp.presentation.screens.update.DownloadUpdateViewModel>(applicationComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 3);
    }

    @Override
    public Map getHiltViewModelMap() {
      // Maps each view model class name to its provider, and a new map is built on every call.
      // LazyClassKeyMap lets callers look entries up by Class while matching on the name strings
      // in ViewModelKeys.
      return LazyClassKeyMap.of(ImmutableMap.of(ViewModelKeys.settingsViewModel, settingsViewModelProvider, ViewModelKeys.mainViewModel, mainViewModelProvider, ViewModelKeys.surfingViewModel, surfingViewModelProvider, ViewModelKeys.downloadUpdateViewModel, downloadUpdateViewModelProvider));
    }

    @Override
    public Map getHiltViewModelAssistedMap() {
      // Empty, so no view model here is created through an assisted factory.
      return ImmutableMap.of();
    }

    private ViewModelComponentImpl(ApplicationComponentImpl applicationComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        SavedStateHandle savedStateHandleParam, ViewModelLifecycle viewModelLifecycleParam) {
      this.applicationComponentImpl = applicationComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      initialize(savedStateHandleParam, viewModelLifecycleParam);
    }

    /**
     * Works like the application switching provider but also holds the retained and view-model
     * components, so a case can call getViewModelHelper on the view-model component.
     */
    private static final class ViewModelSwitchingProvider<T> implements Provider<T> {
      private final ApplicationComponentImpl applicationComponentImpl;

      private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

      private final ViewModelComponentImpl viewModelComponentImpl;

      private final int id;

      ViewModelSwitchingProvider(ApplicationComponentImpl applicationComponentImpl,
          ActivityRetainedComponentImpl activityRetainedComponentImpl,
          ViewModelComponentImpl viewModelComponentImpl, int id) {
        this.applicationComponentImpl = applicationComponentImpl;
        this.activityRetainedComponentImpl = activityRetainedComponentImpl;
        this.viewModelComponentImpl = viewModelComponentImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0:
           // SettingsViewModel gets the cached repository plus several objects built only for this
           // instance: a session store, a locale use case, a connectivity monitor and a locale
           // source.
           return (T) new com.lanvadex.surfingapp.presentation.screens.settings.SettingsViewModel(applicationComponentImpl.announcementRepositoryProvider.get(), applicationComponentImpl.getSurfingManager(), applicationComponentImpl.getSessionStore(), ApplicationContextModule_ProvideContextFactory.provideContext(applicationComponentImpl.applicationContextModule), applicationComponentImpl.getConnectivityMonitor(), applicationComponentImpl.getLocaleSource());

          case 1:
           // MainViewModel takes the most inputs, including a ViewModelHelper from this view-model
           // component and the shared id 1 TestingServerProvider.
           return (T) new app.authwebview.MainViewModel(applicationComponentImpl.announcementRepositoryProvider.get(), applicationComponentImpl.getConnectivityMonitor(), applicationComponentImpl.getSessionStore(), applicationComponentImpl.getPreferenceStore(), applicationComponentImpl.getAppLocaleStore(), new DefaultAuthHandler(), ApplicationContextModule_ProvideContextFactory.provideContext(applicationComponentImpl.applicationContextModule), viewModelComponentImpl.getViewModelHelper(), applicationComponentImpl.requestExecutorProvider.get());

          case 2:
           // SurfingViewModel is the only consumer of VisitTracker and of the id 11 AppInfoSource.
           return (T) new com.lanvadex.surfingapp.presentation.screens.surfing.SurfingViewModel(applicationComponentImpl.announcementRepositoryProvider.get(), applicationComponentImpl.getSessionStore(), ApplicationContextModule_ProvideContextFactory.provideContext(applicationComponentImpl.applicationContextModule), applicationComponentImpl.getConnectivityMonitor(), applicationComponentImpl.getVisitTracker(), viewModelComponentImpl.getViewModelHelper(), applicationComponentImpl.provideWebsiteDelegateProvider.get());

          case 3:
           // Reads no DoubleCheck provider. Apart from the application context, every argument is
           // built for this call.
           return (T) new com.lanvadex.surfingapp.presentation.screens.update.DownloadUpdateViewModel(applicationComponentImpl.getDownloadProvider(), applicationComponentImpl.getDownloadManager(), applicationComponentImpl.getConnectivityMonitor(), new DefaultAuthHandler(), ApplicationContextModule_ProvideContextFactory.provideContext(applicationComponentImpl.applicationContextModule));

          // Ids outside 0 to 3 throw an AssertionError carrying the id.
          default: throw new AssertionError(id);
        }
      }
    }

    // Class names used as view model map keys.
    private abstract static class ViewModelKeys {
      /**
       * These strings must equal the fully qualified class names exactly and must match
       * ActivityViewModelKeys. If one differs, the lookup by Class finds no provider for that view
       * model.
       */
      static String surfingViewModel = "com.lanvadex.surfingapp.presentation.screens.surfing.SurfingViewModel";

      static String mainViewModel = "app.authwebview.MainViewModel";

      static String settingsViewModel = "com.lanvadex.surfingapp.presentation.screens.settings.SettingsViewModel";

      static String downloadUpdateViewModel = "com.lanvadex.surfingapp.presentation.screens.update.DownloadUpdateViewModel";
    }
  }

  /**
   * Activity-level component. It supplies the view-model key set and the fragment builder, and the
   * view-model factory chain starts here.
   */
  private static final class ActivityComponentImpl extends ActivityInjector {
    private final ActivityComponentImpl activityComponentImpl = this;

    private final ApplicationComponentImpl applicationComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Builds a new factory on each call from the key set and a fresh
      // ViewModelComponentBuilderImpl. That builder is bound to this activity's retained
      // component, so every view model built for the activity shares it.
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelComponentBuilderImpl(applicationComponentImpl, activityRetainedComponentImpl));
    }

    /**
     * Required by MainActivityInjector. The empty body means MainActivity receives no fields from
     * this graph.
     */
    @Override
    public void injectMainActivity(MainActivity activity) {
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      // Fragment builders receive this activity component as well, so fragments can reuse its
      // view-model factory.
      return new FragmentComponentBuilderImpl(applicationComponentImpl, activityRetainedComponentImpl, activityComponentImpl);
    }

    public Map getViewModelKeys() {
      // Encodes the set of Hilt view model class names as a map whose values are all TRUE. The
      // four names must agree with ViewModelKeys in the view-model component.
      return LazyClassKeyMap.of(ImmutableMap.of(ActivityViewModelKeys.settingsViewModel,
          Boolean.TRUE, ActivityViewModelKeys.mainViewModel,
          Boolean.TRUE, ActivityViewModelKeys.surfingViewModel, Boolean.TRUE, ActivityViewModelKeys.downloadUpdateViewModel,
          Boolean.TRUE));
    }

    private ActivityComponentImpl(ApplicationComponentImpl applicationComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        Activity activityParam) {
      this.applicationComponentImpl = applicationComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
    }

    // Class names used as view model key set entries.
    private abstract static class ActivityViewModelKeys {
      /**
       * The same four names as ViewModelKeys in a different order. Order has no effect on the
       * lookup.
       */
      static String downloadUpdateViewModel = "com.lanvadex.surfingapp.presentation.screens.update.DownloadUpdateViewModel";

      static String mainViewModel = "app.authwebview.MainViewModel";

      static String settingsViewModel = "com.lanvadex.surfingapp.presentation.screens.settings.SettingsViewModel";

      static String surfingViewModel = "com.lanvadex.surfingapp.presentation.screens.surfing.SurfingViewModel";
    }
  }

  /**
   * Fragment component that fills fields in three of the six fragment types it accepts. The other
   * three inject methods have empty bodies.
   */
  private static final class FragmentComponentImpl extends FragmentComponentBase {
    private final FragmentComponentImpl fragmentComponentImpl = this;

    private final ApplicationComponentImpl applicationComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ActivityComponentImpl activityComponentImpl;

    /**
     * HomeFragment receives a session store built for this injection through getSessionStore.
     */
    private HomeFragment injectHomeFragment2(HomeFragment instance) {
      HomeFragmentInjections.injectHomeDependency(instance, applicationComponentImpl.getSessionStore());
      return instance;
    }

    /**
     * WebSurfingFragment gets a new NetworkHelper that is not shared with any other consumer.
     */
    private WebSurfingFragment injectWebSurfingFragment2(WebSurfingFragment instance) {
      WebSurfingFragmentInjections.injectWebSurfingDependency(instance, applicationComponentImpl.getNetworkHelper());
      return instance;
    }

    /**
     * Sets two fields: a session store built for this call and the cached id 1
     * TestingServerProvider.
     */
    private WebViewPersonalFragment injectWebViewPersonalFragment2(WebViewPersonalFragment instance) {
      WebViewPersonalFragmentInjections.injectSessionStore(instance, applicationComponentImpl.getSessionStore());
      WebViewPersonalFragmentInjections.injectTestingServerProvider(instance, applicationComponentImpl.requestExecutorProvider.get());
      return instance;
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Delegates to the activity component, so fragments use the same key set and the same
      // retained component for their view models.
      return activityComponentImpl.getHiltInternalFactoryFactory();
    }

    @Override
    public void injectWebViewPersonalFragment(WebViewPersonalFragment fragment) {
      injectWebViewPersonalFragment2(fragment);
    }

    @Override
    public void injectHomeFragment(HomeFragment fragment) {
      injectHomeFragment2(fragment);
    }

    /**
     * StartFragment, UpdateFragment and SettingsFragment get nothing from this graph. Their
     * methods exist only to satisfy the injector interfaces.
     */
    @Override
    public void injectStartFragment(StartFragment fragment) {
    }

    @Override
    public void injectUpdateFragment(UpdateFragment fragment) {
    }

    @Override
    public void injectWebSurfingFragment(WebSurfingFragment fragment) {
      injectWebSurfingFragment2(fragment);
    }

    @Override
    public void injectSettingsFragment(SettingsFragment fragment) {
    }

    private FragmentComponentImpl(ApplicationComponentImpl applicationComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        ActivityComponentImpl activityComponentImpl, Fragment fragmentParam) {
      this.applicationComponentImpl = applicationComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      this.activityComponentImpl = activityComponentImpl;
    }
  }

  /**
   * Builds a service component. The service must be set first, or build() throws
   * IllegalStateException.
   */
  private static final class ServiceComponentBuilderImpl implements ServiceComponentBuilder {
    private Service service;

    private final ApplicationComponentImpl applicationComponentImpl;

    @Override
    public ServiceInjectorBase build() {
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceComponentImpl(applicationComponentImpl, service);
    }

    @Override
    public ServiceComponentBuilderImpl service(Service service) {
      // Null is rejected at once with NullPointerException.
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    private ServiceComponentBuilderImpl(ApplicationComponentImpl applicationComponentImpl) {
      this.applicationComponentImpl = applicationComponentImpl;
    }
  }

  /**
   * The SavedStateHandle and the ViewModelLifecycle must both be set before build(), and each is
   * checked separately.
   */
  private static final class ViewModelComponentBuilderImpl implements ViewModelComponentBuilder {
    private SavedStateHandle savedStateHandle;

    private ViewModelLifecycle viewModelLifecycle;

    private final ApplicationComponentImpl applicationComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    @Override
    public ViewModelComponentBase build() {
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      return new ViewModelComponentImpl(applicationComponentImpl, activityRetainedComponentImpl, savedStateHandle, viewModelLifecycle);
    }

    @Override
    public ViewModelComponentBuilderImpl savedStateHandle(SavedStateHandle savedStateHandle) {
      this.savedStateHandle = Preconditions.checkNotNull(savedStateHandle);
      return this;
    }

    @Override
    public ViewModelComponentBuilderImpl viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
      return this;
    }

    private ViewModelComponentBuilderImpl(ApplicationComponentImpl applicationComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      this.applicationComponentImpl = applicationComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
    }
  }

  /**
   * One builder is made per fragmentComponentBuilder() call. build() requires a fragment and
   * returns a new FragmentComponentImpl each time.
   */
  private static final class FragmentComponentBuilderImpl implements FragmentComponentBuilder {
    private Fragment fragment;

    private final ApplicationComponentImpl applicationComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ActivityComponentImpl activityComponentImpl;

    @Override
    public FragmentComponentBase build() {
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentComponentImpl(applicationComponentImpl, activityRetainedComponentImpl, activityComponentImpl, fragment);
    }

    @Override
    public FragmentComponentBuilderImpl fragment(Fragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    private FragmentComponentBuilderImpl(ApplicationComponentImpl applicationComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        ActivityComponentImpl activityComponentImpl) {
      this.applicationComponentImpl = applicationComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      this.activityComponentImpl = activityComponentImpl;
    }
  }

  /**
   * activity() must be called before build(), which passes the application and retained components
   * through to the new activity component.
   */
  private static final class ActivityComponentBuilderImpl implements ActivityComponentBuilder {
    private Activity activity;

    private final ApplicationComponentImpl applicationComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    @Override
    public ActivityComponentBuilderImpl activity(Activity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public ActivityInjector build() {
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityComponentImpl(applicationComponentImpl, activityRetainedComponentImpl, activity);
    }

    private ActivityComponentBuilderImpl(ApplicationComponentImpl applicationComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      this.applicationComponentImpl = applicationComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
    }
  }

  /**
   * build() throws IllegalStateException unless savedStateHandleHolder() was first called with a
   * non-null holder.
   */
  private static final class ActivityRetainedComponentBuilderImpl implements ActivityRetainedComponentBuilder {
    private SavedStateHandleHolder savedStateHandleHolder;

    private final ApplicationComponentImpl applicationComponentImpl;

    @Override
    public ActivityRetainedComponentBase build() {
      Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
      return new ActivityRetainedComponentImpl(applicationComponentImpl, savedStateHandleHolder);
    }

    @Override
    public ActivityRetainedComponentBuilderImpl savedStateHandleHolder(SavedStateHandleHolder savedStateHandleHolder) {
      this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder);
      return this;
    }

    private ActivityRetainedComponentBuilderImpl(ApplicationComponentImpl applicationComponentImpl) {
      this.applicationComponentImpl = applicationComponentImpl;
    }
  }
}
