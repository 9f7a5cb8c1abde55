/*
 * Collects either a course or a URN, plus a lock flag, through chained setters, then turns them
 * into the course package screen's arguments and navigates there. A set course wins: it is sent as
 * JSON and the URN is dropped. Only when no course is set is the URN sent instead. The lock flag
 * is always passed.
 */
package com.dalmetix.motimate.ui.dispatch.training

import androidx.fragment.app.Fragment
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.MainNavigation
import com.dalmetix.motimate.model.training.Course
import com.dalmetix.motimate.model.utils.JsonProvider
import com.dalmetix.motimate.ui.dispatch.base.FragmentDispatcher
import com.dalmetix.motimate.ui.dispatch.base.GraphDispatcher
import com.dalmetix.motimate.ui.fragments.training.coursePackage.CoursePackageFragmentArgs

class CoursePackageDispatcher(fragment: Fragment) :
    FragmentDispatcher(fragment),
    GraphDispatcher {
    private var course: Course? = null
    private var urn: String? = null
    /**
     * Stays false unless forceLockCourses() is called; that setter defaults its argument to true,
     * so a bare call turns locking on.
     */
    private var forceLockCourses: Boolean = false

    fun course(course: Course) = apply { this.course = course }

    fun urn(urn: String) = apply { this.urn = urn }

    fun forceLockCourses(lock: Boolean = true) = apply { this.forceLockCourses = lock }

    override fun intendedGraphs(): List<MainNavigation.Section> =
        listOf(MainNavigation.Section.Training(), MainNavigation.Section.Discover)

    override fun onDispatch(
        fragment: Fragment,
        navigator: Navigator,
    ) {
        // Dispatching with neither a course nor a URN set throws IllegalArgumentException here.
        require(course != null || urn != null)
        val args =
            CoursePackageFragmentArgs.Builder().also { b ->
                ifJson { b.setJson(it) }
                // ifUrn returns early whenever a course is set, so the builder receives exactly
                // one of JSON or URN, never both.
                ifUrn { b.setUrn(it) }
                b.setForceLockCourses(forceLockCourses)
            }.build()
        val navArgs = args.toBundle()
        navigator.navigate(R.id.action_package_fragment, navArgs)
    }

    override fun parameterDescription(builder: (key: String, param: Any?) -> Unit) {
        super.parameterDescription(builder)

        builder("ID", course?.id)
        builder("Type", course?.type)
        builder("Title", course?.title)
        builder("URN", urn)
        builder("ForceLockCourses", forceLockCourses)
    }

    private fun ifJson(handler: (String) -> Unit) {
        course?.also { course ->
            val json = JsonProvider.json.toJson(course)
            handler(json)
        }
    }

    private fun ifUrn(handler: (String) -> Unit) {
        if (course != null) return

        // Safe only after the require in onDispatch: with no course, urn must be non-null, so this
        // check cannot fail there.
        handler(checkNotNull(urn))
    }

    private fun slug(): String {
        return course?.slug
            ?: urn?.split("/")?.last() ?: ""
    }

    private fun name(): String? {
        return course?.title
    }
}
