package connectivity

import android.content.Context
import android.net.ConnectivityManager
import app.http.exception.ApiException
import app.http.exception.DecodeException
import app.http.exception.EmptyResponseException
import app.http.exception.HtmlResponseException
import com.lanvadex.surfingapp.R
import com.squareup.moshi.JsonDataException
import errors.ErrorHandler
import java.io.IOException
import java.net.SocketTimeoutException
import retrofit2.HttpException

/**
 * The view models' [ErrorHandler]: a failure becomes its text, and any failure while the device
 * has no network reads as "no internet".
 */
class ConnectivityMonitor(private val context: Context) : ErrorHandler {

    fun isConnected(): Boolean =
        context.getSystemService(ConnectivityManager::class.java)?.activeNetwork != null

    override fun toMessage(error: Throwable): String {
        // The server's own error text is shown as it came.
        if (error is ApiException && !error.message.isNullOrEmpty()) return error.message!!
        return context.getString(
            when {
                !isConnected() -> R.string.no_internet
                error is SocketTimeoutException -> R.string.connection_timeout
                error is EmptyResponseException -> R.string.empty_server_response
                error is HtmlResponseException -> R.string.server_returned_html
                error is DecodeException || error is JsonDataException -> R.string.server_returned_invalid_data_format
                error is HttpException && error.code() >= 500 -> R.string.internal_server_error
                error is IOException -> R.string.connection_error
                else -> R.string.something_went_wrong
            }
        )
    }
}
