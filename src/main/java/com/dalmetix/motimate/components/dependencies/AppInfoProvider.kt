/*
 * Gives access to the AppInfo object for code that needs it.
 */
package com.dalmetix.motimate.components.dependencies

interface AppInfoProvider {
    fun provideAppInfo(): AppInfo
}
