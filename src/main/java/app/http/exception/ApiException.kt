package app.http.exception

/** The server refused the call; [message] is its `error` text (or "action_failed"). */
class ApiException(message: String?) : Exception(message)
