package com.dalmetix.motimate.utils

import android.content.Context
import java.util.Locale

/**
 * Runs [block] with the arguments only when none of them is null.
 */
inline fun <T1 : Any, T2 : Any, R> safeLet(p1: T1?, p2: T2?, block: (T1, T2) -> R): R? =
    if (p1 != null && p2 != null) block(p1, p2) else null

inline fun <T1 : Any, T2 : Any, T3 : Any, R> safeLet(p1: T1?, p2: T2?, p3: T3?, block: (T1, T2, T3) -> R): R? =
    if (p1 != null && p2 != null && p3 != null) block(p1, p2, p3) else null

@JvmName("safeLetReceiver")
inline fun <T1 : Any, T2 : Any, R> T1?.safeLet(p2: T2?, block: (T1, T2) -> R): R? = safeLet(this, p2, block)

/**
 * Runs [block] and swallows whatever it throws.
 */
inline fun <T> ignoringException(block: () -> T): T? =
    try {
        block()
    } catch (throwable: Throwable) {
        null
    }

/**
 * Runs [block] unless it reads a lateinit property that is not set yet.
 */
inline fun <T> ignoringUninitializedProperties(block: () -> T): T? =
    try {
        block()
    } catch (exception: UninitializedPropertyAccessException) {
        null
    }

/**
 * The locale that [context]'s configuration uses, or the default one.
 */
fun locale(context: Context?): Locale =
    context?.resources?.configuration?.locales?.takeIf { !it.isEmpty }?.get(0) ?: Locale.getDefault()
