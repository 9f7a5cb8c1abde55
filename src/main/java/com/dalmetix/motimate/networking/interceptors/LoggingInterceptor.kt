/*
 * Logs each HTTP request as a curl command and each response as status, URL, timing and body, but
 * only in debug builds or while the debugger reports running tests; otherwise requests pass
 * straight through. The formatting helpers in the companion are public, so other interceptors can
 * reuse them, and they mask sensitive headers and bodies when asked to omit personal data. Which
 * header names and URL paths count as sensitive comes from feature settings kept in companion
 * fields. Those fields are filled from the constructor or later through the dependency injector,
 * so masking only applies once the settings are present.
 */
package com.dalmetix.motimate.networking.interceptors

import com.dalmetix.motimate.components.dependencies.AppInfo
import com.dalmetix.motimate.components.dependencies.Debugger
import com.dalmetix.motimate.components.dependencies.DebuggerConsumer
import com.dalmetix.motimate.components.dependencies.DependencyInjector
import com.dalmetix.motimate.components.dependencies.MobileFeatures
import com.dalmetix.motimate.components.dependencies.MobileFeaturesConsumer
import com.dalmetix.motimate.utils.Log

import java.io.EOFException
import java.io.IOException
import java.nio.charset.Charset
import java.nio.charset.UnsupportedCharsetException
import java.util.Locale
import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.http.promisesBody

import okio.Buffer
import okio.BufferedSource

/**
 * This interceptor logs requests and responses.
 *
 * There are two modes to build logs, depending on whether the log will be:
 * - used by developers, e.g. to generate curl snippets to reproduce a case
 * - kept free of user data, in which case sensitive headers and bodies are replaced by markers
 */
