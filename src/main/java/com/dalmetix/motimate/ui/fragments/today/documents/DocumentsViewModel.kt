/*
 * Loads the document folders through the documents API and wraps each one in a clickable
 * FolderModel. Clicks are sent to folderSelected, which the fragment observes in order to
 * navigate.
 */
package com.dalmetix.motimate.ui.fragments.today.documents

import com.dalmetix.motimate.components.dependencies.RetrofitProvider
import com.dalmetix.motimate.model.documents.DocumentsFolder
import com.dalmetix.motimate.networking.api.DocumentsApi
import com.dalmetix.motimate.ui.fragments.today.documents.models.FolderModel
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel
import com.dalmetix.motimate.viewmodels.viewmodel.LiveEvent

/**
 * Retrieves the list of folders from the [DocumentsApi].
 */
class DocumentsViewModel(retrofitProvider: RetrofitProvider) : BaseViewModel<List<RecyclerAdapter.Model>>() {

    /**
     * Event carrying the tapped folder's model; it is fed from the click listeners set in
     * createModels.
     */
    val folderSelected = LiveEvent<FolderModel>()

    private val api = retrofitProvider.apiProvider().documentsApi()

    override suspend fun onLoad(data: (List<RecyclerAdapter.Model>?) -> Unit, error: (Throwable) -> Unit) {
        // A failure in the request or in model building goes to error instead of being thrown.
        try {
            val folders = execute { api.folders() }
            data(createModels(folders))
        }
        catch (exception: Throwable) {
            error(exception)
        }
    }

    private fun createModels(list: List<DocumentsFolder>): List<RecyclerAdapter.Model>? {
        if (list.isEmpty()) {
            // An empty folder list is reported as null rather than as an empty list.
            return null
        }
        return list.map { folder ->
            FolderModel(folder).onClickListener {
                // The listener hands back the clicked FolderModel, which is forwarded unchanged to
                // observers.
                folderSelected.postValue(it)
            }
        }
    }
}
