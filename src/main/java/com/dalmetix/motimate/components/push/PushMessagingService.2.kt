package com.dalmetix.motimate.components.push

import android.os.Build
import android.os.Bundle

import com.google.firebase.messaging.RemoteMessage
import com.dalmetix.motimate.extensions.toISO8601TimeString
import com.dalmetix.motimate.utils.Log

import java.util.Date

import org.json.JSONObject

fun Log.RemoteMessageBuilder.pushData(bundle: Bundle?) {
    try {
        // The typed getParcelable overload is only available from API 33.
        if (Build.VERSION.SDK_INT >= 33) {
            pushData(bundle?.getParcelable("remote_message", RemoteMessage::class.java))
        } else {
            @Suppress("DEPRECATION")
            pushData(bundle?.getParcelable("remote_message") as? RemoteMessage)
        }
    } catch (e: Throwable) {
        // A failure while reading the bundle is recorded on the builder and not rethrown.
        throwable(e)
    }
}

internal fun Log.RemoteMessageBuilder.pushData(remoteMessage: RemoteMessage?) {
    if (remoteMessage != null) {
        key(
            "push_data",
            {
                key("id", remoteMessage.messageId)
                key("type", remoteMessage.messageType)
                key("priority", remoteMessage.priority)
                key("send_time", Date(remoteMessage.sentTime).toISO8601TimeString())
                key("message_id", remoteMessage.messageId)
                // Sender, recipient and the raw payload are logged only when sensitive logging is
                // allowed. Otherwise the payload is redacted.
                if (Log.canLogSensitiveData()) {
                    key("from", remoteMessage.from)
                    key("to", remoteMessage.to)
                    key("data", remoteMessage.data["data"])
                } else {
                    key("data", loggablePushData(remoteMessage.data["data"]))
                }
            }
        )
    }
}

@Suppress("SpellCheckingInspection")
private fun replaceSensitiveKeys(json: JSONObject): JSONObject {
    // Edits the object in place. Putting to an existing key leaves the key set unchanged, so
    // iterating keys() stays valid. Nested objects are redacted recursively.
    json.keys().forEach { key ->
        when (key) {
            "recipient_id" -> json.put(key, "(redacted)")
            "loc-args" -> json.put(key, "(redacted)")
            else -> json.optJSONObject(key)?.let { replaceSensitiveKeys(it) }
        }
    }
    return json
}

internal fun loggablePushData(data: String?): String? {
    return data?.let {
        // Input that is not a JSON object is returned unchanged, and null stays null.
        runCatching { replaceSensitiveKeys(JSONObject(it)).toString() }
            .getOrDefault(it)
    }
}
