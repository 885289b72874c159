/*
 * Shows the account site in a WebView and turns some in-site links into app navigation. On view
 * creation it sets up the WebView clients and sends events to an activity-scoped view model. It
 * then picks the first page from the arguments: a redirect cookie, a task type, a notification or
 * deep-link path, an external URL, or the base URL. The view model answers through render, which
 * refreshes the restricted and logged-out flags and view visibility, and through sideEffect, which
 * loads URLs with the extra headers. Link interception and the back button read those flags, so
 * their choices follow the last rendered state.
 */
package com.lanvadex.surfingapp.presentation.screens.webview_personal

import android.Manifest
import android.annotation.SuppressLint
import android.app.DownloadManager
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.webkit.CookieManager
import android.webkit.HttpAuthHandler
import android.webkit.URLUtil
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.ui.Modifier
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.lanvadex.surfingapp.R
import com.lanvadex.surfingapp.domain.model.request.MailTaskRequest
import com.lanvadex.surfingapp.presentation.screens.surfing.TaskType
import app.announcement.Surface as ProgressContainer
import app.announcement.ProgressPercentage
import dagger.hilt.android.AndroidEntryPoint
import app.databinding.FragmentWebViewPersonalBinding
import app.events.MessageEvent
import app.events.NavigationEvent
import app.events.ScreenEvent
import intent.handler.ExternalIntents
import intent.handler.hasPhoneScheme
import intent.handler.isIntentScheme
import intent.handler.isNonHttp
import intent.handler.pathWithQuery
import javax.inject.Inject
import com.lanvadex.surfingapp.presentation.mvi.MviSideEffect
import org.orbitmvi.orbit.viewmodel.observe
import repository.PreferencesRepository
import com.lanvadex.surfingapp.presentation.webview.data.HostBasePath
import app.authwebview.MainViewModel
import com.lanvadex.surfingapp.presentation.screens.SharedState
import app.text.SystemBarColors
import testing.AllowedHosts
import app.server.TestingServerProvider
import app.theme.AppTheme
import app.theme.SpacingTokens
import timber.log.Timber
import app.support.AppUtils
import app.support.AppUtils.hide
import app.support.AppUtils.setVisible
import app.support.NetworkMonitor

