/*
 * Describes a separator row that carries no data, and its holder binds nothing from it. Two
 * delimiters built with the same explicit identifier still compare equal.
 */
package com.dalmetix.motimate.viewmodels.recycler.models

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter
import kotlin.random.Random

// A random default identifier keeps each delimiter distinct from the others
data class DelimiterModel(
    private val identifier: Int = Random.nextInt(),
) : RecyclerAdapter.BaseModel<DelimiterViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return DelimiterViewHolder(parent)
    }

    override fun onBind(holder: DelimiterViewHolder) {
        holder.bind(model = this)
    }
}
