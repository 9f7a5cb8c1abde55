package com.dalmetix.motimate.viewmodels.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Factory that creates view models with the given creator.
 */
class BaseViewModelFactory<T>(val creator: () -> T): ViewModelProvider.Factory {
    /**
     * Unchecked cast: the creator must return a modelClass instance, or callers fail.
     */
    override fun <VM : ViewModel> create(modelClass: Class<VM>): VM = this.creator() as VM;
}
