/*
 * Marks a dispatcher whose target must live in one of these main graph sections.
 */
package com.dalmetix.motimate.ui.dispatch.base

import com.dalmetix.motimate.components.dependencies.MainNavigation

interface GraphDispatcher {

	fun intendedGraphs(): List<MainNavigation.Section>

}
