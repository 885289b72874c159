/*
 * Runs a task screen built around a custom web view. The web view's page loads, scrolls, touches
 * and URL changes go as events to an activity-scoped view model, and its state and one-shot
 * effects come back through renderState and handleEffect. onCreateView registers the dialog result
 * listeners and the back-press callback. onViewCreated then subscribes to the view model, wires
 * the clicks and the web-view listener, resolves the task type and sends Start. Each render copies
 * the scroll-lock and pending-navigation flags, which the inner listener's URL interception reads
 * and clears. A local broadcast shows a VIP banner, and a companion flag reports whether the
 * screen is resumed.
 */
package com.cylalio.websurfapp.presentation.screens.surfung

import accountmenu.AccountMenuOption
import android.annotation.SuppressLint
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
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.fragment.navArgs
import com.bumptech.glide.Glide
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.safetynet.SafetyNet
import com.google.android.material.snackbar.Snackbar
import com.cylalio.websurfapp.R
import com.cylalio.websurfapp.presentation.IpWebApplication
import com.cylalio.websurfapp.presentation.common.createActionSnackbar
import com.cylalio.websurfapp.presentation.common.createErrorSnackbar
import com.cylalio.websurfapp.presentation.screens.home.HomeEffect
import com.cylalio.websurfapp.presentation.screens.home.HomeEvent
import com.cylalio.websurfapp.presentation.screens.home.dialog.AccountMenuDialogFragment
import com.cylalio.websurfapp.presentation.screens.surfung.dialog.InstructionsDialogFragment
import com.cylalio.websurfapp.presentation.screens.surfung.dialog.NativeCaptchaDialogFragment
import com.cylalio.websurfapp.presentation.screens.surfung.dialog.RedirectMessageDialog
import com.cylalio.websurfapp.presentation.screens.surfung.dialog.ScreenshotUrlDialogFragment
import com.cylalio.websurfapp.presentation.screens.surfung.dialog.SendScreenshotDialogFragment
import com.cylalio.websurfapp.presentation.screens.surfung.dialog.SurfingMenuDialogFragment
import com.cylalio.websurfapp.presentation.screens.surfung.dialog.TaskReportDialogFragment
import com.cylalio.websurfapp.presentation.screens.webview_presonal.PersonalWebViewEvent
import com.cylalio.websurfapp.presentation.webview.AppWebView
import com.cylalio.websurfapp.presentation.webview.UrlContainer
import common.CommonEffect
import common.CommonEvent
import databinding.FragmentWebSurfingBinding
import effect.UiEffect
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.Logger
import model.ProgressType
import model.ScreenshotWay
import model.UrlLoadData
import navigation.SurfingScreenArgs
import org.orbitmvi.orbit.viewmodel.observe
import receiver.VipPushReceiver
import steps.StepsProgress
import surfingmenu.SurfingMenuOption
import utils.ViewUtils
import utils.WebViewTracker
import viewmodel.ViewModelFactory
import web.ExternalAppLauncher
import web.HostBasePathType
import web.WebViewListener
import web.getFirstPathParam
import web.isMarketUrl
import web.isTelegramUrl
import web.isWsAppUrl
import web.isWsBoardUrl
import web.isWsDeepLink
import web.isWsUrl
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import javax.inject.Inject

class WebSurfingFragment : Fragment() {

    /**
     * Set by appComponent.inject in onAttach; it must be assigned before the viewModel delegate is
     * first read, because activityViewModels uses this factory when it creates the instance.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    @Inject
    lateinit var logger: Logger

    private val appComponent by lazy {
        (requireActivity().application as IpWebApplication).appComponent
    }

    /**
     * Scoped to the activity, so the instance outlives this fragment's view and is the same one
     * any other fragment of that activity gets when it asks for WebSurfingViewModel this way.
     */
    private val viewModel: WebSurfingViewModel by activityViewModels { viewModelFactory }

    private var _binding: FragmentWebSurfingBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that window it throws, so code
     * that may run after the view is gone must read _binding or keep its own reference.
     */
    private val binding get() = _binding ?: throw RuntimeException("WebSurfingFragment == null")

    /**
     * One instance lives as long as this fragment: showTargetUrl attaches it at most once, and its
     * isResumed state hides the header and makes skip and block call parentFragmentManager.i1()
     * first.
     */
    private val targetUrlFragment = TargetUrlFragment()

    /**
     * Created in setupVipPushReceiver from onViewCreated and unregistered in onDestroyView, so
     * both calls depend on onViewCreated having run for this view.
     */
    private lateinit var vipPushReceiver: VipPushReceiver

    /**
     * Holds the value that the next toggle passes on: false means the next toggleScreenshotWays
     * shows the screenshot options, true means it hides them; the flag flips after each toggle.
     */
    private var screenshotWaysExpanded: Boolean = false
    /**
     * Overwritten from state on every render and cleared here once a navigation has been handled
     * in shouldOverrideUrlLoading or onPageFinished, so one pending navigation is acted on at most
     * once until the state sets it again.
     */
    private var isPendingNavigation = false
    /**
     * Mirrors state.taskProgress.scroll.isLocked; with isPendingNavigation it decides whether an
     * outside URL becomes an Intent event instead of a Redirect.
     */
    private var isScrollLocked = false
    /**
     * Armed by the first back press and reset by a coroutine three seconds later; a second press
     * while it is true leaves the screen.
     */
    private var isBackPressedOnce = false

