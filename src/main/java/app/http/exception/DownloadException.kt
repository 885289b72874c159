package app.http.exception

/** A plain download failed (an error status or no body). */
class DownloadException : Exception("download failed")
