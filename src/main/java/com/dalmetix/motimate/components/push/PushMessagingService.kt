/*
 * Receives Firebase push messages and token refreshes, and turns each message's "data" payload
 * into either a shown notification (loud push) or badge counter updates (silent push).
 * onMessageReceived parses the payload and hands it to handleLoudPush or handleSilentPush. Both
 * check the recipients through isValidRecipient against the AccountService held in accountService,
 * which is injected on first use. Loud pushes are drawn by NotificationBuilder, plus a group
 * summary when a group id exists, and both paths post badge counts through NotificationCenter.
 * Top-level helpers attach message details to remote log entries, redacting recipient and loc-args
 * keys unless sensitive logging is allowed.
 */
package com.dalmetix.motimate.components.push

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.AccountService
import com.dalmetix.motimate.components.dependencies.AccountServiceConsumer
import com.dalmetix.motimate.components.dependencies.DependencyInjector
import com.dalmetix.motimate.components.dependencies.NotificationCenter
import com.dalmetix.motimate.components.dependencies.NotificationCenterConsumer
import com.dalmetix.motimate.components.dependencies.helpers.AccountData
import com.dalmetix.motimate.components.push.data.LoudPush
import com.dalmetix.motimate.components.push.data.PushCounters
import com.dalmetix.motimate.components.push.data.PushInfo
import com.dalmetix.motimate.components.push.data.PushRecipients
import com.dalmetix.motimate.components.push.data.SilentPush
import com.dalmetix.motimate.extensions.toColor
import com.dalmetix.motimate.extensions.toString
import com.dalmetix.motimate.ui.activities.main.MotimateActivity
import com.dalmetix.motimate.utils.Analytics
import com.dalmetix.motimate.utils.Log
import java.util.Random
import com.dalmetix.motimate.extensions.toISO8601TimeString
import java.util.Date
import org.json.JSONObject

/**
 * Delivery service for push notifications.
 */
class PushMessagingService : FirebaseMessagingService(), AccountServiceConsumer {

    /**
     * Shared state and static entry points, usable without a running service instance.
     */
    companion object {

        const val LOG_DOMAIN = "Push"
        const val REMOTE_MESSAGE_KEY = "remote_message"

        /**
         * On API 26+ every notification uses this one channel id, so building repeatedly reuses
         * the same channel instead of adding new ones.
         */
        private const val CHANNEL_ID = "MOTIMATE_PUSH_NOTIFICATION_CHANNEL"

        /**
         * Created on first use, then shared by updateDeviceTokensForAccounts,
         * enablePushForAccounts and onNewToken.
         */
        private val subscriber by lazy { PushNotificationsSubscriber(LOG_DOMAIN) }

        /**
         * Updates device tokens for accounts.
         */
        fun updateDeviceTokensForAccounts() = subscriber.registerDeviceToken(null)

        /**
         * Enable/disable push for active accounts.
         */
        @JvmOverloads
        fun enablePushForAccounts(enable: Boolean = true) = subscriber.enablePushNotifications(enable)

        /**
         * Wraps the lambda in an anonymous consumer so DependencyInjector can supply the service,
         * which becomes the lambda's receiver.
         */
        private fun withAccountService(handler: AccountService.() -> Unit) =
            DependencyInjector.inject(object : AccountServiceConsumer {
                override fun consumeAccountService(service: AccountService) =
                    handler.invoke(service)
            })

        /**
         * Access @NotificationCenter instance.
         */
        private fun withNotificationCenter(handler: NotificationCenter.() -> Unit) =
            DependencyInjector.inject(object : NotificationCenterConsumer {
                // Same wrapping as withAccountService, but for the NotificationCenter dependency.
                override fun consumeNotificationCenter(notificationCenter: NotificationCenter) =
                    handler.invoke(notificationCenter)
            })

        /**
         * Whether delivered data point to the recipient matching this account.
         */
        private fun isValidRecipientIsMatch(recipients: List<String>, data: AccountData) =
            recipients.contains(data.userProfile?.id?.toString())
    }

    /**
     * Filled by consumeAccountService once DependencyInjector.inject(this) runs in
     * onMessageReceived; isValidRecipient rejects every push while it is still null.
     */
    private var accountService: AccountService? = null

