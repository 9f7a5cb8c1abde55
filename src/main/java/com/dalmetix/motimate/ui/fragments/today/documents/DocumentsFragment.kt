/*
 * Shows the documents folder list in a generic recycler layout, backed by a DocumentsViewModel
 * built from the retrofitProvider. Both observers are registered from onConfigureViewModel against
 * viewLifecycleOwner. When loading completes, the folders are pulled out of the loaded FolderModel
 * items and reported to Analytics. When a folder is tapped, the view model's folderSelected event
 * carries its model here, and navigation to that folder is dispatched by id.
 */
package com.dalmetix.motimate.ui.fragments.today.documents

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dalmetix.motimate.R
import com.dalmetix.motimate.databinding.FragmentGenericRecyclerBinding
import com.dalmetix.motimate.ui.dispatch.today.DocumentFolderDispatcher
import com.dalmetix.motimate.ui.fragments.base.application.BaseApplicationFragment
import com.dalmetix.motimate.ui.fragments.today.documents.models.FolderModel
import com.dalmetix.motimate.utils.Analytics
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.viewmodels.recycler.RecyclerViewModel

class DocumentsFragment : BaseApplicationFragment<DocumentsViewModel, FragmentGenericRecyclerBinding>() {

    override fun onBindView(inflater: LayoutInflater, container: ViewGroup?): FragmentGenericRecyclerBinding {
        return FragmentGenericRecyclerBinding.inflate(inflater, container, false)
    }

    override fun onCreateViewModel() = DocumentsViewModel(retrofitProvider)

    override fun onConfigureViewModel(viewModel: DocumentsViewModel) {
        observeLoadCompleted(viewModel)
        observeFolderSelection(viewModel)
    }

    override fun onCreateRecyclerViewModel(view: View): RecyclerViewModel {
        return RecyclerViewModel.create()
            .rootView(view)
            .emptyViewBuilder {
                // Empty-state text for the list; the view model reports an empty folder list as
                // null rather than as an empty list.
                description(R.string.documentsFolderListEmptyDescription)
            }
            .get()
    }

    private fun observeLoadCompleted(viewModel: DocumentsViewModel) {
        viewModel.loadCompleted.observe(viewLifecycleOwner) { models ->
            val folders = models
                .filterIsInstance<FolderModel>()
                .map { model -> model.folder }
            Analytics.documentsOpened(folders)
        }
    }

    private fun observeFolderSelection(viewModel: DocumentsViewModel) {
        viewModel.folderSelected.observe(viewLifecycleOwner) { model ->
            Log.i(fragmentName) { "Dispatching to folder $model" }
            // Navigation needs only the folder's id; the rest of the model is just logged above.
            DocumentFolderDispatcher(this)
                .id(model.folder.id)
                .dispatch()
        }
    }
}
