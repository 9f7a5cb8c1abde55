/*
 * Formats network-call log entries into a remote log message builder, with one enum constant per
 * position in a call's log sequence, each giving its own line prefix. The request and response
 * overloads of log decide what goes in the title and whether headers or bodies are attached. Both
 * then pass to the first log overload, which sets the message and attaches one map under the
 * "communication" key.
 */
package com.dalmetix.motimate.networking.interceptors.helpers

import com.dalmetix.motimate.networking.interceptors.LoggingInterceptor
import com.dalmetix.motimate.networking.interceptors.states.State
import com.dalmetix.motimate.utils.Log
import okhttp3.Request
import okhttp3.Response

enum class Logger(private val prefix: String) {
    START(""),
    LOG(prefix = "|  "),
    END(prefix = "+- ");

    private fun title(state: State?, message: String?): String {
        // "[R]" marks entries logged while a token refresh is running
        val prefix = "${if(TokenRefresh.isInProgress()) "[R]" else "[-]"} $prefix"
        val parts = mutableListOf<String>()
        // The title's request comes from the state's chain, not from any request passed to the
        // overloads, e.g. "[-] |  GET /a: >> GET /a".
        state?.info?.chain?.request()?.let { parts.add(it.logString()) }
        message?.let { parts.add(it) }
        return prefix + parts.joinToString(": ")
    }
    /**
     * Seeds the map with the state's class simple name under "state"; extras added later overwrite
     * it on a key clash.
     */
    private fun data(state: State?): MutableMap<String, String> =
        mutableMapOf<String, String>().also { result ->
            state?.let { result["state"] = it.javaClass.simpleName }
        }

    fun log(builder: Log.RemoteMessageBuilder, state: State?, message: String?, extras: Map<String, String>?) {
        val data = data(state)
        extras?.let { data.putAll(it) }
        builder.message(title(state, message))
        builder.key("communication", data)
    }

    fun log(
        builder: Log.RemoteMessageBuilder,
        state: State?,
        request: Request?,
        includeDetails: Boolean,
        includeRequestInTitle: Boolean = true,
        message: String? = null
    ) {
        // Request details are skipped only for GET requests logged without details
        val extras = if (includeDetails || request?.method != "GET") {
            // A null request gives an empty map, not null, and a helper returning null simply
            // leaves that key out.
            mutableMapOf<String, String>().also { result ->
                if (request != null) {
                    LoggingInterceptor.requestHeadersString(request, false, false)?.also { result["headers"] = it }
                    LoggingInterceptor.requestBodyString(request, false)?.also { result["body"] = it }
                }
            }
        } else { null }
        // Parts are joined by spaces; with no request in the title and no message, the title
        // message is an empty string.
        val parts = mutableListOf<String>()
        if (request != null && includeRequestInTitle) parts.add(">> ${request.logString()}")
        if (message != null) parts.add(message)
        log(builder, state, parts.joinToString(" "), extras)
    }

    fun log(
        builder: Log.RemoteMessageBuilder,
        state: State?,
        response: Response,
        includeRequest: Boolean,
        includeDetails: Boolean
    ) {
        // Puts the request summary before the response summary, e.g. "<< GET /a 200 OK".
        val request = if (includeRequest) "${response.request.logString()} " else ""
        // Bodies of non-200 responses are always attached
        val extras = if(response.code != 200) addBody(response) else {
            // For a 200 response, the body is attached only when details are requested and the
            // method is not GET.
            if (!includeDetails || response.request.method == "GET") null else addBody(response)
        }
        log(builder, state, "<< $request${response.logString()}", extras)
    }

    /**
     * Yields null when there is no body string, so no extras map is attached.
     */
    private fun addBody(response: Response) =
        LoggingInterceptor.responseBodyString(response, false)?.let { mutableMapOf("body" to it) }

}
