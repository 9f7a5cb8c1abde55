/*
 * Describes a recycler row whose content a lambda draws into a ComposeView, paired with an
 * arbitrary payload; view creation and binding go to ComposeViewHolder.
 */
package com.dalmetix.motimate.viewmodels.recycler.models

import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.recyclerview.widget.RecyclerView
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter.BaseModel

data class ComposeModel(
    val contentProvider: (
        composeView: ComposeView,
        viewHolderModel: Any
    ) -> Unit,
    val payload: Any
): BaseModel<ComposeViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ComposeViewHolder(parent)
    }
    override fun onBind(holder: ComposeViewHolder) {
        holder.bind(this)
    }
}
