/*
 * Returns a suspend block that casts the observer to a settings observer and passes it the
 * settings once run.
 */
package com.dalmetix.motimate.components.dependencies

import com.dalmetix.motimate.model.settings.Settings
import kotlinx.coroutines.CoroutineScope

fun SettingsChangedNotify(observer: Any, settings: Settings): suspend CoroutineScope.() -> Unit = {
    (observer as AccountService.SettingsEventsObserver).onAccountSettingsChanged(settings)
}
