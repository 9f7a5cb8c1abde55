/*
 * Navigates to a course screen. The course is identified either by a full Course object or by a
 * slug with optional URN params, both set through LinkBuilder inside to(). When a course is set it
 * takes precedence: it is sent as JSON and the slug and params are dropped. Otherwise the slug and
 * params are sent. The editor-preview flag is always passed along.
 */
package com.dalmetix.motimate.ui.dispatch.training

import android.net.Uri
import androidx.fragment.app.Fragment
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.MainNavigation
import com.dalmetix.motimate.model.training.Course
import com.dalmetix.motimate.model.utils.JsonProvider
import com.dalmetix.motimate.ui.dispatch.base.FragmentDispatcher
import com.dalmetix.motimate.ui.dispatch.base.GraphDispatcher
import com.dalmetix.motimate.ui.fragments.training.course.CourseFragmentArgs
import com.dalmetix.motimate.utils.deeplink.CourseDeepLink

class CourseDispatcher(fragment: Fragment) :
    FragmentDispatcher(fragment),
    GraphDispatcher {

    override fun intendedGraphs(): List<MainNavigation.Section> =
        listOf(MainNavigation.Section.Training(), MainNavigation.Section.Discover)

    private var isEditorPreview: Boolean = false
    /**
     * When non-null, this overrides slug and params at dispatch.
     */
    private var course: Course? = null
    private var slug: String? = null
    /**
     * Forwarded only when course is null and this is non-null.
     */
    private var params: String? = null

    fun editorPreview(value: Boolean): CourseDispatcher {
        isEditorPreview = value
        return this
    }

    /**
     * The lambda runs against a LinkBuilder that writes this dispatcher's private fields, so later
     * calls overwrite earlier ones.
     */
    fun to(builder: LinkBuilder.() -> Unit): CourseDispatcher {
        builder(LinkBuilder(this))
        return this
    }

    override fun onDispatch(fragment: Fragment, navigator: Navigator) {
        // At least one identifier is needed; otherwise IllegalArgumentException is thrown before
        // any arguments are built.
        require(slug != null || course != null)

        val args = CourseFragmentArgs.Builder()
            .setIsEditorPreview(isEditorPreview)
            .apply {
                ifJson { setJson(it) }
                ifSlug { setSlug(it) }
                ifUrnParams { setUrnParams(it) }
            }
            .build()

        navigator.navigate(R.id.action_course_fragment, args.toBundle())
    }

    override fun parameterDescription(builder: (key: String, value: Any?) -> Unit) {
        super.parameterDescription(builder)

        builder("ID", course?.id)
        builder("Type", course?.type)
        builder("Title", course?.title)
        builder("IsEditorPreview", isEditorPreview)
    }

    private fun ifJson(handler: (json: String) -> Unit) {
        course?.also {
            val json = JsonProvider.json.toJson(it)

            handler(json)
        }
    }

    private fun ifSlug(handler: (slug: String) -> Unit) {
        // Leaves ifSlug early because an inline non-local return applies whenever a course exists.
        course?.also { return }

        handler(slug!!) // guaranteed from the requirement in the onDispatch
    }

    private fun ifUrnParams(handler: (params: String) -> Unit) {
        course?.also { return }

        // A null params value skips the setter entirely.
        params?.also(handler)
    }

    class LinkBuilder(private val dispatcher: CourseDispatcher) {

        fun course(course: Course) {
            dispatcher.course = course
        }

        /**
         * A null uri, or one without a slug, changes nothing. When a slug is found, missing params
         * become "", so setUrnParams still receives an empty string.
         */
        fun uri(uri: Uri?) {
            uri
                ?.let { CourseDeepLink.slug(uri) }
                ?.also { fullSlug ->
                    slug(
                        slug = fullSlug,
                        params = CourseDeepLink.params(uri).orEmpty()
                    )
                }
        }

        /**
         * Each call replaces both values, so omitting params clears any earlier ones.
         */
        fun slug(slug: String, params: String? = null) {
            dispatcher.slug = slug
            dispatcher.params = params
        }
    }
}
