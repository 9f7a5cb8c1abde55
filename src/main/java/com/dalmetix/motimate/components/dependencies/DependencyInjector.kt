/*
 * Keeps one slot per app-wide provider and hands each provider's product to any object that
 * implements the matching consumer interface. Callers fill the slots through an UpdateBuilder from
 * update(), either with their own providers or, through initialize(), with defaults for any slot
 * still empty. The builder's closing inject() then feeds dependencies into the providers
 * themselves. inject(vararg) serves every other destination: when a needed slot is empty it runs
 * initialize() and tries once more.
 */
package com.dalmetix.motimate.components.dependencies

import com.dalmetix.motimate.ui.App
import com.dalmetix.motimate.utils.Log

/**
 * Holds the app-wide providers and injects their dependencies into destinations implementing the matching
 * consumer interfaces.
 */
object DependencyInjector {
    private const val TAG = "DependencyInjector"

    /**
     * Every slot except the debugger one starts null, and each is written only by UpdateBuilder.
     * Reads go through the matching getter, which throws while the slot is empty.
     */
    private var userPreferencesProviderInstance: UserPreferencesProvider? = null
    private var retrofitProviderInstance: RetrofitProvider? = null
    private var appInfoProviderInstance: AppInfoProvider? = null
    private var mainNavigationProviderInstance: MainNavigationProvider? = null
    private var accountServiceProviderInstance: AccountServiceProvider? = null
    private var messagePresenterProviderInstance: MessagePresenterProvider? = null
    private var mobileFeaturesProviderInstance: MobileFeaturesProvider? = null
    private var notificationCenterProviderInstance: NotificationCenterProvider? = null
    private var assignmentsShoppingCartProviderInstance: AssignmentsShoppingCartProvider? = null
    private var debuggerProvider: DebuggerProvider? = null

    /**
     * Throws the same exception type that reading an unset lateinit property raises. Inside
     * inject(vararg), that exception is what leads to initialize() and the retry.
     */
    fun getUserPreferencesProvider(): UserPreferencesProvider =
        userPreferencesProviderInstance ?: throw UninitializedPropertyAccessException(
            "lateinit property userPreferencesProvider has not been initialized"
        )

    fun getRetrofitProvider(): RetrofitProvider =
        retrofitProviderInstance ?: throw UninitializedPropertyAccessException(
            "lateinit property retrofitProvider has not been initialized"
        )

    fun getAppInfoProvider(): AppInfoProvider =
        appInfoProviderInstance ?: throw UninitializedPropertyAccessException(
            "lateinit property appInfoProvider has not been initialized"
        )

    fun getMainNavigationProvider(): MainNavigationProvider =
        mainNavigationProviderInstance ?: throw UninitializedPropertyAccessException(
            "lateinit property mainNavigationProvider has not been initialized"
        )

    fun getAccountServiceProvider(): AccountServiceProvider =
        accountServiceProviderInstance ?: throw UninitializedPropertyAccessException(
            "lateinit property accountServiceProvider has not been initialized"
        )

    fun getMessagePresenterProvider(): MessagePresenterProvider =
        messagePresenterProviderInstance ?: throw UninitializedPropertyAccessException(
            "lateinit property messagePresenterProvider has not been initialized"
        )

    fun getNotificationCenterProvider(): NotificationCenterProvider =
        notificationCenterProviderInstance ?: throw UninitializedPropertyAccessException(
            "lateinit property notificationCenterProvider has not been initialized"
        )

    fun getMobileFeaturesProvider(): MobileFeaturesProvider =
        mobileFeaturesProviderInstance ?: throw UninitializedPropertyAccessException(
            "lateinit property mobileFeaturesProvider has not been initialized"
        )

    fun getAssignmentsShoppingCartProvider(): AssignmentsShoppingCartProvider =
        assignmentsShoppingCartProviderInstance ?: throw UninitializedPropertyAccessException(
            "lateinit property assignmentsShoppingCartProvider has not been initialized"
        )

    /**
     * Unlike the other providers, the debugger is optional: a null return is normal and just skips
     * debugger injection.
     */
    fun getDebuggerProvider(): DebuggerProvider? {
        return debuggerProvider
    }

    fun setDebuggerProvider(provider: DebuggerProvider?) {
        debuggerProvider = provider
    }

    fun initialize() {
        Log.d(TAG) { "Initializing" }

        // Wrapped in a lambda so App.context() runs only when a provider asks for it, not while
        // the defaults are being built.
        val appContextProvider = { App.context() }

        // Only providers that are not set yet are created
        update()
            .userPreferences { DefaultUserPreferencesProvider() }
            .appInfo { DefaultAppInfoProvider(appContextProvider) }
            .retrofit { DefaultRetrofitProvider(appContextProvider) }
            .accountService { DefaultAccountServiceProvider(appContextProvider) }
            .mainNavigation { DefaultMainNavigationProvider() }
            .messagePresenter { DefaultMessagePresenterProvider() }
            .notificationCenter { DefaultNotificationCenterProvider(appContextProvider) }
            .mobileFeatures { DefaultMobileFeaturesProvider() }
            .assignmentsShoppingCart { DefaultAssignmentsShoppingCartProvider() }
            .inject()
    }

