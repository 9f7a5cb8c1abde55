/*
 * Wraps the suspending feature list request on AppApi as a file-private helper.
 */
package com.dalmetix.motimate.ui.activities.main

import com.dalmetix.motimate.networking.api.AppApi

private suspend fun featureItemsCall(api: AppApi) = api.featureList()
