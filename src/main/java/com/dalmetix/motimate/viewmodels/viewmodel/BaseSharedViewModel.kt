package com.dalmetix.motimate.viewmodels.viewmodel

/**
 * View model that is shared between fragments,
 * data is never completely loaded but new data might be set in order to propagate changes.
 */
@Suppress("unused")
abstract class BaseSharedViewModel<T> : BaseViewModel<T>() {

    /**
     * Calls neither callback, so loading alone never produces data.
     */
    override suspend fun onLoad(data: (T?) -> Unit, error: ((Throwable) -> Unit)) { }
}
