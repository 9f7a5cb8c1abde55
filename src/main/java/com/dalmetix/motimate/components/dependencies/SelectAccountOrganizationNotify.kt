/*
 * Returns a suspend block that, when run, casts the observer to an organization observer and hands
 * it the organization; a wrong type fails only then.
 */
package com.dalmetix.motimate.components.dependencies

import com.dalmetix.motimate.model.app.Organization
import kotlinx.coroutines.CoroutineScope

fun SelectAccountOrganizationNotify(observer: Any, organization: Organization): suspend CoroutineScope.() -> Unit = {
    (observer as AccountService.OrganizationEventsObserver).onAccountOrganizationChanged(organization)
}
