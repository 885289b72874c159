/*
 * Runs the surfing-task screen. A web view reports its page loads, scrolls, touches and link
 * clicks as intents to a view model shared across the activity. The view model answers in two
 * ways: state, which is drawn into the header, progress and screenshot controls, and one-off side
 * effects such as loading a URL, opening dialogs or navigating. Dialog results from the menus,
 * captcha, report and screenshot dialogs come back through result listeners and also become
 * intents. WebViewCallbacks decides for each link whether the fragment loads it, hands it to
 * another app or drops it, using the redirectAllow and scrollAllow flags copied from the latest
 * state.
 */
package com.cylalio.websurfapp.presentation.screens.surfing

import accountmenu.AccountMenuItem
import android.content.ClipboardManager
import android.content.Context
import android.content.IntentFilter
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.method.MovementMethod
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.widget.Toast
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import base.BaseIntent
import base.BaseSideEffect
import browser.WebViewListener
import com.bumptech.glide.Glide
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.safetynet.SafetyNet
import com.google.android.gms.safetynet.SafetyNetApi
import com.google.android.gms.safetynet.SafetyNetClient
import com.google.android.gms.tasks.Task
import com.google.android.material.snackbar.Snackbar
import com.cylalio.websurfapp.R
import com.cylalio.websurfapp.presentation.common.errorSnackBar
import com.cylalio.websurfapp.presentation.common.retrySnackBar
import com.cylalio.websurfapp.presentation.screens.home.HomeIntent
import com.cylalio.websurfapp.presentation.screens.home.HomeSideEffect
import com.cylalio.websurfapp.presentation.screens.home.dialog.AccountMenuDialogFragment
import com.cylalio.websurfapp.presentation.screens.surfing.dialog.InstructionsDialogFragment
import com.cylalio.websurfapp.presentation.screens.surfing.dialog.NativeCaptchaDialogFragment
import com.cylalio.websurfapp.presentation.screens.surfing.dialog.RedirectMessageDialog
import com.cylalio.websurfapp.presentation.screens.surfing.dialog.ScreenshotUrlDialogFragment
import com.cylalio.websurfapp.presentation.screens.surfing.dialog.SendScreenshotDialogFragment
import com.cylalio.websurfapp.presentation.screens.surfing.dialog.SurfingMenuDialogFragment
import com.cylalio.websurfapp.presentation.screens.surfing.dialog.TaskReportDialogFragment
import com.cylalio.websurfapp.presentation.screens.webview_personal.PersonalWebViewIntent
import com.cylalio.websurfapp.presentation.webview.AppWebView
import com.cylalio.websurfapp.presentation.webview.data.UrlContainer
import dagger.hilt.android.AndroidEntryPoint
import databinding.SurfingBinding
import flow.observe
import host.HostBasePath
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import links.ExternalLinks
import links.isAppSchemeLink
import links.isExternalLink
import links.isIntentLink
import links.isInternalLink
import links.isOwnSiteLink
import links.isRedirectLink
import links.toSitePath
import logging.Logger
import model.BrowserOptions
import model.ScreenshotField
import model.ScreenshotWay
import mvi.MviSideEffect
import receiver.VipPushReceiver
import steps.StepsProgress
import surfingmenu.SurfingMenuItem
import ui.PauseEffect
import ui.ViewUtils

/**
 * The fragment owns the binding and the web view listener between onCreateView and onDestroyView.
 * It turns every UI event into a view model intent and keeps no task data of its own, apart from a
 * few view flags.
 */
@AndroidEntryPoint
class WebSurfingFragment : Hilt_WebSurfingFragment() {

    /**
     * This flag belongs to the class, not to one instance. onResume sets it to true and onPause
     * sets it to false, so isActive reports the last such change of whichever instance made it.
     */
    companion object {
        private var fragmentResumed = false
        fun isActive() = fragmentResumed
    }

    @Inject lateinit var logger: Logger

    /**
     * This is non-null only from inflation in onCreateView until onDestroyView clears it. Any
     * callback that arrives outside that window and reads binding throws.
     */
    private var _binding: SurfingBinding? = null
    private val binding: SurfingBinding get() = _binding
        ?: throw RuntimeException("WebSurfingFragment == null")
    /**
     * The view model is scoped to the activity, so it outlives this fragment's view. That is why
     * onDestroyView sends Stop and Idle to it explicitly.
     */
    private val viewModel: SurfingViewModel by activityViewModels()
    /**
     * It is assigned in registerVipPushReceiver from onViewCreated and unregistered in
     * onDestroyView.
     */
    private lateinit var vipPushReceiver: VipPushReceiver
    /**
     * toggleScreenshotWays flips this on every call. While it is false, the next toggle shows the
     * four screenshot options; while it is true, the next toggle hides them.
     */
    private var isScreenshotWaysClicked = false
    /**
     * renderState overwrites this from state.stage.redirectAllowed on each render. The web view
     * callbacks clear it once a navigation has used it, so one allowance covers at most one
     * redirect until the next render.
     */
    private var redirectAllow = false
    /**
     * renderState copies this from state.task.status.done. A link that is not internal becomes a
     * Redirect intent only when both this flag and redirectAllow are set.
     */
    private var scrollAllow = false
    /**
     * This is true during the 2000 ms window after the first back press, when a second press
     * leaves the screen.
     */
    private var isExitConfirmationShown = false
    /**
     * This holds the file URI given to the camera. TakePicture reports only success, so the result
     * callback reads the URI from here.
     */
    private var pendingCameraUri: Uri? = null
    /**
     * There is a single instance. showTargetUrlFragment adds it only when it is not already added,
     * and isResumed decides whether the header is hidden and whether finishing or blocking pops it
     * first.
     */
    private val targetUrlFragment = TargetUrlFragment()

    /**
     * This is the last error or retry snackbar shown. It is dismissed in onPause and whenever a
     * new URL is loaded.
     */
    private var currentSnackbar: Snackbar? = null

