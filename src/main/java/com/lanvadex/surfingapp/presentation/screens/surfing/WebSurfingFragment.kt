/*
 * Runs the task-surfing browser screen: a web view with Compose overlays, all driven by the
 * activity-scoped SurfingViewModel. Taps, web view callbacks and dialog results become intents
 * passed to viewModel.sendEvent. State comes back through applyState into views and the
 * Compose-held uiState. Side effects come back through handleSideEffect as toasts, snackbars,
 * dialogs, navigation and web view loads. The inner WebViewEventListener decides for each
 * navigation whether to hand the URL to another app, block it, or load it in place, using
 * redirectPending and vipTaskEnabled copied from the latest state. Dialog result listeners and the
 * back callback are registered in onCreateView, and the VIP broadcast receiver is registered in
 * onViewCreated.
 */
package com.lanvadex.surfingapp.presentation.screens.surfing

import android.content.ClipboardManager
import android.content.Context
import android.content.IntentFilter
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.widget.TextView
import android.widget.Toast
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.core.content.ContextCompat
import androidx.core.content.getSystemService
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.bumptech.glide.Glide
import com.google.android.material.snackbar.Snackbar
import com.lanvadex.surfingapp.R
import app.databinding.FragmentWebSurfingBinding
import com.lanvadex.surfingapp.presentation.common.makeErrorSnackBar
import com.lanvadex.surfingapp.presentation.screens.home.dialog.AccountMenuDialogFragment
import com.lanvadex.surfingapp.presentation.screens.surfing.dialog.InstructionsDialogFragment
import com.lanvadex.surfingapp.presentation.screens.surfing.dialog.RedirectMessageDialogFragment
import com.lanvadex.surfingapp.presentation.screens.surfing.dialog.ScreenshotUrlDialogFragment
import com.lanvadex.surfingapp.presentation.screens.surfing.dialog.SendScreenshotDialogFragment
import com.lanvadex.surfingapp.presentation.screens.surfing.dialog.TaskReportDialogFragment
import com.lanvadex.surfingapp.presentation.screens.surfing.dialog.model.ScreenshotDialogData
import com.lanvadex.surfingapp.presentation.screens.surfing.dialog.model.TaskReportDialogData
import com.lanvadex.surfingapp.presentation.webview.AppWebView
import com.lanvadex.surfingapp.presentation.webview.data.UrlContainer
import headers.HeaderProvider
import dagger.hilt.android.AndroidEntryPoint
import app.text.toSpannableFromHtml
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import event.OpenVipTaskEvent
import intent.handler.ExternalAppLauncher
import intent.handler.isAppLink
import intent.handler.isIntentScheme
import intent.handler.isInternalLink
import intent.handler.isMarketLink
import intent.handler.isMessengerLink
import intent.handler.isServicePage
import intent.handler.pathWithQuery as redirectPath
import listener.WebViewListener
import app.surf.task.BrowserOptions
import app.surf.task.CaptchaType
import app.surf.task.CheckState
import app.surf.task.ConfirmType
import org.orbitmvi.orbit.viewmodel.observe
import app.theme.AppTheme
import app.support.AppUtils
import app.support.AppUtils.hide
import app.support.AppUtils.setVisible
import app.support.AppUtils.show
import app.support.NetworkMonitor
import com.lanvadex.surfingapp.presentation.webview.data.HostBasePath
import push.VipPushReceiver
import androidx.core.view.drawToBitmap
import timber.log.Timber

/**
 * Hilt injects headerProvider when the fragment attaches. Because it is lateinit, reading it
 * before injection throws.
 */
@AndroidEntryPoint(Fragment::class)
class WebSurfingFragment : Hilt_WebSurfingFragment(R.layout.fragment_web_surfing) {

    @Inject
    lateinit var headerProvider: HeaderProvider

    /**
     * Non-null only between onCreateView and onDestroyView. Code that can run after the view is
     * gone reads _binding with safe calls, while binding throws RuntimeException.
     */
    private var _binding: FragmentWebSurfingBinding? = null
    private val binding get() = _binding ?: throw RuntimeException("WebSurfingFragment == null")

    /**
     * Set through ScreenshotMenuButton's onPhotoUriCreated before the camera is launched, and read
     * back in onPictureTaken. It is never cleared, so it holds the last created file's URI.
     */
    private var photoUri: Uri? = null
    /**
     * Holds the most recent snackbar so onPause and the LoadBrowser effect can dismiss it. Each
     * new snackbar replaces the reference without dismissing the one before.
     */
    private var snackbar: Snackbar? = null

    /**
     * Scoped to the activity, so it outlives this view and is shared with other fragments of the
     * same activity. This is why onDestroyView sends clearing events instead of relying on the
     * view model being discarded.
     */
    private val viewModel: SurfingViewModel by activityViewModels()
    private val args: WebSurfingFragmentArgs by navArgs()

