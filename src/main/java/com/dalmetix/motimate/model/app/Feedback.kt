/*
 * Packages user feedback text, optional media, and app and device details from AppInfo into one
 * payload; Wrapper nests it. Media carries a URL string plus a parsed Uri held only in memory.
 */
package com.dalmetix.motimate.model.app

import android.net.Uri
import com.dalmetix.motimate.components.dependencies.AppInfo
import java.net.URL

data class Feedback(
    val text: String,
    val version: String,
    val build: String,
    val device: String,
    val platform: String,
    val osVersion: String,
    val media: List<Media>? = null
) {
    data class Wrapper(val feedback: Feedback)

    data class Media(val url: String) {
        /**
         * Marked transient, so serializers honoring the JVM flag skip it and only url goes out.
         */
        @Transient var uri: Uri? = null

        fun uri(uri: Uri?): Media {
            this.uri = uri
            return this
        }

        companion object {
            fun from(url: URL): Media {
                return Media(
                    url.toString())
                    .uri(Uri.parse(url.toString()))
            }
        }
    }

    companion object {
        /**
         * Example: packageName a.b with versionCode 42 gives build "a.b (42)"; platform is always
         * "android".
         */
        fun from(text: String, media: List<Media>?, info: AppInfo): Feedback {
            return Feedback(
                text = text,
                version = info.versionName,
                build = "${info.packageName} (${info.versionCode})",
                device = "${info.deviceManufacturer} ${info.deviceModel}",
                platform = "android",
                osVersion = "Android ${info.androidVersionCode}",
                media = media
            )
        }
    }
}
