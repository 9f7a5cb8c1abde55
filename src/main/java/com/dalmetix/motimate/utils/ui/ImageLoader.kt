/*
 * Loads images through Glide and adds a Referer header built from the selected account's
 * organization base URL and the current navigation section. The services come in through
 * consumeAccountService and consumeMainNavigation and are kept on the singleton. Until they are
 * set, requests go out without the header. with gives a Loader bound to a context, whose load
 * wraps the URL string in a GlideUrl.
 */
package com.dalmetix.motimate.utils.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.dalmetix.motimate.components.dependencies.AccountService
import com.dalmetix.motimate.components.dependencies.AccountServiceConsumer
import com.dalmetix.motimate.components.dependencies.MainNavigation
import com.dalmetix.motimate.components.dependencies.MainNavigationConsumer
import java.util.Locale

/**
 * As a singleton, the injected services are shared by every Loader.
 */
object ImageLoader : AccountServiceConsumer, MainNavigationConsumer {
    override fun consumeAccountService(service: AccountService) {
        accountService = service
    }

    override fun consumeMainNavigation(navigation: MainNavigation) {
        mainNavigation = navigation
    }

    // ----------------------------------------------------------------------------
    // Public methods
    // ----------------------------------------------------------------------------

    fun with(context: Context) = Loader(context)

    /**
     * Clears the view for reuse.
     */
    fun clear(view: ImageView) {
        // Lets Glide drop any pending or finished request tied to the view before it is reused.
        Glide.with(view.context).clear(view)
    }

    // ----------------------------------------------------------------------------
    // Classes
    // ----------------------------------------------------------------------------

    class Loader(context: Context) {
        /**
         * The instance of the class that manages Glide's lifecycle.
         */
        private val requestManager = Glide.with(context)

        // ----------------------------------------------------------------------------
        // Public methods
        // ----------------------------------------------------------------------------

        /**
         * Builds out a image request.
         *
         * @param url The URL for the image.
         * @return The instance of RequestBuilder (important when using method chaining with
         * `.into(targetImageView)`.
         */
        fun load(url: String?): RequestBuilder<Drawable> {
            // Headers are built on each call, so the section current at load time is used.
            return requestManager.load(urlWithHeaders(url))
        }

        // ----------------------------------------------------------------------------
        // Private methods
        // ----------------------------------------------------------------------------

        private fun urlWithHeaders(url: String?): GlideUrl? {
            if (null == url) return null

            // A null at any step leaves baseUrl null, which means no header is added.
            val baseUrl = accountService?.selectedAccount?.organization?.baseUrl
            // Lowercasing with Locale.ROOT keeps the tab name independent of the device language.
            // When navigation or the section is missing, the tab is empty.
            val tab = mainNavigation?.currentSection?.identifier?.name?.lowercase(Locale.ROOT) ?: ""

            // Referer is the organization's base URL followed by the current section
            val referer = baseUrl?.let { "$it/android/$tab" }

            // For example, base URL B and a section named HOME give the Referer "B/android/home".
            val headers = referer?.let { LazyHeaders.Builder().addHeader("Referer", it).build() }

            // Without a Referer the plain GlideUrl is used.
            return headers?.let { GlideUrl(url, it) } ?: GlideUrl(url)
        }

    }

    // ----------------------------------------------------------------------------
    // Dependencies
    // ----------------------------------------------------------------------------

    private var accountService: AccountService? = null
    /**
     * Both services stay null until consumed; urlWithHeaders reads them on every request.
     */
    private var mainNavigation: MainNavigation? = null
}
