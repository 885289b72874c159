package app.ui.surfing

import com.lanvadex.surfingapp.presentation.screens.surfing.TaskType
import com.lanvadex.surfingapp.presentation.webview.data.HostBasePath

/** Where the home screen leads; the fragment that shows it implements the moves. */
interface HomeNavigation {
    fun openWebWithUrlPath(urlPath: String)

    fun openWebWithBasePath(basePath: HostBasePath)

    fun openWebWithExternalUrl(url: String)

    fun openUpdateScreen()

    fun openTaskScreen(taskType: TaskType)
}
