package com.dalmetix.motimate.utils.components

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.containers.WeakObservers
import com.dalmetix.motimate.utils.onMain
import kotlin.properties.Delegates

/**
 * Monitors and reports network availability status.
 */
class NetworkStatusObserver private constructor(private val contextProvider: () -> Context) {

    /**
     * Network connection status.
     */
    enum class Status {
        ONLINE,
        OFFLINE;

        /**
         * Only ONLINE counts as online, so any other state is offline.
         */
        val isOnline get() = this == ONLINE
        val isOffline get() = isOnline.not()

        companion object {
            fun from(online: Boolean) = if (online) ONLINE else OFFLINE
        }
    }

    /**
     * Weakly held observers notified when the status changes.
     */
    private val observers = WeakObservers<Observer>()

    /**
     * Network connection status.
     * Triggers active observers callbacks when it changes.
     */
    var status: Status by Delegates.observable(lastNetworkStatus) { _, oldValue, newValue ->
        lastNetworkStatus = newValue

        // Suppress the callback in case the actual status didn't change
        if (oldValue != newValue) {
            observers.clearCollectedObservers()
            synchronized(observers) {
                // Send a callback to all alive observers, garbage collected ones are skipped
                for (observer in observers.observers.asSequence()
                    .filter { it.get() != null && it.get() is Observer }
                    .map { it.get()!! as Observer }) {
                    Log.d(observers.tag) { "Notifying $observer" }
                    // Observers always run on the main thread, since network callbacks arrive on a
                    // connectivity thread.
                    onMain { observer.onNetworkStatusChanged(newValue) }
                }
            }
        }
    }

    interface Observer {
        fun onNetworkStatusChanged(status: Status)
    }

    companion object {
        private const val TAG = "NetworkStatusObserver"

        private var instance: NetworkStatusObserver? = null

        /**
         * Shared across instances, created from the first context provider.
         */
        private var connectivityManager: ConnectivityManager? = null

        /**
         * The most recently set network status, [Status.ONLINE] before any has been set.
         */
        var lastNetworkStatus = Status.ONLINE
            private set

        /**
         * Singleton getter, creating the instance on the first call.
         */
        fun instance(contextProvider: () -> Context): NetworkStatusObserver {
            if (instance == null) {
                // Only the first provider is used, and later ones are ignored. A new instance's
                // status starts from lastNetworkStatus.
                instance = NetworkStatusObserver(contextProvider)
            }
            return instance!!
        }
    }

    /**
     * Constructor is private so it's only possible to access an instance by [instance] getter.
     */
    init {
        try {

            Log.remoteIfAllowed(TAG)?.debug("Initializing")

            initConnectivityManager {

                // This only logs the initial state. The status is set only from the network
                // callbacks.
                networkStatus(it).log("Connectivity manager initialized")

                // Callbacks fire for any network with internet capability, but the status is
                // always recomputed from the active network. An event on a non-active network
                // usually yields the same status, and that change is suppressed.
                it.registerNetworkCallback(
                    NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build(),
                    createNetworkObserver()
                )
            }

        } catch (throwable: Throwable) {
            // Any failure leaves the instance usable, but its status stays at the value it started
            // with and observers are never notified.
            Log.remote(TAG)
                .warn("Initialization failed, callbacks inactive") { throwable(throwable) }
        }
    }

    /**
     * Registers a weak callback to be sent updates.
     * @param observer The observer to add.
     */
    fun registerObserver(observer: Observer) {
        // Observers are held weakly, so the caller must keep a strong reference or notifications
        // silently stop once it is collected.
        observers.register(observer)
    }

    /**
     * Unregisters a callback from receiving further updates.
     * @param observer The observer to remove.
     */
    fun unregisterObserver(observer: Observer) {
        observers.unregister(observer)
    }

    /**
     * If [connectivityManager] is null it initializes it.
     * In any case the callback [handler] is called when connectivity manager is available.
     * @param handler Callback to call when connectivity manager is available.
     */
    private fun initConnectivityManager(handler: (ConnectivityManager) -> Unit) {

        if (connectivityManager == null) {
            Log.remoteIfAllowed(TAG)?.verbose("Initializing connectivity manager")
            // Casting to the non-null type throws if the service is unavailable, and that is
            // caught by the initializer's handler.
            connectivityManager = contextProvider()
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        } else {
            Log.remoteIfAllowed(TAG)?.verbose("Connectivity manager available from prior call, reusing")
        }

        connectivityManager?.let { handler(it) }
    }

