package com.dalmetix.motimate.links

import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.DependencyInjector
import com.dalmetix.motimate.components.push.PushMessagingService
import com.dalmetix.motimate.shell.ShellTest
import com.dalmetix.motimate.testing.LoggedIn
import com.dalmetix.motimate.ui.activities.main.MotimateActivity
import com.google.firebase.messaging.FcmBroadcastProcessor
import com.google.firebase.messaging.FirebaseMessaging
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The app as alice of acme uses it, with links, pushes and shares handed to it as the system hands them. */
abstract class LinksTest : ShellTest() {
    /** The push subscriber is made once a process; a test's app hands it its own providers. */
    @Before
    fun injectPushSubscriber() {
        val subscriber = PushMessagingService::class.java.getDeclaredField("subscriber\$delegate")
            .apply { isAccessible = true }.get(null) as Lazy<*>
        if (subscriber.isInitialized()) DependencyInjector.inject(subscriber.value!!)
    }

    val context get() = RuntimeEnvironment.getApplication()

    /** A link opened with the app, as a browser or another app hands it on. */
    fun link(uri: String): Intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setClass(context, MotimateActivity::class.java)

    /** Starts the app as alice with [intent] as its launch intent. */
    fun launchAsAlice(intent: Intent): MotimateActivity {
        LoggedIn.store(backend, "acme", "alice@acme.example", "alice-pass-1")
        controller = launch(intent)
        return controller.get() as MotimateActivity
    }

    /** A loud push as the backend sends it: the alert's key and arguments, the link it opens and its recipient. */
    fun push(key: String, args: List<String>, urn: String, recipientId: Long): String =
        JSONObject().put("aps", JSONObject().put("alert", JSONObject().put("loc-key", key).put("loc-args", JSONArray(args))))
            .put("urn", urn).put("recipient_id", recipientId.toString()).toString()

    /** Hands a push to the app as FCM does: a message whose data holds [payload] under "data". */
    fun deliverPush(payload: String) = deliverToMessagingService(
        Intent("com.google.android.c2dm.intent.RECEIVE")
            .putExtra("google.message_id", "m-${System.nanoTime()}")
            .putExtra("from", "local")
            .putExtra("data", payload)
    )

    /**
     * Firebase gets a device token (from Google Play services, which this host lacks): it keeps the
     * token in its store, where the app's later requests find it, and hands it to the app.
     */
    fun issueDeviceToken(token: String) {
        val store = FirebaseMessaging::class.java.getDeclaredMethod("getStore", Context::class.java)
            .apply { isAccessible = true }.invoke(null, context)
        store.javaClass.getDeclaredMethod("saveToken", String::class.java, String::class.java, String::class.java, String::class.java)
            .apply { isAccessible = true }
            .invoke(store, "", context.getString(R.string.gcm_defaultSenderId), token, context.packageManager.getPackageInfo(context.packageName, 0).longVersionCode.toString())
        deliverToMessagingService(Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", token))
    }

    /**
     * Firebase's broadcast processor hands the event to the app's messaging service, which Android
     * binds (the way an app targeting Android 8 or later gets its messages), and the service handles it.
     */
    private fun deliverToMessagingService(event: Intent) {
        // Firebase keeps its connection to the service for the process; here each event has a service of its own.
        FcmBroadcastProcessor::class.java.getDeclaredField("fcmServiceConn").apply { isAccessible = true }.set(null, null)
        val service = Robolectric.buildService(PushMessagingService::class.java).create().get()
        shadowOf(context).setComponentNameAndServiceForBindService(
            ComponentName(context, PushMessagingService::class.java), service.onBind(Intent("com.google.firebase.MESSAGING_EVENT")))
        val handled = FcmBroadcastProcessor(context).process(event)
        check(idleUntil { handled.isComplete })
        idle()
    }

    val notifications: List<Notification>
        get() = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications

    /** Taps a notification: its intent reaches the running app as a new intent. */
    fun tap(notification: Notification) {
        notification.contentIntent.send()
        controller.newIntent(shadowOf(context).nextStartedActivity)
        idle()
    }

    /** The texts of the dialogs shown (a task's details is a dialog destination). */
    fun FragmentActivity.dialogTexts(): List<String> =
        supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }
            .filterIsInstance<DialogFragment>().mapNotNull { it.dialog?.window?.decorView }.flatMap { texts(it) }
}
