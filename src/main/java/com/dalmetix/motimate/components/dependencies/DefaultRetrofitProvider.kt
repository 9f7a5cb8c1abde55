/*
 * Builds and caches Retrofit instances for each stage of a session: before sign-in, during
 * authentication, after authentication, plus a separate one for Tenor. The inner OkHttpBuilder
 * assembles every client except Tenor's, with a fixed order of interceptors. The consume* methods
 * must supply their dependencies before any Retrofit method runs. Callers are cached until clear()
 * drops them, so the next request is built against the currently selected account and
 * organization. DefaultApiProvider routes each API interface through these Retrofit getters on
 * every call.
 */
package com.dalmetix.motimate.components.dependencies

import android.content.Context
import com.chuckerteam.chucker.api.ChuckerCollector
import com.chuckerteam.chucker.api.ChuckerInterceptor
import com.chuckerteam.chucker.api.RetentionManager
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.dalmetix.motimate.model.app.AuthenticatedUserProfile
import com.dalmetix.motimate.model.app.Organization
import com.dalmetix.motimate.model.utils.JsonProvider
import com.dalmetix.motimate.networking.api.AppApi
import com.dalmetix.motimate.networking.api.AuthApi
import com.dalmetix.motimate.networking.api.CloudApi
import com.dalmetix.motimate.networking.api.DocumentsApi
import com.dalmetix.motimate.networking.api.OneAppApi
import com.dalmetix.motimate.networking.api.ProfileApi
import com.dalmetix.motimate.networking.api.PulseApi
import com.dalmetix.motimate.networking.api.TasksApi
import com.dalmetix.motimate.networking.api.TenorApi
import com.dalmetix.motimate.networking.api.TrainingApi
import com.dalmetix.motimate.networking.interceptors.AuthInterceptor
import com.dalmetix.motimate.networking.interceptors.CancelledCallInterceptor
import com.dalmetix.motimate.networking.interceptors.HeaderInterceptor
import com.dalmetix.motimate.networking.interceptors.LoggingInterceptor
import com.dalmetix.motimate.networking.interceptors.OfflineInterceptor
import com.dalmetix.motimate.networking.interceptors.SelectedAccountValidatingInterceptor
import com.dalmetix.motimate.utils.Log
import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.properties.Delegates
import okhttp3.Cache
import okhttp3.Dispatcher
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * accountService, appInfo and mobileFeatures are lateinit, so calling any Retrofit getter before
 * its consume* method throws UninitializedPropertyAccessException; debugger may stay null.
 */
