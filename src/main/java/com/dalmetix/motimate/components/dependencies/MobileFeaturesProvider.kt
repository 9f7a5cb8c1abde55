/*
 * Supplies the mobile features object to components that need it.
 */
package com.dalmetix.motimate.components.dependencies

interface MobileFeaturesProvider {
    fun provideMobileFeatures(): MobileFeatures
}