    /**
     * Created on first use in onResume, after the fragment has a context. The callback forwards
     * every connectivity change to the view model.
     */
    private val connectivityObserver: NetworkMonitor by lazy { createConnectivityObserver() }
    /**
     * Compose state: writes here recompose any setContent block that reads intValue. Both the web
     * view listener and the controller's progress callback write it.
     */
    private var progressState = mutableIntStateOf(0)
    /**
     * Copy of the last state given to applyState. The Compose overlays read it so they recompose
     * on every state change.
     */
    private var uiState = mutableStateOf(SurfingUiState())
    /**
     * Set true by the ShowNativeCaptcha side effect and back to false by the dialog's dismiss
     * callback. The captcha ComposeView collects it as state.
     */
    private val nativeCaptchaRequested = MutableStateFlow(false)

    /**
     * Assigned in setupWebView, which runs before setupComposeViews, so TargetWebView receives a
     * non-null controller. It is a plain field, not Compose state, so later reassignment would not
     * recompose.
     */
    private var webViewController: TargetWebViewController? = null
    /**
     * True during the two-second window after the first back press; a second press inside that
     * window pops the back stack.
     */
    private var backPressedOnce = false
    /**
     * Overwritten from state on every applyState. The listener clears it locally as soon as a
     * redirect is consumed, so one pending redirect is acted on once until the next state sets it
     * again.
     */
    private var redirectPending = false
    /**
     * Registered in onViewCreated and unregistered in onDestroyView.
     */
    private lateinit var vipPushReceiver: VipPushReceiver
    private var vipTaskEnabled = false

