/*
 * Binds one course group row: a title, an optional value badge and a list of embedded course
 * cards. The whole row is exposed to accessibility as one element, and taps are forwarded to the
 * model's listener. The cards are managed by a LinearLayoutViewModel that is built lazily on the
 * first bind and then reused. bind hands it the course list, while update only refreshes the views
 * it already holds.
 */
package com.dalmetix.motimate.ui.fragments.today.models

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.dalmetix.motimate.R
import com.dalmetix.motimate.databinding.ItemCourseGroupBinding
import com.dalmetix.motimate.extensions.toDimension
import com.dalmetix.motimate.extensions.toString
import com.dalmetix.motimate.view.status.RoundedRectTextView
import com.dalmetix.motimate.viewmodels.other.LinearLayoutViewModel
import com.dalmetix.motimate.viewmodels.recycler.BaseViewHolder

class CourseGroupViewHolder(parent: ViewGroup) : BaseViewHolder<ItemCourseGroupBinding>(ItemCourseGroupBinding.inflate(LayoutInflater.from(parent.context), parent, false)) {

    private val titleView: TextView by lazy { binding.titleView }
    private val valueView: RoundedRectTextView by lazy { binding.valueView }
    private val coursesContainer: LinearLayout by lazy { binding.courseContainer }

    private val courseLayoutViewModel by lazy { createLinearLayoutViewModel() }

    fun bind(model: CourseGroupModel) {

        titleView.apply {
            text = model.title
            contentDescription = null
        }
        valueView.apply {
            model.value?.let { text = it }
            // When value is null the old text is left in place but the badge is hidden, so a
            // recycled row never shows a stale value.
            visibility = model.value?.let { View.VISIBLE } ?: View.GONE
            contentDescription = null
        }
        courseLayoutViewModel.bind(model.courses)

        itemView.apply {
            // The child descriptions are cleared above so a screen reader reads only this combined
            // label: the resource string, a space, then the title.
            contentDescription = R.string.titleTrainingSection.toString(context) + " " + model.title
            setOnClickListener {
                model.listener?.onCourseGroupModelClicked(model)
            }
        }
    }

    fun update(model: CourseGroupModel) {
        courseLayoutViewModel.enumerateModels { m, vh -> m.onUpdateViewHolder(vh) }
    }

    private fun createLinearLayoutViewModel(): LinearLayoutViewModel {
        return coursesContainer.let {
            // Both dimensions are truncated to whole pixels. The corner radius becomes each card's
            // top margin and the embedded elevation its bottom margin.
            val embeddedCornerRadiusPx = R.dimen.list_item_corner_radius.toDimension(it.context).toInt()
            val embeddedElevationPx = R.dimen.list_item_elevation_embedded.toDimension(it.context).toInt()

            LinearLayoutViewModel.create(it)
                .cardViewHandler { setCardElevation(R.dimen.list_item_elevation_embedded.toDimension(context)) }
                .layoutParamsHandler { setMargins(0, embeddedCornerRadiusPx, 0, embeddedElevationPx) }
                .get()
        }
    }
}
