/*
 * Declares setup calls taking a view model with its lifecycle owner as source, an optional
 * swipe-refresh view and a flag about refreshing after load.
 */
package com.dalmetix.motimate.utils.web

import androidx.lifecycle.LifecycleOwner
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel

interface WebViewAutoUpdateBuilder {
    fun source(viewModel: BaseViewModel<*>, lifecycleOwner: LifecycleOwner)
    fun refreshView(value: SwipeRefreshLayout?)
    fun updateRefreshViewAfterLoad(value: Boolean)
}