    /**
     * Called by DependencyInjector; the stored service is later read only through the local
     * snapshot in isValidRecipient.
     */
    override fun consumeAccountService(service: AccountService) {
        accountService = service
    }

    /**
     * Token refresh callback - registers the new device token.
     */
    override fun onNewToken(token: String) {

        // Log new device token
        Log.remoteIfAllowed(LOG_DOMAIN)?.debug("new device token received") {
            // The token itself is attached only when sensitive logging is allowed; otherwise just
            // the event is recorded.
            if (Log.canLogSensitiveData())
                key("device_token", token)
        }

        // Passes the concrete new token, whereas updateDeviceTokensForAccounts passes null.
        subscriber.registerDeviceToken(token)
    }

    /**
     * Delivered push messages .
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {

        // Log delivery
        Log.remoteIfAllowed(LOG_DOMAIN)?.info("Received push") { pushData(remoteMessage) }

        // Only the "data" entry of this string map is used; every other key is ignored.
        val parameters = remoteMessage.data
        var payload = parameters["data"]

        // Verify payload is present
        if (payload == null) {
            // Messages without a "data" entry are dropped here, before any parsing or injection
            // happens.
            Log.remote(LOG_DOMAIN).warn("ignored: payload missing") {
                pushData(remoteMessage)
            }
            return
        }

        // Catches any Throwable from parsing, injection or notification posting, so a bad payload
        // is logged and dropped instead of escaping the callback.
        try {

            // Log loggable version of payload
            val loggablePayload = loggablePushData(payload)
            // The message text uses the redacted payload; the push_data entry follows the
            // sensitive-logging rule inside pushData.
            Log.remoteIfAllowed(LOG_DOMAIN)?.debug("Push payload parsed $loggablePayload") {
                pushData(remoteMessage)
            }

            // Verify account service and context are present
            if (accountService == null) DependencyInjector.inject(this)
            if (applicationContext == null) {
                Log.remote(LOG_DOMAIN).warn("ignored: context is missing $loggablePayload") {
                    pushData(remoteMessage)
                }
                return
            }

            // Parse data to loud/silent push and handle them
            val loudPush = LoudPush.fromPayload(payload)
            // Loud parsing wins; silent parsing is tried only when LoudPush.fromPayload returns
            // null, and the warning runs only when both parsers return null, because
            // handleSilentPush returns Unit rather than null.
            if (loudPush != null)
                handleLoudPush(loggablePayload, remoteMessage, loudPush)
            else SilentPush.fromPayload(payload)?.let {
                handleSilentPush(loggablePayload, remoteMessage, it)
            } ?: Log.remote(LOG_DOMAIN).warn("ignored: unsupported payload $loggablePayload") {
                pushData(remoteMessage)
            }

        } catch (exception: Throwable) {
            // Recomputed because the earlier value is scoped inside the try block.
            val loggablePayload = loggablePushData(payload)
            Log.remote(LOG_DOMAIN).warn("ignored: failed handling $loggablePayload") {
                pushData(remoteMessage)
                throwable(exception)
            }
        }
    }

    /**
     * Handling of data point registered by loud push.
     */
    private fun handleLoudPush(loggablePayload: String?, remoteMessage: RemoteMessage, loudPush: LoudPush) {

        // Two recipient checks follow: with isLoudPush true any registered account with push
        // enabled passes, and the default check passes only for the selected account. A push for
        // another account is therefore still shown, but it leaves the counters alone and also logs
        // a "no recipient matches" warning.
        Log.remoteIfAllowed(LOG_DOMAIN)?.debug("Handling as loud push") { pushData(remoteMessage) }

        // Verify one of active accounts matches recipient
        if (!isValidRecipient(loggablePayload, remoteMessage, loudPush, true)) return

        // If currently logged user matches the relevant recipient, update badge counter
        if (isValidRecipient(loggablePayload, remoteMessage, loudPush)) {
            Log.remoteIfAllowed(LOG_DOMAIN)?.debug("Account matches, updating notification counters") {
                pushData(remoteMessage)
            }
            // Only counters that are present in the push are posted; see
            // updateNotificationCounters.
            updateNotificationCounters(loudPush)
        }

        // Verify notification manager is present
        val notificationManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
        if (notificationManager == null) {
            // A missing system service drops the push after counters may already have been
            // updated.
            Log.remote(LOG_DOMAIN).warn("ignored: cannot determine notification manager $loggablePayload") {
                pushData(remoteMessage)
            }
            return
        }

        // Obtain notification data - require notification message presence
        val notificationData = loudPush.notificationData(applicationContext) {
            // Stores the whole message in the extras Bundle under REMOTE_MESSAGE_KEY, the same
            // "remote_message" key that the Bundle overload of pushData reads back.
            it.putParcelable(REMOTE_MESSAGE_KEY, remoteMessage)
        }
        // Rejects both a null result and a result without message text.
        if (notificationData?.message == null) {
            Log.remote(LOG_DOMAIN).warn("ignored: no message associated $loggablePayload") {
                pushData(remoteMessage)
            }
            return
        }

        // Build the actual notification
        val notification = NotificationBuilder(applicationContext, notificationManager, notificationData).get()

        // Build the group summary notification in case group Id is present
        val summary = notificationData.groupId?.let {
            // Built from the same data but flagged as group summary with InboxStyle, so the
            // message becomes its summary text instead of big text.
            NotificationBuilder(applicationContext, notificationManager, notificationData)
                    .setGroupSummary()
                    .setStyle(NotificationCompat.InboxStyle())
                    .get()
        }

        // Set notification priority
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Applied only on API 24+; on API 26+ the channel importance set in
            // notificationBuilder also affects how the notification is shown.
            notification.setPriority(NotificationCompat.PRIORITY_HIGH)
            summary?.setPriority(NotificationCompat.PRIORITY_HIGH)
        }

