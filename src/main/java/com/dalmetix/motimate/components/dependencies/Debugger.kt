/*
 * Defines hooks for fragment lifecycle and view-model load events, onboarding checks keyed by
 * string, opening a browser by URN, and detecting test runs.
 */
package com.dalmetix.motimate.components.dependencies

import kotlin.reflect.KClass

interface Debugger {
    fun debuggerOpenWebBrowser(urn: String): Boolean
    fun debuggerShouldShowOnboarding(key: String): Boolean
    fun debuggerCompleteOnboarding(key: String)
    fun debuggerFragmentCreated(clazz: KClass<*>)
    fun debuggerFragmentResumed(clazz: KClass<*>)
    fun debuggerFragmentPaused(clazz: KClass<*>)
    fun debuggerViewModelLoadStarted(clazz: KClass<*>)
    fun debuggerViewModelLoadCompleted(clazz: KClass<*>)

    fun isRunningTests(): Boolean
}
