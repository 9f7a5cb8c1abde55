/*
 * Recycler item showing a drawable with a scale type, FIT_CENTER by default, and a background
 * color, transparent by default; it creates a MediaViewHolder and hands itself to it on bind.
 */
package com.dalmetix.motimate.viewmodels.recycler.models

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.dalmetix.motimate.utils.resource.ColorResource
import com.dalmetix.motimate.utils.resource.DrawableResource
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter

class MediaModel(
    val resource: DrawableResource,
    val scaleType: ImageView.ScaleType = ImageView.ScaleType.FIT_CENTER,
    val backgroundColor: ColorResource = ColorResource.Color(Color.TRANSPARENT)
) : RecyclerAdapter.BaseModel<MediaViewHolder>() {
    /**
     * These shortcuts wrap a resource id or a Drawable in the matching DrawableResource case and
     * keep both defaults.
     */
    constructor(resourceId: Int) : this(DrawableResource.Resource(resourceId))
    constructor(drawable: Drawable) : this(DrawableResource.Drawable(drawable))

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return MediaViewHolder(parent)
    }

    override fun onBind(holder: MediaViewHolder) {
        holder.bind(this)
    }
}
