/*
 * Central logging facade with two paths. Short console helpers wrap android.util.Log. remote(...)
 * returns a RemoteBuilder that assembles a RemoteMessageBuilder and sends it to the active
 * LoggerChannel list. Dependencies arrive through the consume* callbacks and observer events, and
 * each of these calls setupLoggers: channels are built once, told of the change, and filtered by
 * their setup(context) result into activeLoggers. Until a setup call has run, activeLoggers is
 * null and remote messages reach only the console. The remote console echo and d and v depend on
 * appInfo.isDebug, while e, w and i always write.
 */
package com.dalmetix.motimate.utils

import android.content.Context
import androidx.navigation.NavController
import com.dalmetix.motimate.components.dependencies.AccountService
import com.dalmetix.motimate.components.dependencies.AccountServiceConsumer
import com.dalmetix.motimate.components.dependencies.AppInfo
import com.dalmetix.motimate.components.dependencies.AppInfoConsumer
import com.dalmetix.motimate.components.dependencies.Debugger
import com.dalmetix.motimate.components.dependencies.DebuggerConsumer
import com.dalmetix.motimate.components.dependencies.MainNavigation
import com.dalmetix.motimate.components.dependencies.MainNavigationConsumer
import com.dalmetix.motimate.components.dependencies.MobileFeatures
import com.dalmetix.motimate.components.dependencies.MobileFeaturesConsumer
import com.dalmetix.motimate.components.dependencies.NotificationCenter
import com.dalmetix.motimate.components.dependencies.NotificationCenterConsumer
import com.dalmetix.motimate.components.dependencies.isDataSensitive
import com.dalmetix.motimate.extensions.toPrettyString
import com.dalmetix.motimate.model.app.AuthenticatedUserProfile
import com.dalmetix.motimate.model.app.Organization
import com.dalmetix.motimate.utils.loggers.DataDogLoggerChannel
import com.dalmetix.motimate.utils.loggers.LoggerChannel
import okhttp3.Interceptor

/**
 * Single shared instance. The setup fields below are mutable state that dependency callbacks write
 * and logging reads. Assignment of activeLoggers and message dispatch both run under this object's
 * monitor.
 */
