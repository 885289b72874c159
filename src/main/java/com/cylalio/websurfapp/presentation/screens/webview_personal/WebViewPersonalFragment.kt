/*
 * Shows the user's personal area of the site in a WebView, driven by an activity-scoped shared
 * view model. render() copies the login and auth flags from SharedState into fields, and
 * sideEffect() turns LoadPath and LoadUrl effects into WebView loads. The WebViewClient reads
 * those flags when a link is tapped. It turns API-host navigations into task screens or login and
 * auth actions, or lets the WebView load them, and it hands deep links, intent URIs and
 * external-scheme URIs to other apps. onViewCreated observes the view model, configures the
 * WebView and then picks the start page from the navigation arguments in a fixed order.
 * Connectivity is watched only between onResume and onPause.
 */
package com.cylalio.websurfapp.presentation.screens.webview_personal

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
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.webkit.CookieManager
import android.webkit.URLUtil
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.google.android.material.snackbar.Snackbar
import com.cylalio.websurfapp.R
import com.cylalio.websurfapp.domain.model.request.MailTaskRequest
import com.cylalio.websurfapp.presentation.screens.surfing.TaskType
import config.AppConfig
import dagger.hilt.android.AndroidEntryPoint
import databinding.FragmentWebViewPersonalBinding
import events.AppEvent
import events.MessageEvent
import events.NavigationEvent
import javax.inject.Inject
import links.ExternalLinkOpener
import links.isDeepLink
import links.isExternalSchemeUri
import links.isIntentUri
import links.toPath
import logging.Logger
import mvi.MviSideEffect
import observer.observe
import routes.HostBasePath
import shared.SharedState
import shared.SharedViewModel
import utils.ConnectivityMonitor
import utils.UiUtils

@SuppressLint("SetJavaScriptEnabled")
@AndroidEntryPoint(Fragment::class)
class WebViewPersonalFragment : Hilt_WebViewPersonalFragment() {

    /**
     * setupWebView compares the stored user agent against NO_USER_AGENT_STRING; on a match it uses
     * the fixed DEFAULT_USER_AGENT_STRING instead.
     */
    companion object {
        private const val NO_USER_AGENT_STRING = ""
        private const val DEFAULT_USER_AGENT_STRING =
            "Mozilla/5.0 (Linux; Android 10; K) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/114.0.0.0 Mobile Safari/537.36"
    }

    @Inject
    lateinit var logger: Logger

    /**
     * render() writes isLoggedIn and isAuthRequired, and onViewCreated writes
     * isPersonalRedirectCookieSet. The WebViewClient and the back handler read them, so their
     * values decide how each tapped link is routed.
     */
    var isLoggedIn = false
        private set
    /**
     * Set only when the navigation arguments carry a redirect cookie. While it is true, a LOGIN
     * path no longer dispatches LoginRequired.
     */
    var isPersonalRedirectCookieSet = false
        private set
    var isAuthRequired = false
        private set

    private val viewModel: SharedViewModel by activityViewModels()

    private var _binding: FragmentWebViewPersonalBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView and throws outside that window. WebView
     * callbacks that can fire late check _binding before using it.
     */
    private val binding
        get() = _binding ?: throw RuntimeException("FragmentWebViewPersonalBinding == null")

    /**
     * Resolved from the view model on first access and then fixed for this fragment instance.
     * LoadPath effects append their path to it.
     */
    val initialUrl: String by lazy {
        viewModel.getBaseUrl()
    }

    private val animation: Animation by lazy {
        AnimationUtils.loadAnimation(requireContext(), R.anim.fade_out)
    }

    /**
     * Reset to true in onViewCreated and cleared the first time progress passes 35, so the loading
     * overlay fades out at most once per view.
     */
    var isLoadingShown = true

    private val connectivityMonitor by lazy {
        // Created on first access in onResume. Each connectivity change reaches the view model as
        // AppEvent.ConnectivityChanged.
        ConnectivityMonitor(requireContext()) { isConnected ->
            viewModel.dispatch(
                AppEvent.ConnectivityChanged(isConnected)
            )
        }
    }

