package com.dalmetix.motimate.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Runs [block] on the main thread: at once when already there, otherwise as soon as it is free.
 */
@OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
fun onMain(block: suspend CoroutineScope.() -> Unit): Job =
    GlobalScope.launch(Dispatchers.Main.immediate, block = block)

/**
 * Runs [block] on the main thread after the work already queued there, such as a pending load.
 */
@OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
fun onMainAfterLoad(block: suspend CoroutineScope.() -> Unit): Job =
    GlobalScope.launch(Dispatchers.Main, block = block)

/**
 * Runs [block] on the main thread once [delayMillis] have passed.
 */
@OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
fun onMainAfter(delayMillis: Long, block: suspend CoroutineScope.() -> Unit): Job =
    GlobalScope.launch(Dispatchers.Main) {
        delay(delayMillis)
        block()
    }

fun onMainAfter(delayMillis: Int, block: suspend CoroutineScope.() -> Unit): Job =
    onMainAfter(delayMillis.toLong(), block)

fun onMainAfter(delayMillis: Double, block: suspend CoroutineScope.() -> Unit): Job =
    onMainAfter(delayMillis.toLong(), block)

/**
 * Runs [block] on a background thread.
 */
@OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
fun onBackground(block: suspend CoroutineScope.() -> Unit): Job =
    GlobalScope.launch(Dispatchers.IO, block = block)

/**
 * Runs [block], such as an API call, and waits for its result.
 */
suspend fun <T> execute(block: suspend CoroutineScope.() -> T): T = coroutineScope(block)