    /**
     * Injects into each destination in argument order. On any Throwable it fills the empty slots
     * with defaults and then starts over with the first destination. Destinations that were
     * already served before the failure therefore get their consume calls a second time. A failure
     * during the retry is not caught and reaches the caller.
     */
    fun inject(vararg destinations: Any) {
        try {
            injectDestinations(*destinations)
        } catch (t: Throwable) {
            Log.w(TAG, t) { "Failed injecting to ${ destinations.map { it::class.java.simpleName } }" }

            initialize()
            injectDestinations(*destinations) // Retry failed injection
        }
    }

    /**
     * Starts updating the providers. Existing providers are replaced only when [override] is true.
     */
    fun update(override: Boolean = false): UpdateBuilder {
        // Only logs and creates the builder. No slot changes until one of the builder's setters is
        // called.
        Log.d(TAG) { "Updating" }

        return UpdateBuilder(this, override)
    }

    /**
     * Tests each destination against every consumer interface in turn, so an object that
     * implements several interfaces receives all of those dependencies. onDependenciesInjected
     * comes last so that it can rely on every earlier consume call having run. The debugger is
     * tested first and only when its slot is set; the other checks call getters that throw if
     * their slot is empty.
     */
    private fun injectDestinations(vararg destinations: Any) {
        destinations.forEach { destination ->
            val name = destination::class.java.simpleName
            Log.d(TAG) { "Injecting dependencies to $name" }
            Log.d(name) { "Injecting dependencies" }

            // The debugger slot is read twice with !!, which assumes nothing clears it between the
            // null check and the use.
            if (destination is DebuggerConsumer && debuggerProvider != null) {
                Log.v(name) { "- Injecting ${debuggerProvider!!::class.java.simpleName}" }
                destination.consumeDebugger(debuggerProvider!!.provideDebugger())
            }

            if (destination is UserPreferencesConsumer) {
                Log.v(name) { "- Injecting ${getUserPreferencesProvider()::class.java.simpleName}" }
                // Passes the result of providerUserPreferences(), following the method name the
                // provider interface uses.
                destination.consumeUserPreferences(getUserPreferencesProvider().providerUserPreferences())
            }

            if (destination is RetrofitConsumer) {
                Log.v(name) { "- Injecting ${getRetrofitProvider()::class.java.simpleName}" }
                // RetrofitConsumer receives the provider itself, not something produced by it,
                // unlike the other consumers.
                destination.consumeRetrofitProvider(getRetrofitProvider())
            }

            if (destination is MainNavigationConsumer) {
                Log.v(name) { "- Injecting ${getMainNavigationProvider()::class.java.simpleName}" }
                destination.consumeMainNavigation(getMainNavigationProvider().provideMainNavigation())
            }

            if (destination is AccountServiceConsumer) {
                Log.v(name) { "- Injecting ${getAccountServiceProvider()::class.java.simpleName}" }
                destination.consumeAccountService(getAccountServiceProvider().provideAccountService())
            }

            if (destination is AppInfoConsumer) {
                Log.v(name) { "- Injecting ${getAppInfoProvider()::class.java.simpleName}" }
                destination.consumeAppInfo(getAppInfoProvider().provideAppInfo())
            }

            if (destination is MessagePresenterConsumer) {
                Log.v(name) { "- Injecting ${getMessagePresenterProvider()::class.java.simpleName}" }
                destination.consumeMessagePresentator(getMessagePresenterProvider().provideMessagePresenter())
            }

            if (destination is NotificationCenterConsumer) {
                Log.v(name) { "- Injecting ${getNotificationCenterProvider()::class.java.simpleName}" }
                destination.consumeNotificationCenter(getNotificationCenterProvider().provideNotificationCenter())
            }

            if (destination is MobileFeaturesConsumer) {
                Log.v(name) { "- Injecting ${getMobileFeaturesProvider()::class.java.simpleName}" }
                destination.consumeMobileFeatures(getMobileFeaturesProvider().provideMobileFeatures())
            }

            if (destination is AssignmentsShoppingCartConsumer) {
                Log.v(name) { "- Injecting ${getAssignmentsShoppingCartProvider()::class.java.simpleName}" }
                destination.consumeAssignmentsShoppingCart(
                    getAssignmentsShoppingCartProvider().provideAssignmentsShoppingCart()
                )
            }

            // Runs after all dependencies above, including when the destination is itself a
            // provider being injected by injectDependenciesToProviders.
            if (destination is DependencyConsumer) {
                Log.v(name) { "- Calling onDependenciesInjected" }
                destination.onDependenciesInjected()
            }
        }
    }