    private var fileUploadCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Registered in a field initializer because registerForActivityResult must be called before
     * the fragment is created. The single picked uri is wrapped in a one-element array; a cancel
     * delivers null.
     */
    private val filePickerLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        fileUploadCallback?.onReceiveValue(uri?.let { arrayOf(it) }); fileUploadCallback = null
    }

    /**
     * Enqueues a DownloadManager request that saves into the public Downloads folder and shows a
     * notification on completion. It returns true as soon as the request is enqueued and false if
     * any step throws; for example, DownloadManager.Request rejects URIs that are not http or
     * https.
     */
    private fun downloadFile(
        url: String,
        contentDisposition: String,
        mimetype: String,
    ): Boolean {
        try {
            val request: DownloadManager.Request = DownloadManager.Request(url.toUri())
            request.allowScanningByMediaScanner()
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            // The name comes from the URL, the Content-Disposition header and the MIME type. For
            // example, a URL ending in /files/report.pdf with no disposition and application/pdf
            // gives report.pdf.
            val fileName = URLUtil.guessFileName(url, contentDisposition, mimetype)
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
            val dm = requireActivity()
                .getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            dm.enqueue(request)
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    private fun requestStoragePermission() {
        // If the user has already refused once, an indefinite Snackbar explains why and its action
        // asks again; otherwise the system prompt is shown directly. Both paths use request code
        // 0.
        if (ActivityCompat.shouldShowRequestPermissionRationale(
                requireActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            Snackbar.make(
                binding.root,
                getString(R.string.storage_permission_required),
                Snackbar.LENGTH_INDEFINITE
            ).setAction(getString(R.string.grant_permission)) {
                ActivityCompat.requestPermissions(
                    requireActivity(),
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    0
                )
            }.show()
        } else {
            ActivityCompat.requestPermissions(
                requireActivity(),
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                0
            )
        }
    }

    private val args: LinkArgs by navArgs()

    /**
     * Reads the extra_notification_url argument, parses it as a Uri and reduces it with toPath. It
     * returns null when the argument is absent or parsing throws. onViewCreated prefers this value
     * over urlContainer.path.
     */
    private fun getViewModelUrl(): String? {
        val str = arguments?.getString("extra_notification_url")
        try {
            val uri = str?.toUri()
            return uri?.toPath()
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    private fun setupWebView() {
        val webView = binding.webView
        // agent string
        val agentString = viewModel.getUserAgent()
        val agentStr = if (agentString == NO_USER_AGENT_STRING) {
            DEFAULT_USER_AGENT_STRING
        } else {
            agentString
        }
        webView.settings.userAgentString = agentStr

        // web view settings
        webView.settings.javaScriptEnabled = true
        webView.settings.loadWithOverviewMode = false
        webView.settings.useWideViewPort = false
        webView.settings.builtInZoomControls = true
        webView.settings.displayZoomControls = false
        webView.settings.setSupportZoom(true)
        webView.settings.domStorageEnabled = true
        webView.settings.setGeolocationEnabled(true)
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        webView.settings.allowFileAccess = true
        webView.settings.allowFileAccessFromFileURLs = false
        webView.settings.allowUniversalAccessFromFileURLs = false

        webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null)

        // caching
        webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        webView.settings.databaseEnabled = true

        webView.webViewClient = object : WebViewClient() {

            // Cookies are read only while logged in. A CookieManager failure becomes an empty
            // string, so GetCookie is dispatched only when a non-empty cookie string exists for
            // the finished URL.
            override fun onPageFinished(view: WebView?, url: String) {
                super.onPageFinished(view, url)
                // cookie value
                if (isLoggedIn) {
                    val cookie = try {
                        CookieManager.getInstance().getCookie(url)
                    } catch (e: Exception) {
                        ""
                    }
                    if (cookie != null && cookie.isNotEmpty()) {
                        viewModel.dispatch(WebViewPersonalAction.GetCookie(cookie))
                        logger.log("IpWeb Cookie received")
                    }
                }
                logger.log("onPageFinished: $url")

            }

            override fun onPageStarted(view: WebView?, url: String, favicon: Bitmap?) {
                logger.log("onPageStarted: $url")
                // refresh layout move out
                if (_binding != null) {
                    binding.swipeRefresh.isRefreshing = false
                }

                super.onPageStarted(view, url, favicon)
            }

            // Decides each navigation in order. URLs on an API host go through handleTaskFromPath,
            // and returning true cancels the load. Deep links, intent URIs and external-scheme
            // URIs are always consumed, with a toast when no app can open them. Everything else
            // goes to the default handling, which lets the WebView load it.
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest
            ): Boolean {
                val url = request.url
                val path = url.path ?: ""
                // The when branches are checked top to bottom with substring matching, and the
                // first match wins. For example, when logged in, a path containing MAIN.path loads
                // in the WebView even if it also contains SURF.path. Only the task branches return
                // true.
                fun handleTaskFromPath(path: String): Boolean {
                    fun handleTask(taskType : TaskType): Boolean {
                        navigateToTask(taskType)
                        return true
                    }
                    when {
                        // When logged in, the main, promotion and account pages show the loading
                        // state and still load in the WebView.
                        isLoggedIn && arrayOf(
                            HostBasePath.MAIN.path,
                            HostBasePath.PROMOTION_YOUR_SITES.path,
                            HostBasePath.ACCOUNT.path
                        ).any { path.contains(it) } -> {
                            viewModel.dispatch(WebViewPersonalAction.LoadingShown(true))
                            return false
                        }
                        path.contains(HostBasePath.SURF.path) -> return handleTask(TaskType.SurfingTaskType)
                        path.contains(HostBasePath.SURF_SOCIAL.path) -> return handleTask(TaskType.SocialTaskType)
                        // A LOGOUT path always dispatches LoginRequired. A LOGIN path does so only
                        // when the user is logged out and no redirect cookie was set. The page
                        // still loads, because this branch falls through to return false.
                        path.contains(HostBasePath.LOGOUT.path) || (path.contains(
                            HostBasePath.LOGIN.path
                        ) && !isLoggedIn && !isPersonalRedirectCookieSet) -> {
                            viewModel.dispatch(WebViewPersonalAction.LoginRequired)
                        }
                        // After stripping slashes, "", "/" and "//" all count as the root. While
                        // auth is required, a root path dispatches AuthRequired with the AUTH path
                        // and still loads.
                        path.replace("/", "").isEmpty() && isAuthRequired -> viewModel.dispatch(
                            WebViewPersonalAction.AuthRequired(HostBasePath.AUTH.path)
                        )
                        path.contains(HostBasePath.PAID_MAIL.path) -> {
                            // Missing query parameters become empty strings. For example,
                            // ?id=42&open_url=x gives MailTaskRequest("42", "x"), which opens the
                            // mail task screen.
                            val mailId = url.getQueryParameter("id") ?: ""
                            val openUrl = url.getQueryParameter("open_url") ?: ""
                            val mailTask = MailTaskRequest(mailId, openUrl)
                            val mailTaskType = TaskType.MailTaskType(mailTask)
                            return handleTask(mailTaskType)
                        }
                    }
                    return false
                }

                val fullRequestUrl = request.url.toString()
                val apiUrls = AppConfig.API_BASE_URL_LIST
                // A URL counts as an API URL when its full text contains any entry of
                // API_BASE_URL_LIST as a substring.
                val isApiUrl = apiUrls.any { fullRequestUrl.contains(it) }
                if (isApiUrl) {
                    // When no task branch claims the path, control falls through to the logging
                    // and the default handling below.
                    if (handleTaskFromPath(path)) return true
                } else if (url.isDeepLink() || url.isIntentUri() || url.isExternalSchemeUri()) {
                    // links that have to be opened by another app
                    if (!ExternalLinkOpener.open(url, webView.context)) {
                        val errorMsg = webView.resources.getString(R.string.no_app_to_open_link)
                        viewModel.dispatch(MessageEvent.ShowToast(errorMsg))
                    }
                    return true
                }

                logger.log("shouldOverrideUrlLoading: $fullRequestUrl")

                return super.shouldOverrideUrlLoading(view, request)
            }

        }

        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                if (_binding == null) return
                // progress bar appearance
                when (newProgress) {
                    in 1..10 -> {
                        UiUtils.show(binding.progressBar)
                        binding.progressBar.isIndeterminate = true
                    }

                    in 11..99 -> {
                        UiUtils.show(binding.progressBar)
                        binding.progressBar.isIndeterminate = false
                    }

                    else -> {
                        UiUtils.hide(binding.progressBar)
                    }
                }
                // The overlay fades once progress passes 35, without waiting for the page to
                // finish.
                if (newProgress > 35) {
                    if (isLoadingShown) {
                        binding.loadingFrame.startAnimation(animation)
                        UiUtils.hide(binding.loadingFrame)

                        isLoadingShown = false
                    }
                }

                binding.progressBar.progress = newProgress
                super.onProgressChanged(view, newProgress)
            }

            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                // Held until the picker returns; the picked uri, or null on cancel, is delivered,
                // after which the callback is cleared.
                fileUploadCallback = filePathCallback
                filePickerLauncher.launch("*/*")
                return true
            }
        }

        // web view download
        webView.setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // On Android Q and below without write permission, this call only requests the
                // permission and starts no download. On newer versions the check is skipped.
                requestStoragePermission()
            } else {
                val didDownload = downloadFile(url!!, contentDisposition!!, mimetype!!)

                val text =
                    if (didDownload) getString(R.string.download_completed) else getString(R.string.download_failed)
                Toast.makeText(requireActivity(), text, Toast.LENGTH_LONG).show()
            }
        }
        // Bound to viewLifecycleOwner, so the callback is removed together with the view. Back
        // first walks the WebView history when the WebView is focused. If that is not possible, it
        // exits through navigation when logged out, or stops loading, moves the task to the back
        // and finishes the activity when logged in.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (webView.isFocused && webView.canGoBack()) {
                        webView.goBack()
                    } else if (!isLoggedIn) {
                        viewModel.dispatch(NavigationEvent.Exit)
                    } else {
                        webView.stopLoading()
                        activity?.moveTaskToBack(true)
                        activity?.finish()
                    }
                }
            }
        )
    }

    private fun sideEffect(effect: MviSideEffect) {
            when (effect) {
                is NavigationEvent.Exit -> {
                    findNavController().navigate(R.id.exit_action)
                }
                is MessageEvent.ShowToast -> {
                    Toast.makeText(context, effect.message, Toast.LENGTH_LONG).show()
                }
                is WebViewPersonalEffect.LoadPath -> {
                    binding.webView.loadUrl(
                        "${initialUrl}${effect.path}",
                        extraHeaders
                    )
                }
                is WebViewPersonalEffect.LoadUrl -> {
                    binding.webView.loadUrl(
                       effect.url,
                        extraHeaders
                    )
                }
            }
    }

    /**
     * Runs for every state emission and refreshes the flags that the WebViewClient reads. The FAB
     * is visible only when logged out. The progress frame and the progress-bar container are
     * always shown in opposite states.
     */
    private fun render(state: SharedState) {
        isAuthRequired = state.webViewPersonalState.isAuthRequired
        isLoggedIn = state.webViewPersonalState.loginStatus is LoginStatus.LoggedIn
        binding.run {
            UiUtils.showOrHide(fabMainMenu, !isLoggedIn)
            UiUtils.showOrHide(progressFrame, state.webViewPersonalState.isLoading)
            UiUtils.showOrHide(progressBarContainer, !state.webViewPersonalState.isLoading)
            UiUtils.showOrHide(llNoInternet, state.isNoInternet)
        }
    }

    private val extraHeaders = HashMap<String, String>()

    /**
     * Used both when a tapped link maps to a task and when a task type arrives in the start
     * arguments.
     */
    private fun navigateToTask(taskType: TaskType) {
        findNavController().navigate(
            WebViewPersonalDirections.actionTask(taskType)
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {

        _binding = FragmentWebViewPersonalBinding.inflate(inflater, container, false)
        val root: LinearLayout = binding.root
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the destroyed view is not held. Later binding access throws until
        // onCreateView runs again.
        _binding = null
    }

    override fun onPause() {
        super.onPause()
        // Paired with onResume, so connectivity events are dispatched only while the fragment is
        // resumed.
        connectivityMonitor.stop()
    }

    override fun onResume() {
        super.onResume()
        connectivityMonitor.start()
        // check() follows start() on every resume, so the current connectivity state is evaluated
        // again each time.
        connectivityMonitor.check()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observation starts before any action is dispatched, so effects caused by the Init
        // actions reach sideEffect.
        viewModel.observe(
            viewLifecycleOwner,
            state = ::render,
            sideEffect = ::sideEffect
        )

        viewModel.dispatch(AppEvent.Init)

        logger.setTag(
            WebViewPersonalFragment::class.java
        )
        isLoadingShown = true
        viewModel.dispatch(WebViewPersonalAction.Init)
        // The WebView is configured before the start-page actions below are dispatched, so any
        // load they cause uses these settings and clients.
        setupWebView()
        viewModel.dispatch(WebViewPersonalAction.LoadingShown(false))

        // Set UI behaviour
        with(binding) {
            fabMainMenu.setOnClickListener {
                viewModel.dispatch(NavigationEvent.Exit)
            }
            swipeRefresh.setColorSchemeColors(
                ContextCompat.getColor(requireContext(), R.color.streaming_green)
            )
            swipeRefresh.setOnRefreshListener {
                webView.reload()
            }
        }

        // Read after setupWebView, so this is the agent applied there, either the stored one or
        // the default, reported back to the view model.
        val defaultUserAgent = binding.webView.settings.userAgentString
        viewModel.dispatch(WebViewPersonalAction.UserAgentSet(defaultUserAgent))

        val argTaskType = getTaskFromArgs(arguments)
        val url = getViewModelUrl() ?: args.urlContainer?.path
        val externalUrl = args.urlContainer?.externalUrl

        // Start-page order: a redirect cookie comes first; it sets the flag, stores the cookie and
        // opens externalUrl, or shows an error toast if there is none. Next come a task type from
        // the arguments, then a notification URL or container path sent as AuthRequired, then
        // externalUrl alone. The last resort is the base URL with an error toast. Each ?: branch
        // is reached only when the preceding value is null.
        args.urlContainer?.redirectCookie?.let { authCookie ->
            isPersonalRedirectCookieSet = true

            viewModel.dispatch(WebViewPersonalAction.SetRedirectCookie(authCookie))

            externalUrl?.let {
                viewModel.dispatch(WebViewPersonalAction.OpenUrl(it))
            } ?: run {
                val errorMsg = resources.getString(R.string.unknown_error)
                viewModel.dispatch(MessageEvent.ShowToast(errorMsg))
            }
        } ?: argTaskType?.let {
            navigateToTask(it)
        } ?: url?.let {
            viewModel.dispatch(WebViewPersonalAction.AuthRequired(it))
        } ?: externalUrl?.let {
            viewModel.dispatch(WebViewPersonalAction.OpenUrl(it))
        } ?: run {
            viewModel.dispatch(WebViewPersonalAction.OpenUrl(initialUrl))
            val errorMsg = resources.getString(R.string.unknown_error)
            viewModel.dispatch(MessageEvent.ShowToast(errorMsg))
        }
    }

    /**
     * From Android 13 (TIRAMISU) on, the typed getParcelable is used; older versions cast the
     * untyped result. It returns null when the bundle or the task_type entry is missing, or when
     * the entry is not a TaskType.
     */
    private fun getTaskFromArgs(bundle: Bundle?): TaskType? {
        return bundle?.let {
            return if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getParcelable("task_type", TaskType::class.java)
            } else {
                it.getParcelable("task_type") as? TaskType
            }
        }
    }

}
