package com.dalmetix.motimate.viewmodels.viewmodel

/**
 * View model for which load data may request to update the scroll position.
 */
abstract class BasePositioningViewModel<T : Any> : BaseViewModel<T>() {

    /**
     * The custom callback that generates the data and 'optionally' wants to scroll.
     */
    protected abstract suspend fun onLoad(data: (T?, Int?) -> Unit, error: (Throwable)-> Unit)

    /**
     * Rendering loaded data.
     */
    protected final override suspend fun onLoad(data: (T?) -> Unit, error: (Throwable) -> Unit) {
        // The given callbacks are not used. Results go to onData with the scroll position, and
        // failures go to onError.
        this.onLoad({ d, p -> this.onPositioningData(d, p) }, { this.onError(it) })
    }

    /**
     * Passes the data on together with the optional scroll position.
     */
    private fun onPositioningData(data: T?, scrollPosition: Int?) {
        this.onData(data, scrollPosition);
    }
}
