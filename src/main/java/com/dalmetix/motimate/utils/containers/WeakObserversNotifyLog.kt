package com.dalmetix.motimate.utils.containers

/**
 * The debug line for an observer that is being notified, as WeakObservers writes it.
 */
class WeakObserversNotifyLog(private val observer: Any) : () -> String {
    override fun invoke() = "Notifying observer $observer"
}
