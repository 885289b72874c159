/*
 * Handles Firebase Cloud Messaging callbacks: new tokens are stored locally and sent to the
 * server, and data messages become system notifications. onMessageReceived reads string fields
 * from the data payload and maps the type field to an optional TaskType and navigation
 * destination. It then either sends an in-app local broadcast or calls showNotification, which
 * picks the tap action. The broadcaster field is set in onCreate, so onCreate must run before any
 * message is handled.
 */
package com.lanvadex.surfingapp.presentation.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import androidx.annotation.IdRes
import androidx.core.app.NotificationCompat
import androidx.core.net.toUri
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.NavDeepLinkBuilder
import com.bumptech.glide.Glide
import com.google.firebase.messaging.RemoteMessage
import com.lanvadex.surfingapp.R
import com.lanvadex.surfingapp.domain.model.request.MailTaskRequest
import com.lanvadex.surfingapp.presentation.screens.surfing.TaskType
import com.lanvadex.surfingapp.presentation.screens.surfing.WebSurfingFragment
import event.OpenVipTaskEvent
import javax.inject.Inject
import kotlinx.coroutines.runBlocking
import logging.AppLogger
import repository.AnnouncementRepository
import repository.PreferencesRepository

class AppFirebaseMessagingService : BaseHiltMessagingService() {

    companion object

    @Inject
    lateinit var preferencesRepository: PreferencesRepository

    @Inject
    lateinit var apiRepository: AnnouncementRepository

    private lateinit var broadcaster: LocalBroadcastManager

    /**
     * Opens navDestinationId in main_navigation with the url and task type as arguments, which the
     * destination reads under these keys.
     */
    private fun createNavigationIntent(
        url: String?,
        @IdRes navDestinationId: Int,
        taskType: TaskType?,
    ): PendingIntent {
        val args = Bundle().apply {
            // The url extra is set only when a url is present; the task type is always passed.
            url?.let {
                putString("extra_notification_url", it)
            }
            putParcelable("task_type", taskType)
        }
        return NavDeepLinkBuilder(this)
            .setGraph(R.navigation.main_navigation)
            .setDestination(navDestinationId, args)
            .createPendingIntent()
    }

    private fun createViewUrlIntent(url: String): PendingIntent {
        // From Android 12 (S) a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is
        // added there; FLAG_ONE_SHOT lets it fire once.
        val flags =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_ONE_SHOT
            else PendingIntent.FLAG_ONE_SHOT

        return PendingIntent.getActivity(this, 0, Intent(Intent.ACTION_VIEW, url.toUri()), flags)
    }

    /**
     * The token is saved before the network call, so it is kept locally even if the update fails;
     * the outcome is only logged, never rethrown.
     */
    private suspend fun uploadFirebaseToken(token: String) {
        preferencesRepository.saveFirebaseToken(token)
        apiRepository.updateMessageToken(token).also {
            if (it.isSuccess) {
                AppLogger.debug("Firebase token updated successfully")
            }
            it.exceptionOrNull()?.also { e ->
                AppLogger.error(e, "Firebase token updated fail")
            }
        }
    }

