/*
 * Shows account pages in a WebView and routes their links through an activity-scoped shared view
 * model that follows an intent, state and side-effect pattern. onViewCreated subscribes render and
 * handleSideEffect, configures the WebView, and then picks a start target from the arguments. That
 * target is a redirect cookie, a task type, a path, an external URL or the home URL. render copies
 * isPremium and isLoginFlow into fields that the WebView callbacks and the back handler read, so
 * their choices follow the latest rendered state. Loads started from code arrive as LoadPath or
 * LoadUrl side effects, and the binding exists only between onCreateView and onDestroyView.
 */
package com.cylalio.websurfapp.presentation.screens.webview_presonal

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
import android.os.Parcelable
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
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.navArgs
import com.google.android.material.snackbar.Snackbar
import com.cylalio.websurfapp.R
import com.cylalio.websurfapp.domain.model.request.MailTaskRequest
import com.cylalio.websurfapp.presentation.IpWebApplication
import com.cylalio.websurfapp.presentation.screens.surfung.TaskType
import common.CommonEvent
import common.CommonIntent
import common.CommonSideEffect
import config.ApiConfig
import databinding.FragmentWebViewPersonalBinding
import extensions.subscribe
import links.HostBasePathType
import links.LinkOpener
import links.extractPath
import links.isExternalAppLink
import links.isIntentLink
import links.isMarketLink
import logging.Logger
import model.WebViewMode
import model.WebViewPersonalFragmentArgs
import mvi.MviSideEffect
import shared.SharedState
import shared.SharedViewModel
import shared.SharedViewModelFactory
import utils.ProgressHelper
import utils.UiUtils
import javax.inject.Inject

internal class WebViewPersonalFragment : Fragment() {

    /**
     * Filled by appComponent.inject in onAttach; vm resolves lazily through this factory, so
     * touching vm before onAttach would hit an uninitialized lateinit.
     */
    @Inject lateinit var viewModelFactory: SharedViewModelFactory
    @Inject lateinit var logger: Logger

    private val appComponent by lazy { (requireActivity().application as IpWebApplication).appComponent }

    /**
     * activityViewModels scopes the model to the host activity, so other fragments of that
     * activity get the same instance.
     */
    private val vm: SharedViewModel by activityViewModels { viewModelFactory }
    private var binding: FragmentWebViewPersonalBinding? = null

    /**
     * Passed to every loadUrl in handleSideEffect; nothing in this class adds entries, so loads go
     * out with an empty header map.
     */
    private val extraHeaders = HashMap<String, String>()

    /**
     * Read once from the view model; a LoadPath side effect is plain string concatenation, so a
     * path "/account" loads homeUrl followed by "/account".
     */
    val homeUrl: String by lazy { vm.getHomeUrl() }


    /**
     * Written only by render from the state's WebView mode, and read by onPageFinished,
     * shouldOverrideUrlLoading and the back handler.
     */
    var isLoginFlow = false
        private set
    /**
     * Set in onViewCreated when the navigation arguments carry a redirect cookie; while true,
     * hitting the LOGIN path does not trigger a logout.
     */
    var redirectCookieReceived = false
        private set
    private val fadeOut: Animation by lazy { AnimationUtils.loadAnimation(requireContext(), R.anim.anim_fade_out) }
    /**
     * One-shot flag for fading out the loading overlay; onViewCreated sets it to true and the
     * first progress report above 35 clears it.
     */
    var canShowLoading: Boolean = true

    var isPremium = false
        private set

    /**
     * Created on first use in onPause or onResume; it reports whether content is at the top as a
     * StateChanged intent.
     */
    private val progressHelper: ProgressHelper by lazy {
        ProgressHelper(requireContext()) { isAtTop ->
            vm.sendIntent(CommonIntent.StateChanged(isAtTop))
        }
    }