open class DefaultRetrofitProvider(
        private val contextProvider: () -> Context
) : RetrofitProvider, DebuggerConsumer, AppInfoConsumer, MobileFeaturesConsumer, AccountServiceConsumer {

    // region Dependencies

    private var debugger: Debugger? = null
    override fun consumeDebugger(debugger: Debugger) {
        this.debugger = debugger
    }

    private lateinit var accountService: AccountService
    override fun consumeAccountService(service: AccountService) {
        accountService = service
    }

    private lateinit var appInfo: AppInfo
    override fun consumeAppInfo(info: AppInfo) {
        appInfo = info
    }

    private lateinit var mobileFeatures: MobileFeatures
    override fun consumeMobileFeatures(features: MobileFeatures) {
        mobileFeatures = features
    }

    // endregion

    // region Properties

    private val userProfile: AuthenticatedUserProfile?
        get() = accountService.selectedAccount?.userProfile

    /**
     * Throws NullPointerException when there is no selected account or it has no organization,
     * which makes authRetrofit() and postAuthRetrofit() fail in that state.
     */
    private val organization: Organization
        get() = accountService.selectedAccount?.organization!!

    /**
     * Created lazily by apiProvider() and reset to null by clear().
     */
    private var apiProvider: ApiProvider? = null

    // Replacing an ApiCaller cancels the previous one

    private var preAuthApiCaller: ApiCaller? by Delegates.observable(null) { _, oldValue, _ -> oldValue?.cancel() }
    private var authApiCaller: ApiCaller? by Delegates.observable(null) { _, oldValue, _ -> oldValue?.cancel() }
    private var postAuthApiCaller: ApiCaller? by Delegates.observable(null) { _, oldValue, _ -> oldValue?.cancel() }
    private var profilelessApiCaller: ApiCaller? by Delegates.observable(null) { _, oldValue, _ -> oldValue?.cancel() }

    /**
     * Not reset by clear(), so the Tenor instance lives for the whole lifetime of this provider.
     */
    private var tenorRetrofit: Retrofit? = null

    /**
     * Subclass hooks: starting interceptors go in after Chucker and before the cache and header
     * interceptors, and ending interceptors are added last of all.
     */
    protected open fun onSetupStartingInterceptors(): List<Interceptor>? = null
    protected open fun onSetupEndingInterceptors(): List<Interceptor>? = null

    // endregion

    // region RetrofitProvider

    override fun preAuthRetrofit(): Retrofit {
        // Uses the app-wide accept header and base URL, with no cache and no auth token; callbacks
        // run on a dedicated single thread.
        return preAuthApiCaller?.retrofit ?: run {
            val client = okHttpBuilder()
                    .build()

            val retrofit = Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create(provideGson()))
                    .baseUrl(appInfo.baseUrl)
                    .callbackExecutor(provideSingleThreadExecutor())
                    .client(client)
                    .build()

            preAuthApiCaller = ApiCaller(retrofit, client)

            retrofit
        }
    }

    override fun authRetrofit(): Retrofit {
        return authApiCaller?.retrofit ?: run {
            // Both the accept header and the base URL come from the selected organization's auth
            // mechanism.
            val client = okHttpBuilder()
                    .acceptHeader(organization.authMechanism.authAcceptVendor(appInfo))
                    .build()

            val retrofit = Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create(provideGson()))
                    .baseUrl(organization.authMechanism.authBaseUrl)
                    .callbackExecutor(provideSingleThreadExecutor())
                    .client(client)
                    .build()

            authApiCaller = ApiCaller(retrofit, client)

            retrofit
        }
    }

    override fun postAuthRetrofit(): Retrofit {
        // Lookup order is the full post-auth caller, then the profileless caller but only while
        // there is still no user profile, then a fresh build. For example, after a build with no
        // profile, a later call made once a profile exists skips the profileless caller and builds
        // a new one stored in postAuthApiCaller, leaving the old one in place until clear().
        return postAuthApiCaller?.retrofit ?: profilelessApiCaller?.takeIf { userProfile == null }?.retrofit ?: run {
            val client = okHttpBuilder()
                    .acceptHeader(organization.authMechanism.endpointAcceptVendor(appInfo))
                    .useCache()
                    .useAuthToken()
                    .build()

            // Retrofit asks factories in order, and GsonConverterFactory offers no string
            // converter, so query and path parameters fall through to the enum and date factories.
            // Callbacks here run on a pool instead of a single thread.
            val retrofit = Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create(provideGson()))
                    .addConverterFactory(EnumConverterFactory())
                    .addConverterFactory(DateConverterFactory())
                    .baseUrl(organization.authMechanism.endpointBaseUrl)
                    .callbackExecutor(provideMultiThreadExecutor())
                    .client(client)
                    .build()

            // Without a user profile the caller is kept apart from postAuthApiCaller
            if (userProfile == null) {
                // This caller is reused by later calls until a profile exists or clear() runs.
                profilelessApiCaller = ApiCaller(retrofit, client)

                retrofit
            } else {
                postAuthApiCaller = ApiCaller(retrofit, client)

                retrofit
            }
        }
    }

    override fun tenorRetrofit(): Retrofit {
        return tenorRetrofit ?: run {
            // Uses a bare OkHttpClient, so Tenor requests get none of the Chucker, header, auth,
            // cache or logging interceptors.
            Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create(provideGson()))
                    .baseUrl(appInfo.tenorBaseUrl)
                    .callbackExecutor(provideMultiThreadExecutor())
                    .client(OkHttpClient())
                    .build()
                    .also { tenorRetrofit = it }
        }
    }

    override fun apiProvider(): ApiProvider {
        return apiProvider ?: run {
            // The provider keeps a reference to this object, so every API it creates resolves
            // through whatever callers are cached at that moment.
            DefaultApiProvider(this).also { apiProvider = it }
        }
    }

    override fun existingApiProvider(): ApiProvider? {
        return apiProvider
    }

    /**
     * Assigning null triggers the observable delegates, which cancel each previous caller.
     * existingApiProvider() then returns null until apiProvider() is called again.
     */
    override fun clear() {
        preAuthApiCaller = null
        authApiCaller = null
        postAuthApiCaller = null
        profilelessApiCaller = null
        apiProvider = null
    }

    // endregion

    // region OkHttpClient

    private fun okHttpBuilder(): OkHttpBuilder {
        // Logging is switched on for every client built here.
        return OkHttpBuilder(appInfo, accountService, mobileFeatures, contextProvider).useLogging()
    }

    /**
     * Inner so that build() can reach the outer hooks and debugger. Its constructor parameters
     * shadow the outer fields of the same names.
     */
    private inner class OkHttpBuilder(
            private val appInfo: AppInfo,
            private val accountService: AccountService,
            private val mobileFeatures: MobileFeatures,
            private val contextProvider: () -> Context
    ) {
        private var useCache: Boolean = false
        private var useLogging: Boolean = false
        private var useAuthToken: Boolean = false
        /**
         * The default accept value, overridden by acceptHeader() for auth and post-auth clients.
         */
        private var acceptHeader: String = appInfo.acceptVendor

        fun useCache(use: Boolean = true): OkHttpBuilder {
            useCache = use
            return this
        }

        fun useLogging(use: Boolean = true): OkHttpBuilder {
            useLogging = use
            return this
        }

        fun useAuthToken(use: Boolean = true): OkHttpBuilder {
            useAuthToken = use
            return this
        }

        fun acceptHeader(value: String): OkHttpBuilder {
            acceptHeader = value
            return this
        }

        fun build(): OkHttpClient {
            val provider = this@DefaultRetrofitProvider

            val builder = OkHttpClient.Builder()

            // Application interceptors run in the order they are added, so Chucker is outermost
            // and records requests before later interceptors change them.
            builder.addInterceptor(chuckerInterceptor())
            builder.readTimeout(30, TimeUnit.SECONDS)

            // region Dispatcher

            val dispatcher = Dispatcher()
            // Caps concurrent calls at 15 overall and also raises OkHttp's default per-host limit
            // of 5 to 15, since these clients mostly talk to one host.
            dispatcher.maxRequests = 15
            dispatcher.maxRequestsPerHost = 15
            builder.dispatcher(dispatcher)

            // endregion

            // region Start

            provider.onSetupStartingInterceptors()?.let { interceptors ->
                interceptors.forEach { interceptor ->
                    builder.addInterceptor(interceptor)
                }
            }

            // Only clients that ask for it (here the post-auth client) get the disk cache and the
            // offline handling that goes with it.
            if (useCache) {
                builder.cache(cache())

                builder.addInterceptor(OfflineInterceptor(contextProvider))
            }

            builder.addInterceptor(HeaderInterceptor(appInfo, accountService, acceptHeader))

            if (useAuthToken) {
                builder.addInterceptor(SelectedAccountValidatingInterceptor(accountService))
                // Added twice: once as an application interceptor for each call, and once as a
                // network interceptor, which runs for each actual network request, including
                // redirects, and not for cache hits.
                builder.addNetworkInterceptor(SelectedAccountValidatingInterceptor(accountService))

                // Added after the header interceptor, and it receives the same accept value.
                builder.addInterceptor(authInterceptor())
            }

            // endregion

            // region Middle

            if (useLogging) {
                builder.addInterceptor(LoggingInterceptor(mobileFeatures, provider.debugger))

                // Extra interceptors supplied by the logging utility, only when logging is
                // enabled.
                Log.okHttpClientInterceptors()?.let { interceptors ->
                    interceptors.forEach { interceptor ->
                        builder.addInterceptor(interceptor)
                    }
                }
            }

            // endregion

            // region End

            builder.addInterceptor(CancelledCallInterceptor(mobileFeatures))

            // Ending hooks come after CancelledCallInterceptor, making them the innermost
            // application interceptors.
            provider.onSetupEndingInterceptors()?.let { interceptors ->
                interceptors.forEach { interceptor ->
                    builder.addInterceptor(interceptor)
                }
            }

            // endregion

            return builder.build()
        }

        private fun authInterceptor(): AuthInterceptor {
            return AuthInterceptor(appInfo, accountService, acceptHeader)
        }

        private fun cache(): Cache {
            // Each call to cache() creates a new Cache object over the same context cache
            // directory.
            val cacheDir = contextProvider().cacheDir

            // 10 * 1024 * 1024 = 10485760 bytes, which is 10 MiB.
            val maxSize = 10 * 1024 * 1024

            return Cache(cacheDir, maxSize.toLong())
        }

        private fun chuckerInterceptor(): ChuckerInterceptor {
            // Chucker keeps recorded transactions for one hour.
            val collector = ChuckerCollector(
                    context = contextProvider(),
                    retentionPeriod = RetentionManager.Period.ONE_HOUR
            )

            return ChuckerInterceptor.Builder(contextProvider())
                    .collector(collector)
                    .build()
        }
    }

    // endregion

    // region Api

    private fun provideGson(): Gson {
        return JsonProvider.json
    }

    /**
     * Each call creates a new executor, so every Retrofit built gets its own callback thread.
     */
    private fun provideSingleThreadExecutor(): Executor {
        return Executors.newSingleThreadExecutor()
    }

    private fun provideMultiThreadExecutor(): Executor {
        val processors = Runtime.getRuntime().availableProcessors()

        // With 8 processors this gives 4 core threads, a maximum of 8, and a 10-second keep-alive
        // for idle threads above the core count.
        return ThreadPoolExecutor(processors / 2, processors, 10, TimeUnit.SECONDS, LinkedBlockingQueue())
    }

    // endregion

    // region Factories

    // Converts enums to their @SerializedName value for query and path parameters
    private class EnumConverterFactory : Converter.Factory() {
        override fun stringConverter(
                type: Type,
                annotations: Array<Annotation>,
                retrofit: Retrofit
        ): Converter<*, String>? {
            // Only enum classes match. Returning null lets Retrofit try later factories or fall
            // back to its default toString conversion.
            if (type is Class<*> && type.isEnum) {
                return Converter<Any, String> { value ->
                    serializedValue(value as Enum<*>)
                }
            }

            return null
        }

        private fun <E : Enum<*>> serializedValue(value: E): String {
            return try {
                // Reads @SerializedName from the enum constant's field. For example, a constant
                // ACTIVE annotated with "active" becomes "active", and without the annotation it
                // stays "ACTIVE".
                value.javaClass.getField(value.name).getAnnotation(SerializedName::class.java)?.value ?: value.name
            } catch (exception: NoSuchFieldException) {
                value.name
            }
        }
    }

    private class DateConverterFactory : Converter.Factory() {
        /**
         * Formats in GMT with milliseconds, so the epoch start becomes "1970-01-01T00:00:00.000".
         */
        private val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("GMT")
        }

        override fun stringConverter(
                type: Type,
                annotations: Array<Annotation>,
                retrofit: Retrofit
        ): Converter<*, String>? {
            // An exact class match: subclasses of Date do not get this converter.
            if (type == Date::class.java) {
                // SimpleDateFormat keeps mutable state, and requests can be built on several
                // threads, so access to the shared formatter is serialized.
                return Converter<Date, String> { value ->
                    synchronized(formatter) { formatter.format(value) }
                }
            }

            return null
        }
    }

    // endregion

    private class DefaultApiProvider(private val retrofitProvider: RetrofitProvider) : ApiProvider {
        /**
         * Each call makes a new proxy through Retrofit.create. preAuthApi and authApi share the
         * AuthApi interface but differ in base URL and headers.
         */
        override fun preAuthApi(): AuthApi {
            return retrofitProvider.preAuthRetrofit().create(AuthApi::class.java)
        }

        override fun authApi(): AuthApi {
            return retrofitProvider.authRetrofit().create(AuthApi::class.java)
        }

        override fun appApi(): AppApi {
            return retrofitProvider.postAuthRetrofit().create(AppApi::class.java)
        }

        override fun cloudApi(): CloudApi {
            return retrofitProvider.postAuthRetrofit().create(CloudApi::class.java)
        }

        override fun profileApi(): ProfileApi {
            return retrofitProvider.postAuthRetrofit().create(ProfileApi::class.java)
        }

        override fun trainingApi(): TrainingApi {
            return retrofitProvider.postAuthRetrofit().create(TrainingApi::class.java)
        }

        override fun pulseApi(): PulseApi {
            return retrofitProvider.postAuthRetrofit().create(PulseApi::class.java)
        }

        override fun tasksApi(): TasksApi {
            return retrofitProvider.postAuthRetrofit().create(TasksApi::class.java)
        }

        override fun documentsApi(): DocumentsApi {
            return retrofitProvider.postAuthRetrofit().create(DocumentsApi::class.java)
        }

        override fun oneAppApi(): OneAppApi {
            return retrofitProvider.postAuthRetrofit().create(OneAppApi::class.java)
        }

        override fun tenorApi(): TenorApi {
            return retrofitProvider.tenorRetrofit().create(TenorApi::class.java)
        }
    }
}
