/*
 * Lazily builds one DefaultAccountService and forwards app info, mobile features and the
 * injection-complete signal to it. provideAccountService returns that same instance.
 */
package com.dalmetix.motimate.components.dependencies

import android.content.Context

class DefaultAccountServiceProvider(
    private val contextProvider: () -> Context
) : AccountServiceProvider,
    AppInfoConsumer,
    MobileFeaturesConsumer,
    DependencyConsumer {

    /**
     * Whichever forwarded call comes first creates the service, so every call reaches one
     * instance.
     */
    private val accountService by lazy {
        DefaultAccountService(contextProvider)
    }

    override fun consumeAppInfo(info: AppInfo) {
        accountService.consumeAppInfo(info)
    }

    override fun consumeMobileFeatures(features: MobileFeatures) {
        accountService.consumeMobileFeatures(features)
    }

    override fun onDependenciesInjected() {
        accountService.onDependenciesInjected()
    }

    override fun provideAccountService(): AccountService {
        return accountService
    }
}
