/*
 * Loads one documents folder by id through the documents API and turns its subfolders and files
 * into clickable recycler models. folderId is set only by loadArguments and folder only by onLoad;
 * both can be read from outside but are set privately. Clicking a model posts it to folderSelected
 * or documentSelected, which the fragment observes in order to navigate or download.
 */
package com.dalmetix.motimate.ui.fragments.today.documents.folder

import android.os.Bundle
import com.dalmetix.motimate.components.dependencies.RetrofitProvider
import com.dalmetix.motimate.model.documents.DocumentFile
import com.dalmetix.motimate.model.documents.DocumentsFolder
import com.dalmetix.motimate.model.utils.ListBuilder
import com.dalmetix.motimate.ui.fragments.today.documents.folder.models.DocumentModel
import com.dalmetix.motimate.ui.fragments.today.documents.models.FolderModel
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel
import com.dalmetix.motimate.viewmodels.viewmodel.LiveEvent

class DocumentFolderViewModel(
        retrofitProvider: RetrofitProvider
) : BaseViewModel<List<RecyclerAdapter.Model>>() {

    val folderSelected = LiveEvent<FolderModel>()
    val documentSelected = LiveEvent<DocumentModel>()

    private val api = retrofitProvider.apiProvider().documentsApi()

    var folderId: Long? = null
        private set

    var folder: DocumentsFolder? = null
        private set

    /**
     * With no folderId, data receives null and the API is never called. Any failure from the
     * request or from building the models goes to error instead of data.
     */
    override suspend fun onLoad(data: (List<RecyclerAdapter.Model>?) -> Unit, error: (Throwable) -> Unit) {
        try {
            val id = folderId
            if (id == null) {
                data(null)
                return
            }

            // Kept in a field so the fragment can read folder for analytics once the load
            // completes.
            folder = execute { api.folder(id) }
            data(folder?.let { createModels(it) })
        } catch (e: Throwable) {
            error(e)
        }
    }

    fun loadArguments(arguments: Bundle?) {
        if (arguments != null) {
            val args = DocumentFolderFragmentArgs.fromBundle(arguments)
            folderId = args.id
        }
    }

    /**
     * Subfolders are added before files, so a folder with 2 subfolders and 3 files gives 2 folder
     * rows followed by 3 document rows.
     */
    private fun createModels(folder: DocumentsFolder): List<RecyclerAdapter.Model>? {
        return ListBuilder<RecyclerAdapter.Model>()
                .add(folderModels(folder.subfolders))
                .add(fileModels(folder.files))
                .get()
    }

    private fun folderModels(folders: List<DocumentsFolder>?): List<RecyclerAdapter.Model>? {
        // A null subfolder list maps to null rather than to an empty list, and fileModels treats a
        // null file list the same way.
        return folders?.map { subFolder ->
            FolderModel(subFolder).onClickListener {
                // Each row's click posts that row's own model, so the observer receives the folder
                // that was tapped.
                folderSelected.postValue(it)
            }
        }
    }

    private fun fileModels(files: List<DocumentFile>?): List<RecyclerAdapter.Model>? {
        return files?.map { file ->
            DocumentModel(file).onClickListener {
                documentSelected.postValue(it)
            }
        }
    }
}
