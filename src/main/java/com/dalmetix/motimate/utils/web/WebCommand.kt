/*
 * Models commands sent to web content as a scope, an optional command name and a parameter list,
 * serialized through raw. Each subclass fixes its scope and command and packs its constructor
 * arguments in order.
 */
package com.dalmetix.motimate.utils.web

import android.net.Uri

sealed class WebCommand(val scope: String, val command: String?, val parameters: Array<Any>) {

    val raw: String
        get() {
            val raw = StringBuilder()
            raw.append(scope)
            command?.let { raw.append(":$it") }
            val parameters = parameters.toList()
            if (parameters.isNotEmpty()) {
                raw.append(":" + parameters.joinToString(",") { Uri.encode(it.toString()) })
            }
            return raw.toString()
        }

    class AuthRevoke(accessToken: String, refreshToken: String, expiresOn: Long) : WebCommand("auth", "revoke", arrayOf(accessToken, refreshToken, expiresOn))

    class AudioPlay(id: String, position: Float) : WebCommand("audio", "play", arrayOf(id, position))
    class AudioSeek(id: String, position: Float) : WebCommand("audio", "seek", arrayOf(id, position))
    class AudioPause(id: String, position: Float) : WebCommand("audio", "pause", arrayOf(id, position))
    class AudioEnded(id: String, position: Float) : WebCommand("audio", "ended", arrayOf(id, position))

    class ChapterOpenBlock(result: String) : WebCommand("chapter", "openBlock", arrayOf(result))

    /**
     * A null data is sent as the literal text null.
     */
    class EditorInit(data: String?) : WebCommand("editor", "init", arrayOf(data ?: "null"))
}
