/*
 * Keeps a registry of observers through weak references, so being registered does not keep an
 * observer alive. Each operation first prunes entries whose referent was collected or that match
 * the optional clearFilter. It then reads or changes the list while holding a lock on this
 * instance. notify hands each live observer of a chosen subtype to handler through onMain, while
 * forEach calls handler directly on the calling thread.
 */
package com.dalmetix.motimate.utils.containers

import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.onMain
import java.lang.ref.WeakReference

class WeakObservers<T : Any>(
    identifier: String? = null,
    private val clearFilter: ((value: T) -> Boolean)? = null
) {
    companion object {
        private const val TAG = "WeakObservers"
    }

    /**
     * An identifier "Steps" gives the tag "Steps-WeakObservers".
     */
    val tag = identifier?.let { "$it-$TAG" } ?: TAG

    val observers: MutableList<WeakReference<T>> = ArrayList()

    val isEmpty get() = observers.isEmpty()

    fun register(observer: T) {
        Log.d(tag) { "Registering observer $observer" }
        clearCollectedObservers()
        synchronized(this) {
            // Comparison is by identity, so two distinct but equal objects are both registered.
            for (ref in observers) if (ref.get() === observer) {
                Log.v(tag) { "Observer already registered" }
                return
            }
            observers += WeakReference(observer)
        }
    }

    fun unregister(observer: T) = Log.d(tag) { "Unregistering observer $observer" }.also {
        clearCollectedObservers()
        synchronized(this) {
            observers.removeAll { it.get() === observer }
        }
    }

    fun unregister(filter: (value: T) -> Boolean) {
        clearCollectedObservers()
        synchronized(this) {
            // Matches are gathered into a list first, then each is removed through
            // unregister(observer), which takes the lock again.
            observers.asSequence().mapNotNull { it.get() }.filter(filter).toList()
        }.forEach { unregister(it) }
    }

    fun clearCollectedObservers() = Log.v(tag) { "Clearing collected observers" }.also {
        synchronized(this) {
            observers.removeAll {
                // A live observer is dropped only when clearFilter returns true, and a null filter
                // keeps every live observer.
                val observer = it.get() ?: return@removeAll true
                clearFilter?.invoke(observer) == true
            }
        }
    }

    // Only live observers of type O are notified, each on the main thread.
    inline fun <reified O : T> notify(crossinline handler: (observer: O) -> Unit) {
        clearCollectedObservers()
        synchronized(this) {
            // The reified type O limits delivery to observers of that subtype.
            observers.asSequence().filter { it.get() != null && it.get() is O }.map {
                it.get()!! as O
            }.forEach { observer ->
                Log.d(tag) { "Notifying observer $observer" }
                onMain { handler(observer) }
            }
        }
    }

    inline fun forEach(crossinline handler: (observer: T) -> Unit) {
        clearCollectedObservers()
        synchronized(this) {
            // The handler runs while the lock is held.
            observers.asSequence().mapNotNull { it.get() }.forEach(handler)
        }
    }
}
