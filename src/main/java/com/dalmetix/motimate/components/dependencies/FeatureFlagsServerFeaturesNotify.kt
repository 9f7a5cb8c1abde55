/*
 * Returns a suspend block that, when run, casts the observer and hands it the server features; a
 * wrong observer type fails only at that point.
 */
package com.dalmetix.motimate.components.dependencies

import com.dalmetix.motimate.model.oneapp.ServerFeatures
import kotlinx.coroutines.CoroutineScope

fun FeatureFlagsServerFeaturesNotify(observer: Any, features: ServerFeatures): suspend CoroutineScope.() -> Unit = {
    (observer as AccountService.FeatureFlagsEventsObserver).onAccountServerFeaturesChanged(features)
}
