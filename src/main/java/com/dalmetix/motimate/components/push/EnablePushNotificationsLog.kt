/*
 * A single shared, stateless log callback that only calls stackTrace() on whichever message
 * builder it receives.
 */
package com.dalmetix.motimate.components.push

import com.dalmetix.motimate.utils.Log

internal object EnablePushNotificationsLog : (Log.RemoteMessageBuilder) -> Unit {

    override fun invoke(builder: Log.RemoteMessageBuilder) {
        builder.stackTrace()
    }
}
