/*
 * Defers a service start, so each invoke asks the provider for an Intent and passes it to the
 * stored context's startService.
 */
package com.dalmetix.motimate.components.services

import android.content.Context
import android.content.Intent

internal class StartServiceSafelyAction(
    private val context: Context,
    private val intentProvider: () -> Intent,
) : () -> Unit {
    override fun invoke() {
        context.startService(intentProvider())
    }
}
