/*
 * Holds the mobile and server feature sets for the main activity. The constructor registers the
 * instance with the dependency injector, and only the two consumer callbacks can set the values,
 * so each stays null until its callback runs.
 */
package com.dalmetix.motimate.ui.activities.main.helpers

import com.dalmetix.motimate.components.dependencies.AccountService
import com.dalmetix.motimate.components.dependencies.AccountServiceConsumer
import com.dalmetix.motimate.components.dependencies.DependencyInjector
import com.dalmetix.motimate.components.dependencies.MobileFeatures
import com.dalmetix.motimate.components.dependencies.MobileFeaturesConsumer
import com.dalmetix.motimate.model.oneapp.ServerFeatures

class FeaturesProvider : AccountServiceConsumer, MobileFeaturesConsumer {

    var mobileFeatures: MobileFeatures? = null
        private set
    var serverFeatures: ServerFeatures? = null
        private set

    init {
        DependencyInjector.inject(this)
    }

    override fun consumeAccountService(service: AccountService) {
        // Read from the selected account when the service is delivered, and null when no account
        // is selected.
        this.serverFeatures = service.selectedAccount?.serverFeatures
    }

    override fun consumeMobileFeatures(features: MobileFeatures) {
        this.mobileFeatures = features
    }

}
