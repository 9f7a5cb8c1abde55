/*
 * Loads the training sections from the one-app API and wraps each one in a SectionHandler, which
 * supplies a top-navigation item and a page fragment. It exposes the list, the per-type item
 * counts and the selected section through LiveData. onLoad and each handler's load call share one
 * loader: onLoad publishes the whole list, while loadSection delivers only the refreshed handler
 * when just that section changed and republishes everything otherwise. Every assignment to
 * sectionHandlers passes through the observable delegate, which reruns the completion check when
 * the section count changes, and that check can post a section to the rocket animation event.
 * prepareInitialSectionIdentifier must run before the first load for its section to be
 * preselected.
 */
package com.dalmetix.motimate.ui.fragments.training.training

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.MainNavigation
import com.dalmetix.motimate.components.dependencies.RetrofitProvider
import com.dalmetix.motimate.extensions.changedIndexes
import com.dalmetix.motimate.extensions.logDescription
import com.dalmetix.motimate.extensions.validIndex
import com.dalmetix.motimate.extensions.validIndexOrNull
import com.dalmetix.motimate.model.oneapp.TrainingSection
import com.dalmetix.motimate.model.oneapp.TrainingSectionsWrapper
import com.dalmetix.motimate.model.training.EntityCompletion
import com.dalmetix.motimate.model.utils.ListBuilder
import com.dalmetix.motimate.networking.api.OneAppApi
import com.dalmetix.motimate.ui.fragments.training.training.page.TrainingPageFragment
import com.dalmetix.motimate.utils.Analytics
import com.dalmetix.motimate.utils.resource.StringResource
import com.dalmetix.motimate.view.application.TopNavigationView
import com.dalmetix.motimate.viewmodels.pager.PagerAdapter
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter
import com.dalmetix.motimate.viewmodels.recycler.models.CourseModel
import com.dalmetix.motimate.viewmodels.recycler.models.LearningPathModel
import com.dalmetix.motimate.viewmodels.viewmodel.BaseCourseViewModel
import com.dalmetix.motimate.viewmodels.viewmodel.LiveEvent
import kotlin.properties.Delegates
import kotlin.reflect.KProperty
import kotlinx.coroutines.runBlocking

class TrainingViewModel(retrofit: RetrofitProvider) : BaseCourseViewModel<List<TrainingViewModel.SectionHandler>?>() {

  /**
   * Set on the main thread by onLoad, using counts computed from the freshly assigned handlers.
   */
  val coursesInfo = MutableLiveData<CoursesInfo?>()
  /**
   * Set with value on the main thread by onLoad and selectSection, and with postValue from the
   * background reload in loadSection; selectedSectionIdentifier tries to keep its identifier
   * selected across reloads.
   */
  val selectedSection = MutableLiveData<SectionIdentifier?>(null)
  /**
   * Receives the section whose id matches the first completion found by checkSectionCompletion.
   */
  val dispatchToRocketAnimation: LiveEvent<TrainingSection> = LiveEvent()

  /**
   * Every change is observed by [assignSectionHandlers].
   */
  var sectionHandlers: List<SectionHandler> by Delegates.observable(emptyList(), ::assignSectionHandlers)
    /**
     * Delegates.observable calls its callback after the new value is stored, so the completion
     * check it may start already sees the new list.
     */
    internal set

  private val api = retrofit.apiProvider().oneAppApi()
  private val trainingApi = retrofit.apiProvider().trainingApi()
  /**
   * Read by selectedSectionIdentifier only while isFirstLoad is true.
   */
  private var initialSectionIdentifier: String? = null

  /**
   * The selection is derived from the new list before sectionHandlers is replaced, and the
   * LiveData values change on the main thread only after data has received the list.
   */
  override suspend fun onLoad(data: (List<SectionHandler>?) -> Unit, error: (Throwable) -> Unit) {
    runBlocking { loader(error) { newData ->
      val sectionIdentifier = newData.selectedSectionIdentifier()
      sectionHandlers = newData.orEmpty()
      val newInfo = coursesInfo(sectionHandlers)
      data(newData)
      onMain { coursesInfo.value = newInfo; selectedSection.value = sectionIdentifier }
    } }
  }

  /**
   * Clears the identifier on the navigation section, so a second call with the same object yields
   * null; any other section kind resets the stored value to null.
   */
  fun prepareInitialSectionIdentifier(section: MainNavigation.Section) {
    initialSectionIdentifier = when (section) {
      is MainNavigation.Section.Training -> { section.sectionIdentifier.also { section.sectionIdentifier = null } }
      else -> null
    }
  }

