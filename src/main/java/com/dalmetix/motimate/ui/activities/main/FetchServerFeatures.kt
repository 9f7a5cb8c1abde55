/*
 * Returns feature flags from a suspending OneAppApi call as ServerFeatures; failures reach the
 * caller.
 */
package com.dalmetix.motimate.ui.activities.main

import com.dalmetix.motimate.model.oneapp.ServerFeatures
import com.dalmetix.motimate.networking.api.OneAppApi

internal suspend fun fetchServerFeatures(
    oneAppApi: OneAppApi
): ServerFeatures = oneAppApi.featureFlags()
