/*
 * Gathers a learning path's slug, name and share URL through chained setters, then turns them into
 * the learning path screen's arguments and navigates there. Only the slug is mandatory; name and
 * share URL may stay null.
 */
package com.dalmetix.motimate.ui.dispatch.training

import androidx.fragment.app.Fragment
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.MainNavigation
import com.dalmetix.motimate.model.training.LearningPath
import com.dalmetix.motimate.ui.dispatch.base.FragmentDispatcher
import com.dalmetix.motimate.ui.dispatch.base.GraphDispatcher
import com.dalmetix.motimate.ui.fragments.training.learningPath.LearningPathFragmentArgs

class LearningPathDispatcher(fragment: Fragment) : FragmentDispatcher(fragment), GraphDispatcher {
    private var slug: String? = null
    private var name: String? = null
    private var shareUrl: String? = null

    fun slug(value: String) = apply { slug = value }

    fun name(value: String) = apply { name = value }

    fun shareUrl(value: String?) = apply { shareUrl = value }

    /**
     * Copies slug, title and share URL from the model in one chain; each setter returns this
     * dispatcher, so further calls can follow.
     */
    fun learningPath(learningPath: LearningPath) =
        slug(learningPath.slug)
            .name(learningPath.title)
            .shareUrl(learningPath.shareUrl)

    override fun intendedGraphs(): List<MainNavigation.Section> =
        listOf(MainNavigation.Section.Training(), MainNavigation.Section.Discover)

    override fun onDispatch(
        fragment: Fragment,
        navigator: Navigator,
    ) {
        // Throws IllegalArgumentException if neither slug() nor learningPath() was called before
        // dispatch.
        require(slug != null)

        val args = LearningPathFragmentArgs.Builder().setSlug(checkNotNull(slug)).setName(name).setShareUrl(shareUrl)
        navigator.navigate(R.id.action_learning_path_fragment, args.build().toBundle())
    }
}
