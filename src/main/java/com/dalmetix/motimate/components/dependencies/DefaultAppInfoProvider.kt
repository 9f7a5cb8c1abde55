/*
 * Builds AppInfo lazily on first request, then returns that same instance.
 */
package com.dalmetix.motimate.components.dependencies

import android.content.Context

class DefaultAppInfoProvider(
    private val contextProvider: () -> Context
) : AppInfoProvider {

    private val info: AppInfo by lazy { AppInfo(contextProvider) }

    override fun provideAppInfo(): AppInfo = info
}