    private fun showNotification(
        title: String,
        text: String,
        imageUrl: String?,
        url: String?,
        @IdRes navDestinationId: Int?,
        taskType: TaskType?,
    ) {
        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist from Android 8 (O); creating one whose id already exists adds no
        // duplicate, so this can run for every notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                "channel_id", "ExampleApp",
                NotificationManager.IMPORTANCE_DEFAULT
            )
            notificationManager.createNotificationChannel(channel)
        }

        val builder = NotificationCompat.Builder(this, "channel_id")
            .setContentTitle(title)
            .setContentText(text)
            .setSmallIcon(R.mipmap.ic_launcher_base_round)
            .setAutoCancel(true)
            .setSound(
                Settings.System.DEFAULT_NOTIFICATION_URI,
                AudioManager.STREAM_NOTIFICATION
            )

        imageUrl?.also {
            try {
                val futureTarget = Glide.with(this).asBitmap().load(it).submit()
                // get() blocks until Glide loads the image, which is allowed because
                // onMessageReceived runs off the main thread; any failure is logged and the
                // notification is sent without a large icon.
                val bitmap = futureTarget.get()
                if (bitmap != null) {
                    builder.setLargeIcon(bitmap)
                }
            } catch (ignored: Exception) {
                AppLogger.warn("Notification image error: %s", it)
            }
        }

        // With a destination, a deep link into the app is attached; without one, a url opens in
        // the browser. For example, open_url_in_browser has no destination, so its url opens in
        // the browser, and with neither a destination nor a url, tapping does nothing.
        if (navDestinationId == null || builder.setContentIntent(
                createNavigationIntent(
                    url,
                    navDestinationId,
                    taskType
                )
            ) == null
        ) {
            url?.also {
                builder.setContentIntent(createViewUrlIntent(it))
            }
        }

        val notification = builder.build()
        // The id is fixed at 0, so a new notification replaces any earlier one still shown.
        notificationManager.notify(0, notification)
    }

    private fun broadcastUrlEvent(url: String?, text: String?) {
        broadcaster.sendBroadcast(OpenVipTaskEvent.newIntent(url, text))
    }

    override fun onCreate() {
        super.onCreate()
        broadcaster = LocalBroadcastManager.getInstance(this)
        AppLogger.debug("FirebaseMessagingService [onCreate]")
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {

        val data = remoteMessage.data
        // Every field is optional and trimmed; equals on a null type returns false, so a missing
        // type falls to the else branch.
        val type = data["type"]?.trim()
        val title = data["title"]?.trim()
        val text = data["text"]?.trim()
        val textAdditional = data["text_additional"]?.trim()
        val image = data["image"]?.trim()
        val url = data["url"]?.trim()

        val taskType: TaskType?
        @IdRes val navDestinationId: Int?

        when {
            type.equals("start_surfing") -> {
                taskType = TaskType.SurfingTaskType
                navDestinationId = R.id.webSurfingFragment
            }

            type.equals("start_social_surfing") -> {
                taskType = TaskType.SocialTaskType
                navDestinationId = R.id.webSurfingFragment
            }

            // The url's id and open_url query parameters fill the mail request, and a missing url
            // or parameter gives an empty string; for example, "...?id=5" gives id "5" and openUrl
            // "".
            type.equals("read_letter") -> {
                val uri = url?.toUri()
                val mailTaskRequest = MailTaskRequest(
                    id = uri?.getQueryParameter("id") ?: "",
                    openUrl = uri?.getQueryParameter("open_url") ?: ""
                )

                taskType = TaskType.MailTaskType(mailTaskRequest)
                navDestinationId = R.id.webViewPersonalFragment
            }

            // open_url and open_vip_task open the same screen without a task type, while
            // open_url_in_browser and unknown types get no destination.
            type.equals("open_url") -> {
                taskType = null
                navDestinationId = R.id.webViewPersonalFragment
            }

            type.equals("open_vip_task") -> {
                taskType = null
                navDestinationId = R.id.webViewPersonalFragment
            }

            type.equals("open_url_in_browser") -> {
                taskType = null
                navDestinationId = null
            }

            else -> {
                taskType = null
                navDestinationId = null
            }
        }

        // When the surfing screen is resumed, an open_vip_task message is sent as a local
        // broadcast with url and text_additional instead of a notification.
        if (
            type.equals("open_vip_task") &&
            WebSurfingFragment.isFragmentResumed()
        ) {
            broadcastUrlEvent(url, textAdditional)
            return
        }

        // A missing title or text falls back to a fixed default, so the notification always has
        // content.
        showNotification(
            title ?: "New notification!",
            text ?: "Hello!",
            image,
            url,
            navDestinationId,
            taskType
        )
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        AppLogger.debug("FirebaseMessagingService [onNewToken]")
        // onNewToken runs on a worker thread, so the upload finishes before the callback returns
        // and the service can stop.
        runBlocking {
            uploadFirebaseToken(token)
        }
    }
}
