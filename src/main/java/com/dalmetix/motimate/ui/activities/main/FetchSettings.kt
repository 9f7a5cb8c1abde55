/*
 * Returns the settings wrapper from a suspending OneAppApi call; failures reach the caller
 * unhandled.
 */
package com.dalmetix.motimate.ui.activities.main

import com.dalmetix.motimate.model.settings.Settings
import com.dalmetix.motimate.networking.api.OneAppApi

internal suspend fun fetchSettings(
    oneAppApi: OneAppApi
): Settings.Wrapper = oneAppApi.settings()
