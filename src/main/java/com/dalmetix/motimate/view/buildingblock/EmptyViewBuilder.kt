package com.dalmetix.motimate.view.buildingblock

import androidx.annotation.StringRes
import com.dalmetix.motimate.R
import com.dalmetix.motimate.extensions.toString
import com.dalmetix.motimate.ui.dispatch.DiscoverDispatcher
import com.dalmetix.motimate.utils.resource.StringResource

/**
 * Building block for configuring an [EmptyView].
 *
 * @property [emptyView] - [EmptyView] to which configuration is applied.
 * @property [EmptyViewBuilder.parent] - [EmptyViewBuilderParent] which is asked to load again on retry actions.
 */
class EmptyViewBuilder(private val emptyView: EmptyView, private val parent: EmptyViewBuilderParent? = null) {

    //** PUBLIC API **

    /**
     * Hide [emptyView].
     */
    fun hide() = configuration { info().reset().apply() }

    /**
     * Defines empty view as **"Discover more..."** state. This action will result with a transition screen to **Discover** screen.
     */
    fun asDiscoverMore() = description(R.string.noCourses.toString(emptyView.context), R.string.buttonDiscoverMore) {
        // Navigates using the empty view's context; unlike the other descriptions, this button
        // does not retry through parent.
        DiscoverDispatcher(emptyView.context).dispatch()
    }

    /**
     * Use given [StringResource] for an information text. The action button retries loading through [parent].
     *
     * @param [description] - description text.
     */
    fun description(description: StringResource) = description(description.toString(emptyView.context).toString())

    /**
     * Use given string `ID` as an information text. The action button retries loading through [parent].
     *
     * @param [stringId] - description text.
     */
    fun description(@StringRes stringId : Int) = description(stringId.toString(emptyView.context))

    /**
     * Use given string for an information text. Function also allows definition of resources for action button.
     *
     * @param [string] - description text.
     * @param [actionButtonTitleId] - `@StringRes` value for action button.
     * @param [action] - action performed on action button click.
     */
    fun description(
        string: String,
        @StringRes actionButtonTitleId : Int = R.string.retry,
        action : () -> Unit = { parent?.load() }
    ) : EmptyViewBuilder {
        // Each call replaces the whole configuration, because configuration() resets the info
        // state before this handler runs.
        configuration {
            // The error action always retries through parent, even when a custom action is given.
            // With no parent it does nothing.
            info().description(string)
                .action(actionButtonTitleId, action)
                .errorAction(R.string.retry) { parent?.load() }
                .apply()
        }

        return this
    }

    /**
     * Configuration interface for [EmptyView].
     *
     * @param [handler] - Configuration handler.
     */
    fun configuration(handler: EmptyView.ConfigurationBuilder.() -> Unit): EmptyViewBuilder {
        // Prepare view for new configuration.
        val builder = emptyView.configure().apply {
            // Resetting first means earlier descriptions and actions never carry over into the new
            // configuration.
            info().reset().apply()
        }

        // Configure view.
        handler(builder)

        // Returns the builder so calls can be chained.
        return this
    }

}
