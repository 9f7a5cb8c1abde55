package com.dalmetix.motimate.utils.web

import android.webkit.WebSettings

fun WebSettings.applyDefaultSettings() {
    javaScriptEnabled = true
    javaScriptCanOpenWindowsAutomatically = true
    domStorageEnabled = true
    cacheMode = WebSettings.LOAD_DEFAULT
    mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
    mediaPlaybackRequiresUserGesture = false
    // JavaScript-opened windows only reach the client's window-creation callback when multiple
    // windows are supported.
    setSupportMultipleWindows(true)
}
