/*
 * Default provider for WindowExtensions.create, returning the given instance unchanged.
 */
package window.ext

import window.ext.f_2

internal object IdentityWindowExtensions : f_2 {

    override fun a(windowSdkExtensions: WindowExtensions): WindowExtensions = windowSdkExtensions
}
