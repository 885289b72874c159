package app.http.exception

import java.io.IOException

/**
 * The reply body could not be read (not JSON, or its data did not decode).
 * An IOException, so the call fails instead of the client.
 */
class DecodeException : IOException("The reply body could not be read (not JSON, or its data did not decode).")
