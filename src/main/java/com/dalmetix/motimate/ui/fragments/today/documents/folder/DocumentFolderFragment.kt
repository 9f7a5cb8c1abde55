/*
 * Shows the contents of one documents folder as a recycler list and turns the view model's events
 * into navigation and analytics. onConfigureViewModel attaches three observers to the view model
 * and then passes it the fragment arguments, which set the folder id that loading reads. Choosing
 * a subfolder dispatches to that folder. Choosing a document logs it remotely and dispatches a
 * download whose completion reports analytics. The document observer and the load observer share
 * the isReloadFromDocumentDownload flag, so the one load that follows a download is not counted as
 * opening the folder.
 */
package com.dalmetix.motimate.ui.fragments.today.documents.folder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dalmetix.motimate.R
import com.dalmetix.motimate.databinding.FragmentGenericRecyclerBinding
import com.dalmetix.motimate.ui.dispatch.generic.DocumentDispatcher
import com.dalmetix.motimate.ui.dispatch.today.DocumentFolderDispatcher
import com.dalmetix.motimate.ui.fragments.base.application.BaseApplicationFragment
import com.dalmetix.motimate.ui.fragments.base.common.Fragments
import com.dalmetix.motimate.utils.Analytics
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.viewmodels.recycler.RecyclerViewModel

class DocumentFolderFragment : BaseApplicationFragment<DocumentFolderViewModel, FragmentGenericRecyclerBinding>() {

    /**
     * Set when a document is dispatched and cleared by the next load completion, which then skips
     * the folder-opened analytics event exactly once.
     */
    private var isReloadFromDocumentDownload = false

    override fun remoteLogSetup(builder: Log.RemoteLogSetupCollector.Builder) {
        // If building the domain from the view model throws, the base setup is used instead, and
        // the folder id key below is still added whenever it is known.
        try {
            builder.domain(fragmentName + " " + viewModel.folderId)
        } catch (e: Throwable) {
            super.remoteLogSetup(builder)
        }
        viewModel.folderId?.let { fId -> builder.viewData { key("folder_id", fId) } }
    }

    override fun onSetup(settings: Fragments.Settings) {
        super.onSetup(settings)
        // Registration here is paired with the unregister call in onDestroy.
        DocumentDispatcher.register(this)
    }

    override fun onBindView(inflater: LayoutInflater, container: ViewGroup?): FragmentGenericRecyclerBinding {
        return FragmentGenericRecyclerBinding.inflate(inflater, container, false)
    }

    override fun onCreateViewModel(): DocumentFolderViewModel  {
        return DocumentFolderViewModel(retrofitProvider)
    }


    override fun onConfigureViewModel(viewModel: DocumentFolderViewModel) {
        observeLoadCompleted(viewModel)
        observeFolderSelection(viewModel)
        observeDocumentSelection(viewModel)

        // The observers are attached before this call. Without arguments, folderId stays null and
        // the view model's load reports null data.
        viewModel.loadArguments(arguments)
    }

    override fun onCreateRecyclerViewModel(view: View): RecyclerViewModel {
        return RecyclerViewModel.create()
                .rootView(view)
                .emptyViewBuilder { description(R.string.documentsDocumentListEmptyDescription) }
                .get()
    }

    override fun onDestroy() {
        DocumentDispatcher.unregister()
        super.onDestroy()
    }

    private fun observeLoadCompleted(viewModel: DocumentFolderViewModel) {
        viewModel.loadCompleted.observe(viewLifecycleOwner) {
            if (isReloadFromDocumentDownload) {
                isReloadFromDocumentDownload = false
                return@observe
            }

            // Analytics
            if (viewModel.folder != null) {
                // This is reached only when a folder was loaded, so a load that failed or had no
                // id records no opening.
                Analytics.documentsFolderOpened(viewModel.folder!!)
            }
        }
    }

    private fun observeFolderSelection(viewModel: DocumentFolderViewModel) {
        viewModel.folderSelected.observe(viewLifecycleOwner) { m ->
            Log.i(fragmentName) {"Dispatching to folder $m"}

            // Navigation carries only the id of the tapped subfolder.
            DocumentFolderDispatcher(this)
                    .id(m.folder.id)
                    .dispatch()
        }
    }

    private fun observeDocumentSelection(viewModel: DocumentFolderViewModel) {
        viewModel.documentSelected.observe(viewLifecycleOwner) { m ->
            Log.remote(this).info("open document") { key("document") {
                key("id", m.document.id)
                key("filename", m.document.filename)
                key("content_type", m.document.contentType)
            } }

            // Download analytics fire only from onDownloaded and carry the current folder id,
            // which may be null.
            DocumentDispatcher(this).to {
                document(m.document.id, m.document.filename, m.document.contentType)
            }.onDownloaded {
                Analytics.documentDownloaded(m.document, viewModel.folderId)
            }.dispatch()

            // The next completed load comes from the download, so it must not count as opening the folder
            isReloadFromDocumentDownload = true
        }
    }
}