object Log : DebuggerConsumer, AppInfoConsumer, MobileFeaturesConsumer, AccountServiceConsumer, NotificationCenterConsumer, MainNavigationConsumer,
    AccountService.OrganizationEventsObserver, AccountService.UserProfileEventsObserver,
    NotificationCenter.FeaturesObserver, MainNavigation.ObjectsObserver {
    
    /**
     * Supplies per-source defaults for remote messages. remoteLogSetup runs again for every
     * message built, so the defaults reflect state at the time of logging.
     */
    interface RemoteLogSetupCollector {
        fun remoteLogSetup(builder: Builder)
        /**
         * Collects the domain override and the default keys. data, viewData and key all write into
         * the same defaultMessageBuilder, which RemoteBuilder later copies into each message.
         */
        class Builder {
            internal val defaultMessageBuilder = RemoteMessageBuilder()
            internal var domain: String? = null
            
            fun domain(value: String) {
                domain = value
            }
            
            fun data(builder: RemoteMessageBuilder.() -> Unit) {
                defaultMessageBuilder.builder()
            }
            
            // Nests the caller's keys under "view_data". If the block adds nothing, no view_data
            // key is written, because the nested key overload skips empty results.
            fun viewData(builder: RemoteMessageBuilder.() -> Unit) {
                data {
                    viewData {
                        builder()
                    }
                }
            }
            
            fun key(key: String, builder: RemoteMessageBuilder.() -> Unit) {
                data {
                    key(key, builder)
                }
            }
        }
    }
    
    /**
     * Accumulates one remote message: a domain, the text, and a key/value map that may hold nested
     * maps and lists. Instances are created only inside Log. Every add path drops null or empty
     * values instead of storing them.
     */
    class RemoteMessageBuilder internal constructor() {
        var domain: String = ""
            private set
        private var messageText: String? = null
        private val values = mutableMapOf<String, Any>()
        /**
         * Returns an empty string when no message was set. remoteMessageBuilder uses that
         * emptiness to detect a missing message.
         */
        val message: String get() = messageText ?: ""
        val data: Map<String, Any> get() = values
        
        fun domain(domain: String) {
            this.domain = domain
        }
        
        fun message(message: String) {
            messageText = message
        }
        
        fun throwable(throwable: Throwable?) {
            if (throwable != null) {
                key("error_description", throwable)
            }
        }
        
        /**
         * With a throwable, it records the throwable under error_description and uses its trace.
         * Without one, it captures the caller's current trace. Either way the text is split on
         * newlines, so stack_trace holds a list of lines; a trace of three lines becomes a
         * three-element list.
         */
        fun stackTrace(throwable: Throwable? = null) {
            val trace = throwable?.let {
                throwable(it)
                it.stackTrackAsString()
            } ?: loggableStackTraceBeforeLogEntry()
            key("stack_trace", trace.split("\n"))
        }
        
        fun keys(builder: RemoteMessageBuilder) {
            keys(builder.data)
        }
        
        /**
         * Copies entries one by one. If one entry fails, an error string is stored under that key
         * and the loop continues. A null map does nothing.
         */
        fun keys(map: Map<String, Any?>?) {
            map ?: return
            for ((key, value) in map) {
                try {
                    key(key, value)
                    
                } catch (e: Throwable) {
                    key(key, "Failed accessing value: $e")
                }
            }
        }
        
        /**
         * Null values and empty maps or collections are skipped, which leaves any existing entry
         * under the same key unchanged. Any other value replaces the entry. A Throwable is stored
         * as a map of reason and stack_trace rather than as the object itself.
         */
        fun key(key: String, value: Any?) {
            value ?: return
            try {
                when (value) {
                    
                    // Maps
                    is Map<*, *> -> {
                        if (value.isNotEmpty()) {
                            values[key] = value
                        }
                    }
                    
                    // Lists and Sets
                    is Collection<*> -> {
                        if (value.isNotEmpty()) {
                            values[key] = value
                        }
                    }
                    
                    // Throwables
                    is Throwable -> {
                        // Stored as a plain map so channels receive strings rather than a
                        // Throwable. A null message is reported as "(no message)".
                        values[key] = mapOf(
                            "reason" to (value.message ?: "(no message)"),
                            "stack_trace" to value.stackTrackAsString()
                        )
                    }
                    
                    // Anything else
                    else -> {
                        values[key] = value
                    }
                }
            } catch (e: Throwable) {
                values[key] = "Failed parsing value: $e"
            }
        }
        
        /**
         * Builds a child message in a fresh builder and stores its map under key only if the block
         * added something. An exception in the block records a failure string instead of
         * propagating.
         */
        fun key(key: String, builder: RemoteMessageBuilder.() -> Unit) {
            try {
                val b = RemoteMessageBuilder()
                b.builder()
                if (b.values.isNotEmpty()) {
                    values[key] = b.values
                }
            } catch (e: Throwable) {
                values[key] = "Failed collecting data: $e"
            }
        }
        
        /**
         * Each element runs entryBuilder on its own fresh builder, and only that builder's map is
         * kept; the block's return value is ignored. For example, two elements that each add an id
         * give a list of two one-entry maps. An empty or null collection stores nothing.
         */
        fun <T> list(
            key: String,
            value: Collection<T>?,
            entryBuilder: RemoteMessageBuilder.(T) -> Any?
        ) {
            key(key, value?.map { RemoteMessageBuilder().apply { entryBuilder(it) }.values })
        }
        
        /**
         * Unlike list, this uses the pair the block returns: first becomes the key and second the
         * value, all in one shared child map. If two entries return the same key, the later
         * non-null value wins.
         */
        fun map(
            key: String,
            value: Map<String, Any?>?,
            entryBuilder: RemoteMessageBuilder.(Map.Entry<String, Any?>) -> Pair<String, Any?>
        ) {
            key(key, RemoteMessageBuilder().let {
                value?.entries?.forEach { entry ->
                    val item = entryBuilder(it, entry)
                    it.key(item.first, item.second)
                }
                it.values
            })
        }
        
        fun viewData(builder: RemoteMessageBuilder.() -> Unit) {
            key("view_data", builder)
        }
    }
    
    /**
     * Entry point for one source. Each level method builds a fresh message through
     * remoteMessageBuilder and passes it, with the matching android.util.Log level, to
     * logToLoggers.
     */
    class RemoteBuilder internal constructor(private val setupCollector: RemoteLogSetupCollector) {
        fun error(message: String? = null, builder: (RemoteMessageBuilder.() -> Unit)? = null) {
            logToLoggers(android.util.Log.ERROR, remoteMessageBuilder(message, builder))
        }
        
        fun warn(message: String? = null, builder: (RemoteMessageBuilder.() -> Unit)? = null) {
            logToLoggers(android.util.Log.WARN, remoteMessageBuilder(message, builder))
        }
        
        fun info(message: String? = null, builder: (RemoteMessageBuilder.() -> Unit)? = null) {
            logToLoggers(android.util.Log.INFO, remoteMessageBuilder(message, builder))
        }
        
        fun debug(message: String? = null, builder: (RemoteMessageBuilder.() -> Unit)? = null) {
            logToLoggers(android.util.Log.DEBUG, remoteMessageBuilder(message, builder))
        }
        
        fun verbose(message: String? = null, builder: (RemoteMessageBuilder.() -> Unit)? = null) {
            logToLoggers(android.util.Log.VERBOSE, remoteMessageBuilder(message, builder))
        }
        
        /**
         * With a non-null throwable, failureMessage is logged at warn with the caller's keys
         * followed by error_description. Otherwise successMessage is logged at debug with the same
         * keys.
         */
        fun successOrFailure(
            successMessage: String,
            failureMessage: String,
            throwable: Throwable?,
            builder: (RemoteMessageBuilder.() -> Unit)? = null
        ) {
            if (throwable != null) {
                warn(failureMessage) {
                    builder?.invoke(this)
                    throwable(throwable)
                }
            } else {
                debug(successMessage, builder)
            }
        }
        
        /**
         * Order matters here. Collector defaults are copied first, then the caller's block runs on
         * the same builder, so caller keys with the same name replace the defaults. The domain
         * comes from the collector's setup and falls back to the collector's class simple name.
         * The explicit message argument overrides any message set inside the block.
         */
        private fun remoteMessageBuilder(
            message: String?,
            builder: (RemoteMessageBuilder.() -> Unit)?
        ): RemoteMessageBuilder {
            // Collect default data from the logs creator and add them to the message shared data
            val setupInfo = RemoteLogSetupCollector.Builder()
            ignoringException { setupCollector.remoteLogSetup(setupInfo) }
            
            val sharedBuilder = RemoteMessageBuilder()
            sharedBuilder.keys(setupInfo.defaultMessageBuilder)
            builder?.invoke(sharedBuilder)
            
            // Setup special message builder data
            val domain = setupInfo.domain ?: setupCollector.javaClass.simpleName
            sharedBuilder.domain(domain)
            message?.let { sharedBuilder.message(it) }
            
            // Verify if the log message is set
            if (sharedBuilder.message.isEmpty()) {
                sharedBuilder.message("Missing log message")
                sharedBuilder.key("log_error", Throwable("Check the stack trace to identify the source"))
                w("Log") { "Missing log message" + "\n" + sharedBuilder.data }
            }
            
            return sharedBuilder
        }
    }
    
    /**
     * Writes the message with android.util.Log.e, then prints the throwable's trace separately
     * through printStackTrace rather than passing it to the system logger.
     */
    fun e(tag: String, throwable: Throwable, message: () -> String) {
        e(tag, message)
        throwable.printStackTrace()
    }
    
    fun e(tag: String, message: () -> String) {
        android.util.Log.e(tag, message())
    }
    
    fun w(tag: String, throwable: Throwable, message: () -> String) {
        w(tag, message)
        throwable.printStackTrace()
    }
    
    fun w(tag: String, message: () -> String) {
        android.util.Log.w(tag, message())
    }
    
    fun i(tag: String, message: () -> String) {
        android.util.Log.i(tag, message())
    }
    
    /**
     * Unlike e, w and i, debug and verbose lines are written only when appInfo reports a debug
     * build. Otherwise the message lambda is not evaluated.
     */
    fun d(tag: String, message: () -> String) {
        ifLogToConsole { android.util.Log.d(tag, message()) }
    }

    fun v(tag: String, message: () -> String) {
        ifLogToConsole { android.util.Log.v(tag, message()) }
    }
    
    fun remote(domain: String): RemoteBuilder {
        return remote(object : RemoteLogSetupCollector {
            override fun remoteLogSetup(builder: RemoteLogSetupCollector.Builder) {
                builder.domain(domain)
            }
        })
    }
    
    fun remoteIfAllowed(domain: String): RemoteBuilder? {
        return remoteIfAllowed(object : RemoteLogSetupCollector {
            override fun remoteLogSetup(builder: RemoteLogSetupCollector.Builder) {
                builder.domain(domain)
            }
        })
    }
    
    fun remote(collector: RemoteLogSetupCollector): RemoteBuilder {
        return RemoteBuilder(collector)
    }
    
    /**
     * Returns null only when mobile features are present and loggingSendEverything is explicitly
     * false. A missing feature set or a missing flag value counts as allowed.
     */
    fun remoteIfAllowed(collector: RemoteLogSetupCollector): RemoteBuilder? {
        val sendAll = mobileFeatures?.loggingSendEverything?.value ?: true
        if (sendAll) {
            return remote(collector)
        }
        return null
    }
    
    /**
     * Runs the collector's setup on a throwaway builder just to read its domain. It returns null
     * when the collector sets none, without the class-name fallback that RemoteBuilder applies.
     */
    fun collectDomain(collector: RemoteLogSetupCollector): String? {
        val setupInfo = RemoteLogSetupCollector.Builder()
        ignoringException { collector.remoteLogSetup(setupInfo) }
        return setupInfo.domain
    }
    
    /**
     * Returns null until setupLoggers has produced an active list. After that it joins the
     * interceptors of each active channel, treating a null from a channel as none, so the result
     * can be empty.
     */
    fun okHttpClientInterceptors(): List<Interceptor>? {
        val allListeners = activeLoggers ?: return null
        return mutableListOf<Interceptor>().also { result ->
            allListeners.forEach {
                result.addAll(it.okHttpClientInterceptors() ?: listOf())
            }
        }
    }
    
    // region Internals
    
    private fun logToLoggers(level: Int, data: RemoteMessageBuilder) {
        // Holding the monitor keeps the console echo and channel dispatch of one message together.
        // It also makes setupActiveLoggers wait before swapping activeLoggers.
        synchronized(this) {
            ifLogToConsole {
                val logAndroidTag = "REMOTE/${data.domain}"
                // Any level not listed, including ERROR, falls through to Log.e.
                when (level) {
                    android.util.Log.VERBOSE -> android.util.Log.v(logAndroidTag, data.systemLogMessage())
                    android.util.Log.DEBUG -> android.util.Log.d(logAndroidTag, data.systemLogMessage())
                    android.util.Log.INFO -> android.util.Log.i(logAndroidTag, data.systemLogMessage())
                    android.util.Log.WARN -> android.util.Log.w(logAndroidTag, data.systemLogMessage())
                    else -> android.util.Log.e(logAndroidTag, data.systemLogMessage())
                }
            }
            activeLoggers?.forEach {
                it.log(level, data.domain, data.message, data.data)
            }
        }
    }
    
    // Message for the system log, with the data appended only when detailed console logging is enabled
    private fun RemoteMessageBuilder.systemLogMessage(): String {
        val result = StringBuilder(message)
        ifLogToConsoleDetails {
            if (data.isEmpty()) {
                return@ifLogToConsoleDetails
            }
            result.append('\n')
            result.append(data.toPrettyString())
        }
        return result.toString()
    }
    
    // region Setup
    
    private var contextProvider: (() -> Context)? = null
    private var debugger: Debugger? = null
    private var appInfo: AppInfo? = null
    private var mobileFeatures: MobileFeatures? = null
    private var accountService: AccountService? = null
    
    /**
     * allLoggers is the set of constructed channels, built once. activeLoggers is the subset whose
     * setup(context) succeeded on the latest setupLoggers call, and it is the list that dispatch
     * reads.
     */
    private var allLoggers: List<LoggerChannel>? = null // Lazy initialized
    private var activeLoggers: List<LoggerChannel>? = null // Lazy initialized once allLoggers were initialized
    
    override fun consumeDebugger(debugger: Debugger) {
        this.debugger = debugger
        // Nothing to initialize
    }
    
    override fun consumeAppInfo(info: AppInfo) {
        appInfo = info
        // Nothing to initialize
    }
    
    override fun consumeMobileFeatures(features: MobileFeatures) {
        mobileFeatures = features
        // Every dependency change re-runs setupLoggers with a callback that notifies each channel
        // before setup is retried.
        setupLoggers { channel ->
            channel.onMobileFeaturesChanged(features)
        }
    }
    
    override fun consumeAccountService(service: AccountService) {
        accountService = service
        // Registers for organization and profile events, so later account changes also reach the
        // channels through onAccountServiceChanged.
        service.registerObserver(this)
        setupLoggers { channel -> 
            channel.onAccountServiceChanged(service)
        }
    }

    override fun consumeNotificationCenter(notificationCenter: NotificationCenter) {
        notificationCenter.registerObserver(this)
        // Nothing to initialize
    }

    override fun consumeMainNavigation(navigation: MainNavigation) {
        navigation.registerObserver(this)
    }

    override fun onAccountOrganizationChanged(organization: Organization?) {
        setupLoggers { channel -> 
            channel.onAccountServiceChanged(accountService)
        }
    }

    override fun onAccountUserProfileChanged(profile: AuthenticatedUserProfile?) {
        setupLoggers { channel -> 
            channel.onAccountServiceChanged(accountService)
        }
    }
    
    override fun onMobileFeaturesUpdated(mobileFeatures: MobileFeatures) {
        setupLoggers { channel ->
            channel.onMobileFeaturesChanged(mobileFeatures)
        }
    }
    
    override fun onMainNavigationControllerChanged(controller: NavController) {
        setupLoggers { channel ->
            channel.onNavControllerInitialized(controller)
        }
    }
    
    /**
     * Storing the provider enables both the oneTimeSetup filter and the setup filter in the steps
     * below.
     */
    fun initialize(contextProvider: () -> Context) {
        this.contextProvider = contextProvider
        setupLoggers()
    }

    /**
     * Builds the channels on first use, then recomputes the active list on every call.
     */
    private fun setupLoggers(changedForChannel: ((LoggerChannel) -> Unit)? = null) {
        if (isUnitTestEnvironment()) {
            allLoggers = null
            return
        }
        
        if (allLoggers == null) {
            setupAllLoggers()
        }
        setupActiveLoggers(changedForChannel)
    }
    
    /**
     * Builds the channel list once. oneTimeSetup runs only if a context provider exists at that
     * moment, and channels that return false are dropped for good. Because allLoggers stays
     * non-null afterwards, a provider supplied later does not run oneTimeSetup.
     */
    private fun setupAllLoggers() {
        allLoggers = listOf(
            DataDogLoggerChannel()
        )
        contextProvider?.let { context ->
            allLoggers = allLoggers?.filter { it.oneTimeSetup(context) }
        }
    }
    
    /**
     * Works on a copy of allLoggers. Every channel is notified through changedForChannel, even one
     * whose setup then fails, and setup(context) is retried on each call, so a channel can drop
     * out or come back. Without a context provider no filtering happens, and every constructed
     * channel becomes active.
     */
    private fun setupActiveLoggers(changedForChannel: ((LoggerChannel) -> Unit)?) {
        var loggers = allLoggers?.toList()
        loggers?.forEach { channel ->
            changedForChannel?.invoke(channel)
        }
        contextProvider?.let { context ->
            loggers = loggers?.filter { channel -> channel.setup(context) }
        }
        // Taking the monitor makes the swap wait for any in-progress dispatch in logToLoggers to
        // finish before the new list takes effect.
        synchronized(this) {
            activeLoggers = loggers
        }
    }
    
    // region Configuration

    private const val IS_REMOTE_CONSOLE_DATA_LOGGING_ENABLED = false
    
    /**
     * Debug builds always allow sensitive data. Otherwise it returns true when an allow-list is
     * set and isDataSensitive reports false for the selected account's id, checking the
     * organization id first and the user profile id second. With both lists unset, the result is
     * false.
     */
    fun canLogSensitiveData(): Boolean {
        if (AppInfo.applicationIsDebug) {
            return true
        }
        
        mobileFeatures?.loggingSensitiveOrganizationsAllowedIds?.value?.let { allowedIds ->
            if (!allowedIds.isDataSensitive(accountService?.selectedAccount?.organization?.id?.toString())) {
                return true
            }
        }
        
        mobileFeatures?.loggingSensitiveUsersAllowedIds?.value?.let { allowedIds ->
            if (!allowedIds.isDataSensitive(accountService?.selectedAccount?.userProfile?.id?.toString())) {
                return true
            }
        }
        
        return false
    }
    
    /**
     * Controls console output only; channel dispatch in logToLoggers is not affected. A null
     * appInfo counts as not debug.
     */
    private fun ifLogToConsole(handler: () -> Unit) {
        if (appInfo?.isDebug == true) { // Don't log anything in production builds
            handler.invoke()
        }
    }

    /**
     * Needs both a debug build and IS_REMOTE_CONSOLE_DATA_LOGGING_ENABLED. With the constant
     * false, the message data is never appended to console lines.
     */
    internal fun ifLogToConsoleDetails(handler: () -> Unit) {
        val isDetailsLoggingEnabled = IS_REMOTE_CONSOLE_DATA_LOGGING_ENABLED
        if (appInfo?.isDebug == true && isDetailsLoggingEnabled) { // Don't log anything in production builds
            handler.invoke()
        }
    }
    
    private fun Throwable.stackTrackAsString(): String {
        return android.util.Log.getStackTraceString(this)
    }

    /**
     * The current stack trace, starting at the first frame outside Log.
     */
    private fun loggableStackTraceBeforeLogEntry(): String {
        // Frames are dropped while their class is Log or a nested class such as
        // Log$RemoteMessageBuilder, so the trace starts at the code that called into Log.
        val logClass = Log::class.java.name
        return Throwable().stackTrace
            .dropWhile { it.className == logClass || it.className.startsWith("$logClass$") }
            .joinToString("\n") { "\tat $it" }
    }

    private fun isUnitTestEnvironment(): Boolean {
        return false
    }

    // endregion Configuration
}
