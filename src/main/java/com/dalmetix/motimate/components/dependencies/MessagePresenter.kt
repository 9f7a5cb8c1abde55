/*
 * Shows a Message to the user through whatever implements it.
 */
package com.dalmetix.motimate.components.dependencies

import com.dalmetix.motimate.model.utils.Message

interface MessagePresenter {
    fun present(message: Message)
}
