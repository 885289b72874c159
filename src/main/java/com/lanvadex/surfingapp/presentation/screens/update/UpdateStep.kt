/*
 * Defines the fixed set of update screen steps, each bundling the string and drawable resources
 * shown for it. UpdateAppUiState picks one of them from its flags.
 */
package com.lanvadex.surfingapp.presentation.screens.update

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.lanvadex.surfingapp.R

import app.icons.UpdateIconProvider

/**
 * subtitleRes, iconRes and buttonTextRes default to null, so only titleRes and descriptionRes must
 * be given by every step.
 */
sealed class UpdateStep(
    @param:StringRes val titleRes: Int,
    @param:StringRes val subtitleRes: Int? = null,
    @param:StringRes val descriptionRes: Int,
    @param:DrawableRes val iconRes: Int? = null,
    @param:StringRes val buttonTextRes: Int? = null
) {
    /**
     * Starting is the fallback step when nothing is downloading or downloaded, and its button is
     * labelled download.
     */
    data object Starting : UpdateStep(
        buttonTextRes = R.string.download,
        titleRes = R.string.update_ipweb_surf,
        subtitleRes = R.string.your_version_is_s_and_the_new_one_is_s,
        descriptionRes = R.string.each_update_adds_new_features_and_fixes_old_bugs_tap_download,
        iconRes = UpdateIconProvider.updateIcon()
    )

    /**
     * Downloading sets no button or subtitle and is chosen while isLoading is true, unless the
     * download has finished with packageInstallsNotRequired set.
     */
    data object Downloading : UpdateStep(
        titleRes = R.string.great_downloading,
        descriptionRes = R.string.it_will_take_a_little_time_to_download_after_that_we_ll_proceed_to_installation,
        iconRes = UpdateIconProvider.downloadIcon()
    )

    /**
     * Chosen when the file is downloaded but isAllowPackageInstalls is false, with a button
     * labelled allow.
     */
    data object InstallationPermission : UpdateStep(
        buttonTextRes = R.string.allow,
        titleRes = R.string.allow_update_installation,
        subtitleRes = R.string.updating_the_app_through_ipweb_surf_is_just_as_safe_as_using_an_app_store,
        descriptionRes = R.string.we_need_system_permission_to_install_the_update_with_new_features,
        iconRes = UpdateIconProvider.permissionIcon()
    )

    /**
     * Chosen once the file is downloaded and package installs are allowed. It reuses the download
     * icon from Downloading.
     */
    data object ReadyToLocalUpdate : UpdateStep(
        buttonTextRes = R.string.install,
        titleRes = R.string.the_update_is_ready_for_installation,
        descriptionRes = R.string.the_application_will_close_and_the_installation_will_start_automatically,
        iconRes = UpdateIconProvider.downloadIcon()
    )

    /**
     * Sets no icon, subtitle or button, and is picked first whenever the download has finished and
     * packageInstallsNotRequired is set.
     */
    data object ReadyToExternalUpdate : UpdateStep(
        titleRes = R.string.update_downloaded_but_how_to_install_it,
        descriptionRes = R.string.to_install_the_update_pull_down_the_notification_shade_and_tap_on_ipwebsurf_apk
    )
}
