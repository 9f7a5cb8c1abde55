/*
 * Fetches the server feature flags through the given API and can only be called from a coroutine
 * or another suspend function.
 */
package com.dalmetix.motimate.utils.web

import com.dalmetix.motimate.model.oneapp.ServerFeatures
import com.dalmetix.motimate.networking.api.OneAppApi

internal suspend fun loadFeatureFlags(api: OneAppApi): ServerFeatures = api.featureFlags()
