package com.lanvadex.surfingapp.presentation.screens.surfing

import com.lanvadex.surfingapp.R
import errors.BlockFailedException
import java.util.concurrent.CancellationException
import y6.a_2
import y6.b_2
import y6.e

internal suspend fun SurfingViewModel.blockedCheckJob(presenter: b_2<SurfingState, *>) {
    val domain = presenter.b().browserOptions.domain
    // Success does not reset isBlocking; only the failure path clears it.
    announcementRepository.checkBlocked(domain).onSuccess {
        showMessage(context.getString(R.string.blocked))
        emitEvent(SurfingEffect.TaskTypeSelected(presenter.b().taskType))
    }.onFailure { throwable ->
        presenter.e { clearBlockingState(it) }
        when (throwable) {
            is CancellationException -> {}
            else -> {
                // BlockFailedException gets a fixed, unlocalized text; other errors go through
                // errorHandler. Retry calls finishBlockedTask instead of repeating this check.
                val message = if (throwable is BlockFailedException)
                    "Task block failed!"
                else
                    errorHandler.toMessage(throwable)

                showError(
                    message,
                    retryBlock = {
                        finishBlockedTask()
                    }
                )
            }
        }
    }
}

private fun clearBlockingState(container: a_2<SurfingState>): SurfingState {
    return container.a().copy(isBlocking = false)
}
