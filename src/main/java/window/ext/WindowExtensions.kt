/*
 * create builds a DefaultWindowExtensions and passes it through the companion's provider. By
 * default the provider is IdentityWindowExtensions, so the instance is returned as is.
 */
package window.ext

import window.ext.f_2

abstract class WindowExtensions {

    /**
     * Gets the API version of this API
     * @return the API version
     */
    private val version: Int = f2.e_2.a.a()

    companion object {
        private var provider: f_2 = IdentityWindowExtensions

        fun create(): WindowExtensions {
            return provider.a(DefaultWindowExtensions())
        }

        private class DefaultWindowExtensions : WindowExtensions()
    }
}
