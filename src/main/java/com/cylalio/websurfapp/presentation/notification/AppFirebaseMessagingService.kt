/*
 * Turns incoming push data into either a system notification or an in-app URL event, and keeps the
 * push token stored and passed to the token update use case. onMessageReceived maps the "type"
 * field to a navigation destination and task type. It then either broadcasts a UrlEvent, for a VIP
 * task while the surfing screen is active, or calls showNotification. showNotification loads an
 * optional large icon and picks a deep-link or browser PendingIntent as the tap target. The
 * broadcaster is assigned in onCreate, before any message callback uses it.
 */
package com.cylalio.websurfapp.presentation.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import androidx.core.app.NotificationCompat
import androidx.navigation.NavDeepLinkBuilder
import com.bumptech.glide.Glide
import com.google.firebase.messaging.RemoteMessage
import com.cylalio.websurfapp.R
import com.cylalio.websurfapp.domain.model.request.MailTaskRequest
import com.cylalio.websurfapp.presentation.screens.surfing.TaskType
import com.cylalio.websurfapp.presentation.screens.surfing.WebSurfingFragment
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import broadcast.Broadcaster
import logging.Logger
import preferences.PreferencesRepository
import usecase.UpdateMessageTokenUseCase
import event.UrlEvent

class AppFirebaseMessagingService : BaseMessagingService() {

    @Inject
    lateinit var logger: Logger

    @Inject
    lateinit var preferencesRepository: PreferencesRepository

    @Inject
    lateinit var updateMessageTokenUseCase: UpdateMessageTokenUseCase

    /**
     * Assigned in onCreate; broadcastUrlEvent relies on that having run.
     */
    private lateinit var broadcaster: Broadcaster

    /**
     * SupervisorJob keeps one failed launch from cancelling the others; onDestroy cancels the
     * scope.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    /**
     * The URL and task type go into the arguments only when url is non-null, so a task type
     * without a URL is dropped and the destination opens with an empty bundle.
     */
    private fun buildNavigationIntent(
        url: String?,
        navDestinationId: Int,
        taskType: TaskType?
    ): PendingIntent {
        val args = Bundle()
        with(args) {
            url?.let {
                putString("extra_notification_url", url)
                putParcelable("task_type", taskType)
            }
        }

        return NavDeepLinkBuilder(this)
            .setGraph(R.navigation.web_surf_nav_graph)
            .setDestination(navDestinationId, args)
            .createPendingIntent()
    }

