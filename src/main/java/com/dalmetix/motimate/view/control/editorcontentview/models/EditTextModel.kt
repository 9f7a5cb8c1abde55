/*
 * Keeps an editable text item and a weak handle to the holder it was last bound to, so callers can
 * reach the text field and toggle formatting or links through it. The configurator and completion
 * hooks reach the holder only when it is created.
 */
package com.dalmetix.motimate.view.control.editorcontentview.models

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalmetix.motimate.model.common.TextBlock
import com.dalmetix.motimate.ui.fragments.pulse.wall.views.MentionEditText
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter
import java.lang.ref.WeakReference

data class EditTextModel(val id: Int) : RecyclerAdapter.BaseModel<EditTextViewHolder>() {

    /**
     * This is weak, so the model does not keep the holder alive. It is null until onBind and may
     * clear later, and then textEditor returns null and the toggle calls do nothing.
     */
    private var viewHolder: WeakReference<EditTextViewHolder>? = null
    val textEditor: MentionEditText?
        get() = viewHolder?.get()?.textInput

    var configurator: ((textInput: MentionEditText) -> Unit)? = null
    var onConfigurationCompleted: ((textInput: MentionEditText) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return EditTextViewHolder(parent, configurator, onConfigurationCompleted)
    }

    override fun onBind(holder: EditTextViewHolder) {
        viewHolder = WeakReference(holder)
        holder.bind(this)
    }

    fun toggleFormat(format: TextBlock.StyleRange.Style) {
        viewHolder?.get()?.toggleFormat(format)
    }

    fun toggleLink() {
        viewHolder?.get()?.toggleLink()
    }

    fun configurator(configurator: ((textInput: MentionEditText) -> Unit)?): EditTextModel {
        this.configurator = configurator
        return this
    }

    fun onConfigurationCompleted(handler: ((textInput: MentionEditText) -> Unit)?): EditTextModel {
        this.onConfigurationCompleted = handler
        return this
    }
}