    /**
     * Lets providers that are also consumers receive each other's products. Every getter here
     * throws if its slot is empty, and that exception sends inject() into initialize() and the
     * retry. The message presenter and debugger providers are not in this list, so this step does
     * not inject them.
     */
    private fun injectDependenciesToProviders() {
        Log.d(TAG) { "Injecting dependencies to providers" }

        inject(
            getUserPreferencesProvider(), getAppInfoProvider(), getAccountServiceProvider(),
            getRetrofitProvider(), getMainNavigationProvider(), getNotificationCenterProvider(),
            getMobileFeaturesProvider(), getAssignmentsShoppingCartProvider()
        )
    }

    /**
     * Each setter accepts a factory lambda and calls it only when the slot will be written. That
     * happens when override is true or the slot is null. For example, update().retrofit { X() }
     * with a retrofit provider already set keeps the old provider and never constructs X. The same
     * call with update(true) replaces it.
     */
    class UpdateBuilder(private val injector: DependencyInjector, private val override: Boolean) {

        fun userPreferences(provider: () -> UserPreferencesProvider): UpdateBuilder {
            // The log shows the lambda's class, not the provider class, and it is written even
            // when the slot is kept.
            Log.v(TAG) { "- Using ${provider::class.java.simpleName}" }

            // Nested in the object, so the builder writes the private slots directly instead of
            // through setters.
            if (override || userPreferencesProviderInstance == null) {
                userPreferencesProviderInstance = provider()
            }

            return this
        }

        fun retrofit(provider: () -> RetrofitProvider): UpdateBuilder {
            Log.v(TAG) { "- Using ${provider::class.java.simpleName}" }

            if (override || retrofitProviderInstance == null) {
                retrofitProviderInstance = provider()
            }

            return this
        }

        fun appInfo(provider: () -> AppInfoProvider): UpdateBuilder {
            Log.v(TAG) { "- Using ${provider::class.java.simpleName}" }

            if (override || appInfoProviderInstance == null) {
                appInfoProviderInstance = provider()
            }

            return this
        }

        fun mainNavigation(provider: () -> MainNavigationProvider): UpdateBuilder {
            Log.v(TAG) { "- Using ${provider::class.java.simpleName}" }

            if (override || mainNavigationProviderInstance == null) {
                mainNavigationProviderInstance = provider()
            }

            return this
        }

        fun accountService(provider: () -> AccountServiceProvider): UpdateBuilder {
            Log.v(TAG) { "- Using ${provider::class.java.simpleName}" }

            if (override || accountServiceProviderInstance == null) {
                accountServiceProviderInstance = provider()
            }

            return this
        }

        fun messagePresenter(provider: () -> MessagePresenterProvider): UpdateBuilder {
            Log.v(TAG) { "- Using ${provider::class.java.simpleName}" }

            if (override || messagePresenterProviderInstance == null) {
                messagePresenterProviderInstance = provider()
            }

            return this
        }

        fun mobileFeatures(provider: () -> MobileFeaturesProvider): UpdateBuilder {
            Log.v(TAG) { "- Using ${provider::class.java.simpleName}" }

            if (override || mobileFeaturesProviderInstance == null) {
                mobileFeaturesProviderInstance = provider()
            }

            return this
        }

        fun notificationCenter(provider: () -> NotificationCenterProvider): UpdateBuilder {
            Log.v(TAG) { "- Using ${provider::class.java.simpleName}" }

            if (override || notificationCenterProviderInstance == null) {
                notificationCenterProviderInstance = provider()
            }

            return this
        }

        fun assignmentsShoppingCart(provider: () -> AssignmentsShoppingCartProvider): UpdateBuilder {
            Log.v(TAG) { "- Using ${provider::class.java.simpleName}" }

            if (override || assignmentsShoppingCartProviderInstance == null) {
                assignmentsShoppingCartProviderInstance = provider()
            }

            return this
        }

        fun debugger(provider: () -> DebuggerProvider): UpdateBuilder {
            Log.v(TAG) { "- Using ${provider::class.java.simpleName}" }

            // The debugger slot is the only one reached through the injector's public getter and
            // setter, not written directly.
            if (override || injector.getDebuggerProvider() == null) {
                injector.setDebuggerProvider(provider())
            }

            return this
        }

        /**
         * Finishes a chain by injecting into the providers only, not into any other destination.
         * If a chain ends without this call, new providers are stored but never injected.
         */
        fun inject() {
            injector.injectDependenciesToProviders()
        }
    }
}
