package com.dalmetix.motimate.extensions

/**
 * Short identity of this object for log lines and toString: class name and identity hash.
 */
fun Any.logDescription(): String =
    "${javaClass.simpleName}@${Integer.toHexString(System.identityHashCode(this))}"
