package com.dalmetix.motimate.utils.components

import kotlin.properties.ReadWriteProperty

/**
 * Returns a read-write delegate usable on properties of any owner.
 */
fun <T> lazyMutable(initializer: () -> T): ReadWriteProperty<Any, T> = MutableLazyPropertyImpl(initializer)