        // Log push handling
        Log.remote(LOG_DOMAIN).info("payload parsed $loggablePayload") { pushData(remoteMessage) }

        // Trigger analytics tracking for loud push received
        Analytics.pushNotificationReceived(loudPush as PushInfo)

        // Trigger notification
        val random = Random()
        // A random id gives each push its own notification slot, so a new push does not replace an
        // earlier one unless the ids coincide.
        notificationManager.notify(random.nextInt(), notification.build())

        // Trigger related summary notification
        summary?.build()?.let {
            // The summary id is derived from the group id, so every push of one group replaces the
            // same summary. For example, group "a" always yields "a".hashCode(). The 0 fallback is
            // not reached, because summary is non-null only when groupId is.
            notificationManager.notify(notificationData.groupId?.hashCode() ?: 0, it)
        }
    }

    /**
     * Handling of data point registered by silent push.
     */
    private fun handleSilentPush(loggablePayload: String?, remoteMessage: RemoteMessage, silentPush: SilentPush) {

        // Silent pushes use only the selected-account check, so pushes for other registered
        // accounts are ignored.
        Log.remoteIfAllowed(LOG_DOMAIN)?.debug("Handling as silent push") { pushData(remoteMessage) }

        // Verify current user matches recipient
        if (!isValidRecipient(loggablePayload, remoteMessage, silentPush)) return

        // Log push handling
        Log.remote(LOG_DOMAIN).info("payload parsed $loggablePayload") { pushData(remoteMessage) }

        // Trigger analytics tracking for silent push received
        Analytics.pushNotificationReceived(silentPush as PushInfo)

        // Update badge counters
        updateNotificationCounters(silentPush)
    }

    /**
     *  Update task and/or notifications badge counter.
     */
    private fun updateNotificationCounters(pushCounters: PushCounters) {
        // Each badge is posted only when its counter is non-null, so a push carrying only
        // tasksBadge leaves the notifications badge unchanged.
        withAccountService {
            val (tasksBadge, notificationsBadge) = Pair(pushCounters.tasksBadge, pushCounters.notificationsBadge)
            tasksBadge?.let { withNotificationCenter { postTaskBadgeCountChange(tasksBadge) } }
            notificationsBadge?.let { withNotificationCenter { postNotificationsBadgeCountChange(notificationsBadge) } }
        }
    }

    /**
     * Whether push matches currently logged user or one of the registered accounts.
     */
    private fun isValidRecipient(loggablePayload: String?, remoteMessage: RemoteMessage, recipients: PushRecipients,
                                 isLoudPush: Boolean = false): Boolean {

        Log.remoteIfAllowed(LOG_DOMAIN)?.verbose("Determining if recipients are valid") {
            pushData(remoteMessage)
        }

        // Copied into a local so the null check below smart-casts for the rest of the method.
        val accounts = accountService

        // Verify recipient data is present
        val recipient = recipients.recipientId
        // A missing recipient rejects the push before the account service is consulted.
        if (recipient == null) {
            Log.remote(LOG_DOMAIN).warn("ignored: no recipient present $loggablePayload") {
                pushData(remoteMessage)
            }
            return false
        }

        // Verify account service and account are present
        if (accounts == null) {
            Log.remote(LOG_DOMAIN).warn("ignored: account service missing $loggablePayload") {
                pushData(remoteMessage)
            }
            return false
        }
        // Without a logged-in account, neither mode accepts any push.
        if (!accounts.hasLoggedInAccount) {
            Log.remote(LOG_DOMAIN).warn("ignored: no account logged in $loggablePayload") {
                pushData(remoteMessage)
            }
            return false
        }

        // The recipient is a semicolon-separated id list, e.g. "12;34" becomes ["12", "34"], and
        // ids are compared as strings with the profile id's toString.
        val recipientIds = recipient.split(";")

        // Handle the case of push related to different account than the currently logged one
        if (isLoudPush) {
            // Picks the first registered account whose profile id appears in the list; accounts
            // without a profile never match.
            val disabledAccount = accounts.accounts.find { isValidRecipientIsMatch(recipientIds, it) }
            if (disabledAccount == null) {
                Log.remote(LOG_DOMAIN).warn("ignored: recipient not found in registered accounts $loggablePayload") {
                    pushData(remoteMessage)
                }
                return false
            }
            // A matching account with push turned off rejects the push, even if a later account in
            // the list would also match.
            if (!disabledAccount.isPushEnabled) {
                Log.remote(LOG_DOMAIN).warn("ignored: disabled for matched account $loggablePayload") {
                    pushData(remoteMessage)
                }
                return false
            }
            return true
        }

        // Verify push matches the logged user
        if (!recipientIds.contains(accounts.selectedAccount?.userProfile?.id?.toString())) {
            Log.remote(LOG_DOMAIN).warn("ignored: no recipient matches currently logged user $loggablePayload") {
                pushData(remoteMessage)
            }
            return false
        }

        // Verify push is enabled for logged user's account
        if (accounts.selectedAccount?.isPushEnabled == false) {
            Log.remote(LOG_DOMAIN).warn("ignored: disabled for currently logged user $loggablePayload") {
                pushData(remoteMessage)
            }
            return false
        }

        return true
    }

    /**
     * Collects group and style settings; each get() returns a fresh NotificationCompat.Builder
     * that the caller may adjust further before build().
     */
    private class NotificationBuilder(val context: Context,
                                      val manager: NotificationManager,
                                      val notificationData: LoudPush.NotificationData) {

        private var isGroupSummary = false
        /**
         * BigTextStyle is the default; setStyle replaces it, e.g. with InboxStyle for the group
         * summary.
         */
        private var style: NotificationCompat.Style = NotificationCompat.BigTextStyle()
        /**
         * Resolved once per builder and used as both the notification title and the channel name.
         */
        private val applicationName = R.string.app_push_title.toString(context)

        /**
         * Returns this so calls can be chained before get().
         */
        fun setGroupSummary(set: Boolean = true): NotificationBuilder {
            isGroupSummary = set
            return this
        }

        fun setStyle(style: NotificationCompat.Style): NotificationBuilder {
            this.style = style
            return this
        }

        /**
         * The message goes into the content text and also into the style through the text
         * extension below.
         */
        fun get(): NotificationCompat.Builder {

            val message = notificationData.message
            // A null groupId leaves the notification ungrouped.
            return notificationBuilder().setAutoCancel(true)
                    .setContentIntent(intent(context, notificationData.extras))
                    .setContentTitle(applicationName)
                    .setContentText(message)
                    .setGroup(notificationData.groupId)
                    .setGroupSummary(isGroupSummary)
                    .setColor(R.color.push_notification.toColor(context))
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setStyle(style.text(message))
                    .setSmallIcon(R.drawable.push_small_icon)
        }

        private fun notificationBuilder(): NotificationCompat.Builder {
            // API 26+ requires a channel, so it is created or refreshed before building; older
            // versions use the channel-less builder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val importance = NotificationManager.IMPORTANCE_DEFAULT
                val channel = NotificationChannel(CHANNEL_ID, applicationName, importance)
                manager.createNotificationChannel(channel)
                return NotificationCompat.Builder(context, CHANNEL_ID)
            }
            return NotificationCompat.Builder(context)
        }

        private fun intent(context: Context, bundle: Bundle): PendingIntent {
            val intent = Intent(context, MotimateActivity::class.java)
            intent.putExtras(bundle)
            // Masks the clock to its low 28 bits, which always fits in a positive Int (at most
            // 268435455). The request code then usually differs between notifications, so
            // FLAG_UPDATE_CURRENT does not overwrite an earlier intent's extras.
            val timestamp = (System.currentTimeMillis() and 0xfffffffL).toInt()
            return PendingIntent.getActivity(context, timestamp, intent, PendingIntent.FLAG_UPDATE_CURRENT or
                    PendingIntent.FLAG_IMMUTABLE)
        }

        /**
         * InboxStyle receives the text as summary and BigTextStyle as big text; any other style is
         * returned unchanged.
         */
        private fun NotificationCompat.Style.text(text: CharSequence?): NotificationCompat.Style = when (this) {
            is NotificationCompat.InboxStyle -> setSummaryText(text)
            is NotificationCompat.BigTextStyle -> bigText(text)
            else -> this
        }
    }
}

