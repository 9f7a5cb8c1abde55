/*
 * Static wrappers that build platform notification and shortcut builders from a context plus an
 * id, and read the binder of a job service engine, so that Java callers reach these calls through
 * one object.
 */
package androidx.core.graphics

import android.app.Notification
import android.content.Context
import android.content.pm.ShortcutInfo
import android.os.IBinder
import androidx.core.app.SafeJobServiceEngineImpl

object ColorKtExternalSyntheticApiModelOutline0 {
    @JvmStatic
    fun createNotificationBuilder(context: Context, channelId: String?): Notification.Builder {
        // The channel id is passed straight to the platform constructor without checks.
        return Notification.Builder(context, channelId)
    }

    @JvmStatic
    fun createShortcutInfoBuilder(context: Context, id: String?): ShortcutInfo.Builder {
        return ShortcutInfo.Builder(context, id)
    }

    @JvmStatic
    fun getBinder(service: SafeJobServiceEngineImpl): IBinder? {
        // The engine's binder is returned as is, including null.
        return service.binder
    }

    @JvmStatic
    fun noOp2() {}

    @JvmStatic
    fun noOp() {}
}
