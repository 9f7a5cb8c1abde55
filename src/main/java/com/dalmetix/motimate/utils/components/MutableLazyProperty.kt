package com.dalmetix.motimate.utils.components

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Returns a read-write delegate usable on properties of any owner.
 */
fun <T> lazyMutable(initializer: () -> T): ReadWriteProperty<Any, T> = MutableLazyPropertyImpl(initializer)

/**
 * Runs the initializer on the first read, unless a value was set before; afterwards it holds the
 * last value set.
 */
class MutableLazyPropertyImpl<T>(initializer: () -> T) : ReadWriteProperty<Any, T> {
    private var initializer: (() -> T)? = initializer
    private var value: T? = null

    override fun getValue(thisRef: Any, property: KProperty<*>): T {
        initializer?.let {
            value = it()
            initializer = null
        }
        @Suppress("UNCHECKED_CAST")
        return value as T
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
        this.value = value
        initializer = null
    }
}
