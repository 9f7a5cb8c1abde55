package com.dalmetix.motimate.viewmodels.viewmodel

import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A [MutableLiveData] for one-off events: each value set is delivered once to every observer
 * observing at that time, and an observer that starts observing later does not receive it.
 */
class LiveEvent<T> : MutableLiveData<T>() {
    private val observers = mutableSetOf<PendingObserver<in T>>()

    private class PendingObserver<V>(val observer: Observer<V>) : Observer<V> {
        val pending = AtomicBoolean(false)

        override fun onChanged(value: V) {
            if (pending.compareAndSet(true, false)) observer.onChanged(value)
        }
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        val pendingObserver = PendingObserver(observer)
        observers.add(pendingObserver)
        super.observe(owner, pendingObserver)
    }

    override fun removeObserver(observer: Observer<in T>) {
        val removed = observers.filter { it == observer || it.observer == observer }
        observers.removeAll(removed.toSet())
        for (pendingObserver in removed) super.removeObserver(pendingObserver)
        super.removeObserver(observer)
    }

    override fun setValue(value: T?) {
        observers.forEach { it.pending.set(true) }
        super.setValue(value)
    }

    /**
     * Sends [value], from any thread.
     */
    fun notify(value: T?) {
        if (Looper.myLooper() == Looper.getMainLooper()) setValue(value) else postValue(value)
    }

    /**
     * Sends an event without a value.
     */
    fun call() {
        setValue(null)
    }

    /**
     * Sends an event without a value, from any thread.
     */
    fun postCall() {
        postValue(null)
    }
}