    /**
     * Fields are copied before the views change, and progressFrame and progressBarContainer always
     * get opposite visibility. The FAB is hidden during the login flow.
     */
    private fun render(state: SharedState) {
        val webViewState = state.webViewState
        isPremium = webViewState.isPremium
        isLoginFlow = webViewState.mode is WebViewMode.Login
        with(requireBinding()) {
            UiUtils.setVisible(fabMainMenu, !isLoginFlow)
            UiUtils.setVisible(progressFrame, webViewState.isProgressFrameVisible)
            UiUtils.setVisible(progressBarContainer, !webViewState.isProgressFrameVisible)
            UiUtils.setVisible(llNoInternet, state.isNoInternet)
        }
    }

    /**
     * Holds the WebView's pending chooser callback between onShowFileChooser and the picker
     * result; each chooser request replaces it.
     */
    private var fileCallback: ValueCallback<Array<Uri>>? = null

    /**
     * Registered as a property initializer because registerForActivityResult has to be called
     * before the fragment is created.
     */
    private val fileChooserLauncher =
        registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
            // A cancelled pick delivers null, and the callback is cleared after one use.
            fileCallback?.onReceiveValue(uri?.let { arrayOf(it) })
            fileCallback = null
        }

    private val args: WebViewPersonalFragmentArgs by navArgs()

    /**
     * When the system asks for a rationale, a persistent Snackbar explains it and the request is
     * sent only after the user taps OK; otherwise the request goes out at once with request code
     * 0.
     */
    private fun requestingPermissions() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(
                requireActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            Snackbar.make( requireBinding().root,
                getString(R.string.description_write_external_storage_permission), Snackbar.LENGTH_INDEFINITE
            ).setAction(getString(R.string.label_ok)) {
                ActivityCompat.requestPermissions(
                    requireActivity(),
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    0
                )
            }.show()
        } else {
            ActivityCompat.requestPermissions(requireActivity(), arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 0)
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        with(requireBinding().homeWebView) {
            // An empty user agent from the view model falls back to a fixed mobile Chrome string;
            // onViewCreated later reports whichever value was set back through SetUserAgent.
            settings.userAgentString = vm.getUserAgent()
                .takeIf { it.isNotEmpty() }
                ?: "Mozilla/5.0 (Linux; Android 10; K) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/114.0.0.0 Mobile Safari/537.36"
            settings.apply {
                javaScriptEnabled = true
                loadWithOverviewMode = false
                useWideViewPort = false
                builtInZoomControls = true
                displayZoomControls = false
                setSupportZoom(true)
                domStorageEnabled = true
                setGeolocationEnabled(true)
                javaScriptCanOpenWindowsAutomatically = true  // Разрешаем window.open
                allowFileAccess = true // Разрешаем доступ к файлам
                // File access is enabled, but pages loaded from file URLs cannot read other files
                // or reach other origins.
                allowFileAccessFromFileURLs = false // Локальные URL не читают другие файлы
                allowUniversalAccessFromFileURLs = false // Локальные URL не получают доступ к другим источникам
            }

            setLayerType(View.LAYER_TYPE_HARDWARE, null)
            settings.apply {
                // With LOAD_NO_CACHE every resource is fetched from the network, even on back
                // navigation and reload.
                cacheMode = WebSettings.LOAD_NO_CACHE
                databaseEnabled = true
            }

            webViewClient = object : WebViewClient() {
                // During the login flow, every finished page sends the cookies stored for its URL
                // through SaveCookie; if CookieManager throws, an empty string is sent instead.
                override fun onPageFinished(view: WebView?, url: String) {
                    super.onPageFinished(view, url)
                    if (isLoginFlow) {
                        var authCookie: String = try {
                            CookieManager.getInstance().getCookie(url)
                        } catch (e: Exception) {
                            ""
                        }
                        vm.sendIntent(WebViewPersonalIntent.SaveCookie(authCookie))
                        logger.log("IpWeb Cookie received")
                    }
                    logger.log("onPageFinished: $url")
                }

                override fun onPageStarted(
                    view: WebView?,
                    url: String,
                    favicon: Bitmap?
                ) {
                    logger.log("onPageStarted: $url")
                    // A new page start ends the swipe-refresh spinner; the null check is needed
                    // because the WebView can report events after onDestroyView.
                    if (binding != null) requireBinding().swipeRefreshLayout.isRefreshing = false

                    super.onPageStarted(view, url, favicon)
                }

                // Only URLs containing one of the API base URLs go through the path checks, and
                // the first matching branch wins. Returning true cancels the WebView load;
                // branches that only send an intent fall through to super, so their page still
                // loads. For example, a SURF path opens the task screen with TaskType.Surf and the
                // page itself is never loaded.
                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest): Boolean {
                    val uri = request.url
                    val path = uri.path ?: ""
                    val url = request.url.toString()


                    if (ApiConfig.API_BASE_URL_LIST.any { url.contains(it) }) {

                        // Reaching the main, promotion or account paths during the login flow
                        // marks the login as completed, and the page still loads.
                        if ((path.contains(HostBasePathType.MAIN.path)
                                    || path.contains(HostBasePathType.PROMOTION_YOUR_SITES.path)
                                    || path.contains(HostBasePathType.ACCOUNT.path)) && isLoginFlow
                        ) {
                            vm.sendIntent(WebViewPersonalIntent.UpdateLoginState(true))
                        } else if (path.contains(HostBasePathType.SURF.path)) {
                            val taskRequest =
                                WebViewPersonalFragmentDirections.actionToTask()
                                    .apply { setTaskType(TaskType.Surf) }

                            UiUtils.navController(this@WebViewPersonalFragment)?.navigate(taskRequest)
                            return true
                        } else if (path.contains(HostBasePathType.SURF_SOCIAL.path)) {
                            val taskRequest =
                                WebViewPersonalFragmentDirections.actionToTask()
                                    .apply { setTaskType(TaskType.SurfSocial) }

                            UiUtils.navController(this@WebViewPersonalFragment)?.navigate(taskRequest)
                            return true
                        } else if (path.contains(HostBasePathType.LOGOUT.path)
                            || path.contains(HostBasePathType.LOGIN.path) && !isLoginFlow && !redirectCookieReceived
                        ) {
                            vm.sendIntent(WebViewPersonalIntent.Logout)
                        } else if (path.replace("/", "").isEmpty() && isPremium) {
                            vm.sendIntent(WebViewPersonalIntent.LoadPath(HostBasePathType.AUTH.path))
                        } else if (path.contains(HostBasePathType.PAID_MAIL.path)) {

                            val taskRequest = WebViewPersonalFragmentDirections.actionToTask()
                            // Missing id or open_url query parameters become empty strings in the
                            // MailTaskRequest.
                            val id = uri.getQueryParameter("id") ?: ""
                            val openUrl = uri.getQueryParameter("open_url") ?: ""
                            val mailRequest = MailTaskRequest(id, openUrl)

                            taskRequest.setTaskType(TaskType.Mail(mailRequest))

                            UiUtils.navController(this@WebViewPersonalFragment)?.navigate(taskRequest)
                            return true
                        }

                    } else if (uri.isExternalAppLink() || uri.isMarketLink() || uri.isIntentLink()) {
                        val isDialed = LinkOpener.open(uri, this@with.context)
                        if (isDialed.not())
                            vm.sendIntent(CommonSideEffect.ShowToast(this@with.resources.getString(R.string.install_app)))
                        return true
                    }
                    logger.log("shouldOverrideUrlLoading: $url")
                    return super.shouldOverrideUrlLoading(view, request)
                }
            }


            webChromeClient = object : WebChromeClient() {
                // Progress 1 to 10 shows an indeterminate bar, 11 to 99 a determinate one, and 0
                // or 100 hides it. For example, 50 shows the bar at 50, and if canShowLoading is
                // still true it also fades out the loading frame once.
                override fun onProgressChanged(view: WebView, newProgress: Int) {
                    if (binding == null) return
                    with(requireBinding()) {
                        when (newProgress) {
                            in 1..10 -> {
                                UiUtils.show(progressBar)
                                progressBar.isIndeterminate = true
                            }

                            in 11..99 -> {
                                UiUtils.show(progressBar)
                                progressBar.isIndeterminate = false
                            }

                            else -> UiUtils.hide(progressBar)
                        }

                        if (newProgress > 35 && canShowLoading) {
                            loadingFrame.startAnimation(fadeOut)
                            UiUtils.hide(loadingFrame)
                            canShowLoading = false
                        }
                        progressBar.progress = newProgress
                    }
                    super.onProgressChanged(view, newProgress)
                }

                override fun onShowFileChooser(
                    webView: WebView?,
                    filePathCallback: ValueCallback<Array<Uri>>?,
                    fileChooserParams: FileChooserParams?
                ): Boolean {
                    // Returning true tells the WebView that this fragment will answer; the
                    // launcher result delivers the single chosen URI, or null when the pick is
                    // cancelled.
                    fileCallback = filePathCallback
                    fileChooserLauncher.launch("*/*")
                    return true
                }
            }

            // Обработка загрузки файлов
            setDownloadListener { url, userAgent, contentDisposition, mimetype, _ ->
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q
                    && ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE ) != PackageManager.PERMISSION_GRANTED
                ) {
                    requestingPermissions()
                } else {
                    val isSuccess = downloadFile(url, contentDisposition, mimetype)
                    val message = if (isSuccess)
                        getString(R.string.success_download_file)
                    else
                        getString(R.string.loading_error)
                    Toast.makeText(requireActivity(), message, Toast.LENGTH_LONG).show()
                }
            }

            // Bound to viewLifecycleOwner, so the callback is removed when the view is destroyed.
            // WebView history is consumed first; after that, back goes to the main screen, or
            // during the login flow sends the task to the background and finishes the activity.
            requireActivity().onBackPressedDispatcher.addCallback(
                viewLifecycleOwner,
                object : OnBackPressedCallback(true) {
                    override fun handleOnBackPressed() {
                        // History is used only while the WebView has focus; an unfocused WebView
                        // skips straight to leaving the screen.
                        if (this@with.isFocused && this@with.canGoBack()) {
                            this@with.goBack()
                            return
                        }

                        if (isLoginFlow.not()) {
                            vm.sendIntent(CommonEvent.NavigateToMain)
                        } else {
                            this@with.stopLoading()
                            activity?.moveTaskToBack(true)
                            activity?.finish()
                        }
                    }
                }
            )
        }
    }

    /**
     * Both load side effects pass extraHeaders; any side effect not listed here is ignored.
     */
    private fun handleSideEffect(sideEffect: MviSideEffect) {
        when (sideEffect) {
            is CommonEvent.NavigateToMain -> {
                UiUtils.navController(this)?.navigate(R.id.nav_main)
            }

            is CommonSideEffect.ShowToast -> {
                Toast.makeText(this@WebViewPersonalFragment.context, sideEffect.message, Toast.LENGTH_LONG).show()
            }

            is WebViewPersonalSideEffect.LoadPath -> {
                requireBinding().homeWebView.loadUrl(homeUrl + sideEffect.path, extraHeaders)
            }

            is WebViewPersonalSideEffect.LoadUrl -> {
                requireBinding().homeWebView.loadUrl(sideEffect.url, extraHeaders)
            }

            else -> {}
        }
    }

    /**
     * The file name is guessed from the URL, Content-Disposition and MIME type, and the file is
     * saved in public Downloads with a notification on completion. true means the request was
     * enqueued, not that the file finished downloading; any exception gives false.
     */
    private fun downloadFile(url: String, contentDisposition: String, mimetype: String): Boolean {
        return try {
            val request = DownloadManager.Request(url.toUri())
            request.allowScanningByMediaScanner()
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            val fileName = URLUtil.guessFileName(url, contentDisposition, mimetype)
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
            val dm = requireActivity().getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            dm.enqueue(request)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Reads the raw argument key rather than navArgs and keeps only the path part via extractPath;
     * a parse failure returns null, so the navigation-argument path is used instead.
     */
    private fun extractNotificationUrl(): String? {
        return arguments?.getString("extra_notification_url")?.let { rawUrl ->
            try {
                val uri = Uri.parse(rawUrl)
                uri.extractPath()
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection has to come before anything reads vm or logger, because both are lateinit
        // fields set here.
        appComponent.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        binding = FragmentWebViewPersonalBinding.inflate(
            inflater, container, false,
        )
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the views; WebView callbacks check binding for null, and
        // requireBinding throws after this point.
        binding = null
    }

    override fun onPause() {
        super.onPause()
        progressHelper.pause()
    }

    override fun onResume() {
        super.onResume()
        progressHelper.resume()
        // Resuming happens before refresh, so the helper is active when it recomputes its state.
        progressHelper.refresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The subscription is set up before any intent is sent, and setupWebView runs before the
        // UA is read back, because that reading depends on the user agent it sets.
        vm.subscribe(
            viewLifecycleOwner,
            state = ::render,
            sideEffect = ::handleSideEffect,
        )

        vm.sendIntent(CommonIntent.Start)
        logger.setTag(WebViewPersonalFragment::class.java)
        canShowLoading = true
        vm.sendIntent(WebViewPersonalIntent.Init)

        setupWebView()

        // Each new view starts with the login state set to false; a URL check in
        // shouldOverrideUrlLoading can later set it to true.
        vm.sendIntent(WebViewPersonalIntent.UpdateLoginState(false))

        with(requireBinding()) {
            fabMainMenu.setOnClickListener { vm.sendIntent(CommonEvent.NavigateToMain) }
            swipeRefreshLayout.apply {
                setColorSchemeColors(ContextCompat.getColor(requireContext(), R.color.purple_500))
                setOnRefreshListener {
                    homeWebView.reload()
                }
            }
            val ua = requireBinding().homeWebView.settings.userAgentString
            vm.sendIntent(WebViewPersonalIntent.SetUserAgent(ua))
        }

        // Получение типа задачи из Bundle
        val taskTypeArg = arguments?.let {
            // TIRAMISU and later use the type-checked getParcelable; older versions use the
            // deprecated call with a safe cast, so a parcelable that is not a TaskType becomes
            // null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getParcelable("task_type", TaskType::class.java)
            } else {
                @Suppress("DEPRECATION")
                it.getParcelable<Parcelable>("task_type") as? TaskType
            }
        }

        val urlFromNotification = extractNotificationUrl()
        // A path from the notification URL takes precedence over the navigation argument path.
        val path = urlFromNotification ?: args.urlContainer?.path

        val urlExternal = args.urlContainer?.externalUrl
        val redirectCookie = args.urlContainer?.redirectCookie


        // Start targets are checked in priority order: redirect cookie, task type, path, external
        // URL, then the home URL with a warning toast. For example, arguments with a path and an
        // external URL but no cookie lead to LoadPath(path).
        if (redirectCookie != null ) {
            redirectCookieReceived = true
            vm.sendIntent(WebViewPersonalIntent.SetRedirectCookie(redirectCookie))
            if (urlExternal != null ) {
                vm.sendIntent(WebViewPersonalIntent.LoadUrl(urlExternal))
            } else {
                vm.sendIntent(CommonSideEffect.ShowToast(resources.getString(R.string.url_not_received)))
            }
        } else if (taskTypeArg != null) {
            val taskRequest = WebViewPersonalFragmentDirections.actionToTask()
            taskRequest.setTaskType(taskTypeArg)
            UiUtils.navController(this)?.navigate(taskRequest)
        } else if (path != null) {
            vm.sendIntent(WebViewPersonalIntent.LoadPath(path))
        } else if (urlExternal != null) {
            vm.sendIntent(WebViewPersonalIntent.LoadUrl(urlExternal))
        } else {
            vm.sendIntent(WebViewPersonalIntent.LoadUrl(homeUrl))
            vm.sendIntent(CommonSideEffect.ShowToast(resources.getString(R.string.url_not_received)))
        }
    }

    /**
     * Valid only between onCreateView and onDestroyView; calling it outside that window throws a
     * RuntimeException.
     */
    private fun requireBinding(): FragmentWebViewPersonalBinding =
        binding ?: throw RuntimeException("FragmentWebViewPersonalBinding == null")


    companion object
}