    /**
     * GetContent passes null when the picker is cancelled, and then no event is sent.
     */
    private val photoLauncher =
        registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
            if (uri != null) {
                viewModel.onEvent(WebSurfingEvent.ImagePicked(uri))
            }
        }

    /**
     * Target of the current camera capture; it is set just before cameraLauncher.launch so that
     * the result callback knows which file the camera wrote.
     */
    private var pendingPhotoUri: Uri? = null

    /**
     * TakePicture reports only success or failure; the image itself is at the Uri handed to
     * launch, so on success that stored Uri is sent as the picked image.
     */
    private val cameraLauncher =
        registerForActivityResult(ActivityResultContracts.TakePicture()) { isSuccess ->
            if (isSuccess) pendingPhotoUri?.let { viewModel.onEvent(WebSurfingEvent.ImagePicked(it)) }
        }

    /**
     * Lazy because requireContext is not available when the fragment is constructed; one Animation
     * object is shared by all four option rows and the hint.
     */
    private val fromBottomAnimation: Animation by lazy {
        AnimationUtils.loadAnimation(requireContext(), R.anim.from_bottom_anim)
    }
    private val toBottomAnimation: Animation by lazy {
        AnimationUtils.loadAnimation(requireContext(), R.anim.to_bottom_anim)
    }

    /**
     * Lazy for the same reason; every tick is forwarded as TrackerTick, and onResume and onPause
     * start and pause the tracker with the screen.
     */
    private val webViewTracker by lazy {
        WebViewTracker(requireContext()) {
            viewModel.onEvent(WebSurfingEvent.TrackerTick)
        }
    }

    /**
     * Last snackbar shown for an error or limit effect; kept so that onPause and each LoadUrl
     * effect can dismiss it.
     */
    private var snackbar: Snackbar? = null

    private val args: SurfingScreenArgs by navArgs()

    /**
     * Injection runs here, before onCreateView and before the view model or logger is used.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        appComponent.inject(this)
    }

    /**
     * Dialog result listeners and the back callback are registered on each view creation, before
     * the layout is inflated; the layout is not attached to the container here.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        showAccountMenu()
        showSurfingMenu()
        showScreenshotUrl()
        showNativeCaptcha()
        showTaskReport()
        showSendScreenshot()
        showRedirectMessage()
        setupBackPressHandler()

        _binding = FragmentWebSurfingBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Each edit restarts an asynchronous search for the whole text, and an empty field searches
     * for "", so the count reflects the latest query only.
     */
    private fun setupFindOnPage() = with(binding) {
        etSearchOnPage.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                webview.findAllAsync(s?.toString().orEmpty())
            }
        })

        webview.setFindListener { activeMatchOrdinal, numberOfMatches, _ ->
            // Ordinals are zero-based; show them from 1 when anything was found
            val current = if (numberOfMatches > 0) activeMatchOrdinal + 1 else activeMatchOrdinal
            // For example, the second of five matches has ordinal 1 and is shown as "2 / 5".
            tvSearchResultCount.text = String.format("%d / %d", current, numberOfMatches)
        }
    }

    /**
     * createTempFile inserts generated characters between the timestamped prefix and ".jpg", so
     * two captures in the same second still get distinct files; with a null directory it falls
     * back to the default temporary directory.
     */
    @SuppressLint("SimpleDateFormat")
    @Throws(IOException::class)
    private fun createImageFile(): File {
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val storageDir: File? = activity?.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return File.createTempFile(
            "JPEG_${timeStamp}_", /* prefix */
            ".jpg", /* suffix */
            storageDir /* directory */
        )
    }

    /**
     * Clears the companion flag read through isOnScreen, so the flag reports true only while this
     * fragment is resumed.
     */
    override fun onPause() {
        super.onPause()
        snackbar?.dismiss()
        webViewTracker.pause()
        isForeground = false
    }

    /**
     * The tracker is resumed and then started on every resume, mirroring the pause in onPause.
     */
    override fun onResume() {
        super.onResume()
        webViewTracker.resume()
        webViewTracker.start()
        isForeground = true
    }

    /**
     * The view model is observed before ScreenCreated and Start are sent, so the state and effects
     * those events lead to arrive in renderState and handleEffect for this view.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.observe(
            viewLifecycleOwner,
            state = ::renderState,
            sideEffect = ::handleEffect
        )

        logger.setSource(WebSurfingFragment::class.java)

        viewModel.onEvent(CommonEvent.ScreenCreated)

        setupClickListeners()
        val webView = binding.webview
        // The listener receives the fragment's context so it can open deep links and store or
        // messenger URLs in outside apps.
        webView.setWebViewListener(WebViewEventListener(requireContext()))
        webView.settings.userAgentString = viewModel.getUserAgent()

        // Task type comes from the "task_type" parcelable in the arguments, then from the nav arg,
        // then defaults to Surfing; a value of another type gives null from the as? cast and falls
        // through to the next source.
        val surfingType = arguments?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // From API 33 the typed getter is used; older releases read it untyped and cast
                // it.
                it.getParcelable("task_type", TaskType::class.java)
            } else {
                it.getParcelable<Parcelable>("task_type") as? TaskType
            }
        } ?: args.taskType ?: TaskType.Surfing

        viewModel.onEvent(WebSurfingEvent.Start(surfingType))

        setupFindOnPage()
        setupVipPushReceiver()
        loadBackground()
        setupLinkMovement()
    }

    /**
     * Shows the banner with the pushed message, or the default VIP text when the message is empty.
     * On "go" it hides the banner and opens the URL's first path segment, falling back to the VIP
     * tasks path when parsing fails or yields nothing.
     */
    private fun setupVipPushReceiver() {
        vipPushReceiver = VipPushReceiver { message, vipUrl ->
            with(binding) {
                clVipTaskNotificationScreen.startAnimation(
                    AnimationUtils.loadAnimation(requireContext(), R.anim.vip_notification_show)
                )
                ViewUtils.visible(clVipTaskNotificationScreen)
                tvVipNotificationText.text = message.ifEmpty {
                    resources.getString(R.string.new_vip_task)
                }
                btnVipGoto.setOnClickListener {
                    clVipTaskNotificationScreen.startAnimation(
                        AnimationUtils.loadAnimation(requireContext(), R.anim.vip_notification_hide)
                    )
                    ViewUtils.gone(clVipTaskNotificationScreen)
                    val urlPath = try {
                        vipUrl.toUri().getFirstPathParam()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                    viewModel.onEvent(
                        WebSurfingEvent.OpenUrl(
                            UrlContainer(
                                firstPathParam = if (urlPath.isNullOrEmpty()) HostBasePathType.EARNINGS_VIP_TASKS.path else urlPath
                            )
                        )
                    )
                }
            }
        }
        // Registered through LocalBroadcastManager, so only in-process broadcasts with the action
        // "vip_push_intent" reach it.
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(vipPushReceiver, IntentFilter("vip_push_intent"))
    }

    private fun loadBackground() {
        // Glide is bound to this fragment, so the background load follows the fragment's
        // lifecycle.
        Glide.with(this)
            .l()
            .load(R.drawable.ws_web_view_back)
            .into(binding.ivBackground)
    }

    /**
     * Reads the asset script on every call and runs it in the page. evaluateJavascript returns the
     * result as a JSON value, so a string query arrives wrapped in quotes and is passed on that
     * way.
     */
    fun injectSearchQueryScript(
        webView: AppWebView,
        onGetQuery: (String) -> Unit
    ) {
        val scriptText = requireContext().assets.open("javascript/search_query.js")
            .bufferedReader().use { it.readText() }

        webView.evaluateJavascript(scriptText) { query ->
            logger.debug("evaluateJavascript query: $query")
            // The script reports "null" or an empty JS string when there is no query
            if (query != "null" && query.isNotEmpty() && query != "\"\"") {
                onGetQuery(query)
            }
        }
    }

    /**
     * The callback is tied to this fragment's lifecycle through addCallback(this), so it
     * intercepts back presses only while the fragment is at least started.
     */
    private fun setupBackPressHandler() {
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            // A second press within the timeout leaves the screen
            if (isBackPressedOnce) {
                // Second press inside the window: the navigation controller's R() is called; if no
                // controller is found, nothing happens.
                ViewUtils.findNavController(this@WebSurfingFragment)?.R()
            } else {
                isBackPressedOnce = true
                viewModel.onEvent(
                    CommonEffect.ShowToast(
                        requireContext().getString(R.string.press_back_again),
                        Toast.LENGTH_SHORT
                    )
                )
                // The reset runs in the fragment's lifecycleScope, so it is cancelled if the
                // fragment is destroyed first.
                lifecycleScope.launch {
                    delay(3_000)
                    isBackPressedOnce = false
                }
            }
        }
    }

    /**
     * The receiver is unregistered and the view model told before the page is blanked; the
     * web-view listener is detached before the binding is dropped, so no listener call reaches a
     * null binding.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        logger.debug("onDestroyView")
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(vipPushReceiver)
        viewModel.onEvent(WebSurfingEvent.Destroyed)
        viewModel.onEvent(CommonEvent.ScreenDestroyed)
        binding.webview.loadUrl("about:blank")
        _binding?.webview?.setWebViewListener(null)
        _binding = null
    }

    /**
     * The flags are copied after all render steps, so the URL interception always reads the most
     * recently rendered state.
     */
    private fun renderState(state: WebSurfingState) {
        renderShimmers(state)
        renderBalance(state = state)
        renderStepInfo(state = state)
        renderTaskControls(state = state)
        renderButtons(state = state)
        renderProgress(state = state)

        isScrollLocked = state.taskProgress.scroll.isLocked
        isPendingNavigation = state.taskState.isPendingNavigation
    }

    /**
     * Only the listed effects are handled; any other UiEffect is ignored because the when has no
     * else branch.
     */
    private fun handleEffect(effect: UiEffect) {
        when (effect) {
            is WebSurfingEffect.LoadUrl -> {
                loadPage(effect.data)
                // A new page load dismisses any error or limit snackbar still on screen.
                snackbar?.dismiss()
            }
            is WebSurfingEffect.VerifyRecaptcha -> verifyWithRecaptcha(effect.siteKey)
            is WebSurfingEffect.ShowNativeCaptcha -> {
                NativeCaptchaDialogFragment.show(parentFragmentManager, effect.imageUrl, effect.instruction)
            }
            is HomeEffect.StartActivity -> {
                context?.startActivity(effect.intent)
            }
            is CommonEffect.ShowToast -> {
                Toast.makeText(context, effect.text, effect.duration).show()
            }
            is CommonEffect.ShowError -> {
                // The snackbar's retry action calls the effect's onRetry; the reference is kept so
                // that pause and later loads can dismiss it.
                snackbar = createErrorSnackbar(
                    binding.rootLayout,
                    getString(R.string.retry),
                    effect.message,
                    false,
                    effect.onRetry
                )
                snackbar?.show()
            }
            is CommonEffect.ShowLimitError -> {
                // Its action skips the task through skipTask, which first handles the target-URL
                // fragment.
                snackbar = createActionSnackbar(
                    binding.rootLayout,
                    getString(R.string.skip),
                    effect.message,
                    actionButtonClicked = {
                        skipTask()
                    }
                )
                snackbar?.show()
            }
            is WebSurfingEffect.ShowTargetUrl -> showTargetUrl(effect.url)
            is WebSurfingEffect.ShowResult -> {
                // The binding is captured so the delayed reset uses these views instead of the
                // getter, which throws once the view is destroyed. On success the loader turns
                // green-tinted and returns to the dark background after three seconds; a failure
                // tint stays until the next ShowResult.
                val resultBinding = binding
                val color =
                    if (effect.isSuccess) R.color.success_overlay else R.color.accent_overlay
                resultBinding.pbLoading.setBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        color
                    )
                )
                lifecycleScope.launch {
                    if (effect.isSuccess) {
                        delay(3_000)
                        resultBinding.pbLoading.setBackgroundColor(
                            ContextCompat.getColor(
                                resultBinding.pbLoading.context,
                                R.color.bg_primary_black_light
                            )
                        )
                    }
                }
            }
            is WebSurfingEffect.SocialStepText -> {
                binding.tvSocialTaskStepText.text = effect.text
            }
            is WebSurfingEffect.ShowInstructions -> {
                InstructionsDialogFragment.show(parentFragmentManager, effect.instructions)
            }
            is WebSurfingEffect.ShowTaskReport -> {
                TaskReportDialogFragment.show(parentFragmentManager, effect.reportData)
            }
            is WebSurfingEffect.ShowSendScreenshot -> {
                SendScreenshotDialogFragment.show(parentFragmentManager, effect.screenshotData)
            }
            is WebSurfingEffect.ShowRedirectMessage -> {
                RedirectMessageDialog.show(parentFragmentManager, effect.message, effect.urlContainer)
            }
            is WebSurfingEffect.GoBack -> {
                binding.webview.goBack()
            }
            is WebSurfingEffect.ClearPage -> {
                binding.webview.loadUrl("about:blank")
            }
            is WebSurfingEffect.ShowUntrackablePopUp -> {
                // Both pop-ups are navigation destinations that receive the effect's message as an
                // argument; if no navigation controller is found, the effect is dropped.
                val untrackablePopUp = WebSurfingFragmentDirections.actionToUntrackablePopUp()
                untrackablePopUp.setMessage(effect.message)
                ViewUtils.findNavController(this)?.navigate(untrackablePopUp)
            }
            is WebSurfingEffect.ShowTrackablePopUp -> {
                val trackablePopUp = WebSurfingFragmentDirections.actionToTrackablePopUp()
                trackablePopUp.setMessage(effect.message)
                ViewUtils.findNavController(this)?.navigate(trackablePopUp)
            }
            is WebSurfingEffect.ScreenshotWays -> setEnabledScreenshotWays(effect.ways)
        }
    }

    /**
     * Clearing cookies removes all of them without a callback and then flushes the store, and it
     * also asks the view model to refresh. Clearing the cache passes true, so disk files go too,
     * and the history is wiped. The default headers are copied into a new map, so adding Referer
     * does not alter the shared defaults.
     */
    private fun loadPage(data: UrlLoadData) {
        if (data.clearCookies) {
            CookieManager.getInstance().removeAllCookies(null)
            CookieManager.getInstance().flush()
            viewModel.onEvent(PersonalWebViewEvent.Refresh)
        }
        if (data.clearCache) {
            binding.webview.clearCache(true)
            binding.webview.clearHistory()
        }
        val headers = AppWebView.getDefaultHeaders().toMutableMap()
        // An empty referer means no Referer header is sent.
        if (data.referer.isNotEmpty()) {
            headers["Referer"] = data.referer
        }
        binding.webview.loadUrl(data.url, headers)
    }

    /**
     * The listeners are bound to the activity, so Play services drops them when the activity
     * stops. A missing or empty token shows an error toast; a token is sent as the captcha
     * solution.
     */
    private fun verifyWithRecaptcha(siteKey: String) {
        SafetyNet.getClient(requireActivity()).verifyWithRecaptcha(siteKey)
            .addOnSuccessListener(requireActivity()) { response ->
                val tokenResult = response.tokenResult
                if (tokenResult.isNullOrEmpty()) {
                    viewModel.onEvent(CommonEffect.ShowToast(getString(R.string.recaptcha_error)))
                } else {
                    logger.debug("Recaptcha token received")
                    viewModel.onEvent(WebSurfingEvent.Captcha(CaptchaSolution.Recaptcha(tokenResult)))
                }
            }
            .addOnFailureListener(requireActivity()) { exception ->
                if (exception is ApiException) {
                    logger.error(
                        "Recaptcha API Error: " + CommonStatusCodes.getStatusCodeString(exception.statusCode)
                    )
                } else {
                    logger.error("Recaptcha Other Error: " + exception.message)
                }
                // getString needs an attached fragment, so the toast is skipped once the fragment
                // has been removed.
                if (isAdded) {
                    viewModel.onEvent(CommonEffect.ShowToast(getString(R.string.recaptcha_error)))
                }
            }
    }

    /**
     * When the target-URL fragment is showing, parentFragmentManager.i1() is called before the
     * skip event is sent.
     */
    private fun skipTask() {
        if (targetUrlFragment.isResumed) {
            parentFragmentManager.i1()
        }
        viewModel.onEvent(WebSurfingEvent.SkipTask)
    }

    /**
     * Every shimmer is shown only while loading, and the task-id shimmer never shows for Mail
     * tasks.
     */
    private fun renderShimmers(state: WebSurfingState) = with(binding) {
        ViewUtils.visibleIf(shimmerBalance, state.isLoading)
        ViewUtils.visibleIf(shimmerTaskId, state.taskType !is TaskType.Mail && state.isLoading)
        ViewUtils.visibleIf(shimmerTimeout, state.isLoading)
        ViewUtils.visibleIf(shimmerNextResult, state.isLoading)
        if (state.isLoading) {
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

    /**
     * Mail tasks hide the menu and the report, block and skip controls and show the mail button
     * instead. Step number and step bar appear only for Surfing, and the social text only for
     * Social. Each status control is shown only for its own StepStatus subtype.
     */
    private fun renderTaskControls(
        state: WebSurfingState
    ) = with(binding) {
        val taskState = state.taskState

        ViewUtils.visibleIf(btnMenu, state.taskType !is TaskType.Mail)
        ViewUtils.visibleIf(btnHeaderReportTask, state.taskType !is TaskType.Mail)
        ViewUtils.visibleIf(btnHeaderBlockTask, state.taskType !is TaskType.Mail)
        ViewUtils.visibleIf(btnHeaderSkipTask, state.taskType !is TaskType.Mail)
        ViewUtils.visibleIf(reportProblemDivider, state.taskType !is TaskType.Mail)
        ViewUtils.visibleIf(tvStepNumber, state.taskType is TaskType.Surfing)
        ViewUtils.visibleIf(pbSteps, state.taskType is TaskType.Surfing)
        ViewUtils.visibleIf(blockDivider, state.taskType !is TaskType.Mail)
        ViewUtils.visibleIf(btnHeaderMail, state.taskType is TaskType.Mail)
        ViewUtils.visibleIf(tvStepText, taskState.status is StepStatus.Step)
        ViewUtils.visibleIf(llTimerPauseField, taskState.status is StepStatus.Paused)
        ViewUtils.visibleIf(btnConfirmExecution, taskState.status is StepStatus.Confirm)
        ViewUtils.visibleIf(btnShowInstructionsUrl, taskState.status is StepStatus.Instructions)
        ViewUtils.visibleIf(btnContinueEarning, taskState.status is StepStatus.ContinueEarning)
        taskState.status
        ViewUtils.visibleIf(btnStart, false)
        // The header hides while the target-URL fragment is resumed; since this runs only on
        // render, it updates on the next state emission.
        ViewUtils.visibleIf(header, !targetUrlFragment.isResumed)
        ViewUtils.visibleIf(llSearchOnPageField, taskState.isSearchOnPageVisible)
        ViewUtils.visibleIf(llWantTask, taskState.isWantTaskVisible)
        // For example, scroll required and available but locked hides the field, and so does a
        // Confirm status even when scrolling is otherwise possible.
        ViewUtils.visibleIf(
            llScrollField,
            state.taskProgress.isScrollRequired && state.taskProgress.isScrollAvailable &&
                !state.taskProgress.scroll.isLocked && taskState.status !is StepStatus.Confirm
        )
        ViewUtils.visibleIf(tvSocialTaskStepText, state.taskType is TaskType.Social)
        ViewUtils.visibleIf(llNoInternet, state.isNoInternet)
        ViewUtils.visibleIf(tvBalanceValue, !state.isLoading)
        ViewUtils.visibleIf(tvTaskIdName, state.taskType !is TaskType.Mail)
        ViewUtils.visibleIf(tvTaskId, state.taskType !is TaskType.Mail && !state.isLoading)
        ViewUtils.visibleIf(tvTimeoutTimer, !state.isLoading)
        ViewUtils.visibleIf(tvNextResult, !state.isLoading)
    }

    /**
     * Task actions are disabled while loading so that they cannot be sent during a pending
     * request.
     */
    private fun renderButtons(state: WebSurfingState) = with(binding) {
        btnConfirmExecution.isEnabled = !state.isLoading
        btnHeaderSkipTask.isEnabled = !state.isLoading
        btnSubmitUrl.isEnabled = !state.isLoading
        btnHeaderBlockTask.isEnabled = !state.isLoading

        // Scroll labels reflect whether the web view tracks scrolling now, which onScrollChanged
        // also checks before it forwards anything.
        val isTrackingScroll = webview.isTrackingScroll()
        tvScrollPercentTitle.isEnabled = isTrackingScroll
        tvScrollPercent.isEnabled = isTrackingScroll
    }

    private fun renderProgress(state: WebSurfingState) = with(binding) {
        val progressType = state.taskProgress.progressType
        // The percent value is put into the R.string.percent format string.
        tvScrollPercent.text = String.format(
            resources.getString(R.string.percent),
            state.taskProgress.progress.percent
        )

        ViewUtils.visibleIf(
            rlScreenshotField,
            progressType is ProgressType.Screenshot && state.taskState.status !is StepStatus.Confirm
        )
        // One spinner covers loading, processing and sending; it shows if any of the three is
        // true.
        ViewUtils.visibleIf(pbCircularProgressCard, state.isLoading || state.isProcessing || state.isSending)
    }

    private fun renderStepInfo(state: WebSurfingState) = with(binding) {
        val taskState = state.taskState
        // currentStep is zero-based, so it is shown plus one; for example step 0 of 3 steps is
        // shown as 1 of 3, while the bar gets the raw index.
        tvStepNumber.text = String.format(
            resources.getString(R.string.step_s_from_s),
            state.taskProgress.currentStep + 1,
            state.taskProgress.steps.size
        )

        pbSteps.setStepsProgressBar(
            StepsProgress(
                state.taskProgress.steps.size,
                state.taskProgress.currentStep,
                state.taskProgress.loadMode
            )
        )

        tvNextResult.text = state.headerInfo.nextResult
        tvNextResultValue.text = state.headerInfo.nextResultValue

        // Only Paused and Step carry text here; any other status leaves the previous text in
        // place, with its view hidden by renderTaskControls.
        when (val status = taskState.status) {
            is StepStatus.Paused -> {
                tvTimerPause.text = status.text
            }

            is StepStatus.Step -> {
                tvStepText.text = status.text
            }

            is StepStatus.Idle -> {}

            else -> {}
        }
    }

    private fun renderBalance(state: WebSurfingState) = with(binding) {
        tvBalanceValue.text = state.headerInfo.balance
        tvTaskId.text = state.taskInfo.idText
        tvTimeoutTimer.text = state.taskState.timeoutText
    }

    private fun setupClickListeners() = with(binding) {
        btnClearUrl.setOnClickListener {
            playClickAnimation(it)
            etUrl.setText("")
        }

        // Pastes the first clip item trimmed; an empty clipboard gives an empty string, which
        // clears the field, and a missing clipboard service changes nothing.
        btnPasteUrl.setOnClickListener {
            playClickAnimation(it)
            val clipboard = ContextCompat.getSystemService(requireContext(), ClipboardManager::class.java)
            if (clipboard != null) {
                val text = clipboard.primaryClip?.getItemAt(0)?.text?.trim() ?: ""
                etUrl.setText(text)
            }
        }

        btnSubmitUrl.setOnClickListener {
            playClickAnimation(it)
            viewModel.onEvent(WebSurfingEvent.Search(etUrl.text.toString()))
        }
        btnWantTask.setOnClickListener {
            playClickAnimation(it)
            viewModel.onEvent(WebSurfingEvent.WantTask)
        }
        // The text shown is sent with the label "task_id" and a confirmation message, and the view
        // model handles the copying.
        tvTaskId.run {
            setOnClickListener {
                playClickAnimation(it)
                viewModel.onEvent(
                    WebSurfingEvent.CopyTaskId(
                        text.toString(),
                        "task_id",
                        getString(R.string.task_id_copied)
                    )
                )
            }
        }
        btnAccount.setOnClickListener {
            playClickAnimation(it)
            AccountMenuDialogFragment.show(parentFragmentManager)
        }
        btnHeaderReportTask.setOnClickListener {
            playClickAnimation(it)
            viewModel.onEvent(WebSurfingEvent.ShareTask(getRootLayout()))
        }
        // As with skip, the target-URL fragment gets parentFragmentManager.i1() before the block
        // event.
        btnHeaderBlockTask.setOnClickListener {
            playClickAnimation(it)
            if (targetUrlFragment.isResumed) {
                parentFragmentManager.i1()
            }
            viewModel.onEvent(WebSurfingEvent.Block)
        }
        btnHeaderSkipTask.setOnClickListener {
            playClickAnimation(it)
            skipTask()
        }
        btnHeaderMail.setOnClickListener {
            playClickAnimation(it)
            viewModel.onEvent(WebSurfingEvent.OpenUrl(UrlContainer(HostBasePathType.EARNINGS_MAIL_BOX)))
        }
        btnReload.setOnClickListener {
            playClickAnimation(it)
            webview.reload()
        }
        btnMenu.setOnClickListener {
            playClickAnimation(it)
            SurfingMenuDialogFragment.show(parentFragmentManager)
        }
        // The current page URL, or "" when there is none, is reported before Confirm so that
        // Confirm sees the latest URL.
        btnConfirmExecution.setOnClickListener {
            viewModel.onEvent(WebSurfingEvent.UrlChanged(webview.url ?: ""))
            viewModel.onEvent(WebSurfingEvent.Confirm)
        }
        btnShowInstructionsUrl.setOnClickListener {
            viewModel.onEvent(PersonalWebViewEvent.Refresh)
            viewModel.onEvent(WebSurfingEvent.Personal)
        }
        btnContinueEarning.setOnClickListener {
            viewModel.onEvent(WebSurfingEvent.SkipTask)
        }
        btnStart.setOnClickListener {
        }
        btnHelp.setOnClickListener {
            playClickAnimation(it)
            viewModel.onEvent(WebSurfingEvent.Help)
        }
        btnSearchNext.setOnClickListener {
            playClickAnimation(it)
            webview.findNext(true)
        }
        btnCloseSearchOnPage.setOnClickListener {
            playClickAnimation(it)
            etSearchOnPage.setText("")
            viewModel.onEvent(WebSurfingEvent.SearchOnPage)
        }
        // The main button toggles the option rows and also sends StartTask on each press.
        btnScreenshot.setOnClickListener {
            toggleScreenshotWays()
            viewModel.onEvent(WebSurfingEvent.StartTask)
        }
        btnScreenshotNative.setOnClickListener {
            // The root layout is passed through getRootLayout, which toggles the web view's layer
            // type first.
            viewModel.onEvent(WebSurfingEvent.ReportTask(getRootLayout(), webview.url))
            toggleScreenshotWays()
        }
        btnScreenshotGallery.setOnClickListener {
            photoLauncher.launch("image/*")
            toggleScreenshotWays()
        }
        btnScreenshotUrl.setOnClickListener {
            ScreenshotUrlDialogFragment.show(parentFragmentManager)
            toggleScreenshotWays()
        }
        // If the file cannot be created, the camera is not launched, but the options still
        // collapse.
        btnScreenshotCamera.setOnClickListener {
            val file = try {
                createImageFile()
            } catch (e: IOException) {
                null
            }
            if (file != null) {
                // getUriForFile needs this authority to match a FileProvider declared for the app,
                // and it throws if the file lies outside that provider's paths.
                val photoUri = FileProvider.getUriForFile(
                    requireContext(),
                    "com.cylalio.websurfapp.fileprovider",
                    file
                )
                pendingPhotoUri = photoUri
                cameraLauncher.launch(photoUri)
            }
            toggleScreenshotWays()
        }
        btnCloseVipNotification.setOnClickListener {
            clVipTaskNotificationScreen.startAnimation(
                AnimationUtils.loadAnimation(requireContext(), R.anim.vip_notification_hide)
            )
            ViewUtils.gone(clVipTaskNotificationScreen)
        }
    }

    /**
     * A fresh animation is loaded on every click, so rapid taps restart it on the same view.
     */
    private fun playClickAnimation(view: View) = view.startAnimation(
        AnimationUtils.loadAnimation(
            view.context,
            R.anim.button_click_anim
        )
    )

    /**
     * The page URL is read when the result arrives, not when the dialog opens; "" stands in when
     * the web view has none.
     */
    private fun showScreenshotUrl() {
        ScreenshotUrlDialogFragment.setResultListener(parentFragmentManager, viewLifecycleOwner) { url ->
            viewModel.onEvent(
                WebSurfingEvent.SendScreenshot(ScreenshotSource.Url(url), binding.webview.url ?: "")
            )
        }
    }

    private fun showTaskReport() {
        TaskReportDialogFragment.setResultListener(parentFragmentManager, viewLifecycleOwner) { data ->
            viewModel.onEvent(
                WebSurfingEvent.ReportTaskData(data.message, binding.webview.url ?: "", data.screenshot)
            )
        }
    }

    private fun showSendScreenshot() {
        // The dialog supplies its own captured URL, and a null URL becomes "".
        SendScreenshotDialogFragment.setResultListener(parentFragmentManager, viewLifecycleOwner) { data ->
            viewModel.onEvent(
                WebSurfingEvent.SendScreenshot(ScreenshotSource.Image(data.bitmap), data.currentUrl ?: "")
            )
        }
    }

    private fun showNativeCaptcha() {
        // The tap position and the displayed image width are sent together, so the view model can
        // relate the coordinates to the image size.
        NativeCaptchaDialogFragment.setResultListener(parentFragmentManager, viewLifecycleOwner) { result ->
            viewModel.onEvent(
                WebSurfingEvent.Captcha(
                    CaptchaSolution.Coordinates(result.coordX, result.coordY, result.imageWidth)
                )
            )
        }
    }

    private fun showRedirectMessage() {
        RedirectMessageDialog.setResultListener(parentFragmentManager, viewLifecycleOwner) { urlContainer ->
            viewModel.onEvent(WebSurfingEvent.OpenUrl(urlContainer))
        }
    }

    /**
     * Returns at once if the fragment is already added, so repeated effects neither replace its
     * arguments nor add it twice. The URL goes in the "target_url" argument, and the transaction
     * is put on the back stack under "target_url_fragment".
     */
    private fun showTargetUrl(url: String) {
        if (targetUrlFragment.isAdded) return
        targetUrlFragment.arguments = Bundle().apply {
            putString("target_url", url)
        }
        parentFragmentManager.p()
            .b(R.id.fragment_target_url, targetUrlFragment)
            .addToBackStack("target_url_fragment")
            .i()
    }

    /**
     * One shared LinkMovementMethod makes links in the step texts respond to taps.
     */
    private fun setupLinkMovement() {
        val movementMethod = LinkMovementMethod.getInstance()
        binding.tvStepText.movementMethod = movementMethod
        binding.tvSocialTaskStepText.movementMethod = movementMethod
    }

    /**
     * Visibility, animation and clickability all use the same old flag value, which is flipped
     * last.
     */
    private fun toggleScreenshotWays() {
        setScreenshotWaysVisible(screenshotWaysExpanded)
        animateScreenshotWays(screenshotWaysExpanded)
        setScreenshotButtonsClickable(screenshotWaysExpanded)
        screenshotWaysExpanded = !screenshotWaysExpanded
    }

    /**
     * Receives the old toggle flag: false makes the options clickable, as they are being shown,
     * and true makes them unclickable.
     */
    private fun setScreenshotButtonsClickable(state: Boolean) = with(binding) {
        btnScreenshotNative.isClickable = !state
        btnScreenshotGallery.isClickable = !state
        btnScreenshotUrl.isClickable = !state
        btnScreenshotCamera.isClickable = !state
    }

    /**
     * false shows the four option rows and the hint; true makes them invisible, so they keep their
     * layout space.
     */
    private fun setScreenshotWaysVisible(state: Boolean) = with(binding) {
        if (state) {
            ViewUtils.invisible(llScreenshotWayNative)
            ViewUtils.invisible(llScreenshotWayGallery)
            ViewUtils.invisible(llScreenshotWayUrl)
            ViewUtils.invisible(llScreenshotWayCamera)
            ViewUtils.invisible(tvScreenshotsHint)
        } else {
            ViewUtils.visible(llScreenshotWayNative)
            ViewUtils.visible(llScreenshotWayGallery)
            ViewUtils.visible(llScreenshotWayUrl)
            ViewUtils.visible(llScreenshotWayCamera)
            ViewUtils.visible(tvScreenshotsHint)
        }
    }

    /**
     * When showing (state false) the rows rise in and the button shows the camera icon; when
     * hiding (true) they slide down and the icon becomes the send icon.
     */
    private fun animateScreenshotWays(state: Boolean) = with(binding) {
        val icon = if (state) {
            tvScreenshotsHint.startAnimation(fromBottomAnimation)
            llScreenshotWayNative.startAnimation(toBottomAnimation)
            llScreenshotWayGallery.startAnimation(toBottomAnimation)
            llScreenshotWayUrl.startAnimation(toBottomAnimation)
            llScreenshotWayCamera.startAnimation(toBottomAnimation)
            R.drawable.ic_ws_send
        } else {
            tvScreenshotsHint.startAnimation(toBottomAnimation)
            llScreenshotWayNative.startAnimation(fromBottomAnimation)
            llScreenshotWayGallery.startAnimation(fromBottomAnimation)
            llScreenshotWayUrl.startAnimation(fromBottomAnimation)
            llScreenshotWayCamera.startAnimation(fromBottomAnimation)
            R.drawable.ic_ws_camera
        }
        val ctx = requireContext()
        btnScreenshot.setImageDrawable(ResourcesCompat.getDrawable(ctx.resources, icon, ctx.theme))
    }

    /**
     * Every button is disabled first and only the listed ways are re-enabled. For example, [URL,
     * CAMERA] enables those two, an empty list leaves all four disabled, and duplicates change
     * nothing.
     */
    private fun setEnabledScreenshotWays(ways: List<ScreenshotWay>) = with(binding) {
        btnScreenshotUrl.isEnabled = false
        btnScreenshotGallery.isEnabled = false
        btnScreenshotNative.isEnabled = false
        btnScreenshotCamera.isEnabled = false
        ways.forEach {
            when (it) {
                ScreenshotWay.URL -> {
                    btnScreenshotUrl.isEnabled = true
                }
                ScreenshotWay.GALLERY -> {
                    btnScreenshotGallery.isEnabled = true
                }
                ScreenshotWay.NATIVE -> {
                    btnScreenshotNative.isEnabled = true
                }
                ScreenshotWay.CAMERA -> {
                    btnScreenshotCamera.isEnabled = true
                }
                else -> {}
            }
        }
    }

    // The web view is briefly drawn in software so that it appears in the captured root view
    private fun getRootLayout(): View {
        binding.webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        val rootLayout = binding.rootLayout
        binding.webview.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        return rootLayout
    }

    /**
     * Menu choices map to view-model events. Return goes back only when a previous history entry
     * exists, is not about:blank (the page ClearPage loads) and canGoBack is true; at the first
     * entry nothing happens.
     */
    private fun showSurfingMenu() = SurfingMenuDialogFragment.setResultListener(
        parentFragmentManager,
        viewLifecycleOwner
    ) { option ->
        when (option) {
            SurfingMenuOption.SEARCH_ON_PAGE.id -> {
                viewModel.onEvent(WebSurfingEvent.SearchOnPage)
            }
            SurfingMenuOption.START_THE_TASK_AGAIN.id -> {
                viewModel.onEvent(WebSurfingEvent.StartAgain)
            }
            SurfingMenuOption.RETURN.id -> {
                val history = binding.webview.copyBackForwardList()
                if (history.currentIndex > 0) {
                    if (history.getItemAtIndex(history.currentIndex - 1).url != "about:blank" && binding.webview.canGoBack()) {
                        viewModel.onEvent(WebSurfingEvent.GoBack)
                    } else {
                        viewModel.onEvent(CommonEffect.ShowToast("Can't go back!"))
                    }
                }
            }
            SurfingMenuOption.WANT_TASK.id -> {
                viewModel.onEvent(WebSurfingEvent.WantTask)
            }
        }
    }

    /**
     * Each option maps to a host base path that is opened through the view model. Share sends
     * HomeEvent.Share and opens nothing, and an unmatched option leaves the path null, so nothing
     * is opened.
     */
    private fun showAccountMenu() {
        AccountMenuDialogFragment.setResultListener(parentFragmentManager, viewLifecycleOwner) { option ->
            var basePath: HostBasePathType? = null

            if (option == AccountMenuOption.ACCOUNT.id) basePath = HostBasePathType.ACCOUNT
            else if (option == AccountMenuOption.MONEY_OUT.id) basePath = HostBasePathType.MONEY_OUT
            else if (option == AccountMenuOption.SHARE.id) {
                viewModel.onEvent(HomeEvent.Share)
            }
            else if (option == AccountMenuOption.REFERRALS.id)
                basePath = HostBasePathType.EARNINGS_REFERALS
            else if (option == AccountMenuOption.MAIN.id)
                basePath = HostBasePathType.MAIN
            else if (option == AccountMenuOption.PROMOTION.id)
                basePath = HostBasePathType.PROMOTION_YOUR_SITES
            else if (option == AccountMenuOption.PARTNERSHIP.id)
                basePath = HostBasePathType.PARTNERSHIP
            else if (option == AccountMenuOption.VIP.id) {
                basePath = HostBasePathType.EARNINGS_VIP_TASKS
            }
            basePath?.let { path ->
                viewModel.onEvent(WebSurfingEvent.OpenUrl(UrlContainer(path)))
            }
        }
    }

    /**
     * Reads the fragment's binding, view model and flags directly; onDestroyView detaches it
     * before the binding is cleared.
     */
    inner class WebViewEventListener(private val context: Context) : WebViewListener {

        /**
         * SSL errors are only logged here; this listener makes no decision about the connection.
         */
        override fun onReceivedSslError(error: SslError?) {
            logger.debug("onReceivedSslError: $error")
        }

        /**
         * Scroll positions go to the view model with the page height only while the web view
         * tracks scrolling.
         */
        override fun onScrollChanged(scrollX: Int, scrollY: Int) {
            if (binding.webview.isTrackingScroll()) {
                viewModel.onEvent(WebSurfingEvent.Scroll(scrollX, scrollY, binding.webview.pageHeight))
            }
        }

        /**
         * For example, 5 shows an indeterminate bar, 50 shows a determinate bar at 50, and 0 or
         * 100 hides the bar; progress is stored in every case.
         */
        override fun onProgressChanged(newProgress: Int) {
            val progressBar = binding.pbWebviewProgressBar
            when (newProgress) {
                in (1..10) -> {
                    ViewUtils.visible(progressBar)
                    progressBar.isIndeterminate = true
                }
                in (11..99) -> {
                    ViewUtils.visible(progressBar)
                    progressBar.isIndeterminate = false
                }
                else -> {
                    ViewUtils.gone(progressBar)
                }
            }
            binding.pbWebviewProgressBar.progress = newProgress
        }

        /**
         * A non-null request always reports Url and UrlChanged first. Branches that open an
         * outside app or drop Ws URLs return true and never load. Other URLs, including Ws app
         * URLs, reach the load below, which marks Loading, loads with the default headers and
         * clears the pending flag. A null request clears the flag and returns false, so the web
         * view handles it.
         */
        override fun shouldOverrideUrlLoading(request: WebResourceRequest?): Boolean {
            request?.url?.let { url ->
                logger.debug("shouldOverrideUrlLoading: $url")
                viewModel.onEvent(WebSurfingEvent.Url(url.toString()))
                viewModel.onEvent(WebSurfingEvent.UrlChanged(url.toString()))
                when {
                    url.isWsDeepLink() -> {
                        if (!ExternalAppLauncher.open(url, context)) {
                            viewModel.onEvent(CommonEffect.ShowToast(resources.getString(R.string.install_app)))
                        }
                        return true
                    }
                    // Checked after the deep-link case, and before the plain Ws URL case, which
                    // otherwise drops the navigation without loading.
                    url.isWsUrl() && isPendingNavigation -> {
                        if (!ExternalAppLauncher.open(url, context)) {
                            viewModel.onEvent(CommonEffect.ShowToast(resources.getString(R.string.install_app)))
                        }
                        isPendingNavigation = false
                        return true
                    }
                    url.isWsUrl() -> {
                        return true
                    }
                    // Store and messenger links always go to an outside app; if none can open
                    // them, an install hint is shown.
                    url.isMarketUrl() || url.isTelegramUrl() -> {
                        if (!ExternalAppLauncher.open(url, context)) {
                            viewModel.onEvent(CommonEffect.ShowToast(resources.getString(R.string.install_app)))
                        }
                        return true
                    }
                    // Outside pages are checked against the locked and pending pair: with both
                    // set, the URL is sent as an Intent event and not loaded. Otherwise it is
                    // reported as a Redirect and still loaded below.
                    !url.isWsAppUrl() -> {
                        if (isScrollLocked && isPendingNavigation) {
                            viewModel.onEvent(WebSurfingEvent.Intent(url.toString()))
                            isPendingNavigation = false
                            return true
                        }
                        viewModel.onEvent(WebSurfingEvent.Redirect(url.toString()))
                    }
                }
                // The page is loaded by the web view itself with the common headers
                viewModel.onEvent(WebSurfingEvent.Loading)
                binding.webview.loadUrl(url.toString(), AppWebView.getDefaultHeaders())
                isPendingNavigation = false
                return true
            }
            isPendingNavigation = false
            return false
        }

        /**
         * Each load error goes to the view model with its code and the failing URL.
         */
        override fun onReceivedError(url: Uri, errorCode: Int) {
            logger.debug("onReceivedError: $url, error_code: $errorCode")
            viewModel.onEvent(WebSurfingEvent.Error(errorCode, url))
        }

        /**
         * Every finished page reports its URL. The search-query script runs only on pages that are
         * not board URLs. A pending navigation that finishes on a URL containing "#", such as
         * page#section, and not on a Ws app URL is reported as a Redirect and cleared.
         */
        override fun onPageFinished(url: String) {
            val uri: Uri = Uri.parse(url)
            viewModel.onEvent(WebSurfingEvent.Url(url))
            logger.debug("onPageFinished: $url")

            if (!uri.isWsBoardUrl()) {
                injectSearchQueryScript(binding.webview, onGetQuery = { query ->
                    viewModel.onEvent(WebSurfingEvent.SearchQuery(query))
                })
            }

            if (isPendingNavigation && url.contains("#") && !uri.isWsAppUrl()) {
                viewModel.onEvent(WebSurfingEvent.Redirect(url))
                isPendingNavigation = false
            }
        }

        /**
         * Returns false, so the web view still gets every touch. ACTION_UP reports a touch, and
         * ACTION_DOWN on a board URL schedules a URL report.
         */
        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(view: View, event: MotionEvent?): Boolean {
            when (event?.action) {
                MotionEvent.ACTION_UP -> {
                    viewModel.onEvent(WebSurfingEvent.Touch)
                }

                MotionEvent.ACTION_DOWN -> {
                    val webView = binding.webview
                    val url = webView.url

                    if (url != null && url.toUri().isWsBoardUrl()) {
                        lifecycleScope.launch {
                            // Waits one second and reads the URL again, so a change caused by the
                            // touch is reported.
                            delay(1_000)
                            viewModel.onEvent(WebSurfingEvent.UrlChanged(webView.url ?: ""))
                        }
                    }
                }
            }
            return false
        }
    }

    /**
     * Static, so one flag serves every instance in the process; the last onResume or onPause to
     * run decides what isOnScreen returns.
     */
    companion object {
        private var isForeground: Boolean = false

        fun isOnScreen(): Boolean = isForeground
    }
}