@AndroidEntryPoint(Fragment::class)
class WebViewPersonalFragment : Hilt_WebViewPersonalFragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView. WebView callbacks test it directly, so
     * they do nothing once the view is gone.
     */
    private var _binding: FragmentWebViewPersonalBinding? = null
    /**
     * Set by render when the view model's WebView mode is Auth. It hides the FAB, changes
     * back-press handling and login routing, and turns on cookie reporting in onPageFinished.
     */
    var isRestricted = false
        private set
    /**
     * Becomes true only when the arguments carry a redirect cookie. While true, a login path does
     * not trigger Logout.
     */
    var hasRedirectCookie = false
        private set
    private val viewModel: MainViewModel by activityViewModels()
    /**
     * Mirrors uiState.isLogout from render. Together with a root path, it redirects loading to the
     * AUTH path.
     */
    var isLoggedOut = false
        private set
    private val fragmentArgs: WebViewPersonalFragmentArgs by navArgs()

    @Inject
    lateinit var preferencesRepository: PreferencesRepository

    @Inject
    lateinit var testingServerProvider: TestingServerProvider

    /**
     * Resolved on first use and falls back to an empty map when the provider returns null. It is
     * sent with every loadUrl in sideEffect.
     */
    private val extraHeaders: Map<String, String> by lazy {
        testingServerProvider.getHeaders() ?: emptyMap()
    }

    /**
     * Compose state written by onProgressChanged and read by ProgressPercentage, so the progress
     * UI recomposes as the page loads.
     */
    private var progressState = mutableIntStateOf(0)

    /**
     * Read from the view model once and registered with AllowedHosts on first access. That happens
     * only when it is first read, by a LoadPath side effect or the fallback branch in
     * onViewCreated.
     */
    val baseUrl: String by lazy {
        viewModel.getBaseUrl().also { AllowedHosts.allow(it) }
    }

    /**
     * Loaded lazily because it needs an attached context.
     */
    private val fadeOutAnimation by lazy {
        AnimationUtils.loadAnimation(requireContext(), R.anim.fade_out_anim)
    }

    /**
     * Reset to true in each onViewCreated and cleared after the preloader fades, so the fade runs
     * once per view.
     */
    var shouldShowPreloader = true

    /**
     * Created lazily with the attached context. It forwards each connectivity change to the view
     * model through onConnectivityChanged.
     */
    private val networkMonitor by lazy {
        NetworkMonitor(requireContext()) { isConnected ->
            onConnectivityChanged(isConnected)
        }
    }

    /**
     * Registered as a property initializer because result launchers must be registered before the
     * fragment starts. A picked file goes to the WebView as a one-element array, and a cancel
     * sends null. The callback is cleared afterwards so each chooser request is answered once.
     */
    private val filePickerLauncher =
        registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
            fileChooserCallback?.onReceiveValue(uri?.let { arrayOf(it) })
            fileChooserCallback = null
        }

    /**
     * The pending callback stored by onShowFileChooser and consumed by filePickerLauncher.
     */
    private var fileChooserCallback: ValueCallback<Array<Uri>>? = null

    /**
     * Throws when used outside the view lifecycle, between onCreateView and onDestroyView.
     */
    private val binding
        get() = _binding ?: throw RuntimeException("FragmentWebViewPersonalBinding == null")

    /**
     * Enqueues a visible DownloadManager request into the public Downloads folder. The file name
     * is guessed from the URL, the content disposition and the MIME type. Any exception gives
     * false, and the caller turns that into the error toast.
     */
    private fun startDownload(url: String, contentDisposition: String, mimetype: String): Boolean {
        return try {
            val request = DownloadManager.Request(Uri.parse(url))
            request.allowScanningByMediaScanner()
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            val fileName = URLUtil.guessFileName(url, contentDisposition, mimetype)
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
            val downloadManager = requireActivity().getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            downloadManager.enqueue(request)
            true
        } catch (_: Exception) {
            false
        }
    }

    /**
     * DownloadManager cannot fetch blob URLs, so page JavaScript reads the blob into a data URL
     * and hands it to the BlobDownloader bridge. If the fetch fails it falls back to
     * window._pendingBlob. If neither works it calls BlobDownloader.error.
     */
    private fun downloadBlobUrl(blobUrl: String, mimeType: String?, contentDisposition: String?) {
        // Backslashes are escaped before quotes so the values fit inside single-quoted JS
        // literals. For example, O'Brien becomes O\'Brien. Doing quotes first would double the
        // backslashes added for them.
        val jsMimeType = mimeType?.replace("\\", "\\\\")?.replace("'", "\\'") ?: ""
        val jsFileName = contentDisposition?.replace("\\", "\\\\")?.replace("'", "\\'") ?: ""
        val js = """
            (async function() {
                try {
                    const response = await fetch('$blobUrl');
                    const blob = await response.blob();
                    const reader = new FileReader();
                    reader.onloadend = function() {
                        BlobDownloader.download(
                            reader.result,
                            window._pendingMimeType || '$jsMimeType',
                            window._pendingFileName || '$jsFileName'
                        );
                    };
                    reader.readAsDataURL(blob);
                    return;
                } catch(e) {}
    
                if (window._pendingBlob) {
                    const reader2 = new FileReader();
                    reader2.onloadend = function() {
                        BlobDownloader.download(
                            reader2.result,
                            window._pendingMimeType || '$jsMimeType',
                            window._pendingFileName || '$jsFileName'
                        );
                    };
                    reader2.readAsDataURL(window._pendingBlob);
                    return;
                }
    
                BlobDownloader.error();
        })();
    """.trimIndent()
        // The evaluation result is ignored, because the outcome arrives through the bridge.
        binding.homeWebView.evaluateJavascript(js, null)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() = with(binding.homeWebView) {
        // The name must match the BlobDownloader object called by the script in downloadBlobUrl.
        addJavascriptInterface(BlobDownloadBridge(context), "BlobDownloader")
        settings.apply {
            // Uses the view model's user agent, or a fixed mobile Chrome string when that is
            // empty. onViewCreated reads the value back and reports it.
            settings.userAgentString = viewModel.getUserAgent().ifEmpty {
                "Mozilla/5.0 (Linux; Android 10; K) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/114.0.0.0 Mobile Safari/537.36"
            }
            javaScriptEnabled = true
            loadWithOverviewMode = false
            useWideViewPort = false
            builtInZoomControls = true
            displayZoomControls = false
            setSupportZoom(true)
            domStorageEnabled = true
            setGeolocationEnabled(true)
            javaScriptCanOpenWindowsAutomatically = true

            allowFileAccess = true
            allowFileAccessFromFileURLs = false
            allowUniversalAccessFromFileURLs = false
            setLayerType(View.LAYER_TYPE_HARDWARE, null)

            // Pages are always fetched from the network instead of the HTTP cache.
            cacheMode = WebSettings.LOAD_NO_CACHE

            databaseEnabled = true
        }
        webViewClient = object : WebViewClient() {
            // While restricted, it reports the cookies for each finished URL to the view model. A
            // null result or a CookieManager failure is sent as an empty string.
            override fun onPageFinished(view: WebView?, url: String) {
                super.onPageFinished(view, url)
                if (isRestricted) {
                    val currentCookie = try {
                        CookieManager.getInstance().getCookie(url) ?: ""
                    } catch (e: Exception) {
                        ""
                    }
                    viewModel.sendEvent(WebViewAction.SessionCookie(currentCookie))
                }

                Timber.d("onPageFinished: %s", url)
            }

            // Runs on every navigation. It stops the swipe spinner, syncs the page theme and
            // injects the blob hook again, since injected scripts do not survive a new page.
            override fun onPageStarted(view: WebView?, url: String, bitmap: Bitmap?) {
                Timber.d("onPageStarted: %s", url)
                if (_binding != null) {
                    binding.swipeRefreshLayout.isRefreshing = false
                }
                // A URL without a host is passed as an empty string, and applyThemeForHost filters
                // it out through its host check.
                val host = Uri.parse(url).host
                applyThemeForHost(host ?: "") { script ->
                    evaluateJavascript(script) {}
                }

                view?.evaluateJavascript(BlobDownloadBridge.getBlobHookScript(), null)

                super.onPageStarted(view, url, bitmap)
            }

            override fun onReceivedHttpAuthRequest(
                view: WebView,
                handler: HttpAuthHandler,
                host: String,
                realm: String,
            ) {
                // HTTP auth challenges are answered entirely by the testing server provider.
                testingServerProvider.handleAuthRequest(handler)
            }

            // For allowed hosts, the path picks the first matching branch. Returning true cancels
            // the WebView load after navigating to a task. Other branches only notify the view
            // model and let the page load. Links to other hosts with non-HTTP, intent or tel
            // schemes go to external apps. Everything else loads normally.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest): Boolean {
                val uri = request.url
                (uri.path ?: "").let { path ->
                    val strUrl = request.url.toString()
                    if (AllowedHosts.isAllowedHost(strUrl)) {
                        // Order matters because only the first true branch runs. For example, a
                        // restricted MAIN path sends Enabled(true) even if it also contains a
                        // later branch's path.
                        when {
                            (path.contains(HostBasePath.MAIN.path) ||
                                path.contains(HostBasePath.PROMOTION_YOUR_SITES.path) ||
                                path.contains(HostBasePath.ACCOUNT.path)) &&
                                isRestricted -> {
                                viewModel.sendEvent(WebViewAction.Enabled(true))
                            }

                            path.contains(HostBasePath.SURF.path) -> {
                                navigateToTask(TaskType.SurfingTaskType)
                                return true
                            }

                            path.contains(HostBasePath.SURF_SOCIAL.path) -> {
                                navigateToTask(TaskType.SocialTaskType)
                                return true
                            }

                            path.contains(HostBasePath.LOGOUT.path) ||
                                (path.contains(HostBasePath.LOGIN.path) &&
                                    !isRestricted && !hasRedirectCookie) -> {
                                viewModel.sendEvent(WebViewAction.Logout)
                            }

                            // Stripping slashes makes both "" and "/" count as the root. While
                            // logged out, a root link redirects to the AUTH path.
                            path.replace("/", "").isEmpty() && isLoggedOut -> {
                                viewModel.sendEvent(WebViewAction.HostUrlPath(HostBasePath.AUTH.path))
                            }

                            path.contains(HostBasePath.PAID_MAIL.path) -> {
                                // Missing id or open_url parameters become empty strings rather
                                // than blocking navigation.
                                val mailId = request.url.getQueryParameter("id") ?: ""
                                val openUrl = request.url.getQueryParameter("open_url") ?: ""
                                val taskType = TaskType.MailTaskType(MailTaskRequest(mailId, openUrl))
                                navigateToTask(taskType)
                                return true
                            }
                        }
                    } else if (uri.isNonHttp() || uri.isIntentScheme() || uri.hasPhoneScheme()) {
                        // Returns true whether or not an app opened it, so the WebView never tries
                        // to load these schemes itself. A failure shows the install_app message.
                        val opened = ExternalIntents.openUri(uri, context)
                        if (!opened) {
                            viewModel.sendEvent(MessageEvent.ShowError(resources.getString(R.string.install_app)))
                        }
                        return true
                    }
                    Timber.d("shouldOverrideUrlLoading: %s", strUrl)
                    return super.shouldOverrideUrlLoading(view, request)
                }
            }
        }
        webChromeClient = object : WebChromeClient() {
            // Progress runs from 0 to 100. For example, 36 fades the preloader the first time,
            // while 35 does not. Later values only update progressState.
            override fun onProgressChanged(view: WebView, progress: Int) {
                if (_binding == null) return
                progressState.intValue = progress
                if (progress > 35 && shouldShowPreloader) {
                    binding.preloader.startAnimation(fadeOutAnimation)
                    binding.preloader.hide()
                    shouldShowPreloader = false
                }
                super.onProgressChanged(view, progress)
            }

            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?,
            ): Boolean {
                // Any earlier callback is replaced. Returning true tells the WebView that the app
                // will answer through filePickerLauncher.
                fileChooserCallback = filePathCallback
                // Accepts any MIME type and ignores fileChooserParams.
                filePickerLauncher.launch("*/*")
                return true
            }
        }

        setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength)
        }

        // Tied to viewLifecycleOwner, so the callback goes away with the view. Back first walks
        // the WebView history when it is focused. It then navigates back when not restricted.
        // Otherwise it stops loading, moves the task to the background and finishes the activity.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                when {
                    this@with.isFocused && this@with.canGoBack() -> {
                        this@with.goBack()
                    }

                    !isRestricted -> {
                        viewModel.sendEvent(NavigationEvent.Back)
                    }

                    else -> {
                        this@with.stopLoading()
                        activity?.apply {
                            moveTaskToBack(true)
                            finish()
                        }
                    }
                }
            }
        })

        // Allows the WebView to darken pages itself on devices whose WebView supports it.
        if (WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING)) {
            WebSettingsCompat.setAlgorithmicDarkeningAllowed(settings, true)
        }
    }

    /**
     * url, contentDisposition and mimetype are asserted non-null with !!, so a null value throws.
     * Blob URLs are handed to page JavaScript. Other URLs go to DownloadManager.
     */
    private fun onDownloadStart(
        url: String?,
        userAgent: String?,
        contentDisposition: String?,
        mimetype: String?,
        contentLength: Long,
    ) {
        if (url!!.startsWith("blob:")) {
            downloadBlobUrl(url, mimetype, contentDisposition)
            return
        }

        // On Android 10 and below, writing to public Downloads needs WRITE_EXTERNAL_STORAGE.
        // Without it, the permission is requested and this download is dropped, so the user must
        // start it again.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q &&
            ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            requestDownloadPermission()
            return
        }

        val result = if (startDownload(url, contentDisposition!!, mimetype!!)) {
            getString(R.string.downloading_file)
        } else {
            getString(R.string.loading_error)
        }
        Toast.makeText(requireActivity(), result, Toast.LENGTH_LONG).show()
    }

    /**
     * When the system asks for a rationale, an indefinite Snackbar explains it and requests only
     * when its action is tapped. Otherwise the request is made at once.
     */
    private fun requestDownloadPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(
                requireActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            Snackbar.make(
                binding.root,
                getString(R.string.show_download_permission),
                Snackbar.LENGTH_INDEFINITE
            ).setAction(getString(R.string.show)) {
                ActivityCompat.requestPermissions(
                    requireActivity(),
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    PackageManager.PERMISSION_GRANTED
                )
            }.show()
        } else {
            ActivityCompat.requestPermissions(
                requireActivity(),
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                PackageManager.PERMISSION_GRANTED
            )
        }
    }

    /**
     * Does nothing for hosts that are not allowed. The page reloads only when the stored theme
     * differs from the app preference. For example, dark preference with a stored "light" writes
     * "dark" and reloads. The next onPageStarted finds "dark" and stops, so it cannot loop.
     */
    private fun applyThemeForHost(host: String, evaluateJavascript: (String) -> Unit) {
        if (!AllowedHosts.isAllowedHost(host)) return

        val theme = if (preferencesRepository.isDarkTheme()) "dark" else "light"
        evaluateJavascript(
            """
        (function applyTheme() {
            const currentTheme = localStorage.getItem('theme');
            if (currentTheme !== `$theme`) {
                localStorage.setItem('theme', '$theme');
                location.reload();
            }
        })()
        """.trimIndent()
        )
    }

    @Suppress("DEPRECATION")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Lays the content out inside the system bars instead of drawing behind them.
        WindowCompat.setDecorFitsSystemWindows(requireActivity().window, true)
        _binding = FragmentWebViewPersonalBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view is not kept; callbacks that test _binding then
        // do nothing.
        _binding = null
    }

    override fun onPause() {
        super.onPause()
        // Paired with register in onResume so connectivity is only tracked while visible.
        networkMonitor.unregister()
    }

    override fun onResume() {
        super.onResume()
        networkMonitor.register()
        // Pushes the current status right away, so state changed while paused is reported on
        // return.
        networkMonitor.notifyCurrentState()
    }

    /**
     * Order matters: observation starts first, the WebView is configured before its user agent is
     * read, and the first URL is chosen last.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.observe(viewLifecycleOwner, state = ::render, sideEffect = ::sideEffect)

        viewModel.sendEvent(ScreenEvent.ScreenOpened)

        // A recreated view starts with the preloader shown again, even though the fragment
        // instance survives.
        shouldShowPreloader = true
        viewModel.sendEvent(WebViewAction.Reset)

        setupWebView()
        viewModel.sendEvent(WebViewAction.Enabled(false))
        binding.apply {
            fabMainMenu.setOnClickListener { onFabClick(fabMainMenu) }
            swipeRefreshLayout.apply {
                setColorSchemeColors(ContextCompat.getColor(requireContext(), R.color.purple100))
                setProgressBackgroundColorSchemeColor(
                    AppUtils.resolveColorAttr(
                        R.attr.colorSurface,
                        this@WebViewPersonalFragment.requireContext()
                    )
                )
                setOnRefreshListener { reloadWebView(binding) }
            }
        }

        // Read after setupWebView so the reported value includes the override.
        val userAgent = binding.homeWebView.settings.userAgentString
        viewModel.sendEvent(WebViewAction.UserAgent(userAgent))

        // API 33 and newer use the typed getParcelable. Older versions use the deprecated one with
        // a safe cast, so a wrong type gives null.
        val taskType = arguments?.let { args ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                args.getParcelable("task_type", TaskType::class.java)
            } else {
                @Suppress("DEPRECATION")
                args.getParcelable("task_type") as? TaskType
            }
        }

        // A notification URL takes priority over the path in the navigation arguments.
        val deepLinkPath = notificationPath() ?: fragmentArgs.urlContainer?.getPath()
        val externalUrl = fragmentArgs.urlContainer?.externalUrl
        val redirectCookieValue = fragmentArgs.urlContainer?.redirectCookie

        // The first match wins: redirect cookie, then task type, deep-link path, external URL, and
        // finally the base URL with an error message. A redirect cookie without an external URL
        // only shows the error and loads nothing.
        when {
            redirectCookieValue != null -> {
                hasRedirectCookie = true
                viewModel.sendEvent(WebViewAction.Cookie(redirectCookieValue))
                externalUrl?.let { url ->
                    viewModel.sendEvent(WebViewAction.Url(url))
                } ?: showUrlNotReceivedError()
            }

            taskType != null -> {
                navigateToTask(taskType)
            }

            deepLinkPath != null -> {
                viewModel.sendEvent(WebViewAction.HostUrlPath(deepLinkPath))
            }

            externalUrl != null -> {
                viewModel.sendEvent(WebViewAction.Url(externalUrl))
            }

            else -> {
                viewModel.sendEvent(WebViewAction.Url(baseUrl))
                showUrlNotReceivedError()
            }
        }

        setupComposeContent()
    }

    // Path taken from a notification URL passed in the arguments, if any.
    private fun notificationPath(): String? {
        // A URL that fails to parse is ignored, and the method returns null.
        val notificationUrl = arguments?.getString("extra_notification_url")
        if (notificationUrl != null) {
            try {
                Uri.parse(notificationUrl)?.let { return it.pathWithQuery() }
            } catch (_: Exception) {
            }
        }
        return null
    }

    private fun setupComposeContent() {
        // The Compose progress UI reads progressState, so it redraws as onProgressChanged updates
        // it.
        binding.cmpWebviewProgressBar.setContent {
            AppTheme {
                ProgressContainer(
                    Modifier.padding(SpacingTokens.spacing4),
                    MaterialTheme.colorScheme.background,
                ) {
                    SystemBarColors(navigationBarColor = MaterialTheme.colorScheme.background)
                    ProgressPercentage(progress = progressState.intValue)
                }
            }
        }
    }

    private fun onConnectivityChanged(isConnected: Boolean) {
        viewModel.sendEvent(ScreenEvent.NetworkStateChanged(isConnected))
    }

    /**
     * Runs on every state emission. It refreshes the flags the WebView callbacks read and makes
     * the load screen and the progress bar mutually exclusive.
     */
    private fun render(state: SharedState) {
        val uiState = state.uiState
        isLoggedOut = uiState.isLogout
        isRestricted = uiState.webViewMode is WebViewMode.Auth

        binding.apply {
            fabMainMenu.setVisible(!isRestricted)
            loadScreen.setVisible(uiState.isShowLoadScreen)
            cmpWebviewProgressBar.setVisible(!uiState.isShowLoadScreen)
            llNoInternet.setVisible(state.isNoInternet)
        }
    }

    /**
     * LoadPath appends urlPath to baseUrl as it is, with no separator added. Side effects of other
     * types are ignored.
     */
    private fun sideEffect(sideEffect: MviSideEffect) {
        when (sideEffect) {
            is WebViewCommand.LoadPath -> binding.homeWebView.loadUrl(baseUrl + sideEffect.urlPath, extraHeaders)
            is WebViewCommand.OpenUrl -> binding.homeWebView.loadUrl(sideEffect.url, extraHeaders)
            is MessageEvent.ShowError -> Toast.makeText(context, sideEffect.message, Toast.LENGTH_LONG).show()
            is NavigationEvent.Back -> findNavController().navigate(R.id.action_webViewPersonalFragment_to_tabsFragment)
        }
    }

    private fun navigateToTask(taskType: TaskType) {
        // The task type travels as a navigation argument to the surfing screen.
        val direction = WebViewPersonalFragmentDirections.actionWebViewPersonalFragmentToWebSurfingFragment(taskType)
        findNavController().navigate(direction)
    }

    private fun showUrlNotReceivedError() {
        viewModel.sendEvent(MessageEvent.ShowError(resources.getString(R.string.url_not_received)))
    }

    /**
     * The clicked view is unused. Back is turned into navigation to the tabs screen by sideEffect.
     */
    private fun onFabClick(view: FloatingActionButton) {
        viewModel.sendEvent(NavigationEvent.Back)
    }

    private fun reloadWebView(binding: FragmentWebViewPersonalBinding) {
        // Reloads the current page. onPageStarted then stops the refresh spinner.
        binding.homeWebView.reload()
    }

    companion object
}
