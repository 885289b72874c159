package graphics.path

internal abstract class PathLibrary {

    private companion object {
        /**
         * Loads the native library when the class is initialized.
         */
        init {
            // Runs once, when the companion object is first initialized.
            System.loadLibrary("androidx.graphics.path")
        }
    }
}
