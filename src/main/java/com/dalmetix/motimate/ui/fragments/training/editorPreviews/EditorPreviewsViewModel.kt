/*
 * Loads the editor preview courses from the training API and turns them into recycler models for
 * the editor previews screen. onLoad hands either the built list or the caught error to the
 * callbacks it is given, and never both. Course and tag clicks go to the listeners inherited from
 * the base class.
 */
package com.dalmetix.motimate.ui.fragments.training.editorPreviews

import com.dalmetix.motimate.components.dependencies.RetrofitProvider
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter
import com.dalmetix.motimate.viewmodels.viewmodel.BaseCourseViewModel

/**
 * Handles [EditorPreviewsFragment] screen
 */
class EditorPreviewsViewModel(retrofit: RetrofitProvider) :
  BaseCourseViewModel<List<RecyclerAdapter.Model>?>() {
  private val api = retrofit.apiProvider().trainingApi()
  private val oneAppApi = retrofit.apiProvider().oneAppApi()

  /**
   * Loads editor courses and makes recycler models
   */
  override suspend fun onLoad(
    data: (List<RecyclerAdapter.Model>?) -> Unit,
    error: (Throwable) -> Unit
  ) {
    try {
      // Anything thrown by execute or by the list builder goes to error instead of data.
      val models = execute { api.editorCourses() }
      data(
        trainingModelsListBuilder(oneAppApi)
          .editors(models.courses)
          .courseClickListener(courseClickListener)
          .tagClickListener(tagClickListener)
          .get()
      )
    } catch (e: Throwable) {
      error(e)
    }
  }
}
