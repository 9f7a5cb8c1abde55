/*
 * Creates one DefaultMobileFeatures object on the first provideMobileFeatures call and returns
 * that same object on every later call.
 */
package com.dalmetix.motimate.components.dependencies

/**
 * Default implementation of [MobileFeaturesProvider]
 */
class DefaultMobileFeaturesProvider : MobileFeaturesProvider {

    /**
     * Default [MobileFeatures] implementation
     */
    private val featureFlags by lazy { DefaultMobileFeatures() }

    override fun provideMobileFeatures(): MobileFeatures {
        return featureFlags
    }
}
