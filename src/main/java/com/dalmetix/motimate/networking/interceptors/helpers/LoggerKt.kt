/*
 * Provides shorthand extensions on the remote message builder that each pick a Logger constant and
 * fixed flags. The start extension and the state-only log extension read the request from the
 * state's chain. The logString helpers build the short summaries used in every title.
 */
@file:JvmName("LoggerKt")

package com.dalmetix.motimate.networking.interceptors.helpers

import com.dalmetix.motimate.networking.interceptors.states.State
import com.dalmetix.motimate.utils.Log
import okhttp3.Request
import okhttp3.Response
import java.util.Date

fun Log.RemoteMessageBuilder.start(state: State?) {
    Logger.START.log(
        builder = this,
        state = state,
        request = state?.info?.chain?.request(),
        includeDetails = true
    )
}

fun Log.RemoteMessageBuilder.log(state: State?, message: String?, includeRequest: Boolean = true) {
    Logger.LOG.log(
        builder = this,
        state = state,
        request = state?.info?.chain?.request(),
        includeDetails = true,
        includeRequestInTitle = includeRequest,
        message = message
    )
}

/**
 * Leaves out the request and details, but a non-200 response still gets its body attached.
 */
fun Log.RemoteMessageBuilder.end(state: State?, response: Response) {
    Logger.END.log(
        builder = this,
        state = state,
        response = response,
        includeRequest = false,
        includeDetails = false,
    )
}

fun Log.RemoteMessageBuilder.log(state: State?, request: Request?, includeDetails: Boolean = true) {
    Logger.LOG.log(
        builder = this,
        state = state,
        request = request,
        includeDetails = includeDetails
    )
}

fun Log.RemoteMessageBuilder.log(state: State?, response: Response, includeRequest: Boolean = false, includeDetails: Boolean = true) {
    Logger.LOG.log(
        builder = this,
        state = state,
        response = response,
        includeRequest = includeRequest,
        includeDetails = includeDetails
    )
}

/**
 * Uses only the URL path, so the host and query string are never logged.
 */
fun Request.logString() = "$method ${url.toUri().path}"
/**
 * Elapsed time comes from a Date tag on the request, e.g. a tag 150 ms old gives "200 OK (150ms)";
 * without a tag there is no suffix.
 */
fun Response.logString() = "$code $message" + (request.tag(Date::class.java)?.let {
    " (${Date().time - it.time}ms)"
} ?: "")
