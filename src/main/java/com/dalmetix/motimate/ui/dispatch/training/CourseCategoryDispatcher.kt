/*
 * Navigates to a category screen. The ID comes from id() or category(), and category() also stores
 * a title and a subtree course count. At dispatch, the ID and the title resolved against the
 * fragment's context go into the screen's arguments. The count is only reported through
 * parameterDescription.
 */
package com.dalmetix.motimate.ui.dispatch.training

import android.content.Context
import androidx.fragment.app.Fragment
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.MainNavigation
import com.dalmetix.motimate.model.training.CategoryModel
import com.dalmetix.motimate.ui.dispatch.base.FragmentDispatcher
import com.dalmetix.motimate.ui.dispatch.base.GraphDispatcher
import com.dalmetix.motimate.ui.fragments.training.category.CategoryFragmentArgs
import com.dalmetix.motimate.utils.resource.StringResource

class CourseCategoryDispatcher(fragment: Fragment) :
    FragmentDispatcher(fragment),
    GraphDispatcher {

    override fun intendedGraphs(): List<MainNavigation.Section> =
        listOf(MainNavigation.Section.Discover, MainNavigation.Section.Training())

    /**
     * The ID stays null until id() or category() runs, and dispatching while it is null fails.
     */
    private var id: Long? = null
    private var title: StringResource? = null
    /**
     * This value is never passed to the screen; only the parameter description uses it.
     */
    private var subtreeCoursesCount: Int? = null

    fun id(value: Long): CourseCategoryDispatcher {
        id = value
        return this
    }

    /**
     * Calling id() after this replaces the ID but keeps this category's title and count.
     */
    fun category(category: CategoryModel): CourseCategoryDispatcher {
        title = category.title
        subtreeCoursesCount = category.subtreeCoursesCount

        return id(category.id)
    }

    override fun onDispatch(fragment: Fragment, navigator: Navigator) {
        // Throws IllegalArgumentException when no ID was ever set.
        require(id != null)
        val args = CategoryFragmentArgs.Builder()
            .setId(id!!)
            .setTitle(fragment.context.categoryName())
            .build()

        navigator.navigate(R.id.action_category_fragment, args.toBundle())
    }

    override fun parameterDescription(builder: (key: String, value: Any?) -> Unit) {
        super.parameterDescription(builder)

        builder("ID", id)
        builder("Name", title)
        builder("SubtreeCoursesCount", subtreeCoursesCount)
    }

    /**
     * Receives a possibly null Context so a detached fragment's context can be passed. With no
     * title set, or a null resolved value, the screen gets "" through orEmpty.
     */
    private fun Context?.categoryName(): String = title
        ?.toOptionalString(this)
        ?.toString()
        .orEmpty()
}
