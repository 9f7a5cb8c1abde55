/*
 * Lets a component receive the mobile features it depends on.
 */
package com.dalmetix.motimate.components.dependencies

interface MobileFeaturesConsumer {
    fun consumeMobileFeatures(features: MobileFeatures)
}
