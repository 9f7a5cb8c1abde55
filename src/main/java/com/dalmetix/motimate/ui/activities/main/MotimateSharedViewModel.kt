/*
 * A shared view model holding an observable loading status that starts at NONE.
 */
package com.dalmetix.motimate.ui.activities.main

import androidx.lifecycle.MutableLiveData
import com.dalmetix.motimate.viewmodels.viewmodel.BaseSharedViewModel

class MotimateSharedViewModel: BaseSharedViewModel<LoadingStatus>() {

    val loadingStatus = MutableLiveData(LoadingStatus.NONE)

}
