/*
 * Opens one document folder in the Today section. Callers must chain id() before dispatch.
 * onDispatch passes the ID as the fragment argument, and parameterDescription reports it under the
 * FolderID key after the base class's entries.
 */
package com.dalmetix.motimate.ui.dispatch.today

import androidx.fragment.app.Fragment

import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.MainNavigation
import com.dalmetix.motimate.ui.dispatch.base.FragmentDispatcher
import com.dalmetix.motimate.ui.dispatch.base.GraphDispatcher
import com.dalmetix.motimate.ui.fragments.today.documents.folder.DocumentFolderFragmentArgs

class DocumentFolderDispatcher(fragment: Fragment) : FragmentDispatcher(fragment), GraphDispatcher {

    override fun intendedGraphs() = listOf(MainNavigation.Section.Today)

    private var id: Long? = null

    fun id(id:Long):DocumentFolderDispatcher {
        this.id = id
        return this
    }

    override fun onDispatch(fragment: Fragment, navigator: Navigator) {

        // The argument is mandatory
        // Please set the document ID, otherwise this will crash

        require(id != null)

        // The !! cannot fail here, because require above has already thrown
        // IllegalArgumentException for a null id.
        navigator.navigate(R.id.action_documents_folder_fragment, DocumentFolderFragmentArgs.Builder().setId(id!!).build().toBundle())
    }

    override fun parameterDescription(builder: (key: String, value: Any?) -> Unit) {
        super.parameterDescription(builder)
        // Reports null when id() was never called.
        builder("FolderID", id)
    }

}
