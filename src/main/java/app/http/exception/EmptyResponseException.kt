package app.http.exception

import java.io.IOException

/**
 * The server answered with an empty body.
 * An IOException, so the call fails instead of the client.
 */
class EmptyResponseException : IOException("The server answered with an empty body.")
