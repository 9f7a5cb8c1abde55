/*
 * Wraps the suspending client info request on AppApi as a file-private helper.
 */
package com.dalmetix.motimate.ui.activities.main

import com.dalmetix.motimate.networking.api.AppApi

private suspend fun clientInfoCall(api: AppApi) = api.clientInfo()