  /**
   * Must be called on the main thread because it sets value. With three handlers, index 1 gives
   * SectionIdentifier(second identifier, 1, false); a negative result from validIndex clears the
   * selection.
   */
  fun selectSection(sectionIndex: Int) {
    val index = sectionHandlers.validIndex(sectionIndex)
    if (index < 0) { selectedSection.value = null; return }
    selectedSection.value = sectionHandlers[index].let {
      SectionIdentifier(it.section.identifier, index, false) }
  }

  /**
   * Failures from the request, the mapping, the data callback and the analytics call all go to
   * error; analytics runs only after data returns normally.
   */
  private suspend fun loader(error: (Throwable) -> Unit, data: (List<SectionHandler>?) -> Unit) {
    try {
      val sections = execute { api.trainingSections(mode = OneAppApi.TRAINING_SECTION_MODE_TRAINING) }
      data(sections.sectionHandlers())
      Analytics.myTrainingOpened(sections.sections)
    }
    catch (t: Throwable) { error(t) }
  }

  /**
   * Reloads every section in the background and compares the sections themselves. If nothing
   * changed, the caller gets back its own handler.
   */
  private fun loadSection(item: SectionHandler, error: (Throwable) -> Unit, data: (SectionHandler) -> Unit) {
    onBackground { loader(error) { newData ->
      val oldSectionTypes = sectionHandlers.map { it.section }
      val newSectionTypes = newData?.map { it.section }.orEmpty()
      if (newSectionTypes == oldSectionTypes) { data(item) }
      else {
        if (newSectionTypes.size == oldSectionTypes.size) {
          // indexOf uses SectionHandler equality, which covers the view model, section and type
          // but not isExpanded or models, and it is read before sectionHandlers is replaced.
          val itemIndex = sectionHandlers.indexOf(item)
          val changedIndexes = oldSectionTypes.changedIndexes(newSectionTypes)
          // Old [A, B, C] and new [A, B2, C] with the item at index 1 gives changed indexes {1},
          // so only the new handler at index 1 is delivered; if C also changed, the whole list is
          // republished.
          if (changedIndexes.size == 1 && changedIndexes.contains(itemIndex)) {
            sectionHandlers = newData.orEmpty()
            data(sectionHandlers[itemIndex]) // only this section changed, so it can be delivered directly
          }
          else {
            sectionHandlers = newData.orEmpty()
            onData(newData)
            val sectionIdentifier = newData.selectedSectionIdentifier()
            selectedSection.postValue(sectionIdentifier)
          }
        }
        else {
          // A different section count always republishes, and this assignment also starts a
          // completion check through the observer.
          sectionHandlers = newData.orEmpty()
          onData(newData)
          val sectionIdentifier = newData.selectedSectionIdentifier()
          selectedSection.postValue(sectionIdentifier)
        }
      }
    } }
  }

  /**
   * The section is resolved on the calling thread; a null or invalid index passes a null id. Only
   * the first returned completion is matched, against sectionHandlers as it is when the result
   * arrives.
   */
  fun checkSectionCompletion(index: Int? = null) {
    val section = sectionHandlers.validIndexOrNull(index)?.let { sectionHandlers[it].section }
    onBackground {
      val completed = checkAndUpdateCompletionsAsync(trainingApi, section?.id, EntityCompletion.Type.PLAYLIST)
      completed?.firstOrNull()?.let { completion ->
        completion.entityId.findInSections(sectionHandlers)?.let { dispatchToRocketAnimation.postValue(it) }
      }
    }
  }

  private fun Long.findInSections(sectionHandlers: List<SectionHandler>) =
    sectionHandlers.map { it.section }.find { it.id == this }

  /**
   * A null result from ListBuilder becomes an empty list.
   */
  private fun TrainingSectionsWrapper.sectionHandlers(): List<SectionHandler> {
    return ListBuilder<SectionHandler>().apply {
      add(sections.map { SectionHandler(this@TrainingViewModel, it, it.sectionType()) })
    }.get().orEmpty()
  }