    /**
     * The launcher is registered when the fragment is constructed, as the Activity Result API
     * requires. A null URI means the picker was cancelled, and nothing is sent.
     */
    private val pickMediaLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        if (uri != null) viewModel.onIntent(SurfingIntent.ScreenshotUri(uri))
    }

    /**
     * The camera writes the photo into the URI passed to launch. When the result succeeds, that
     * stored URI is sent as the screenshot.
     */
    private val takePictureLauncher = registerForActivityResult(ActivityResultContracts.TakePicture()) { isSuccess: Boolean ->
        if (isSuccess) {
            pendingCameraUri?.let { viewModel.onIntent(SurfingIntent.ScreenshotUri(it)) }
        }
    }
    /**
     * The animation is lazy because requireContext only works once the fragment is attached. One
     * loaded animation is reused for all four option views and the hint.
     */
    private val fadeInAnimation: Animation by lazy {
        AnimationUtils.loadAnimation(requireContext(), 2130772000)
    }
    private val fadeOutAnimation: Animation by lazy {
        AnimationUtils.loadAnimation(requireContext(), 2130772024)
    }

    /**
     * handlePauseOk is its callback. onResume resumes and starts the controller, and onPause
     * pauses it.
     */
    private val pauseController: PauseEffect by lazy { PauseEffect(requireContext(), ::handlePauseOk) }

    private val args: WebSurfingFragmentArgs by navArgs()

    /**
     * The dialog result listeners and the back callback are registered before the layout is
     * inflated. The binding is stored before root is read, because the binding accessor throws
     * while it is null.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        observeAccountMenu()
        observeSurfingMenu()
        observeScreenshotUrlDialog()
        observeNativeCaptcha()
        observeTaskReport()
        observeSendScreenshot()
        observeRedirectDialog()
        // Passing this as the owner removes the callback when the fragment's lifecycle is
        // destroyed.
        registerBackCallback()
        _binding = SurfingBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The receiver is unregistered first, then the task is stopped and set idle. Loading
     * about:blank halts the current page. The listener is detached so late web view callbacks
     * cannot reach a fragment whose binding is gone. The web view is read through binding before
     * _binding is cleared, because the accessor throws once it is null.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        logger.log("onDestroyView")
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(vipPushReceiver)
        viewModel.onIntent(SurfingIntent.Stop)
        viewModel.onIntent(BaseIntent.Idle)
        binding.webview.loadUrl("about:blank")
        _binding?.webview?.setWebViewListener(null)
        _binding = null
    }

    /**
     * Pausing dismisses any visible snackbar so it does not outlive the screen, pauses the
     * controller and marks the screen as inactive.
     */
    override fun onPause() {
        super.onPause()
        currentSnackbar?.dismiss()
        pauseController.pause()
        fragmentResumed = false
    }

    /**
     * Resuming restarts the pause controller and marks the screen as active for isActive.
     */
    override fun onResume() {
        super.onResume()
        pauseController.resume()
        pauseController.start()
        fragmentResumed = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observation is tied to viewLifecycleOwner so rendering stops when the view is destroyed.
        // It is set up before Init so the state produced by Init is rendered.
        viewModel.observe(viewLifecycleOwner, state = ::renderState, sideEffect = ::handleSideEffect)
        logger.setTag(WebSurfingFragment::class.java)
        viewModel.onIntent(BaseIntent.Init)
        setupClickListeners()
        val webView = binding.webview
        // The listener and the user agent are set before Start, so the first LoadUrl effect
        // reaches a web view that is already configured.
        webView.setWebViewListener(WebViewCallbacks(requireContext()))
        webView.settings.userAgentString = viewModel.userAgent()

        // The task type comes first from a "task_type" parcelable in the arguments, read with the
        // typed call on API 33 and above or a cast below it. If that is missing or of another
        // type, the navigation argument is used, then Surfing. For example, with no bundle entry
        // and a null navigation argument, the result is Surfing.
        val taskType = arguments?.let { bundle ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getParcelable("task_type", TaskType::class.java)
            } else {
                @Suppress("DEPRECATION")
                bundle.getParcelable<Parcelable>("task_type") as? TaskType
            }
        } ?: args.taskType ?: TaskType.Surfing

        // Start comes after the web view listener and the user agent are in place.
        viewModel.onIntent(SurfingIntent.Start(taskType))
        setupFindOnPage()
        registerVipPushReceiver()
        loadAvatar()
        setupLinkMovement()
        setupNestedScrollListener()
    }

    /**
     * LinkMovementMethod makes links inside both step texts clickable. The same shared instance is
     * used for both.
     */
    private fun setupLinkMovement() = binding.run {
        val linkMovement: MovementMethod = LinkMovementMethod.getInstance()
        tvStepText.movementMethod = linkMovement
        tvSocialTaskStepText.movementMethod = linkMovement
    }

    private fun setupNestedScrollListener() {
        binding.webview.setNestedTouchEventListener(binding.appbar)
    }

    private fun registerVipPushReceiver() {
        // Each broadcast shows the notification with its message and URL. The receiver is
        // registered with LocalBroadcastManager, so only broadcasts sent inside this app with the
        // action "vip_push_intent" reach it.
        vipPushReceiver = VipPushReceiver { message, url -> showVipTaskNotification(message, url) }

        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(vipPushReceiver, IntentFilter("vip_push_intent"))
    }

    private fun loadAvatar() {
        Glide.with(this).l().y0(2131230928).into(binding.ivAvatar)
    }

    /**
     * An empty message falls back to a string resource. Each call replaces the open button's
     * listener, so the button always opens the URL from the latest notification.
     */
    private fun showVipTaskNotification(message: String, url: String) = binding.run {
        clVipTaskNotificationScreen.startAnimation(
            AnimationUtils.loadAnimation(requireContext(), 2130772020)
        )
        ViewUtils.show(clVipTaskNotificationScreen)
        tvVipTaskText.text = message.ifEmpty { resources.getString(2131951909) }
        btnOpenVipTask.setOnClickListener { hideVipTaskNotification(this, url) }
    }

    /**
     * The URL is converted to a site path. If parsing throws, or the path is null or empty, the
     * VIP tasks path is opened instead.
     */
    private fun hideVipTaskNotification(binding: SurfingBinding, url: String) {
        binding.clVipTaskNotificationScreen.startAnimation(
            AnimationUtils.loadAnimation(
                requireContext(),
                2130772021
            )
        )
        ViewUtils.hide(binding.clVipTaskNotificationScreen)
        val path = try {
            Uri.parse(url).toSitePath()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        val target = if (path.isNullOrEmpty()) HostBasePath.EARNINGS_VIP_TASKS.path else path

        viewModel.onIntent(SurfingIntent.OpenUrl(UrlContainer(url = target)))
    }

    /**
     * The first back press shows a message and sets the flag. A coroutine resets the flag after
     * 2000 ms, so only a second press inside that window pops the back stack. The coroutine runs
     * in the fragment's lifecycleScope, not the view's.
     */
    private fun registerBackCallback() {
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            if (isExitConfirmationShown) {
                findNavController().popBackStack()
            } else {
                isExitConfirmationShown = true
                viewModel.onIntent(BaseSideEffect.Message(requireContext().getString(2131951920), Toast.LENGTH_SHORT))

                lifecycleScope.launch {
                    delay(2000)
                    isExitConfirmationShown = false
                }
            }
        }
    }

    /**
     * Most handlers play the click animation on the pressed view first and then send an intent or
     * call a helper.
     */
    private fun setupClickListeners() {
        binding.apply {
            btnClearUrl.setOnClickListener { it.animateClick(); etUrl.setText("") }
            btnPasteUrl.setOnClickListener { it.animateClick(); pasteAddressClicked() }
            // The typed address goes to the view model as it stands; the view model decides what
            // to load.
            btnVisitUrl.setOnClickListener { it.animateClick(); viewModel.onIntent(SurfingIntent.Typed(etUrl.text.toString())) }
            btnWantTask.setOnClickListener { it.animateClick(); viewModel.onIntent(SurfingIntent.WantTask) }
            // The task id text is sent with the clip label "task_id" and a confirmation string.
            tvTaskId.setOnClickListener { it.animateClick(); viewModel.onIntent(SurfingIntent.Copy(tvTaskId.text.toString(), "task_id", getString(2131951961))) }
            btnHeaderAccount.setOnClickListener { accountMenuClick(it) }
            btnHeaderReportTask.setOnClickListener { headerReportTaskClick(it) }
            btnHeaderBlockTask.setOnClickListener { headerBlockTask(it) }
            btnHeaderSkipTask.setOnClickListener { headerSkipTaskClick(it) }
            btnHeaderMail.setOnClickListener { headerMailBoxClick(it) }
            btnRefresh.setOnClickListener { it.animateClick(); webview.reload() }
            btnMenu.setOnClickListener { menuClick(it) }
            btnConfirmExecution.setOnClickListener { confirmExecutionClick() }
            btnShowInstructionsUrl.setOnClickListener { clearDataClick() }
            btnContinueEarning.setOnClickListener { continueEarningClick() }
            btnStart.setOnClickListener { startIgnoreClick(it) }
            btnNextScroll.setOnClickListener { scrollClick(it) }
            // This moves forward through the matches found by findAllAsync in setupFindOnPage.
            btnSearchNext.setOnClickListener { it.animateClick(); webview.findNext(true) }
            // Clearing the text fires the watcher, which searches for an empty string. Then the
            // view model is told to toggle the search bar.
            btnSearchOnPageClose.setOnClickListener { it.animateClick(); etSearchOnPage.setText(""); viewModel.onIntent(SurfingIntent.ToggleSearch) }
            // The local option panel is flipped and the view model is told as well.
            btnGetScreenshots.setOnClickListener { toggleScreenshotWays(); viewModel.onIntent(SurfingIntent.ToggleScreenshotWays) }
            btnGetScreenshotNative.setOnClickListener { nativeScreenshotClick() }
            btnGetScreenshotGallery.setOnClickListener { galleryClick() }
            btnGetScreenshotUrl.setOnClickListener { urlScreenshotClick() }
            btnGetScreenshotCamera.setOnClickListener { cameraClick() }
            btnVipTaskClose.setOnClickListener { vipTaskNotificationScreenClick() }
        }
    }

    /**
     * The string is passed to SafetyNet's verifyWithRecaptcha. Both listeners are bound to the
     * activity, so the Tasks API drops them when the activity stops.
     */
    private fun proceedAfterRecaptcha(recaptchaToken: String) {
        val safetyNetClient: SafetyNetClient = SafetyNet.getClient(requireActivity())
        val task: Task<SafetyNetApi.RecaptchaTokenResponse> =
            safetyNetClient.verifyWithRecaptcha(recaptchaToken)
        task.addOnSuccessListener(
            requireActivity()
        ) { response: SafetyNetApi.RecaptchaTokenResponse ->
            onRecaptchaSuccess(
                response
            )
        }
            .addOnFailureListener(
                requireActivity()
            ) { e: Exception -> onRecaptchaFailure(e) }
    }

    /**
     * The check `tokenResult?.isEmpty() != false` is true for a null token as well as an empty
     * one. Both cases show the failure message; only a non-empty token is sent as a Captcha
     * result.
     */
    private fun onRecaptchaSuccess(response: SafetyNetApi.RecaptchaTokenResponse) {
        val tokenResult: String? = response.tokenResult
        if (tokenResult?.isEmpty() != false) {
            viewModel.onIntent(BaseSideEffect.Message(getString(2131951923)))
        } else {
            logger.log("Recaptcha token result received")
            viewModel.onIntent(SurfingIntent.Captcha(CaptchaResult.Recaptcha(tokenResult)))
        }
    }

    /**
     * An ApiException is logged with its status code name, and any other exception with its
     * message. The message toast is shown only while the fragment is added, because getString
     * needs an attached context.
     */
    private fun onRecaptchaFailure(e: Exception) {
        if (e is ApiException) {
            val statusCode: Int = e.statusCode
            logger.error("Recaptcha API Error: " + CommonStatusCodes.getStatusCodeString(statusCode))
        } else {
            logger.error("Recaptcha Other Error: " + e.message)
        }
        if (isAdded) viewModel.onIntent(BaseSideEffect.Message(getString(2131951923)))
    }

    /**
     * This dispatches each side effect to a view action. Any effect not listed falls through to
     * Unit and is ignored.
     */
    private fun handleSideEffect(sideEffect: MviSideEffect) {
        when (sideEffect) {
            is SurfingSideEffect.LoadUrl -> {
                // The browser options are applied first, then any stale error snackbar is
                // dismissed.
                loadBrowserOptions(sideEffect.options)
                currentSnackbar?.dismiss()
            }
            is SurfingSideEffect.VerifyRecaptcha -> proceedAfterRecaptcha(sideEffect.token)
            is SurfingSideEffect.ShowNativeCaptcha ->
                NativeCaptchaDialogFragment.show(parentFragmentManager, sideEffect.image, sideEffect.text)
            is HomeSideEffect.StartActivity -> context?.startActivity(sideEffect.intent)
            is BaseSideEffect.Message -> Toast.makeText(context, sideEffect.message, sideEffect.duration).show()
            is BaseSideEffect.Error -> {
                // errorSnackBar may return null, so show is a safe call. The snackbar is kept so
                // onPause or the next load can dismiss it.
                val snackbar = errorSnackBar(binding.rootLayout, getString(2131951925), sideEffect.message, false, sideEffect.action)
                currentSnackbar = snackbar
                snackbar?.show()
            }
            is BaseSideEffect.NoInternet -> {
                // The retry action finishes the current task through finishTask.
                val snackbar = retrySnackBar(binding.rootLayout, getString(2131951952), sideEffect.message) { finishTask() }
                currentSnackbar = snackbar
                snackbar?.show()
            }
            is SurfingSideEffect.ShowTargetUrl -> showTargetUrlFragment(sideEffect.url)
            is SurfingSideEffect.Flash -> binding.run {
                // One of two color resources is chosen by isSuccess. The status line is shown for
                // sideEffect.duration milliseconds and then hidden.
                val color = if (sideEffect.isSuccess) 2131100434 else 2131099766
                lineStatus.setBackgroundColor(ContextCompat.getColor(requireContext(), color))
                lifecycleScope.launch {
                    ViewUtils.show(lineStatus)
                    delay(sideEffect.duration)
                    ViewUtils.hide(lineStatus)
                }
            }
            is SurfingSideEffect.SocialStepText -> binding.tvSocialTaskStepText.text = sideEffect.text
            is SurfingSideEffect.ShowInstructions ->
                InstructionsDialogFragment.show(parentFragmentManager, sideEffect.instructions)
            is SurfingSideEffect.ShowTaskReport -> TaskReportDialogFragment.show(parentFragmentManager, sideEffect.data)
            is SurfingSideEffect.ShowSendScreenshot -> SendScreenshotDialogFragment.show(parentFragmentManager, sideEffect.data)
            is SurfingSideEffect.ShowRedirectMessage ->
                RedirectMessageDialog.show(parentFragmentManager, sideEffect.message, sideEffect.url)
            is SurfingSideEffect.GoBack -> binding.webview.goBack()
            is SurfingSideEffect.LoadBlank -> binding.webview.loadUrl("about:blank")
            is SurfingSideEffect.NavigateForward ->
                findNavController().navigate(WebSurfingFragmentDirections.actionForward(sideEffect.argument))
            is SurfingSideEffect.NavigateAlternate ->
                findNavController().navigate(WebSurfingFragmentDirections.actionAlternate(sideEffect.argument))
            is SurfingSideEffect.ScreenshotWays -> setScreenshotWaysEnabled(sideEffect.ways)
            else -> Unit
        }
    }

    /**
     * Clearing cookies removes all of them without a callback, then flush persists the change, and
     * the view model is also told to clear data. Clearing the cache also clears the history. The
     * shared request headers are copied into a new map, so adding Referer never changes
     * AppWebView.requestHeaders. Referer is added only when it is non-empty.
     */
    private fun loadBrowserOptions(browserOptions: BrowserOptions) = binding.run {
        if (browserOptions.clearCookies) {
            CookieManager.getInstance().removeAllCookies(null)
            CookieManager.getInstance().flush()
            viewModel.onIntent(PersonalWebViewIntent.ClearData)
        }
        if (browserOptions.clearCache) {
            webview.clearCache(true)
            webview.clearHistory()
        }
        val headers = AppWebView.requestHeaders.toMutableMap()
        if (browserOptions.referer.isNotEmpty()) {
            headers["Referer"] = browserOptions.referer
        }
        webview.loadUrl(browserOptions.url, headers)
    }

    /**
     * All four buttons are disabled first and then only the listed ways are enabled. An empty list
     * leaves every option disabled, and a duplicate entry just enables the same button again.
     */
    private fun setScreenshotWaysEnabled(screenshotWays: List<ScreenshotWay>) = binding.run {
        btnGetScreenshotUrl.isEnabled = false
        btnGetScreenshotGallery.isEnabled = false
        btnGetScreenshotNative.isEnabled = false
        btnGetScreenshotCamera.isEnabled = false
        for (way in screenshotWays) {
            when (way) {
                ScreenshotWay.URL -> { btnGetScreenshotUrl.isEnabled = true }
                ScreenshotWay.GALLERY -> { btnGetScreenshotGallery.isEnabled = true }
                ScreenshotWay.NATIVE -> { btnGetScreenshotNative.isEnabled = true }
                ScreenshotWay.CAMERA -> { btnGetScreenshotCamera.isEnabled = true }
            }
        }
    }

    /**
     * The sub-renders read only the state. The two flags are copied last, and this is the only
     * place they are set to true.
     */
    private fun renderState(state: SurfingState) {
        renderShimmers(state)
        renderBalanceAndTimer(state)
        renderProgress(state)
        renderHeaderControls(state)
        renderButtonStates(state)
        renderVisibility(state)
        scrollAllow = state.task.status.done
        redirectAllow = state.stage.redirectAllowed
    }

    /**
     * The shimmers are visible only while loading. The task id shimmer also stays hidden for Mail
     * tasks.
     */
    private fun renderShimmers(state: SurfingState) = binding.run {
        ViewUtils.setVisible(shimmerBalance, state.loading)
        ViewUtils.setVisible(shimmerTaskId, state.taskType !is TaskType.Mail && state.loading)
        ViewUtils.setVisible(shimmerTimeout, state.loading)
        ViewUtils.setVisible(shimmerNextResult, state.loading)
        if (state.loading) {
            shimmerBalance.c()
            shimmerTaskId.c()
            shimmerTimeout.c()
            shimmerNextResult.c()
        } else {
            shimmerBalance.c()
            shimmerTaskId.c()
            shimmerTimeout.c()
            shimmerNextResult.c()
        }
    }

    private fun renderBalanceAndTimer(state: SurfingState) = binding.run {
        tvBalanceValue.text = state.result.balance
        tvTaskId.text = state.taskId.id
        tvTimeoutTimer.text = state.stage.timer
    }

    /**
     * Mail tasks hide the menu, report, block and skip buttons, the dividers and the task id
     * label, and show the mail button instead. The step number and steps bar appear only for
     * Surfing tasks. Exactly one step-specific control is shown for each TaskState subtype, and
     * btnStart is always hidden.
     */
    private fun renderHeaderControls(state: SurfingState) = binding.run {
        val stage = state.stage
        ViewUtils.setVisible(btnMenu, state.taskType !is TaskType.Mail)
        ViewUtils.setVisible(btnHeaderReportTask, state.taskType !is TaskType.Mail)
        ViewUtils.setVisible(btnHeaderBlockTask, state.taskType !is TaskType.Mail)
        ViewUtils.setVisible(btnHeaderSkipTask, state.taskType !is TaskType.Mail)
        ViewUtils.setVisible(reportProblemDivider, state.taskType !is TaskType.Mail)
        ViewUtils.setVisible(tvStepNumber, state.taskType is TaskType.Surfing)
        ViewUtils.setVisible(pbSteps, state.taskType is TaskType.Surfing)
        ViewUtils.setVisible(blockDivider, state.taskType !is TaskType.Mail)
        ViewUtils.setVisible(btnHeaderMail, state.taskType is TaskType.Mail)
        ViewUtils.setVisible(tvStepText, stage.step is TaskState.Step)
        ViewUtils.setVisible(llTimerPauseField, stage.step is TaskState.Pause)
        ViewUtils.setVisible(btnConfirmExecution, stage.step is TaskState.Confirm)
        ViewUtils.setVisible(btnShowInstructionsUrl, stage.step is TaskState.Instructions)
        ViewUtils.setVisible(btnContinueEarning, stage.step is TaskState.Continue)
        ViewUtils.setVisible(btnStart, false)

        // When the target URL fragment is resumed, the app bar is expanded and the header hidden.
        // This is checked only at render time, so the header changes on the next render after that
        // fragment starts or stops.
        val isTargetUrlFragmentResumed = targetUrlFragment.isResumed
        if (isTargetUrlFragmentResumed) appbar.setExpanded(true, true)
        ViewUtils.setVisible(header, !isTargetUrlFragmentResumed)
        ViewUtils.setVisible(llSearchOnPageField, stage.searchVisible)
        ViewUtils.setVisible(llWantTask, stage.wantTask)
        // The scroll field is shown only when the task is scrollable, scrolling is enabled, the
        // task is not done and the step is not Confirm. For example, a done task hides it even if
        // scrolling is enabled.
        ViewUtils.setVisible(
            llScrollField,
            state.task.scrollable && state.task.scrollEnabled && !state.task.status.done && stage.step !is TaskState.Confirm
        )
        ViewUtils.setVisible(tvSocialTaskStepText, state.taskType is TaskType.Social)
        ViewUtils.setVisible(llNoInternet, state.noInternet)
        ViewUtils.setVisible(tvBalanceValue, !state.loading)
        ViewUtils.setVisible(tvTaskIdName, state.taskType !is TaskType.Mail)
        ViewUtils.setVisible(tvTaskId, state.taskType !is TaskType.Mail && !state.loading)
        ViewUtils.setVisible(tvTimeoutTimer, !state.loading)
        ViewUtils.setVisible(tvNextResult, !state.loading)
    }

    private fun renderProgress(state: SurfingState) = binding.run {
        val stage = state.stage
        // currentStep is zero-based and shown one-based. For example, currentStep 0 with three
        // steps is formatted with 1 and 3.
        tvStepNumber.text = String.format(resources.getString(2131951957), state.task.currentStep + 1, state.task.steps.size)
        pbSteps.setStepsProgressBar(StepsProgress(state.task.steps.size, state.task.currentStep, state.task.stepDone))
        tvNextResult.text = state.result.next
        tvNextAmount.text = state.result.nextAmount
        // Only Pause and Step carry text to show. Other steps leave both text views unchanged.
        when (val step = stage.step) {
            is TaskState.Pause -> { tvTimerPause.text = step.text }
            is TaskState.Step -> { tvStepText.text = step.text }
            is TaskState.Idle -> Unit
            else -> Unit
        }
    }

    /**
     * Action buttons are disabled while loading. The read hint and counter are enabled according
     * to the web view's loading check at render time.
     */
    private fun renderButtonStates(state: SurfingState) = binding.run {
        btnConfirmExecution.isEnabled = !state.loading
        btnHeaderSkipTask.isEnabled = !state.loading
        btnVisitUrl.isEnabled = !state.loading
        btnHeaderBlockTask.isEnabled = !state.loading
        val isLoadingAlmostFinished = webview.isLoadingAlmostFinished()
        tvReadHint.isEnabled = isLoadingAlmostFinished
        tvReadCounter.isEnabled = isLoadingAlmostFinished
    }

    private fun renderVisibility(state: SurfingState) = binding.run {
        val screenshotField = state.task.screenshotField
        tvReadCounter.text = String.format(resources.getString(2131951919), state.task.counter.value)
        // The screenshot field is shown only when the task marks it Visible and the step is not
        // Confirm.
        ViewUtils.setVisible(rlScreenshotField, screenshotField is ScreenshotField.Visible && state.stage.step !is TaskState.Confirm)
        // The circular progress card covers the loading, error and empty states alike.
        ViewUtils.setVisible(pbCircularProgressCard, state.loading || state.error || state.empty)
    }

    /**
     * This is an inner class so it can reach the fragment's binding, view model and flags. The
     * context passed in is used to open external links.
     */
    inner class WebViewCallbacks(private val context: Context) : WebViewListener {
        override fun onReceivedSslError(error: SslError) { logger.log("onReceivedSslError: $error") }

        /**
         * Progress 1 to 10 shows an indeterminate bar, and 11 to 99 a determinate one. 0, 100 and
         * anything outside those ranges hide it. The value is set in every case, so 50 shows a
         * determinate bar at 50.
         */
        override fun onProgressChanged(progress: Int) {
            val progressBar = binding.pbWebviewProgressBar
            when (progress) {
                in 1..10 -> { ViewUtils.show(progressBar); progressBar.isIndeterminate = true }
                in 11..99 -> { ViewUtils.show(progressBar); progressBar.isIndeterminate = false }
                else -> ViewUtils.hide(progressBar)
            }
            progressBar.progress = progress
        }

        /**
         * The view model is told the page URL and current URL before any routing. Whenever a URL
         * is present the method returns true, so the web view never navigates by itself; links
         * meant to stay in the app are loaded through loadUrl with the app's request headers. A
         * null URL returns false and leaves loading to the web view.
         */
        override fun shouldOverrideUrlLoading(request: WebResourceRequest?): Boolean {
            val url = request?.url
            if (url != null) {
                logger.log("shouldOverrideUrlLoading: $url")
                viewModel.onIntent(SurfingIntent.PageUrl(url.toString()))
                viewModel.onIntent(SurfingIntent.CurrentUrl(url.toString()))
                // External links are handed to another app. If none can open the link, a message
                // is shown. redirectAllow is left unchanged here.
                if (url.isExternalLink()) {
                    if (!ExternalLinks.open(url, context)) viewModel.onIntent(BaseSideEffect.Message(resources.getString(2131951761)))
                    return true
                }
                // A redirect link opens externally only while a redirect is allowed. That
                // allowance is used up here.
                if (url.isRedirectLink() && redirectAllow) {
                    if (!ExternalLinks.open(url, context)) viewModel.onIntent(BaseSideEffect.Message(resources.getString(2131951761)))
                    redirectAllow = false
                    return true
                }
                // Without an allowance, a redirect link is dropped and nothing loads.
                if (url.isRedirectLink()) {
                    return true
                }
                // Intent and app-scheme links are opened the same way as external links.
                if (url.isIntentLink() || url.isAppSchemeLink()) {
                    if (!ExternalLinks.open(url, context)) viewModel.onIntent(BaseSideEffect.Message(resources.getString(2131951761)))
                    return true
                }
                if (!url.isInternalLink()) {
                    // When the task is done and a redirect is allowed, a link that is not internal
                    // becomes a Redirect intent and is not loaded here.
                    if (scrollAllow && redirectAllow) {
                        viewModel.onIntent(SurfingIntent.Redirect(url.toString()))
                        redirectAllow = false
                        return true
                    }
                    // Otherwise the view model is told about the load, and the page still loads
                    // below.
                    viewModel.onIntent(SurfingIntent.Load(url.toString()))
                }
                viewModel.onIntent(SurfingIntent.LoadStarted)
                // Internal links skip the Load intent but share this path. The load start is
                // reported, the URL is loaded with the app headers and the redirect allowance is
                // cleared.
                binding.webview.loadUrl(url.toString(), AppWebView.requestHeaders)
                redirectAllow = false
                return true
            }
            redirectAllow = false
            return false
        }

        /**
         * The failing URI and error code are forwarded so the view model can decide how to report
         * the error.
         */
        override fun onReceivedError(uri: Uri, errorCode: Int) {
            logger.log("onReceivedError: $uri, error_code: $errorCode")
            viewModel.onIntent(SurfingIntent.Error(errorCode, uri))
        }

        /**
         * Scroll positions are reported only once the web view's loading check passes. Earlier
         * scrolls are dropped.
         */
        override fun onScrollChanged(l: Int, t: Int, oldl: Int) {
            if (binding.webview.isLoadingAlmostFinished()) viewModel.onIntent(SurfingIntent.Scroll(l, t, oldl))
        }

        /**
         * The view model's script runs only on pages that are not the app's own site. On own-site
         * pages it runs on touch instead, in onTouchEvent.
         */
        override fun onPageFinished(url: String) {
            val uri = Uri.parse(url)
            viewModel.onIntent(SurfingIntent.PageUrl(url))
            logger.log("onPageFinished: $url")
            if (!uri.isOwnSiteLink()) {
                evaluateScript(binding.webview) { query -> viewModel.onIntent(SurfingIntent.Query(query)) }
            }
            // If a redirect is allowed and the finished URL contains '#' and is not internal, it
            // is reported as a Load and the allowance is cleared.
            if (redirectAllow && url.contains("#") && !uri.isInternalLink()) {
                viewModel.onIntent(SurfingIntent.Load(url))
                redirectAllow = false
            }
        }

        /**
         * On ACTION_DOWN over an own-site page, the script runs in a coroutine and its result is
         * sent as a query. ACTION_UP sends Touch. Other actions are ignored.
         */
        override fun onTouchEvent(event: MotionEvent) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    val view = binding.webview
                    view.url?.let { url ->
                        Uri.parse(url)?.let { uri ->
                            if (uri.isOwnSiteLink()) {
                                lifecycleScope.launch {
                                    evaluateScript(view) { query -> viewModel.onIntent(SurfingIntent.Query(query)) }
                                }
                            }
                        }
                    }
                }
                MotionEvent.ACTION_UP -> viewModel.onIntent(SurfingIntent.Touch)
            }
        }
    }

    /**
     * If the target URL fragment is showing, it is popped first so it does not stay over the
     * screen, then the task is finished.
     */
    private fun finishTask() { if (targetUrlFragment.isResumed) parentFragmentManager.popBackStack(); viewModel.onIntent(SurfingIntent.Finish) }

    private fun menuClick(view: View) { view.animateClick(); SurfingMenuDialogFragment.show(parentFragmentManager) }
    private fun accountMenuClick(view: View) { view.animateClick(); AccountMenuDialogFragment.show(parentFragmentManager) }

    /**
     * RETURN acts only when the back list index is above 0. If the previous entry is about:blank
     * or the web view cannot go back, a message is shown; otherwise Back is sent. At index 0
     * nothing happens, and unknown codes are ignored.
     */
    private fun observeSurfingMenu() =
        SurfingMenuDialogFragment.setResultListener(parentFragmentManager, viewLifecycleOwner) { menuItem -> when (menuItem) {
            SurfingMenuItem.SEARCH_ON_PAGE.code -> viewModel.onIntent(SurfingIntent.ToggleSearch)
            SurfingMenuItem.START_THE_TASK_AGAIN.code -> { viewModel.onIntent(SurfingIntent.Restart) }
            SurfingMenuItem.RETURN.code -> { val webBackForwardList = binding.webview.copyBackForwardList(); if (webBackForwardList.currentIndex > 0) {  if(webBackForwardList.getItemAtIndex(webBackForwardList.currentIndex - 1).url.equals("about:blank") || !binding.webview.canGoBack()) { viewModel.onIntent(BaseSideEffect.Message("Can't go back!")) } else { viewModel.onIntent(SurfingIntent.Back) } } }
            SurfingMenuItem.WANT_TASK.code -> viewModel.onIntent(SurfingIntent.WantTask)
        } }

    private fun scrollClick(view: View) { view.animateClick(); viewModel.onIntent(SurfingIntent.ScrollButtonClick) }

    /**
     * Each code maps to a host path. SHARE sends a Share intent and yields null, as do unknown
     * codes, and a null path opens nothing.
     */
    private fun observeAccountMenu() = AccountMenuDialogFragment.setResultListener(parentFragmentManager, viewLifecycleOwner) { menuItem ->
        val path = when (menuItem) {
            AccountMenuItem.ACCOUNT.code -> HostBasePath.ACCOUNT
            AccountMenuItem.MONEY_OUT.code -> HostBasePath.MONEY_OUT
            AccountMenuItem.SHARE.code -> {
                viewModel.onIntent(HomeIntent.Share)
                null
            }
            AccountMenuItem.REFERRALS.code -> HostBasePath.EARNINGS_REFERALS
            AccountMenuItem.MAIN.code -> HostBasePath.MAIN
            AccountMenuItem.PROMOTION.code -> HostBasePath.PROMOTION_YOUR_SITES
            AccountMenuItem.PARTNERSHIP.code -> HostBasePath.PARTNERSHIP
            AccountMenuItem.VIP.code -> HostBasePath.EARNINGS_VIP_TASKS
            else -> null
        }
        if (path != null) viewModel.onIntent(SurfingIntent.OpenUrl(UrlContainer(path)))
    }

    /**
     * The report receives the root layout from getRootLayout.
     */
    private fun headerReportTaskClick(view: View) { view.animateClick(); viewModel.onIntent(SurfingIntent.OpenReport(getRootLayout())) }
    private fun headerSkipTaskClick(view: View) { view.animateClick(); finishTask() }
    private fun headerMailBoxClick(view: View) { view.animateClick(); viewModel.onIntent(SurfingIntent.OpenUrl(UrlContainer(HostBasePath.EARNINGS_MAIL_BOX))) }
    /**
     * Data is cleared before the instructions are requested.
     */
    private fun clearDataClick() { viewModel.onIntent(PersonalWebViewIntent.ClearData); viewModel.onIntent(SurfingIntent.ShowInstructions) }
    private fun startIgnoreClick(view: View) {  }
    private fun continueEarningClick() { viewModel.onIntent(SurfingIntent.Finish) }
    /**
     * The picker is filtered to images. The option panel is toggled right after the launch,
     * whatever the pick result.
     */
    private fun galleryClick() { pickMediaLauncher.launch("image/*"); toggleScreenshotWays() }
    private fun urlScreenshotClick() { ScreenshotUrlDialogFragment.show(parentFragmentManager); toggleScreenshotWays() }

    /**
     * The dialog's bitmap is sent with its URL, or an empty string when it has none.
     */
    private fun observeSendScreenshot() = SendScreenshotDialogFragment.setResultListener(parentFragmentManager, viewLifecycleOwner) {
        viewModel.onIntent(SurfingIntent.Screenshot(ScreenshotSource.Bitmap(it.bitmap), it.currentUrl ?: ""))
    }

    /**
     * The tapped coordinates are sent along with the image width.
     */
    private fun observeNativeCaptcha() = NativeCaptchaDialogFragment.setResultListener(parentFragmentManager, viewLifecycleOwner) {
        viewModel.onIntent(SurfingIntent.Captcha(CaptchaResult.Native(it.coordX, it.coordY, it.imageWidth)))
    }

    private fun observeTaskReport() = TaskReportDialogFragment.setResultListener(parentFragmentManager, viewLifecycleOwner) {
        // The report carries the web view's current URL, or an empty string when none is loaded.
        viewModel.onIntent(SurfingIntent.Report(it.message, binding.webview.url ?: "", it.screenshot))
    }

    private fun observeScreenshotUrlDialog() = ScreenshotUrlDialogFragment.setResultListener(parentFragmentManager, viewLifecycleOwner) {
        viewModel.onIntent(SurfingIntent.Screenshot(ScreenshotSource.Url(it), binding.webview.url ?: ""))
    }

    private fun observeRedirectDialog() = RedirectMessageDialog.setResultListener(parentFragmentManager, viewLifecycleOwner) {
        viewModel.onIntent(SurfingIntent.OpenUrl(it))
    }

    private fun nativeScreenshotClick() {
        viewModel.onIntent(SurfingIntent.NativeScreenshot(getRootLayout(), binding.webview.url))
        toggleScreenshotWays()
    }

    /**
     * CurrentUrl is sent before ConfirmExecution so the view model has the URL when it confirms.
     */
    private fun confirmExecutionClick() {
        viewModel.onIntent(SurfingIntent.CurrentUrl(binding.webview.url ?: ""))
        viewModel.onIntent(SurfingIntent.ConfirmExecution)
    }

    /**
     * If the temp file cannot be created, no camera is launched, but the panel is still toggled.
     * The FileProvider URI is stored before launching so the result callback can send it.
     */
    private fun cameraClick() {
        var file: File? = null
        try {
            file = createImageFile()
        } catch (e: IOException) {
            // Without a file there is nothing to capture into
        }
        if (file != null) {
            val uri = FileProvider.getUriForFile(requireContext(), "com.cylalio.websurfapp.fileprovider", file)
            pendingCameraUri = uri
            takePictureLauncher.launch(uri)
        }
        toggleScreenshotWays()
    }

    @Throws(IOException::class)
    private fun createImageFile(): File {
        // The timestamp uses the default locale. If activity is null, storageDir is null, and
        // createTempFile then uses the system temp directory.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val storageDir = activity?.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return File.createTempFile("JPEG_${timeStamp}_", ".jpg", storageDir)
    }

    /**
     * Any target URL fragment is popped before the view model is told to block the task.
     */
    private fun headerBlockTask(view: View) {
        view.animateClick()
        if (targetUrlFragment.isResumed) parentFragmentManager.popBackStack()
        viewModel.onIntent(SurfingIntent.Block)
    }

    /**
     * Closing only hides the notification with an animation. Nothing is opened.
     */
    private fun vipTaskNotificationScreenClick() = binding.run {
        clVipTaskNotificationScreen.startAnimation(AnimationUtils.loadAnimation(requireContext(), 2130772021))
        ViewUtils.hide(clVipTaskNotificationScreen)
    }

    /**
     * evaluateJavascript returns the script result as JSON text. The literal "null", an empty
     * string and "\"\"" (an empty JS string) are all skipped, so for example a script that yields
     * undefined reports nothing.
     */
    fun evaluateScript(webView: AppWebView, onGetQuery: (String) -> Unit) {
        webView.evaluateJavascript(viewModel.script()) { query ->
            logger.log("evaluateJavascript query: $query")
            if (query != "null") {
                if (query.isNotEmpty() && query != "\"\"") onGetQuery.invoke(query)
            }
        }
    }

    /**
     * This returns if the clipboard service is missing. With no clip, or a first item that has no
     * text, the field is set to an empty string; otherwise it gets the first item's trimmed text.
     */
    private fun pasteAddressClicked() {
        val clipboard = ContextCompat.getSystemService(requireContext(), ClipboardManager::class.java) ?: return
        val text: CharSequence = clipboard.primaryClip
            ?.getItemAt(0)
            ?.text
            ?.trim()
            ?: ""

        binding.etUrl.setText(text)
    }

    /**
     * The three helpers read the flag before it flips. For example, with the flag false the
     * options are shown, faded in and made clickable, and then the flag becomes true.
     */
    private fun toggleScreenshotWays() {
        setScreenshotHintVisibility(isScreenshotWaysClicked)
        updateScreenshotWayAnimations(isScreenshotWaysClicked)
        setScreenshotWaysClickable(isScreenshotWaysClicked)
        isScreenshotWaysClicked = !isScreenshotWaysClicked
    }

    /**
     * isClickable is separate from isEnabled, which setScreenshotWaysEnabled controls.
     */
    private fun setScreenshotWaysClickable(isClicked: Boolean) = binding.run {
        btnGetScreenshotNative.isClickable = !isClicked
        btnGetScreenshotGallery.isClickable = !isClicked
        btnGetScreenshotUrl.isClickable = !isClicked
        btnGetScreenshotCamera.isClickable = !isClicked
    }

    /**
     * makeInvisible keeps the views' layout space, so the panel does not shift when the options
     * hide.
     */
    private fun setScreenshotHintVisibility(isClicked: Boolean) = binding.run {
        if (isClicked) {
            ViewUtils.makeInvisible(llScreenshotWayNative)
            ViewUtils.makeInvisible(llScreenshotWayGallery)
            ViewUtils.makeInvisible(llScreenshotWayUrl)
            ViewUtils.makeInvisible(llScreenshotWayCamera)
            ViewUtils.makeInvisible(tvScreenshotsHint)
        } else {
            ViewUtils.show(llScreenshotWayNative)
            ViewUtils.show(llScreenshotWayGallery)
            ViewUtils.show(llScreenshotWayUrl)
            ViewUtils.show(llScreenshotWayCamera)
            ViewUtils.show(tvScreenshotsHint)
        }
    }

    /**
     * The button icon is chosen in the same branch as the fades, so it always matches whether the
     * options are fading in or out.
     */
    private fun updateScreenshotWayAnimations(isClicked: Boolean) = binding.run {
        val drawable = if (isClicked) {
            tvScreenshotsHint.startAnimation(fadeInAnimation)
            llScreenshotWayNative.startAnimation(fadeOutAnimation)
            llScreenshotWayGallery.startAnimation(fadeOutAnimation)
            llScreenshotWayUrl.startAnimation(fadeOutAnimation)
            llScreenshotWayCamera.startAnimation(fadeOutAnimation)
            2131230908
        } else {
            tvScreenshotsHint.startAnimation(fadeOutAnimation)
            llScreenshotWayNative.startAnimation(fadeInAnimation)
            llScreenshotWayGallery.startAnimation(fadeInAnimation)
            llScreenshotWayUrl.startAnimation(fadeInAnimation)
            llScreenshotWayCamera.startAnimation(fadeInAnimation)
            2131230905
        }
        val context = requireContext()
        btnGetScreenshots.setImageDrawable(ResourcesCompat.getDrawable(context.resources, drawable, context.theme))
    }

    /**
     * Every text change starts a new asynchronous search. The listener shows a one-based index
     * when there are matches and "0 / 0" otherwise; for example, index 2 of 5 shows "3 / 5".
     * Locale.ROOT keeps the digits in ASCII.
     */
    private fun setupFindOnPage() = binding.run {
        etSearchOnPage.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                webview.findAllAsync(s?.toString().orEmpty())
            }
        })
        webview.setFindListener { activeMatchIndex, matchesCount, _ ->
            val displayIndex = if (matchesCount > 0) activeMatchIndex + 1 else activeMatchIndex
            tvSearchResult.text = String.format(Locale.ROOT, "%d / %d", displayIndex, matchesCount)
        }
    }

    // The webview is switched to a software layer while the root layout is taken
    private fun getRootLayout(): View = binding.run {
        webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        val root = rootLayout
        webview.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        root
    }

    /**
     * The animation is loaded fresh on each click.
     */
    private fun View.animateClick() { startAnimation(AnimationUtils.loadAnimation(context, 2130771992)) }

    /**
     * The pause controller's visibility result is forwarded to the view model.
     */
    private fun handlePauseOk(isVisible: Boolean) {
        viewModel.onIntent(BaseIntent.ResultVisibility(isVisible))
    }

    /**
     * The fragment is added only once, with the URL under "target_url". Later calls while it is
     * added ignore the new URL. Adding it to the back stack lets back or popBackStack remove it.
     */
    private fun showTargetUrlFragment(url: String) {
        if (!targetUrlFragment.isAdded) {
            targetUrlFragment.arguments = Bundle().apply { putString("target_url", url) }
            val transaction = parentFragmentManager.beginTransaction()
            transaction.add(R.id.fl_target_url_fragment_host, targetUrlFragment)
            transaction.addToBackStack("target_url_fragment")
            transaction.commit()
        }
    }
}
