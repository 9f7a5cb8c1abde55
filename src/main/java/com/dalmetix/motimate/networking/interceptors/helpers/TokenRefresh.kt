/*
 * Keeps a process-wide flag so that only one caller runs a token refresh while others can block on
 * a latch. start claims the flag under a lock, records the handler's result and creates a
 * one-count latch. end clears the flag and releases waiters, and reset forces everything back to
 * idle.
 */
package com.dalmetix.motimate.networking.interceptors.helpers

import com.dalmetix.motimate.networking.interceptors.states.State
import com.dalmetix.motimate.utils.Log
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean

object TokenRefresh {
    private val tag = "AuthInterceptor"

    private val inProgress = AtomicBoolean(false)
    /**
     * Keeps its value after end, until the next start or reset.
     */
    var refreshingRequest: String? = null
        private set
    private var refreshLatch: CountDownLatch? = null

    private fun check(): Boolean = synchronized(this) { inProgress.get() }
    fun isInProgress(): Boolean = check()

    /**
     * The handler runs while the lock is held, and its result is stored before the latch exists.
     */
    fun start(state: State, handler: () -> String): Boolean {
        return synchronized(this) {
            if (!inProgress.compareAndSet(false, true)) {
                Log.remoteIfAllowed(tag)?.debug { log(state, "Token refresh already in progress from [$refreshingRequest]") }
                return false
            }
            Log.remoteIfAllowed(tag)?.debug { log(state, "Starting token refresh") }
            refreshingRequest = handler()
            refreshLatch = CountDownLatch(1)

            return true
        }
    }

    fun end(state: State): Boolean {
        // Returns false when no refresh is running, so a second end does nothing.
        if (!inProgress.compareAndSet(true, false)) {
            return false
        }
        Log.remoteIfAllowed(tag)?.debug { log(state, "Ending token refresh") }
        refreshLatch?.countDown()
        refreshLatch = null
        return true
    }

    @Throws(InterruptedException::class)
    fun await() {
        // Returns at once when no latch is set.
        refreshLatch?.await()
    }

    /**
     * Unlike end, this also clears refreshingRequest and sets the flag even if it was already
     * false.
     */
    fun reset() {
        refreshLatch?.countDown()
        refreshLatch = null
        refreshingRequest = null
        inProgress.set(false)
    }
}
