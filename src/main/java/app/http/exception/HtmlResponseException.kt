package app.http.exception

import java.io.IOException

/**
 * The server answered with an HTML page instead of data.
 * An IOException, so the call fails instead of the client.
 */
class HtmlResponseException : IOException("The server answered with an HTML page instead of data.")
