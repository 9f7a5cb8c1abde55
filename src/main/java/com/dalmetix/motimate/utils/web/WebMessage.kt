/*
 * Lists the messages that can arrive from web content as a closed set: parameterless ones are
 * singleton objects, the rest are classes carrying their payload, so a when over WebMessage can
 * cover every case.
 */
package com.dalmetix.motimate.utils.web

sealed class WebMessage {

    // Auth
    object AuthRevoke : WebMessage()

    // Audio
    class AudioPlay(val id: String, val url: String, val title: String, val startTime: Float, val isRequired: Boolean) : WebMessage()
    class AudioPause(val id: String) : WebMessage()

    // External actions
    class PdfOpen(val url: String) : WebMessage()
    object QRScannerOpen : WebMessage()

    // Chapter
    object RenderCompleted : WebMessage()
    class ChapterCompleted(val id: String) : WebMessage()

    // UI
    class FullScreenChange(val isFullScreen: Boolean) : WebMessage()

    // Editor
    object EditorInitialized : WebMessage()
    class EditorDataAvailable(val hasData: Boolean) : WebMessage()
    class ClipboardWriteText(val text: String) : WebMessage()
}
