package api

/**
 * Paths of the site's API, relative to the base URL. [app.http.request.RequestClassifier] tells
 * replies apart by these paths.
 */
object ApiPaths {
    const val CHECK_SERVER = "api/check_server.php"
    const val AUTH = "api/auth.php"
    const val USER_INFO = "api/user_info.php"
    const val SURF_AJAX = "surf_ajax.php"
    const val SCREENSHOTS_UPLOAD = "ajax/ajax_screenshots_upload.php"
    const val SURF = "api/surf.php"
    const val SURF_OPEN = "api/surf_open.php"
    const val SURF_CHECK = "api/surf_check.php"
    const val SOCIAL = "api/surf_social.php"
    const val SOCIAL_CHECK = "api/surf_social_check.php"
    const val MAIL = "api/paid_mail.php"
    const val MAIL_CHECK = "api/paid_mail_check.php"
}