    /**
     * The returned object is only responsible for updating [status] and logging the changes.
     * @return A callback to be invoked on network availability/capabilities changes.
     */
    private fun createNetworkObserver(): ConnectivityManager.NetworkCallback =
        object : ConnectivityManager.NetworkCallback() {

            /**
             * Triggered when the device is connected to a new network.
             * @param network The newly available network.
             */
            override fun onAvailable(network: Network) {
                updateAndLog("Network $network available")
            }

            /**
             * Triggered when the device disconnects from an available network.
             * @param network The newly unavailable network.
             */
            override fun onLost(network: Network) {
                with(connectivityManager?.let { networkStatus(it, network) } ?: StatusDescription(lastNetworkStatus, null)) {
                    this@NetworkStatusObserver.status = status
                    log("Network $network lost")
                }
            }

            /**
             * Triggered when the capabilities change (e.g. the network suddenly has access to the internet).
             * @param network The network whose capabilities changed.
             * @param networkCapabilities The new capabilities.
             */
            override fun onCapabilitiesChanged(
                network: Network,
                networkCapabilities: NetworkCapabilities
            ) {
                updateAndLog("Network $network capabilities changed") {
                    key("capabilities", networkCapabilities.toString())
                }
            }

            /**
             * Updates the [status] variable and logs the change.
             * @param message The message to log.
             * @param extras Optional additional callback.
             */
            private fun updateAndLog(
                message: String,
                extras: (Log.RemoteMessageBuilder.() -> Unit)? = null
            ) {
                // Without a connectivity manager the last known status is reused, so the
                // assignment below changes nothing and no observer is notified.
                with(connectivityManager?.let { networkStatus(it) } ?: StatusDescription(lastNetworkStatus, null)) {
                    // Every callback assigns the status, but observers are only called when the
                    // value actually differs.
                    this@NetworkStatusObserver.status = status
                    log(message, extras)
                }
            }
        }

    /**
     * Gets the status of the active network, including description.
     * @param lostNetwork If it is the active network, it's reported as lost.
     * @return Network availability status details.
     */
    private fun networkStatus(
        connectivityManager: ConnectivityManager,
        lostNetwork: Network? = null
    ): StatusDescription {

        // With no active network the result stays OFFLINE with an empty description list.
        var status = Status.OFFLINE
        val descriptions = mutableListOf<String>()

        connectivityManager.activeNetwork?.let {
            val availability =
                connectivityManager.getNetworkCapabilities(it)
                    ?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)

            // A null here means the capabilities could not be read, which counts as offline rather
            // than online.
            if (availability == null) {
                descriptions += "- $it capabilities unknown, assuming offline"

            } else if (it == lostNetwork) {
                descriptions += "- $it lost"

            } else if (availability) {
                descriptions += "- $it is online"
                status = Status.ONLINE

            } else {
                descriptions += "- $it is offline"
            }
        }

        return StatusDescription(status, descriptions)
    }

    /**
     * adapterStatuses is null when no connectivity manager exists, and empty when there is no
     * active network.
     */
    private class StatusDescription(val status: Status, val adapterStatuses: List<String>?) {

        /**
         * Utility to logging the status and optional data.
         * @param message A message to log.
         * @param extras The possible additional keys to log.
         */
        fun log(message: String, extras: (Log.RemoteMessageBuilder.() -> Unit)? = null) {
            // Going offline is always reported remotely as a warning. Online states are only
            // logged when remote logging allows it.
            if (status.isOffline)
                Log.remote(TAG).warn(message) { logData(this, extras) }
            else
                Log.remoteIfAllowed(TAG)?.debug(message) { logData(this, extras) }
        }

        private fun logData(
            builder: Log.RemoteMessageBuilder,
            extras: (Log.RemoteMessageBuilder.() -> Unit)?
        ) {
            with(builder) {
                key("network_status") {
                    key("status", status.toString())
                    key("adapters", adapterStatuses)
                    extras?.invoke(this)
                }
            }
        }
    }
}