    /**
     * Activity result launchers have to be registered before the fragment is created. A property
     * initializer runs at construction, which meets that rule. A cancelled pick delivers null.
     */
    private val imagePickerLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        onImagePicked(uri)
    }

    /**
     * The camera writes into photoUri; only the success flag comes back here.
     */
    private val takePictureLauncher = registerForActivityResult(ActivityResultContracts.TakePicture()) { isSuccess ->
        onPictureTaken(isSuccess)
    }

    /**
     * Dialog result listeners and the back callback are bound to viewLifecycleOwner, which already
     * exists when onCreateView runs. They are removed automatically when the view is destroyed.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        showAccountMenu()
        showScreenshotUrlDialog()
        showTaskReportDialog()
        showScreenshotSendDialog()
        showRedirectMessageDialog()
        registerOnBackPressed()
        // The layout id given to the constructor is not used, because this override inflates
        // through the binding instead.
        _binding = FragmentWebSurfingBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Teardown order: stop VIP broadcasts, tell the view model the page is gone, blank the web
     * view, detach the listener so late callbacks no longer reach the view model, then drop the
     * binding.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        Timber.d("onDestroyView")
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(vipPushReceiver)

        viewModel.sendEvent(SurfingIntent.ClearAllStates)
        viewModel.markPageVisited()
        viewModel.sendEvent(BaseIntent.OnWebViewDestroy)
        // Loading a blank page replaces whatever the task page was doing before the view is
        // released.
        binding.webview.loadUrl("about:blank")
        _binding?.webview?.webViewListener = null
        _binding = null
    }

    override fun onPause() {
        super.onPause()
        snackbar?.dismiss()
        connectivityObserver.unregister()
        // Static flag shared by every instance through the companion object, read from outside via
        // isFragmentResumed.
        isScreenResumed = false
        // Keep-screen-on holds only while this screen is resumed; onResume turns it back on.
        activity?.let { AppUtils.setKeepScreenOn(it, false) }
    }

    override fun onResume() {
        super.onResume()
        // Changes that happened while paused were not observed, so notifyCurrentState pushes the
        // current connectivity at once.
        connectivityObserver.register()
        connectivityObserver.notifyCurrentState()
        isScreenResumed = true
        activity?.let { AppUtils.setKeepScreenOn(it, true) }
    }

    /**
     * The state and side-effect observers are tied to the view lifecycle, so they stop when the
     * view is destroyed. The listener and user agent are set before any of the setup below can
     * trigger a load.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.observe(viewLifecycleOwner, state = ::applyState, sideEffect = ::handleSideEffect)
        viewModel.sendEvent(BaseIntent.OnObserveSideEffects)

        setupClickListeners()
        val webView = binding.webview
        webView.webViewListener = WebViewEventListener(requireContext())
        // The user agent comes from the view model and is applied before the first page loads.
        webView.settings.userAgentString = viewModel.userAgent()
        setupWebView()
        setupComposeViews()
        // The fragment arguments take precedence over the navigation arguments
        val taskType = arguments?.let { bundle ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // API 33 and later have the typed getParcelable; older versions use the deprecated
                // untyped call with a safe cast, so a value of another type becomes null.
                bundle.getParcelable(TASK_TYPE_KEY, TaskType::class.java)
            } else {
                @Suppress("DEPRECATION")
                bundle.getParcelable<Parcelable>(TASK_TYPE_KEY) as? TaskType
            }
        } ?: args.taskType ?: TaskType.SurfingTaskType

        // The task type is sent before ApplySettings, so the settings are applied for the chosen
        // type.
        viewModel.sendEvent(SurfingIntent.TaskTypeSelected(taskType))
        viewModel.sendEvent(SurfingIntent.ApplySettings)
        setupFindOnPage()
        registerVipPushReceiver()
        loadMoneyEmoji()
        setupNestedTouchListener()
    }

    private fun createConnectivityObserver(): NetworkMonitor {
        return NetworkMonitor(requireContext()) { isEnable -> onEnableChanged(isEnable) }
    }

    private fun onEnableChanged(isEnable: Boolean) {
        viewModel.sendEvent(BaseIntent.NetworkChanged(isEnable))
    }

    /**
     * SimpleDateFormat here uses the default locale. createTempFile appends random characters to
     * the prefix, so two calls in the same second still get distinct names. If the activity is
     * gone, storageDir is null and the file goes to the default temporary directory.
     */
    @Throws(IOException::class)
    private fun createImageFile(): File {
        val timestamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val storageDir = activity?.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return File.createTempFile("JPEG_${timestamp}_", ".jpg", storageDir)
    }

    /**
     * Called for every state emission. The Compose copy is written first, then the classic views
     * are updated from the same state, then the two flags the web view listener reads are copied.
     */
    private fun applyState(state: SurfingUiState) {
        uiState.value = state
        updateLastResult(state)
        updateSearchFields(state)
        updateNavigationEnabled(state)
        updateLoadingIndicators(state)

        vipTaskEnabled = state.isVipTask
        redirectPending = state.isRedirectPending
    }

    private fun updateLoadingIndicators(state: SurfingUiState) {
        // The overlay and progress bar show if any one of page loading, task loading or sending is
        // in progress.
        val isLoading = state.isPageLoading || state.isTaskLoading || state.isSending
        binding.pbNetworkRequestProgress.setVisible(isLoading)
        binding.flLoadingBackground.setVisible(isLoading)
    }

    private fun updateSearchFields(state: SurfingUiState) {
        val inputState = state.surfingHelperUiState
        binding.llSearchOnPageField.setVisible(inputState.isShowSearchOnPage)
        binding.llWantTask.setVisible(inputState.isShowWantTask)
        binding.llNoInternet.setVisible(state.isNoInternetConnection)
    }

    private fun updateLastResult(state: SurfingUiState) {
        // The last result is rendered as HTML markup, so tags in it become styled text.
        binding.tvLastResult.text = state.moneyInfo.lastResult.toString().toSpannableFromHtml(requireContext())
    }

    /**
     * activeIndex from the web view is zero-based. It is shown one-based when there are matches,
     * so index 2 of 5 reads "3 / 5". With no matches it is shown unchanged, e.g. "0 / 0".
     * Locale.ROOT keeps the digits ASCII whatever the device locale.
     */
    private fun updateFindCount(findCountTv: TextView, activeIndex: Int, numberOfMatches: Int, isDoneCounting: Boolean) {
        val index = if (numberOfMatches > 0) activeIndex + 1 else activeIndex
        findCountTv.text = String.format(Locale.ROOT, "%d / %d", index, numberOfMatches)
    }

    private fun updateNavigationEnabled(state: SurfingUiState) {
        // Asking for a task is blocked while a page is loading.
        binding.btnWantTask.isEnabled = !state.isPageLoading
    }

    /**
     * The script comes from the view model, and the callback runs on the main thread once the page
     * returns a value. Stripping only the outer quotes leaves any JSON escapes inside the string
     * as they are.
     */
    fun evaluateQuery(webView: AppWebView, onGetQuery: (result: String) -> Unit) {
        webView.evaluateJavascript(viewModel.queryScript()) { result ->
            Timber.d("evaluateJavascript query: %s", result)
            // evaluateJavascript delivers a JSON-encoded value. "null" covers null or undefined,
            // and "\"\"" is an empty string. Anything passed on loses its JSON quotes, e.g.
            // "\"shoes\"" gives "shoes".
            if (result != "null" && result.isNotEmpty() && result != "\"\"") {
                onGetQuery.invoke(result.removeSurrounding("\""))
            }
        }
    }

    /**
     * The callback lives with the view lifecycle, and while it exists it takes over every back
     * press on this screen.
     */
    private fun registerOnBackPressed() {
        requireActivity()
            .onBackPressedDispatcher
            .addCallback(viewLifecycleOwner) {
                handleBackPress()
            }
    }

    /**
     * The first press shows the hint and arms the flag; a press within 2000 ms pops the back
     * stack. The reset coroutine runs in the fragment's lifecycleScope, so it is cancelled if the
     * fragment is destroyed first.
     */
    private fun handleBackPress() {
        if (backPressedOnce) {
            findNavController().popBackStack()
        } else {
            backPressedOnce = true
            viewModel.sendEvent(
                BaseSideEffect.ShowToast(
                    requireContext().getString(R.string.press_back_again),
                    Toast.LENGTH_SHORT,
                )
            )
            lifecycleScope.launch {
                delay(2000)
                backPressedOnce = false
            }
        }
    }

    private fun setupClickListeners() = with(binding) {
        btnClearWantTaskQuery.setOnClickListener { view: View ->
            view.playClickAnimation()
            etWantTask.setText("")
        }

        // Takes the first clipboard item's text, trimmed. An empty clipboard or non-text item
        // gives an empty string, which clears the field. Nothing happens if no clipboard service
        // is returned.
        btnPasteWantId.setOnClickListener { view: View ->
            view.playClickAnimation()
            val clipboardManager = requireContext()
                .getSystemService<ClipboardManager>()
            clipboardManager?.let {
                val clip = clipboardManager
                    .primaryClip?.getItemAt(0)?.text?.trim() ?: ""
                etWantTask.setText(clip)
            }
        }

        btnWantTask.setOnClickListener { view: View ->
            view.playClickAnimation()
            // The raw field text is sent without trimming; any checks are left to the view model.
            viewModel.sendEvent(SurfingIntent.WantTask(etWantTask.text.toString()))
        }

        btnWantTaskClose.setOnClickListener { view: View ->
            view.playClickAnimation()
            // The panel is not hidden here. It hides only when a new state turns isShowWantTask
            // false in updateSearchFields.
            viewModel.sendEvent(SurfingIntent.ShowWantTask)
        }

        btnSearchOnPage.setOnClickListener { view: View ->
            view.playClickAnimation()
            // findNext(true) moves forward to the next match of the current search.
            webview.findNext(true)
        }

        btnSearchOnPageClose.setOnClickListener { view: View ->
            view.playClickAnimation()
            // Clearing the text fires the watcher from setupFindOnPage, which starts a new search
            // for the empty string before the panel is closed through the view model.
            etSearchOnPage.setText("")
            viewModel.sendEvent(SurfingIntent.ShowSearchOnPage)
        }

        // Skipping only slides the VIP panel out; no URL is loaded.
        btnVipSkip.setOnClickListener { view: View ->
            clVipTaskNotificationScreen.startAnimation(
                AnimationUtils.loadAnimation(requireContext(), R.anim.push_left_out)
            )
            clVipTaskNotificationScreen.hide()
        }
    }

    private fun setupNestedTouchListener() = with(binding) {
        webview.setNestedTouchEventListener(appbar)
    }

    private fun setupFindOnPage() = with(binding) {
        // Every text change restarts the search across the whole page; the find listener then
        // updates the counter as results come in.
        etSearchOnPage.doAfterTextChanged { text -> webview.findAllAsync(text.toString()) }
        webview.setFindListener { activeIndex, numberOfMatches, isDoneCounting ->
            updateFindCount(tvSearchOnPageResultNumber, activeIndex, numberOfMatches, isDoneCounting)
        }
    }

    /**
     * Only registers the result listener. The menu itself is opened by the ShowAccountMenu side
     * effect.
     */
    private fun showAccountMenu() {
        AccountMenuDialogFragment.setResultListener(
            parentFragmentManager,
            viewLifecycleOwner
        ) { accountMenuId ->
            navigateToMenuItem(accountMenuId)
        }
    }

    /**
     * Maps a menu id to a site path, for example the VIP item to EARNINGS_VIP_TASKS. SHARE sends
     * its own intent and returns without loading anything, and unknown ids return through the null
     * branch.
     */
    private fun navigateToMenuItem(value: Int) {
        val sitePage = when (value) {
            AccountMenuItem.ACCOUNT.id -> HostBasePath.ACCOUNT
            AccountMenuItem.MONEY_OUT.id -> HostBasePath.MONEY_OUT
            AccountMenuItem.SHARE.id -> {
                viewModel.sendEvent(SurfingIntent.ShareAppLink)
                return
            }
            AccountMenuItem.REFERRALS.id -> HostBasePath.EARNINGS_REFERALS
            AccountMenuItem.MAIN.id -> HostBasePath.MAIN
            AccountMenuItem.PROMOTION.id -> HostBasePath.PROMOTION_YOUR_SITES
            AccountMenuItem.PARTNERSHIP.id -> HostBasePath.PARTNERSHIP
            AccountMenuItem.VIP.id -> HostBasePath.EARNINGS_VIP_TASKS
            else -> null
        } ?: return
        viewModel.sendEvent(SurfingIntent.LoadUrlContainer(UrlContainer(sitePage)))
    }

    private fun showRedirectMessageDialog() {
        RedirectMessageDialogFragment.setResultListener(
            parentFragmentManager,
            viewLifecycleOwner
        ) { redirectUrl ->
            onRedirectConfirmed(redirectUrl)
        }
    }

    private fun onRedirectConfirmed(redirectUrl: UrlContainer) {
        viewModel.sendEvent(SurfingIntent.LoadUrlContainer(redirectUrl))
    }

    private fun showScreenshotSendDialog() {
        SendScreenshotDialogFragment.setResultListener(
            parentFragmentManager,
            viewLifecycleOwner
        ) { screenshot ->
            onScreenshotSend(screenshot)
        }
    }

    /**
     * A null current URL is sent as an empty string.
     */
    private fun onScreenshotSend(screenshot: ScreenshotDialogData) {
        viewModel.sendEvent(
            SurfingIntent.Screenshot(
                ScreenshotSource.FromBitmap(screenshot.bitmap),
                screenshot.currentUrl.orEmpty()
            )
        )
    }

    private fun showScreenshotUrlDialog() {
        ScreenshotUrlDialogFragment.setResultListener(
            parentFragmentManager,
            viewLifecycleOwner
        ) { url ->
            onUrlSubmitted(url)
        }
    }

    /**
     * The page URL is read from the web view when the dialog result arrives, not when the dialog
     * was opened.
     */
    private fun onUrlSubmitted(url: String) {
        viewModel.sendEvent(
            SurfingIntent.Screenshot(
                ScreenshotSource.FromUrl(url),
                binding.webview.url.orEmpty()
            )
        )
    }

    private fun showTaskReportDialog() {
        TaskReportDialogFragment.setResultListener(
            parentFragmentManager,
            viewLifecycleOwner
        ) { taskReport ->
            onTaskReportSubmitted(taskReport)
        }
    }

    /**
     * Only a report on the current task carries the web view's URL; other reports send null.
     */
    private fun onTaskReportSubmitted(data: TaskReportDialogData) {
        viewModel.sendEvent(
            SurfingIntent.TaskScreenshot(
                data.taskId,
                data.message,
                if (data.isCurrentTaskReport) binding.webview.url else null,
                data.screenshot,
            )
        )
    }

    private fun registerVipPushReceiver() {
        vipPushReceiver = VipPushReceiver { message, url -> showVipNotification(message, url) }
        // The receiver gets only local broadcasts within this app with action
        // OpenVipTaskEvent.ACTION. It is unregistered in onDestroyView.
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(vipPushReceiver, IntentFilter(OpenVipTaskEvent.ACTION))
    }

    /**
     * Each call replaces the open button's click listener, so only the latest notification's URL
     * is used. An empty message falls back to the default VIP text.
     */
    private fun showVipNotification(message: String, url: String) {
        binding.clVipTaskNotificationScreen.startAnimation(
            AnimationUtils.loadAnimation(requireContext(), R.anim.push_left_in)
        )
        binding.clVipTaskNotificationScreen.show()
        binding.tvVipNotification.text = message.ifEmpty { resources.getString(R.string.new_vip_task) }
        binding.btnOpenVipTask.setOnClickListener { view: View ->
            binding.clVipTaskNotificationScreen.startAnimation(
                AnimationUtils.loadAnimation(requireContext(), R.anim.push_left_out)
            )
            binding.clVipTaskNotificationScreen.hide()
            // Any exception while parsing or extracting the path gives null. That null, or an
            // empty path, falls back to the VIP tasks path.
            val path = try { Uri.parse(url).redirectPath() } catch (e: Exception) { null }
            val vipTaskUrl = path?.takeIf { it.isNotEmpty() } ?: HostBasePath.EARNINGS_VIP_TASKS.path
            viewModel.sendEvent(SurfingIntent.LoadUrlContainer(UrlContainer(hostCustomPath = vipTaskUrl)))
        }
    }

    private fun loadMoneyEmoji() {
        // asDrawable lets Glide return an animated drawable when the resource is animated. The
        // request is tied to this fragment's lifecycle.
        Glide.with(this)
            .asDrawable()
            .load(R.drawable.img_money_emoji)
            .into(binding.ivAnimatedMoneyEmoji)
    }

    private fun onImagePicked(uri: Uri?) {
        uri?.let { viewModel.sendEvent(SurfingIntent.OpenUri(it)) }
    }

    /**
     * On a failed or cancelled capture the stored photoUri is ignored but left in place.
     */
    private fun onPictureTaken(isSuccess: Boolean) {
        if (isSuccess) {
            photoUri?.let { uri -> viewModel.sendEvent(SurfingIntent.OpenUri(uri)) }
        }
    }

    private fun showErrorSnackbar(effect: BaseSideEffect.ShowError) {
        val rootLayout = binding.rootLayout
        // RETRY errors get a retry label; every other action type gets the change-captcha label.
        // The action itself is supplied by the effect.
        val buttonText = if (effect.actionType == ErrorActionType.RETRY) {
            getString(R.string.retry)
        } else {
            getString(R.string.change_captcha)
        }

        snackbar = makeErrorSnackBar(
            rootLayout,
            buttonText,
            effect.message,
            false,
            effect.onAction,
        )
        snackbar?.show()
    }

    /**
     * Handles each side effect as the view model emits it. Snackbar-based branches overwrite the
     * snackbar field, so only the newest one can be dismissed later.
     */
    private fun handleSideEffect(sideEffect: SurfingSideEffect) {
        when (sideEffect) {
            is SurfingSideEffect.LoadBrowser -> {
                // Options are applied before the stale snackbar from the previous page is
                // dismissed.
                applyStateBrowser(sideEffect.options)
                snackbar?.dismiss()
            }

            is SurfingSideEffect.ShowNativeCaptcha -> {
                // This only raises the flag. The dialog appears only if the current confirm type
                // also selects the NATIVE captcha.
                nativeCaptchaRequested.value = true
            }

            is SurfingSideEffect.StartActivity -> {
                // If the fragment is detached, context is null and the intent is dropped.
                context?.startActivity(sideEffect.intent)
            }

            is BaseSideEffect.ShowToast -> {
                Toast.makeText(context, sideEffect.message, sideEffect.duration).show()
            }

            is BaseSideEffect.ShowError -> {
                showErrorSnackbar(sideEffect)
            }

            is BaseSideEffect.ShowSkip -> {
                val rootLayout = binding.rootLayout
                val buttonText = getString(R.string.skip)

                snackbar = makeErrorSnackBar(
                    rootLayout,
                    buttonText,
                    sideEffect.message,
                ) {
                    // The skip action reuses the refresh path also used by the status bar.
                    dispatchRefresh()
                }
                snackbar?.show()
            }

            is BaseSideEffect.ShowOk -> {
                val rootLayout = binding.rootLayout
                val buttonText = getString(R.string.ok)

                snackbar = makeErrorSnackBar(
                    rootLayout,
                    buttonText,
                    sideEffect.message,
                ) { }
                snackbar?.show()
            }

            is SurfingSideEffect.TaskResult -> with(binding) {
                // Red marks an error result and green a success.
                llLastResultField.setBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        if (sideEffect.isError) R.color.red
                        else R.color.green400
                    )
                )
                llLastResultField.show()

                // The indicator colour is reset after a second; the result text stays.
                lifecycleScope.launch {
                    delay(1000)
                    // _binding is used because the view may be destroyed during the one-second
                    // delay.
                    _binding?.llLastResultField?.background = null
                }
            }

            is SurfingSideEffect.ShowInstructions -> InstructionsDialogFragment.show(
                parentFragmentManager,
                sideEffect.html,
                sideEffect.isScreenshotSamples
            )

            is SurfingSideEffect.ShowTaskReport -> TaskReportDialogFragment.show(
                parentFragmentManager,
                sideEffect.bitmap ?: runCatching { prepareRootView().drawToBitmap() }.getOrNull(),
                sideEffect.taskId,
                sideEffect.isCurrentTaskReport
            )

            is SurfingSideEffect.ShowSendScreenshot -> SendScreenshotDialogFragment.show(
                parentFragmentManager,
                sideEffect.data
            )

            is SurfingSideEffect.ShowRedirectMessage -> RedirectMessageDialogFragment.show(
                parentFragmentManager,
                sideEffect.apiShowMessage,
                sideEffect.urlContainer
            )

            is SurfingSideEffect.ShowAccountMenu -> AccountMenuDialogFragment.show(parentFragmentManager)
            is SurfingSideEffect.OpenUrl -> binding.webview.loadUrl(sideEffect.url)

            is SurfingSideEffect.GoBack -> binding.webview.goBack()
            is SurfingSideEffect.ClearPage -> binding.webview.loadUrl("about:blank")
            is SurfingSideEffect.OpenBrowser -> {
                // Opens the URL container in the personal web view screen rather than in this one.
                val deeplink = SurfingFragmentDirections.actionToWebViewPersonalFragment(
                    sideEffect.urlContainer
                )
                findNavController().navigate(deeplink)
            }
            is SurfingSideEffect.NavigateBack -> {
                // Returns to the tabs screen, carrying the API message for display there.
                val deeplink = SurfingFragmentDirections.actionToTabsFragment(
                    sideEffect.apiShowMessage
                )
                findNavController().navigate(deeplink)
            }
        }
    }

    /**
     * Clearing happens before the initial load, so the new page starts without the cookies, cache
     * and history of the previous task.
     */
    private fun applyStateBrowser(browserOptions: BrowserOptions) = with(binding) {
        if (browserOptions.isClearCookie) {
            // removeAllCookies runs asynchronously, and flush writes the cookie store's current
            // state to storage.
            CookieManager.getInstance().removeAllCookies(null)
            CookieManager.getInstance().flush()
            viewModel.sendEvent(SurfingIntent.CookiesCleared)
        }
        if (browserOptions.isClearTemporaryFiles) {
            // true also removes the disk cache, not only memory.
            webview.clearCache(true)
            webview.clearHistory()
        }
        val headers = browserOptions.headers
        // On duplicate header names, the value from the initial URL's headers replaces the default.
        webview.loadUrl(browserOptions.initialUrl, headers.defaultHeaders + headers.initialUrlHeaders)
    }

    /**
     * InitUi is sent before the Compose content is set. Each block reads uiState.value, so every
     * applyState recomposes all of them.
     */
    private fun setupComposeViews() {
        viewModel.sendEvent(SurfingIntent.InitUi)
        binding.cmpSurfingStatusBar.setContent {
            AppTheme {
                // The status bar gets the latest load progress and a refresh callback.
                SurfingStatusBar(uiState.value, progressState.intValue, ::dispatchRefresh)
            }
        }
        binding.cmpTaskTextCard.setContent {
            AppTheme {
                TaskTextCard(uiState.value, viewModel::sendEvent)
            }
        }
        binding.cmpTargetWebview.setContent {
            AppTheme {
                // The target web view gets only the default headers, never the initial URL's
                // headers.
                TargetWebView(
                    webViewController,
                    uiState.value.surfingHelperUiState.newWebViewTabState,
                    uiState.value.browserOptions.headers.defaultHeaders,
                )
            }
        }
        binding.cmpScreenshotMenuButton.setContent {
            val state = uiState.value
            // The screenshot button shows only for a task that waits for screenshots, and a page
            // that has finished loading.
            val isScreenshotAvailable = state.confirmType is ConfirmType.Countdown &&
                !state.isPageLoading
            AppTheme {
                ScreenshotMenuButton(
                    isVisible = isScreenshotAvailable,
                    hideButton = ::hideScreenshotButton,
                    showButton = ::showScreenshotButton,
                    rootView = ::prepareRootView,
                    createImageFile = ::createImageFile,
                    photoUri = { photoUri },
                    onPhotoUriCreated = { uri -> photoUri = uri },
                    imagePickerLauncher = imagePickerLauncher,
                    takePictureLauncher = takePictureLauncher,
                    ways = state.stepsUiState.currentAction.let { (it as? CheckState.ScreenshotWaiting)?.screenshotWays }.orEmpty(),
                    onCapture = { view -> viewModel.sendEvent(SurfingIntent.ViewWithText(view, binding.webview.url)) },
                    onUrlClick = { ScreenshotUrlDialogFragment.show(parentFragmentManager) },
                )
            }
        }
        // Both conditions are needed. A raised flag with a non-native captcha shows nothing, and
        // the flag stays raised until the dialog is dismissed.
        binding.cmpNativeCaptchaDialog.setContent {
            val isCaptchaRequested by nativeCaptchaRequested.collectAsState()
            val captchaType = (uiState.value.confirmType as? ConfirmType.CaptchaConfirm)?.selectedCaptchaType
            if (isCaptchaRequested && captchaType == CaptchaType.NATIVE) {
                AppTheme {
                    // Dismissing lowers the flag, so the next ShowNativeCaptcha effect can raise
                    // it again.
                    NativeCaptchaDialog(uiState.value, viewModel::sendEvent) { nativeCaptchaRequested.value = false }
                }
            }
        }
    }

    /**
     * The controller owns a second web view, separate from binding.webview. Its events go to the
     * same view model, and its progress goes to the same progressState.
     */
    private fun setupWebView() {
        val context = requireContext()
        val controller = TargetWebViewController(
            context,
            viewModel::sendEvent,
            binding.appbar,
        ) { progress -> onProgressChanged(progress) }
        // The controller's web view starts on a blank page.
        controller.webView.loadUrl("about:blank")
        webViewController = controller
    }

    private fun onProgressChanged(progress: Int) {
        progressState.intValue = progress
    }

    // Returns the root layout to be captured, switching the web view through a software layer first
    private fun prepareRootView(): View = with(binding) {
        // With a software layer, the web view's content is drawn through the software path when
        // the caller renders the root into a bitmap.
        webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        // The hardware layer is restored on a later pass of the message loop, after the caller has
        // drawn the root.
        webview.post { webview.setLayerType(View.LAYER_TYPE_HARDWARE, null) }
        // The returned root covers the whole screen, overlays included.
        rootLayout
    }

    /**
     * Shared by the status bar and the skip snackbar, so both trigger the same Refresh intent.
     */
    private fun dispatchRefresh() {
        viewModel.sendEvent(SurfingIntent.Refresh)
    }

    private fun View.playClickAnimation() {
        // The animation is loaded fresh on each tap and only plays visually; the click handler
        // runs at once.
        val clickAnimation = AnimationUtils.loadAnimation(context, R.anim.button_click)
        startAnimation(clickAnimation)
    }

    private fun hideScreenshotButton(onHidden: () -> Unit) {
        val screenshotButton = binding.cmpScreenshotMenuButton
        // The 50 ms fade finishes and the button is hidden before onHidden runs, so the
        // action always sees it hidden.
        screenshotButton.animate().alpha(0f).setDuration(50).withEndAction {
            // The button is hidden before onHidden runs.
            screenshotButton.setVisible(false)
            onHidden()
        }.start()
    }

    private fun showScreenshotButton() {
        val screenshotButton = binding.cmpScreenshotMenuButton
        // After 100 ms the button is made visible at alpha 0 and faded to full over 50 ms. The
        // alpha reset matters because hideScreenshotButton left it at 0, and a visible button at
        // any other alpha would jump.
        screenshotButton.postDelayed({
            screenshotButton.setVisible(true)
            screenshotButton.alpha = 0f
            screenshotButton.animate().alpha(1f).setDuration(50).start()
        }, 100)
    }

    /**
     * Inner class, so it reads and writes the fragment's fields directly, including
     * redirectPending. The context is used to start other apps.
     */
    inner class WebViewEventListener(private val context: Context) : WebViewListener {
        override fun onProgressChanged(progress: Int) {
            progressState.intValue = progress
        }

        override fun onReceivedSslError(e: SslError?) {
            Timber.d("onReceivedSslError: %s", e)
        }

        /**
         * Each load error is passed on with its code and URI; how it is shown is decided by the
         * view model.
         */
        override fun onReceivedError(uri: Uri, errorCode: Int) {
            Timber.d("onReceivedError: %s, error_code: %s", uri, errorCode)
            viewModel.sendEvent(SurfingIntent.ErrorLoad(errorCode, uri))
        }

        /**
         * On every finished load the URL is reported, then a search query is read from the page
         * unless it is a service page. Then a pending redirect is checked.
         */
        override fun onPageFinished(url: String) {
            val uri = Uri.parse(url)

            viewModel.sendEvent(SurfingIntent.UrlChanged(url))

            Timber.d("onPageFinished: %s", url)

            if (!uri.isServicePage()) {
                evaluateQuery(binding.webview) { query ->
                    viewModel.sendEvent(SurfingIntent.SearchQuery(query))
                }
            }

            // A pending redirect that finishes on an external URL with a "#" is handed back to the
            // view model as a load, and the flag is cleared so it happens once.
            if (redirectPending && url.contains("#") && !uri.isInternalLink()) {
                viewModel.sendEvent(SurfingIntent.LoadUrl(url))
                redirectPending = false
            }
        }

        override fun onTouchEvent(event: MotionEvent) {
            when (event.action) {
                // Touching a service page reloads it. Touches with no current URL return early.
                MotionEvent.ACTION_DOWN -> {
                    val webView = binding.webview
                    val pageUrl = webView.url ?: return
                    val uri = Uri.parse(pageUrl)

                    if (uri != null && uri.isServicePage()) {
                        lifecycleScope.launch {
                            webView.reload()
                        }
                    }
                }

                // Each finger lift counts as a user click on the page.
                MotionEvent.ACTION_UP -> viewModel.sendEvent(SurfingIntent.OnUserClickOnBrowser)

                else -> { /** NOP **/ }
            }
        }

        override fun onFindResultReceived(
            activeMatchOrdinal: Int,
            numberOfMatches: Int,
            doneCounting: Int,
        ) {
            // Results that arrive while no search is active are dropped.
            if (!binding.webview.isFindActive()) return
            viewModel.sendEvent(
                SurfingIntent.FindResult(
                    activeMatchOrdinal,
                    numberOfMatches,
                    doneCounting,
                )
            )
        }

        /**
         * Returning true stops the web view from loading the request itself; every non-null
         * request ends here with true. Branch order matters: intent URLs, then app links, then
         * market and messenger links, then VIP redirects, then everything else. A request with no
         * URL returns false and clears the pending redirect.
         */
        override fun shouldOverrideUrlLoading(request: WebResourceRequest?): Boolean {
            val url = request?.url ?: return false.also { redirectPending = false }
            val uriStr = url.toString()
            Timber.d("shouldOverrideUrlLoading: %s", url)
            // Both URL events are sent for every request before any branch is chosen.
            viewModel.sendEvent(SurfingIntent.UrlChanged(uriStr))
            viewModel.sendEvent(SurfingIntent.LoadUrlChanged(uriStr))

            return when {
                url.isIntentScheme() -> {
                    // A failed launch shows a hint to install the app, and the request is still
                    // taken.
                    if (!ExternalAppLauncher.open(url, context)) {
                        viewModel.sendEvent(BaseSideEffect.ShowToast(resources.getString(R.string.install_app)))
                    }
                    true
                }
                // An app link opens another app only while a redirect is pending; without one, the
                // branch below blocks it silently.
                url.isAppLink() && redirectPending -> {
                    if (!ExternalAppLauncher.open(url, context)) {
                        viewModel.sendEvent(BaseSideEffect.ShowToast(resources.getString(R.string.install_app)))
                    }
                    redirectPending = false
                    true
                }
                url.isAppLink() -> true
                url.isMarketLink() || url.isMessengerLink() -> {
                    if (!ExternalAppLauncher.open(url, context)) {
                        viewModel.sendEvent(BaseSideEffect.ShowToast(resources.getString(R.string.install_app)))
                    }
                    true
                }
                // All four must hold: an external URL, a VIP task, a pending redirect and a known
                // task id. For example, a VIP task with redirect pending and taskId "" falls
                // through to the general branch.
                !url.isInternalLink() && vipTaskEnabled && redirectPending &&
                    uiState.value.taskData.taskId.isNotEmpty() -> {
                    viewModel.sendEvent(SurfingIntent.NavigateToUrl(uriStr))
                    redirectPending = false
                    true
                }
                else -> {
                    // External URLs are also reported through LoadUrl; internal ones only through
                    // TaskSelected.
                    if (!url.isInternalLink()) {
                        viewModel.sendEvent(SurfingIntent.LoadUrl(uriStr))
                    }
                    viewModel.sendEvent(SurfingIntent.TaskSelected(uriStr))
                    // Only the default headers are sent here. The initial URL's headers are added
                    // only for loads issued through applyStateBrowser. The URL is taken here, so
                    // the web view does not load it a second time.
                    binding.webview.loadUrl(uriStr, uiState.value.browserOptions.headers.defaultHeaders)
                    redirectPending = false
                    true
                }
            }
        }
    }

    /**
     * The resumed flag is static, so it reflects whichever instance was resumed or paused most
     * recently.
     */
    companion object {
        /**
         * Bundle key read in onViewCreated for a TaskType passed in the fragment arguments.
         */
        private const val TASK_TYPE_KEY = "task_type"

        private var isScreenResumed = false

        fun isFragmentResumed(): Boolean = isScreenResumed
    }
}
