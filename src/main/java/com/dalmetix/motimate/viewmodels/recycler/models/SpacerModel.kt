/*
 * Describes one spacer row for the recycler adapter by its fill color and height. The adapter
 * hooks create a SpacerViewHolder and pass this model to its bind method. The companion factories
 * differ only in which color they choose.
 */
package com.dalmetix.motimate.viewmodels.recycler.models

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.RecyclerView
import com.dalmetix.motimate.R
import com.dalmetix.motimate.extensions.dp
import com.dalmetix.motimate.extensions.toColor
import com.dalmetix.motimate.model.app.Organization
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter

data class SpacerModel(
    @ColorInt val color: Int,
    val height: Int,
): RecyclerAdapter.BaseModel<SpacerViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = SpacerViewHolder(parent)
    override fun onBind(holder: SpacerViewHolder) = holder.bind(this)

    companion object {
        // Both dark and light read their color from a resource through the context, so they need a
        // Context when the model is built. When no height is given, it is derived from 10.
        fun dark(context: Context, height: Int = 10.dp.toInt()) = SpacerModel(
            color = R.color.background_gray_light.toColor(context),
            height = height
        )

        fun light(context: Context, height: Int = 10.dp.toInt()) = SpacerModel(
            color = R.color.background.toColor(context),
            height = height
        )

        fun transparent(height: Int = 10.dp.toInt()) = SpacerModel(
            color = Color.TRANSPARENT,
            height = height
        )

        // If the organization, its colors or the main color is null, the spacer falls back to
        // transparent instead of failing.
        fun branded(organization: Organization?, height: Int = 10.dp.toInt()) = SpacerModel(
            color = organization?.colors?.mainColor ?: Color.TRANSPARENT,
            height = height
        )
    }
}