/**
 * Reads the message back from the "remote_message" key; any failure while reading is recorded on
 * the entry instead of being thrown.
 */
fun Log.RemoteMessageBuilder.pushData(bundle: Bundle?) {
    try {
        // The typed getParcelable overload is only available from API 33.
        if (Build.VERSION.SDK_INT >= 33) {
            // A missing key or a value of another type yields null, and the other overload then
            // adds nothing.
            pushData(bundle?.getParcelable("remote_message", RemoteMessage::class.java))
        } else {
            @Suppress("DEPRECATION")
            pushData(bundle?.getParcelable("remote_message") as? RemoteMessage)
        }
    } catch (e: Throwable) {
        throwable(e)
    }
}

/**
 * Adds a nested push_data entry; a null message leaves the log entry untouched.
 */
internal fun Log.RemoteMessageBuilder.pushData(remoteMessage: RemoteMessage?) {
    if (remoteMessage != null) {
        key(
            "push_data",
            {
                key("id", remoteMessage.messageId)
                key("type", remoteMessage.messageType)
                key("priority", remoteMessage.priority)
                // sentTime is in epoch milliseconds and is converted to an ISO 8601 string.
                key("send_time", Date(remoteMessage.sentTime).toISO8601TimeString())
                key("message_id", remoteMessage.messageId)
                // The raw sender, target and payload are logged only when sensitive logging is
                // allowed.
                if (Log.canLogSensitiveData()) {
                    key("from", remoteMessage.from)
                    key("to", remoteMessage.to)
                    key("data", remoteMessage.data["data"])
                } else {
                    // Otherwise only the payload is logged, with its sensitive keys redacted.
                    key("data", loggablePushData(remoteMessage.data["data"]))
                }
            }
        )
    }
}

/**
 * Walks the object in place at every nesting depth. Values that are arrays or primitives, other
 * than the two named keys, are left as they are, so objects inside arrays are not searched.
 */
@Suppress("SpellCheckingInspection")
private fun replaceSensitiveKeys(json: JSONObject): JSONObject {
    json.keys().forEach { key ->
        when (key) {
            "recipient_id" -> json.put(key, "(redacted)")
            "loc-args" -> json.put(key, "(redacted)")
            else -> json.optJSONObject(key)?.let { replaceSensitiveKeys(it) }
        }
    }
    // Returns the same object it was given, now modified.
    return json
}

/**
 * Null stays null, and text that is not a JSON object is returned unchanged because the parse
 * failure falls back to the input.
 */
internal fun loggablePushData(data: String?): String? {
    return data?.let {
        runCatching { replaceSensitiveKeys(JSONObject(it)).toString() }
            .getOrDefault(it)
    }
}
