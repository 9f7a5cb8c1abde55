package com.dalmetix.motimate.viewmodels.viewmodel

/**
 * View model that always results in [Int].
 */
class DummyViewModel : BaseViewModel<Int>() {

    override suspend fun onLoad(data: ((Int?) -> Unit), error: ((Throwable) -> Unit)) {
        // Always delivers the same value and never reports an error.
        data(42);
    }
}
