/*
 * Receives messages posted from a course web page and hands each recognised kind to the matching
 * method of the Callbacks given at construction, passing the typed message along where that
 * callback takes one. Any other kind falls through to the WebViewBuilder.JSInterface base class.
 */
package com.dalmetix.motimate.ui.fragments.training.course.helpers

import com.dalmetix.motimate.utils.web.WebMessage
import com.dalmetix.motimate.utils.web.WebViewBuilder

class CourseJavascriptInterface(
    webViewBuilder: WebViewBuilder,
    private val callbacks: Callbacks
    ) : WebViewBuilder.JSInterface(webViewBuilder)
{

    interface Callbacks {
        fun onWebFullScreenChanged(message: WebMessage.FullScreenChange)
        fun onWebAudioPlay(message: WebMessage.AudioPlay)
        fun onWebAudioPause(message: WebMessage.AudioPause)
        fun onWebAudioStop()
        fun onWebOpenPdf(message: WebMessage.PdfOpen)
        fun onWebQrCodeRequest()
    }

    override fun handleMessage(message: WebMessage): Boolean {
        when (message) {
            is WebMessage.AudioPlay -> {
                callbacks.onWebAudioPlay(message)
            }
            is WebMessage.AudioPause -> {
                callbacks.onWebAudioPause(message)
            }
            is WebMessage.FullScreenChange -> {
                callbacks.onWebFullScreenChanged(message)
            }
            is WebMessage.ChapterCompleted -> {
                // A completed chapter reaches the host only as an audio stop request; the message
                // itself is not passed on.
                callbacks.onWebAudioStop()
            }
            is WebMessage.PdfOpen -> {
                callbacks.onWebOpenPdf(message)
            }
            is WebMessage.QRScannerOpen -> {
                callbacks.onWebQrCodeRequest()
            }
            else -> {
                return super.handleMessage(message)
            }
        }
        // The message counts as handled for every kind matched above; for other kinds, the base
        // class result decides.
        return true
    }

}
