/*
 * Holds the logout URL from the navigation arguments in LiveData for the fragment to observe.
 * onLoad has no data to fetch.
 */
package com.dalmetix.motimate.ui.fragments.login.authentication.external

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel

class ExternalLogoutViewModel : BaseViewModel<Void>() {

    val url = MutableLiveData<String>()

    override suspend fun onLoad(data: (Void?) -> Unit, error: (Throwable) -> Unit) {
        // Nothing to load
    }

    fun loadArguments(bundle: Bundle?) {
        // With no bundle, url never gets a value, so observers are not called.
        if (bundle == null) return
        val args = ExternalLogoutFragmentArgs.fromBundle(bundle)
        url.value = args.url
    }
}
