/*
 * A recycler list entry that carries no data; it only creates a LogoViewHolder and binds itself to
 * it.
 */
package com.dalmetix.motimate.ui.fragments.today.models

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter

class LogoModel : RecyclerAdapter.BaseModel<LogoViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = LogoViewHolder(parent)

    override fun onBind(holder: LogoViewHolder) = holder.bind(this)
}
