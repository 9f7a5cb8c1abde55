package com.dalmetix.motimate.ui.fragments.training.discover.models

import android.widget.ImageView
import com.dalmetix.motimate.R
import com.dalmetix.motimate.model.training.CategoryModel
import com.dalmetix.motimate.model.training.EditorPreviewCoursesList
import com.dalmetix.motimate.utils.resource.ColorResource
import com.dalmetix.motimate.utils.resource.DrawableResource
import com.dalmetix.motimate.utils.resource.StringResource

/**
 * Used to display what editors built as a single category in discover screen of app
 */
data class EditorPreview(
  override val id: Long,
  override val title: StringResource,
  override val image: DrawableResource?,

  /**
   * Number of courses in the editor previews
   */
  override val subtreeCoursesCount: Int
) : CategoryModel {
  /**
   * Always CENTER: the icon is centered without scaling, whatever size the image view has.
   */
  override val scaleTypeSuggestion: ImageView.ScaleType
    get() = ImageView.ScaleType.CENTER

  /**
   * The id is always 0 and the title and icon are fixed. Only the course count comes from the
   * list: 3 courses give 3, and an empty list gives 0.
   */
  companion object {
    /**
     * Creates an instance of [EditorPreview] from [EditorPreviewCoursesList] with a default
     * title, image and color
     */
    fun fromEditorPreviewCoursesList(model: EditorPreviewCoursesList): EditorPreview =
      EditorPreview(
        0,
        StringResource.Resource(R.string.editorPreviews),
        DrawableResource.Resource(
          R.drawable.ic_editor_preview,
          ColorResource.OrganizationColor
        ),
        model.courses.size
      )
  }
}
