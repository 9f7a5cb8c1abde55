/*
 * Builds dispatches that hand a URI to an external app, turning plain strings into geo, tel, smsto
 * or mailto URIs. Every string-based builder goes through url, which parses the string and calls
 * the overridden uri, so the scheme checks run on each path. The two-argument email returns a
 * separate Dispatcher that sends an attachment and starts only if some activity can handle it.
 */
package com.dalmetix.motimate.ui.dispatch.generic

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import com.dalmetix.motimate.R
import com.dalmetix.motimate.ui.dispatch.base.ContextDispatcher
import com.dalmetix.motimate.ui.dispatch.base.Dispatcher
import com.dalmetix.motimate.utils.resource.StringResource

class UriDispatcher(context: Context) : ContextDispatcher(context, StringResource.Resource(R.string.unsupportedLinkMessage)) {
    override fun uri(uri: Uri): ContextDispatcher {
        // Kotlin's nullable equals returns false when the scheme is null, so scheme-less URIs skip
        // both branches and keep the default unsupported-link message.
        if (uri.scheme.equals("spotify", true)) {
            errorMessage(R.string.spotifyNotInstalled)
        } else if (uri.scheme.equals("mailto", true)) {
            errorMessage(R.string.emailNotSupportedMessage)
        }

        return super.uri(uri)
    }

    fun url(url: String): UriDispatcher {
        uri(Uri.parse(url))

        return this
    }

    fun geo(geo: String): UriDispatcher {
        // Example: "48.1,11.5" becomes "geo:48.1,11.5", while an already prefixed string passes
        // through unchanged.
        return if (!geo.startsWith("geo:")) url("geo:$geo") else url(geo)
    }

    fun call(number: String): UriDispatcher {
        return if (!number.startsWith("tel:")) url("tel:$number") else url(number)
    }

    fun sms(number: String): UriDispatcher {
        return if (!number.startsWith("smsto:")) url("smsto:$number") else url(number)
    }

    fun email(email: String): UriDispatcher {
        return url(emailUrl(email))
    }

    fun email(email: String?, attachment: Uri): Dispatcher {
        return object : Dispatcher() {
            override fun onDispatch() {
                val fullIntent = Intent(Intent.ACTION_SEND)

                val emailSelectorIntent = Intent(Intent.ACTION_SENDTO).apply {
                    data = Uri.parse(emailUrl(email))
                }
                // The selector limits the chooser to apps that handle a mailto SENDTO, while the
                // SEND intent carries the attachment.
                fullIntent.selector = emailSelectorIntent
                // The Parcelable cast selects the putExtra(String, Parcelable) overload for the
                // stream extra.
                fullIntent.putExtra(Intent.EXTRA_STREAM, attachment as Parcelable)

                // When no activity resolves, nothing is started and no error message is used.
                if (fullIntent.resolveActivity(context.packageManager) != null) context.startActivity(fullIntent)
            }
        }
    }

    fun video(url: String): UriDispatcher {
        dataType("video/*")

        return url(url)
    }

    fun pdf(url: String): UriDispatcher {
        dataType("application/pdf")
        errorMessage(R.string.pdfNotSupportedMessage)

        return url(url)
    }

    internal fun emailUrl(email: String?): String {
        return email?.let { if (!it.startsWith("mailto:")) "mailto:$it" else it } ?: "mailto:"
    }
}
