/*
 * View holder for one GIF search result. It loads the result's tinygif url into the row image with
 * Glide, center-cropped. It sends both a normal tap and the accessibility double-tap action to the
 * model's click callback.
 */
package com.dalmetix.motimate.ui.fragments.utils.gif.models

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.dalmetix.motimate.R
import com.dalmetix.motimate.databinding.ItemGifSearchBinding
import com.dalmetix.motimate.extensions.setAccessibilityDoubleTapToSuffix
import com.dalmetix.motimate.viewmodels.recycler.BaseViewHolder

class GifSearchViewHolder(parent: ViewGroup) : BaseViewHolder<ItemGifSearchBinding>(
    ItemGifSearchBinding.inflate(LayoutInflater.from(parent.context), parent, false)
) {
    private val imageView: ImageView by lazy {
        binding.imageView
    }

    fun bind(model: GifSearchModel) {
        bindImage(model)
    }

    private fun bindImage(model: GifSearchModel) {
        imageView.let {
            Glide.with(it.context)
                .load(model.gif.tinygif.url)
                .centerCrop()
                .into(it)

            // The accessibility handler returns true to report the action as handled. Both paths
            // read model.onClickListener at tap time, so a listener set after binding still fires.
            it.setAccessibilityDoubleTapToSuffix(R.string.selectGif) {
                model.onClickListener?.invoke(model.gif)

                true
            }

            it.setOnClickListener {
                model.onClickListener?.invoke(model.gif)
            }
        }
    }
}
