/*
 * Applies the requested spinning and enabled states to the builder's refresh view on the main
 * dispatcher, writing each only when it differs; null leaves that property untouched.
 */
package com.dalmetix.motimate.utils.web

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun WebViewBuilder.updateRefreshView(
    isRefreshing: Boolean?,
    isEnabled: Boolean?,
) {
    withContext(Dispatchers.Main) {
        if (isRefreshing != null && (refreshView?.isRefreshing != isRefreshing)) {
            refreshView?.isRefreshing = isRefreshing
        }
        if (isEnabled != null && (refreshView?.isEnabled != isEnabled)) {
            refreshView?.isEnabled = isEnabled
        }
    }
}
