/*
 * Returns the permissions from a suspending AppApi call; any failure reaches the caller uncaught.
 */
package com.dalmetix.motimate.ui.activities.main

import com.dalmetix.motimate.model.app.Permissions
import com.dalmetix.motimate.networking.api.AppApi

internal suspend fun fetchPermissions(
    api: AppApi
): Permissions = api.permissions()
