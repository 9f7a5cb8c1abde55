package com.dalmetix.motimate.ui.fragments.base.common.utils

import androidx.viewbinding.ViewBinding

import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel

/**
 * A functional interface for the creators of the [LifecycleListener] for a particular [com.dalmetix.motimate.ui.fragments.base.common.BaseFragment].
 */
interface LifecycleListenerCreator<VM : BaseViewModel<*>, B : ViewBinding> {

    /**
     * Creates and returns the concrete fragment [LifecycleListener].
     */
    fun createLifecycleListener(): LifecycleListener<VM, B>
}