    /**
     * Android 12 (API 31) and later require a mutability flag on a PendingIntent. FLAG_ONE_SHOT
     * lets the intent fire only once.
     */
    private fun buildViewIntent(url: String): PendingIntent {
        val activityIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))

        return PendingIntent.getActivity(
            this, 0, activityIntent,
            (if (Build.VERSION.SDK_INT >= 31) PendingIntent.FLAG_IMMUTABLE else 0) or
                    PendingIntent.FLAG_ONE_SHOT
        )
    }

    /**
     * The token is saved locally before the use case runs, so it is kept even when the update
     * fails; success and failure are only logged.
     */
    private suspend fun updateToken(token: String) {
        preferencesRepository.saveToken(token)

        val result = updateMessageTokenUseCase.execute(token)
        result.onSuccess {
            logger.info("Firebase token updated successfully")
        }
        result.onFailure {
            logger.error("Firebase token updated fail: ${it.message}")
        }
    }

    private fun showNotification(
        title: String,
        text: String,
        imageUrl: String?,
        url: String?,
        navDestinationId: Int?,
        taskType: TaskType?
    ) {
        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Creating a channel that already exists with this id does nothing, so calling this for
        // each message is harmless.
        val channelId = "channel_id"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(channelId, "Task Alerts", NotificationManager.IMPORTANCE_DEFAULT)
            notificationManager.createNotificationChannel(channel)
        }
        val notification = NotificationCompat.Builder(this, channelId)
            .setContentTitle(title)
            .setContentText(text)
            .setSmallIcon(R.drawable.logo_swiper)
            .setAutoCancel(true)
            .setSound(Settings.System.DEFAULT_NOTIFICATION_URI, AudioManager.STREAM_NOTIFICATION)

        // get() blocks the calling thread until Glide finishes. Any failure only logs the stack
        // trace and leaves the notification without a large icon.
        if (imageUrl != null) {
            try {
                val bitmap = Glide.with(this)
                    .asBitmap()
                    .load(imageUrl)
                    .submit()
                    .get()
                bitmap?.let {
                    notification.setLargeIcon(it)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // A navigation destination takes priority over the URL. For example, "open_url_in_browser"
        // with a URL has no destination, so tapping opens the URL with ACTION_VIEW. With neither a
        // destination nor a URL, the notification has no tap action.
        var contentIntentSet = false
        if (navDestinationId != null) {
            val navPendingIntent = buildNavigationIntent(url, navDestinationId, taskType)
            notification.setContentIntent(navPendingIntent)
            contentIntentSet = true
        }

        if (contentIntentSet.not()) {
            url?.let {
                val viewIntent = buildViewIntent(it)
                notification.setContentIntent(viewIntent)
            }
        }

        // A fixed id of 0 means each new notification replaces the previous one.
        val notificationId = 0
        notificationManager.notify(notificationId, notification.build())
    }

    private fun broadcastUrlEvent(url: String?, text: String?) {
        val event = UrlEvent.create(url, text)
        broadcaster.post(event)
    }

    override fun onCreate() {
        super.onCreate()

        broadcaster = Broadcaster.getInstance(this)

        logger.logClass(AppFirebaseMessagingService::class.java)
        logger.info("FirebaseMessagingService [onCreate]")
    }

    override fun onDestroy() {
        super.onDestroy()

        scope.cancel()
    }

    /**
     * Only the data payload is read; each field is trimmed, and a missing key stays null.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val data = remoteMessage.data

        val type = data["type"]?.trim()
        val title = data["title"]?.trim()
        val text = data["text"]?.trim()
        val textAdditional = data["text_additional"]?.trim()
        val imageUrl = data["image"]?.trim()
        val url = data["url"]?.trim()

        var navDestinationId: Int? = null
        var taskType: TaskType? = null
        // The nullable String equals extension returns false for a null type, so a missing or
        // unknown type leaves both the destination and the task type null.
        when {
            type.equals("start_surfing") -> {
                navDestinationId = R.id.WebSurfingFragment
                taskType = TaskType.SurfingTaskType
            }

            type.equals("start_social_surfing") -> {
                navDestinationId = R.id.WebSurfingFragment
                taskType = TaskType.SocialTaskType
            }

            type.equals("read_letter") -> {
                navDestinationId = R.id.AppWebViewFragment

                val parsedUri = url?.let { Uri.parse(it) }
                val attachmentId = parsedUri?.getQueryParameter("id") ?: ""
                val openUrl = parsedUri?.getQueryParameter("open_url") ?: ""

                taskType = TaskType.MailTaskType(
                    MailTaskRequest(attachmentId, openUrl)
                )
            }

            // These two types set only the destination, so the web view screen gets the URL with a
            // null task type.
            type.equals("open_url") -> {
                navDestinationId = R.id.AppWebViewFragment
            }

            type.equals("open_vip_task") -> {
                navDestinationId = R.id.AppWebViewFragment
            }

            // Leaving the destination null makes showNotification fall back to the browser view
            // intent for the URL.
            type.equals("open_url_in_browser") -> {

            }
        }

        // While the surfing screen is open, VIP tasks are passed to it in-app instead of as a notification
        if (type.equals("open_vip_task") &&
            WebSurfingFragment.isActive()
        ) {
            // The event carries text_additional rather than text, and no notification is shown in
            // this case.
            broadcastUrlEvent(url, textAdditional)
        } else {
            // The fallback title and text keep the notification from having empty content when the
            // fields are missing.
            showNotification(
                title ?: "New notification!",
                text ?: "Hello!",
                imageUrl,
                url,
                navDestinationId,
                taskType
            )
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)

        logger.info("FirebaseMessagingService [onNewToken]")

        // onNewToken runs on a worker thread, so the upload finishes before the callback returns.
        runBlocking {
            updateToken(token)
        }
    }
}
