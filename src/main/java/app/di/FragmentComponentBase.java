package app.di;

import com.lanvadex.surfingapp.presentation.screens.home.HomeFragmentInjector;
import com.lanvadex.surfingapp.presentation.screens.settings.SettingsFragmentInjector;
import com.lanvadex.surfingapp.presentation.screens.start.StartFragmentInjector;
import com.lanvadex.surfingapp.presentation.screens.surfing.WebSurfingFragmentInjector;
import com.lanvadex.surfingapp.presentation.screens.update.UpdateFragmentInjector;
import com.lanvadex.surfingapp.presentation.screens.webview_personal.WebViewPersonalFragmentInjector;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponent;

/** Entry points of the fragment component. */
public abstract class FragmentComponentBase implements HomeFragmentInjector,
    SettingsFragmentInjector, StartFragmentInjector,
    WebSurfingFragmentInjector, UpdateFragmentInjector,
    WebViewPersonalFragmentInjector,
    FragmentComponent, DefaultViewModelFactories.FragmentEntryPoint,
    GeneratedComponent {}