  /**
   * Mandatory with 4 items, two recommended sections with 3 and 2, and a continuation with 5 give
   * CoursesInfo(4, 5, four sections); continuation items count in neither total.
   */
  internal fun coursesInfo(sectionHandlers: List<SectionHandler>): CoursesInfo {
    val sections = sectionHandlers.map {
      CoursesInfo.Section(it.section.title, it.section.itemsCount, it.section.completedItemsCount)
    }
    val mandatoryCount = sectionHandlers.fold(0) { acc, handler ->
      acc + if (handler.sectionType == SectionType.MANDATORY) handler.section.itemsCount else 0
    }
    val recommendedCount = sectionHandlers.fold(0) { acc, handler ->
      acc + if (handler.sectionType == SectionType.RECOMMENDED) handler.section.itemsCount else 0
    }
    return CoursesInfo(mandatoryCount, recommendedCount, sections)
  }

  /**
   * The CONTINUE type takes precedence even when the identifier is "mandatory".
   */
  private fun TrainingSection.sectionType() =
    if (type == TrainingSection.Type.CONTINUE) SectionType.CONTINUATION
    else if (identifier == "mandatory") SectionType.MANDATORY
    else SectionType.RECOMMENDED

  /**
   * On the first load this prefers the navigation-supplied identifier, and after that the current
   * selection. If "mandatory" was at index 2 and now sits at 0, the result is
   * SectionIdentifier("mandatory", 0) with a pager update requested.
   */
  internal fun List<SectionHandler>?.selectedSectionIdentifier(): SectionIdentifier? {
    val identifier = if (isFirstLoad) initialSectionIdentifier else selectedSection.value?.identifier
    if (identifier != null) {
      this?.indexOfFirst { it.section.identifier == identifier }?.takeIf { it >= 0 }?.let {
        return SectionIdentifier(identifier, it)
      }
    }
    // Falls back to the first section at index 0, and returns null only for a null or empty list.
    if (this != null && isNotEmpty()) { return SectionIdentifier(first().section.identifier, 0) }
    else return null
  }

  internal fun assignSectionHandlers(
      property: KProperty<*>,
      old: List<SectionHandler>,
      new: List<SectionHandler>
  ) {
    // Completions are only rechecked when the number of sections changes.
    if (old.size == new.size) return
    // Going from the empty initial value to the first loaded list counts as a size change and
    // triggers the check.
    checkSectionCompletion(null)
  }

  enum class SectionType { CONTINUATION, MANDATORY, RECOMMENDED }

  /**
   * Only the constructor properties take part in equals and hashCode, so changing isExpanded or
   * models never affects lookups such as indexOf.
   */
  data class SectionHandler (
      private val viewModel: TrainingViewModel,
      val section: TrainingSection,
      val sectionType: SectionType
  ) : PagerAdapter.TopNavigationModel {

    var isExpanded: Boolean = false
    var models: List<RecyclerAdapter.Model>? = null

    override fun onCreateTopNavigationItem(): TopNavigationView.Item {
      val subtitle =
        when (section.type) {
          // A continuation section shows only its item count, for example "5"; others show
          // completed over total, for example "2/5".
          TrainingSection.Type.CONTINUE -> "${section.itemsCount}"
          else -> "${section.completedItemsCount}/${section.itemsCount}"
        }
      return TopNavigationView.Item(StringResource.String(section.title),
          StringResource.String(subtitle), StringResource.Resource(R.string.titleTrainingSection), tag = section.identifier)
    }

    override fun onCreateFragment(): Fragment = TrainingPageFragment.newInstance(this)

    override fun toString(): String = "${logDescription()} ${section.title} items=${section.itemsCount}"

    /**
     * The result comes back either as this same handler or as its replacement, or not at all when
     * the full list is republished.
     */
    fun load(error: (Throwable) -> Unit, data: (SectionHandler) -> Unit) {
      viewModel.loadSection(this, error, data)
    }

    /**
     * Forwards the model to the shared selection events, so the pages never navigate by
     * themselves.
     */
    fun navigateToCourse(model: CourseModel) { viewModel.courseSelected.notify(model) }

    fun navigateToPackage(model: CourseModel) { viewModel.packageSelected.notify(model) }

    fun navigateToLearningPath(model: LearningPathModel) { viewModel.learningPathSelected.notify(model) }

  }

  data class CoursesInfo(
    val mandatoryCoursesCount: Int,
    val recommendedCoursesCount: Int,
    val sections: List<Section>
  ) {

    data class Section(val name: String, val itemsCount: Int, val completedCount: Int)

  }

  /**
   * isPagerUpdateNeeded defaults to true; only selectSection passes false.
   */
  data class SectionIdentifier(val identifier: String, val index: Int, val isPagerUpdateNeeded: Boolean = true)

}
