package com.dalmetix.motimate.utils.web

import android.net.Uri

/**
 * By default, uri not handled manually
 **/
internal object NoManualUriHandling: (Uri) -> Boolean {

    /**
     * Returning false for every uri leaves all navigation to the web view.
     */
    override fun invoke(uri: Uri) = false

}