class LoggingInterceptor(mobileFeatures: MobileFeatures? = null, debugger: Debugger? = null) :
    Interceptor {

    /**
     * The constructor arguments are written into companion fields shared by every instance, so
     * each new interceptor overwrites them, nulls included.
     */
    init {
        // If dependencies haven't yet been injected when this interceptor is created, we want
        // to delay consuming dependencies until they have been injected.
        cachedMobileFeatures = mobileFeatures
        cachedDebugger = debugger
        // When either dependency is missing, a consumer is registered with the injector; its
        // callbacks store whatever the injector supplies into the same shared fields.
        if (mobileFeatures == null || debugger == null) {
            DependencyInjector.inject(object : MobileFeaturesConsumer, DebuggerConsumer {
                override fun consumeMobileFeatures(features: MobileFeatures) {
                    cachedMobileFeatures = features
                }

                override fun consumeDebugger(debugger: Debugger) {
                    cachedDebugger = debugger
                }
            })
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {

        if (!isLoggingAllowed()) {
            // With logging off, the request is forwarded untouched and no formatting work is done.
            return chain.proceed(chain.request())
        }

        val r = chain.request()
        Log.v(TAG) {
            "-----> ${buildCurlString(r, includePersonalData = true)}"
        }
        // System.nanoTime is monotonic, so the difference is unaffected by wall-clock changes;
        // toMillis truncates, e.g. 1,999,999 ns becomes 1 ms.
        val time = System.nanoTime()
        val response: Response = try {
            chain.proceed(r)
        } catch (e: Exception) {
            Log.w(TAG, e) {
                "<----- HTTP FAILED: $e"
            }
            // The exception is rethrown after logging so the caller still sees the failure.
            throw e
        }
        val t = System.nanoTime()
        val elapsedMillis = TimeUnit.NANOSECONDS.toMillis(t - time)
        Log.v(TAG) { "<----- ${buildResponseString(response, elapsedMillis, includePersonalData = true)}" }

        return response
    }

    private fun isLoggingAllowed(): Boolean {
        if (AppInfo.applicationIsDebug) return true // Always log in debug builds.
        // A debugger that has not been supplied yet disables logging outside debug builds.
        return cachedDebugger?.isRunningTests() ?: false // Otherwise log only while running tests.
    }

    companion object {
        private const val TAG = "HTTP"

        /**
         * Read by the sensitivity checks; while these are null, no header or path is treated as
         * sensitive.
         */
        private var cachedMobileFeatures: MobileFeatures? = null
        private var cachedDebugger: Debugger? = null

        /**
         * Builds a shell-ready curl command: -k tells curl to skip certificate verification, each
         * part ends with a backslash-newline continuation, and the quoted URL comes last. Any
         * throwable while formatting yields an empty string instead of escaping into the request
         * path.
         */
        fun buildCurlString(request: Request, includePersonalData: Boolean): String {
            return try {
                val sb = StringBuilder()
                sb.append("curl -k -X ")
                sb.append(request.method)
                sb.append(" \\\n")
                // headers
                requestHeadersString(request, includePersonalData)?.let { headers ->
                    sb.append(headers)
                }
                // body
                request.body?.let { body ->
                    if (body.contentLength() > 0) {
                        // Only bodies with a known positive length are added; an unknown length
                        // (-1) or an empty body leaves out the -d option.
                        requestBodyString(request, includePersonalData)?.let { body ->
                            sb.append("-d '")
                            sb.append(body)
                            sb.append("' \\\n")
                        }
                    }
                }
                // URL
                sb.append("'" + request.url + "'")
                sb.toString()
            } catch (e: Throwable) {
                ""
            }
        }

        /**
         * Produces a first line such as "200 OK <url> 42ms" followed by the body text, if any; any
         * throwable yields an empty string.
         */
        fun buildResponseString(
            response: Response,
            milliseconds: Long,
            includePersonalData: Boolean = true
        ): String {
            return try {
                val sb = StringBuilder()
                sb.append(response.code)
                    .append(" ")
                    .append(response.message)
                    .append(" ")
                    .append(response.request.url)
                    .append(" ")
                    .append(milliseconds)
                    .append("ms\n")
                // body
                responseBodyString(response, includePersonalData)?.let { body ->
                    sb.append(body)
                }
                sb.toString()
            } catch (e: Throwable) {
                ""
            }
        }

        /**
         * One-line form such as "GET <url>"; it does not consult the sensitivity lists.
         */
        fun shortRequestString(request: Request): String {
            return "${request.method} ${request.url}"
        }

        fun shortResponseString(response: Response): String {
            return "${response.code} ${response.message} ${response.request.url}"
        }

        /**
         * @returns all headers
         */
        fun requestHeadersString(
            request: Request,
            includePersonalData: Boolean = false,
            isCurlCompatible: Boolean = true
        ): String? {

            // Returns null both when there are no headers and when reading them throws.
            return try {
                val sb = StringBuilder()
                for (i in 0 until request.headers.size) {
                    val name = request.headers.name(i)
                    // Values of sensitive header names are replaced unless personal data is
                    // requested; the name itself is always kept.
                    val value =
                        if (includePersonalData || !isHeaderSensitive(name)) request.headers
                            .value(i) else "SENSITIVE DATA OMITTED"

                    // Curl mode emits lines like -H "Name: value" followed by a continuation
                    // backslash; otherwise each header is a plain "Name: value" line.
                    if (isCurlCompatible) {
                        sb.append("-H \"")
                            .append(name)
                            .append(": ")
                            .append(value)
                            .append("\" \\\n")
                    } else {
                        sb.append(name)
                            .append(": ")
                            .append(value)
                            .append("\n")
                    }
                }
                sb.toString().takeIf { it.isNotEmpty() }
            } catch (e: Throwable) {
                null
            }
        }

        /**
         * Decodes the whole request body as UTF-8 whatever its content type. Only IOException is
         * caught here, so other errors reach the caller, where buildCurlString catches them.
         */
        fun requestBodyString(request: Request, includePersonalData: Boolean = false): String? {
            return try {

                // Whether we can allow including the body to the output.
                if (!includePersonalData && isRequestSensitive(request)) {
                    // Sensitivity is judged by the request URL path, so the marker replaces the
                    // body without reading it.
                    return "SENSITIVE DATA OMITTED"
                }

                val buffer = Buffer()
                val copy = request.newBuilder().build()
                copy.body?.writeTo(buffer)
                // An empty body gives null, so callers append nothing.
                buffer.readUtf8().takeIf { it.isNotEmpty() }
            } catch (e: IOException) {
                null
            }
        }

        /**
         * Returns an optional "N-byte" line followed by the decoded text, a binary or encoded
         * marker, or null when the response carries no body or on any error.
         */
        fun responseBodyString(response: Response, includePersonalData: Boolean = false): String? {
            return try {

                // Whether we can allow including the body to the output.
                if (!includePersonalData && isRequestSensitive(response.request)) {
                    return "SENSITIVE DATA OMITTED"
                }

                // promisesBody follows HTTP semantics, e.g. HEAD requests and 204 or 304 responses
                // have no body.
                if (!response.promisesBody()) {
                    return null
                }

                val sb = StringBuilder()
                val contentLength = response.body?.contentLength()
                // A length of -1 means unknown, and no size line is written for it.
                if (contentLength == null || contentLength != -1L) {
                    sb.append("$contentLength-byte\n")
                }
                if (isBodyEncoded(response)) {
                    sb.append("(body encoded, not logging)")
                } else {
                    val source: BufferedSource? = response.body?.source()
                    if (source != null) {
                        // Requesting Long.MAX_VALUE bytes pulls the whole body into the source's
                        // buffer without consuming it, so the application can still read it
                        // afterwards.
                        source.request(java.lang.Long.MAX_VALUE) // Buffer the entire body.
                        val buffer: Buffer = source.buffer
                        var charset = Charset.forName("UTF-8")
                        val contentType: MediaType? = response.body?.contentType()
                        if (contentType != null) {
                            try {
                                // Uses the charset parameter of the Content-Type, falling back to
                                // UTF-8 when none is given.
                                charset = contentType.charset(charset)
                            } catch (e: UnsupportedCharsetException) {
                                return sb.append("Couldn\'t decode the response body; charset is likely malformed.").toString()
                            }
                        }
                        // Bodies whose leading code points include control characters are reported
                        // only by size.
                        if (!isPlainText(buffer)) {
                            sb.append("(binary ${buffer.size}-byte)")
                        } else {
                            if (contentLength != 0L) {
                                // Reading a clone leaves the buffered bytes in place for the real
                                // consumer; reading the buffer itself would drain the body.
                                val clone = buffer.clone()
                                sb.append(clone.readString(charset))
                            }
                        }
                    }
                }
                sb.toString().takeIf { it.isNotEmpty() }
            } catch (e: Throwable) {
                null
            }
        }


        // Returns true if the body claims to be encoded in some way.
        // <p>This method returns true if the {@code Content-Encoding} header is present and has any value
        // except {@code identity}.
        private fun isBodyEncoded(response: Response): Boolean {
            val contentEncoding = response.headers["Content-Encoding"]
            return contentEncoding != null && !contentEncoding.equals(
                "identity",
                ignoreCase = true
            )
        }

        // Returns true if the buffer is likely plaintext, false otherwise.
        // <p>This method iterates through the code points in {@code buffer}, up to a maximum of 16 code
        // points. It immediately returns false as soon as a non-plaintext character is encountered,
        // or if the buffer ends in the middle of a code point. If all examined characters are
        // plaintext, it returns true.
        private fun isPlainText(buffer: Buffer): Boolean {
            return try {
                val prefix = Buffer()
                // At most 64 bytes are copied, enough for the 16 code points checked since UTF-8
                // uses at most 4 bytes each, and the original buffer stays unread.
                val byteCount = if (buffer.size < 64) buffer.size else 64
                buffer.copyTo(prefix, 0, byteCount)
                for (i in 0..15) {
                    if (prefix.exhausted()) {
                        break
                    }
                    val codePoint = prefix.readUtf8CodePoint()
                    // Tab, newline and carriage return are control characters but also whitespace,
                    // so they pass; a NUL byte marks the buffer as binary.
                    if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                        return false
                    }
                }
                true
            } catch (e: EOFException) {
                false
            }
        }

        private fun isHeaderSensitive(data: String): Boolean {
            return isDataSensitive(data, cachedMobileFeatures?.loggingSensitiveHeaders?.value)
        }

        private fun isRequestSensitive(data: Request): Boolean {
            // Matching uses only the encoded URL path, so host and query string do not affect
            // whether a request is sensitive.
            return isDataSensitive(data.url.encodedPath, cachedMobileFeatures?.loggingSensitiveEndpoints?.value)
        }

        /**
         * Only the data is lowercased, so matching expects lowercase items: header "Authorization"
         * becomes "authorization" and matches an item "auth", but an item "Auth" would never
         * match. A null list means nothing is sensitive.
         */
        private fun isDataSensitive(data: String, sensitiveItems: List<String>?): Boolean {
            sensitiveItems?.let { list ->
                return list.any {
                    data.lowercase(Locale.ROOT).contains(it)
                }
            } ?: run {
                return false
            }
        }
    }
}
