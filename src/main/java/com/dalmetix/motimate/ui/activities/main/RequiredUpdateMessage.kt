/*
 * Builds the required-update text on invocation, embedding clientInfo.updateInfo through its
 * string form.
 */
package com.dalmetix.motimate.ui.activities.main

import com.dalmetix.motimate.model.app.ClientInfo

private class RequiredUpdateMessage(
    private val clientInfo: ClientInfo
) : () -> String {

    override fun invoke() = "Required update available ${clientInfo.updateInfo}"
}
