/*
 * Rewrites android.resource URIs that name a resource by type and name into ones holding its
 * numeric id, looked up in the package named by the authority. Other URIs give null.
 */
package app.uri

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import app.uri.d_2
import x2.k_2

/**
 * Mapper that converts android.resource:// URIs with package names to int identifiers.
 */
class ResourceUriMapper : d_2<Uri, Uri> {

    override fun a(data: Uri, options: k_2): Uri? {
        return data.takeIf { it.isResourceUri }?.toResourceUri(options.g())
    }

    private fun Uri.toResourceUri(context: Context): Uri? {
        // android.resource://$authority/$type/$name
        val authority = authority.orEmpty()
        // isResourceUri guarantees exactly two segments, so drawable/icon gives type drawable and
        // name icon.
        val type = pathSegments[0]
        val name = pathSegments[1]

        val resources = context.packageManager.getResourcesForApplication(authority)
        val resId = resources.getIdentifier(name, type, authority)
        // getIdentifier returns 0 for no match, so an unknown resource throws instead of giving
        // null.
        check(resId != 0) { "Invalid android.resource URI: $this" }

        return Uri.parse("android.resource://$authority/$resId")
    }

    private val Uri.isResourceUri get() = scheme == ContentResolver.SCHEME_ANDROID_RESOURCE && !authority.isNullOrBlank() && pathSegments.size == 2
}
