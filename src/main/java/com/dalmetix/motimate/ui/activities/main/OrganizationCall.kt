/*
 * Fetches the selected account's organization by identifier name; with no selected account or
 * organization, the !! throws.
 */
package com.dalmetix.motimate.ui.activities.main

import com.dalmetix.motimate.networking.api.AppApi

internal suspend fun MotimateViewModel.organizationCall(api: AppApi) = api.organization(accountService.selectedAccount?.organization!!.identifierName)
