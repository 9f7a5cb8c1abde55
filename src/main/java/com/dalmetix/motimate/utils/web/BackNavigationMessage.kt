/*
 * Builds a log line naming the back navigation trigger by its string form when invoked.
 */
package com.dalmetix.motimate.utils.web

import com.dalmetix.motimate.ui.activities.main.helpers.BackNavigationHandler

internal class BackNavigationMessage(private val trigger: BackNavigationHandler.BackNavigationTrigger): () -> String {

    override fun invoke() = "onBackNavigation(trigger=$trigger)"

}
